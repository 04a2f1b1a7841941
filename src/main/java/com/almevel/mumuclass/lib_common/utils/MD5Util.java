package com.almevel.mumuclass.lib_common.utils;

import java.security.MessageDigest;

public class MD5Util {

    private MD5Util() {}


    /**
     * 计算字符串的MD5值
     */
    public static final String getMD5(String s) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'a', 'b',
                'c', 'd', 'e', 'f'};
        // On failure getMD5 returns "", while getMD5ByByte returns null.
        String result = "";
        try {
            // getBytes() uses the platform default charset, so the hash of non-ASCII input depends
            // on it.
            byte[] strTemp = s.getBytes();
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            byte tmp[] = mdTemp.digest();
            char str[] = new char[tmp.length * 2];
            int k = 0;
            for (byte byte0 : tmp) {
                // >>> 4 on the sign-extended byte, then & 0xf, keeps the high nibble: byte 0xAB
                // (-85) gives 'a' then 'b'. The output is 32 lowercase hex characters.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            result = new String(str);
        } catch (Exception e) {}
        return result;
    }


    /**
     * 计算字节数组的MD5值
     */
    public static final String getMD5ByByte(byte[] strTemp) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'a', 'b',
                'c', 'd', 'e', 'f'};
        String result = null;
        try {
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            byte tmp[] = mdTemp.digest();


            char str[] = new char[tmp.length * 2];
            int k = 0;
            for (byte byte0 : tmp) {
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            result = new String(str);
        } catch (Exception e) {}
        return result;
    }
}
