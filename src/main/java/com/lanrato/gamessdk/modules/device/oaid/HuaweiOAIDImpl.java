/*
 * Reads the Huawei OAID from a global system setting, giving an empty string when it is absent.
 */
package com.lanrato.gamessdk.modules.device.oaid;

import android.provider.Settings;

/**
 * Huawei: the system setting "pps_oaid".
 */
public class HuaweiOAIDImpl extends OAIDProvider {
    @Override
    public String getOAID() {
        try {
            String oaid = Settings.Global.getString(mContext.getContentResolver(), "pps_oaid");
            return oaid == null ? "" : oaid;
        } catch (Exception e) {
            return "";
        }
    }
}
