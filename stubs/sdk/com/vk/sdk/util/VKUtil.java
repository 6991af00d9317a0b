/*
 * Stand-in for the VK SDK's VKUtil: the SHA-1 fingerprints of a package's signing certificates.
 */
package com.vk.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class VKUtil {

    /**
     * One upper-case hex SHA-1 fingerprint per signature of the package, or null when the package
     * is unknown. An unsigned package (as under Robolectric) gets the single entry "unsigned".
     */
    public static String[] getCertificateFingerprint(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
            if (info.signatures == null) {
                return new String[]{"unsigned"};
            }
            String[] fingerprints = new String[info.signatures.length];
            for (int i = 0; i < info.signatures.length; i++) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(info.signatures[i].toByteArray());
                StringBuilder hex = new StringBuilder();
                for (byte b : md.digest()) {
                    hex.append(String.format("%02X", b));
                }
                fingerprints[i] = hex.toString();
            }
            return fingerprints;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
