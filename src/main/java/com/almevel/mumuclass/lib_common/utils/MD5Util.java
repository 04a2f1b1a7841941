/*
 * Computes MD5 digests of a string or a byte array and formats them as 32-character lowercase hex
 * strings.
 */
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
        String result = "";
        try {
            // getBytes() uses the platform default charset, so non-ASCII input hashes according to
            // that encoding.
            byte[] bytes = s.getBytes();
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(bytes);
            byte digest[] = md5.digest();
            char str[] = new char[digest.length * 2];
            int k = 0;
            for (byte b : digest) {
                // Two hex characters per byte, high nibble first; the 0xf mask drops sign-extended
                // bits, so byte -1 (0xff) gives "ff".
                str[k++] = hexDigits[b >>> 4 & 0xf];
                str[k++] = hexDigits[b & 0xf];
            }
            result = new String(str);
        } catch (Exception e) {}
        return result;
    }


    /**
     * 计算字节数组的MD5值
     */
    public static final String getMD5ByByte(byte[] bytes) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'a', 'b',
                'c', 'd', 'e', 'f'};
        // Unlike getMD5, a failure here returns null rather than an empty string.
        String result = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(bytes);
            byte digest[] = md5.digest();


            char str[] = new char[digest.length * 2];
            int k = 0;
            for (byte b : digest) {
                str[k++] = hexDigits[b >>> 4 & 0xf];
                str[k++] = hexDigits[b & 0xf];
            }
            result = new String(str);
        } catch (Exception e) {}
        return result;
    }
}
