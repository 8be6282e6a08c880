/*
 * Hashes a file's contents in chunks of 8 KB.
 */
package com.hikvision.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 文件 MD5（小写十六进制），读不到时为 null
 */
public class MD5Utils {

    public static String getMD5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // %02x pads each byte to two lowercase hex digits and treats it as unsigned (for
                // example, -1 gives ff), so the result is always 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // Files that are absent or cannot be read both end here.
            return null;
        }
    }
}
