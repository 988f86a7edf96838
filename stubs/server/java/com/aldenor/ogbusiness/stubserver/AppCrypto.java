/*
 * Stand-in for the app's backend (a payments and sign-in service that can't be had): the server
 * side of the app's request protection. The app encrypts with AES/CBC/PKCS5Padding using the bytes
 * of R.string.app_masterkey / app_masteriv (UtilityClass.encryptPWD, getHmac) and signs each call
 * with HmacSHA256 keyed by the secret that Merchant/GetSecretKey hands out.
 */
package com.aldenor.ogbusiness.stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AppCrypto {

    /** R.string.app_username / app_password: the Basic auth pair every request carries. */
    public static final String APP_USERNAME = "ogbusiness-app";
    public static final String APP_PASSWORD = "stand-in-app-secret";
    /** R.string.app_masterkey / app_masteriv, used as raw UTF-8 bytes. */
    static final byte[] MASTER_KEY = "4fK9xQ2mZ7wL1pVb".getBytes(StandardCharsets.UTF_8);
    static final byte[] MASTER_IV = "T3nR8cY5hJ0sD6uE".getBytes(StandardCharsets.UTF_8);

    private static final String SECRET_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private AppCrypto() {
    }

    public static byte[] encrypt(byte[] clear) throws Exception {
        return cipher(Cipher.ENCRYPT_MODE).doFinal(clear);
    }

    public static byte[] decrypt(byte[] data) throws Exception {
        return cipher(Cipher.DECRYPT_MODE).doFinal(data);
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(MASTER_KEY, "AES"), new IvParameterSpec(MASTER_IV));
        return c;
    }

    /** What UtilityClass.encryptPWD sends: lowercase hex of AES(password), "" for "". */
    public static String encryptPassword(String clear) throws Exception {
        if (clear == null || clear.isEmpty()) {
            return "";
        }
        return toHex(encrypt(clear.getBytes(StandardCharsets.UTF_8)));
    }

    /** The clear password behind an encryptPWD value, or null when it is empty or not one. */
    public static String decryptPassword(String hex) {
        if (hex == null || hex.isEmpty() || hex.length() % 2 != 0) {
            return null;
        }
        try {
            byte[] data = new byte[hex.length() / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            return new String(decrypt(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** Lowercase hex HmacSHA256 of msg (UTF-8) keyed with key (UTF-8), as UtilityClass.getHmac. */
    public static String hmacHex(String key, String msg) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return toHex(mac.doFinal(msg.getBytes(StandardCharsets.UTF_8)));
    }

    /** Compares two hex hashes without regard to letter case, in constant time. */
    public static boolean sameHash(String a, String b) {
        if (a == null || b == null) {
            return false;
        }
        return MessageDigest.isEqual(a.toLowerCase().getBytes(StandardCharsets.US_ASCII),
                b.toLowerCase().getBytes(StandardCharsets.US_ASCII));
    }

    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(SECRET_CHARS.charAt(RANDOM.nextInt(SECRET_CHARS.length())));
        }
        return sb.toString();
    }

    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
