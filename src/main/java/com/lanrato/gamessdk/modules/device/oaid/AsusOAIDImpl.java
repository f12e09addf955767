/*
 * Reads the OAID on Asus devices by binding the maker's service and sending it one Binder
 * transaction.
 */
package com.lanrato.gamessdk.modules.device.oaid;

/**
 * Asus: the bound service com.asus.msa.SupplementaryDID, transaction 3.
 */
public class AsusOAIDImpl extends OAIDProvider {
    @Override
    public String getOAID() {
        // Transaction code 3 sends no string arguments after the interface token, and any bind or
        // read failure comes back as an empty string.
        return readFromService(serviceIntent("com.asus.msa.action.ACCESS_DID", "com.asus.msa.SupplementaryDID",
                "com.asus.msa.SupplementaryDID.SupplementaryDIDService"),
                "com.asus.msa.SupplementaryDID.IDidAidlInterface", 3);
    }
}
