/*
 * Reads the OAID on OPPO and OnePlus devices from the maker's bound service, naming the calling
 * app by its package and signing certificate digest.
 */
package com.lanrato.gamessdk.modules.device.oaid;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

/**
 * OPPO and OnePlus: the bound service com.heytap.openid, transaction 1, asked for "OUID" with the
 * app's package name and the SHA-1 of its signature.
 */
public class OppoOAIDImpl extends OAIDProvider {
    @Override
    public String getOAID() {
        String pkg = mContext.getPackageName();
        // The arguments follow the interface token in this order: package name, signature digest
        // as hex, then the id type "OUID".
        return readFromService(serviceIntent("action.com.heytap.openid.OPEN_ID_SERVICE", "com.heytap.openid",
                "com.heytap.openid.IdentifyService"),
                "com.heytap.openid.IOpenID", 1, pkg, signatureSha1(pkg), "OUID");
    }

    /**
     * SHA-1 of the first signing certificate as lowercase hex, two digits per byte, so a 20-byte
     * digest gives 40 characters; any lookup failure gives an empty string, which is still sent to
     * the service.
     */
    private String signatureSha1(String pkg) {
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
            // Only the first signature is hashed, even when the package reports several.
            byte[] digest = MessageDigest.getInstance("SHA1").digest(info.signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
