/*
 * Turns a string into its 32-character MD5 hex digest, with two hex digits for each digest byte.
 */
package com.syrotro.gcloud.msdk.popup.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5 {
    /**
     * Lower-case hex MD5 of the UTF-8 bytes; "" for null.
     */
    public static String md5(String content) {
        if (content == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(content.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The & 0xFF turns a signed byte into 0..255, so byte -1 prints as ff; %02x pads
                // 10 to 0a.
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            MSDKPopupLog.e(e.toString());
        }
        return "";
    }
}
