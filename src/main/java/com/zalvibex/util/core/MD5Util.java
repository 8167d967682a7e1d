/*
 * Hashes text with MD5 and formats the digest as lowercase hexadecimal.
 */
package com.zalvibex.util.core;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 工具
 */
public class MD5Util {
    private MD5Util() {
        throw new UnsupportedOperationException();
    }

    /**
     * @return the MD5 of the UTF-8 bytes as 32 lowercase hex digits
     */
    public static String encodeByLower(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // Two digits per byte, high nibble first; & 0xf removes sign extension, so byte -1
                // gives 15 and 15, "ff". Byte 10 gives "0a", keeping the leading zero, so 16 bytes
                // always make 32 characters.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // The algorithm is looked up by name, and its absence is turned into an unchecked
            // exception.
            throw new IllegalStateException(e);
        }
    }
}
