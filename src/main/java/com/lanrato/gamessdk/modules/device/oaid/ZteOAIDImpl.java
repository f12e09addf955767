package com.lanrato.gamessdk.modules.device.oaid;

/**
 * ZTE, SSUI and Freeme: the MSA bound service com.mdid.msa, transaction 3.
 */
public class ZteOAIDImpl extends OAIDProvider {
    @Override
    public String getOAID() {
        return readFromService(serviceIntent("com.bun.msa.action.bindto.service", "com.mdid.msa",
                "com.mdid.msa.service.MsaIdService"),
                "com.bun.lib.MsaIdInterface", 3);
    }
}
