/*
 * Turns a string's UTF-8 bytes into a lowercase hex digest through MessageDigest, using one lazily
 * created shared instance; the three public methods differ only in the algorithm name.
 */
package com.galrinia.model;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hash values of strings as hex text.
 */
public class Hash {

    private static Hash instance = null;

    public static Hash getInstance() {
        // Locking on the class keeps concurrent first calls from creating two instances.
        synchronized (Hash.class) {
            if (instance == null) {
                instance = new Hash();
            }
        }
        return instance;
    }

    public String MD5(String value) throws NoSuchAlgorithmException {
        return digest("MD5", value);
    }

    public String SHA1(String value) throws NoSuchAlgorithmException {
        return digest("SHA-1", value);
    }

    public String SHA256(String value) throws NoSuchAlgorithmException {
        return digest("SHA-256", value);
    }

    private String digest(String algorithm, String value) throws NoSuchAlgorithmException {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance(algorithm).digest(value.getBytes(StandardCharsets.UTF_8))) {
            // %02x prints each byte as two unsigned hex digits (-1 as ff), so MD5 gives 32
            // characters, SHA-1 gives 40 and SHA-256 gives 64.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
