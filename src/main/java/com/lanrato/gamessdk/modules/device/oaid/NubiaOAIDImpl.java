package com.lanrato.gamessdk.modules.device.oaid;

import android.net.Uri;
import android.os.Bundle;

/**
 * Nubia: the content provider cn.nubia.identity, called with "getOAID"; code 0 means the "id" is
 * valid.
 */
public class NubiaOAIDImpl extends OAIDProvider {
    @Override
    public String getOAID() {
        try {
            Bundle bundle = mContext.getContentResolver().call(Uri.parse("content://cn.nubia.identity/identity"),
                    "getOAID", null, null);
            if (bundle != null && bundle.getInt("code", -1) == 0) {
                String oaid = bundle.getString("id");
                return oaid == null ? "" : oaid;
            }
        } catch (Exception e) {
        }
        return "";
    }
}
