/*
 * Reads the OAID on Lenovo and Motorola devices from the maker's bound service.
 */
package com.lanrato.gamessdk.modules.device.oaid;

/**
 * Lenovo and Motorola: the bound service com.zui.deviceidservice, transaction 1.
 */
public class LenovoOAIDImpl extends OAIDProvider {
    @Override
    public String getOAID() {
        // A null action leaves the explicit component alone to pick the service, and no string
        // arguments follow the token.
        return readFromService(serviceIntent(null, "com.zui.deviceidservice",
                "com.zui.deviceidservice.DeviceidService"),
                "com.zui.deviceidservice.IDeviceidInterface", 1);
    }
}
