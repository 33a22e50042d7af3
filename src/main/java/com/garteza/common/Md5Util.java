/*
 * Checks a file against an expected MD5 hex string. verifyMd5 streams the file through
 * MessageDigest, formats the digest with toHex and then compares the two strings without regard to
 * case.
 */
package com.garteza.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Locale;

public class Md5Util {

    public static String toHex(byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder("");

        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        for (int i = 0; i < bytes.length; i++) {
            // Each byte is masked to 0..255 and written as two lower-case hex digits, so 10 gives
            // "0a" and -1 gives "ff"; null or empty input returns null.
            int v = bytes[i] & 0xFF;
            String hv = Integer.toHexString(v >> 4 & 0x0F);
            stringBuilder.append(hv);
            hv = Integer.toHexString(v & 0x0F);
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    public static boolean verifyMd5(String path, String md5) {
        boolean result = false;
        InputStream ins = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");

            File f = new File(path);

            ins = new FileInputStream(f);
            byte[] buffer = new byte[4096];
            int len = 0;
            long fileLength = f.length();
            long readLength = 0;
            // Reading stops once the byte count reaches the length taken before the loop, or when
            // the thread is interrupted; Thread.interrupted clears the flag and leaves a partial
            // digest that normally will not match.
            while (readLength < fileLength && !Thread.interrupted()) {
                len = ins.read(buffer);
                readLength += len;
                digest.update(buffer, 0, len);
            }
            ins.close();
            byte[] md5Bytes = digest.digest();

            String fileMd5 = toHex(md5Bytes);

            fileMd5 = fileMd5.toLowerCase(Locale.getDefault());
            md5 = md5.toLowerCase(Locale.getDefault());
            // Both sides are lower-cased first, so an upper-case expected hash still matches; any
            // exception, such as a missing file or a null md5, leaves the result false.
            if (fileMd5.equals(md5)) {
                result = true;
            }
        } catch (Exception e) {
        } finally {
            try {
                if (ins != null) ins.close();
            } catch (Exception e) {
            }
        }
        return result;
    }
}
