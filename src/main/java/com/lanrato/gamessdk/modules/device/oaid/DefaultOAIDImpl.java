package com.lanrato.gamessdk.modules.device.oaid;

/**
 * Makers with no known OAID interface: no OAID.
 */
public class DefaultOAIDImpl extends OAIDProvider {
    @Override
    public String getOAID() {
        return "";
    }
}
