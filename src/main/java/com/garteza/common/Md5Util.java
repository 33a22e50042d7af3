package com.garteza.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Locale;

public class Md5Util {

    public static String toHex(byte[] envBytes) {
        StringBuilder stringBuilder = new StringBuilder("");

        if (envBytes == null || envBytes.length <= 0) {
            return null;
        }
        for (int i = 0; i < envBytes.length; i++) {
            int v = envBytes[i] & 0xFF;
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
            long fileSizeTxt = f.length();
            long fileSize = 0;
            while (fileSize < fileSizeTxt && !Thread.interrupted()) {
                len = ins.read(buffer);
                fileSize += len;
                digest.update(buffer, 0, len);
            }
            ins.close();
            byte[] md5Bytes = digest.digest();

            String md5_value = toHex(md5Bytes);

            md5_value = md5_value.toLowerCase(Locale.getDefault());
            md5 = md5.toLowerCase(Locale.getDefault());
            String tmp = md5_value;
            if (tmp.equals(md5)) {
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
