/*
 * Reads the OAID on Samsung devices from the maker's bound service.
 */
package com.lanrato.gamessdk.modules.device.oaid;

/**
 * Samsung: the bound service com.samsung.android.deviceidservice, transaction 1.
 */
public class SamsungOAIDImpl extends OAIDProvider {
    @Override
    public String getOAID() {
        // Transaction code 1 with no string arguments; the component alone picks the service,
        // since the action is null.
        return readFromService(serviceIntent(null, "com.samsung.android.deviceidservice",
                "com.samsung.android.deviceidservice.DeviceIdService"),
                "com.samsung.android.deviceidservice.IDeviceIdService", 1);
    }
}
