/*
 * Reads the vivo OAID from the "value" column of the maker's content provider, with no selection
 * arguments.
 */
package com.lanrato.gamessdk.modules.device.oaid;

import android.net.Uri;

/**
 * Vivo: the content provider com.vivo.vms.IdProvider.
 */
public class VivoOAIDImpl extends OAIDProvider {
    @Override
    public String getOAID() {
        return queryValue(Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID"), null);
    }
}
