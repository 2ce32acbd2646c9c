// Stand-in for the Xiaomi account SDK, which no registry serves: digests (MessageDigest) as hex strings.
package com.xiaomi.accountsdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class CloudCoder {
    private CloudCoder() {
    }

    /** SHA-1 of the text's UTF-8 bytes as upper-case hex; null for null. */
    public static String hash(String plain) {
        if (plain == null) {
            return null;
        }
        return hex(digest("SHA-1", plain.getBytes(StandardCharsets.UTF_8))).toUpperCase();
    }

    /** MD5 of the bytes as lower-case hex. */
    public static String md5Hex(byte[] bytes) {
        return hex(digest("MD5", bytes));
    }

    /** SHA-1 of the bytes as lower-case hex. */
    public static String sha1Hex(byte[] bytes) {
        return hex(digest("SHA-1", bytes));
    }

    private static byte[] digest(String algorithm, byte[] bytes) {
        try {
            return MessageDigest.getInstance(algorithm).digest(bytes);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(algorithm + " missing", e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            out.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return out.toString();
    }
}
