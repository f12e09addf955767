package com.lanrato.gamessdk.modules.device.oaid;

import android.net.Uri;

/**
 * Meizu: the content provider com.meizu.flyme.openidsdk, asked for "oaid".
 */
public class MeizuOAIDImpl extends OAIDProvider {
    @Override
    public String getOAID() {
        return queryValue(Uri.parse("content://com.meizu.flyme.openidsdk/"), new String[]{"oaid"});
    }
}
