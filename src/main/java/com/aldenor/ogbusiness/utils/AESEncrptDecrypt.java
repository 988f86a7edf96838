/*
 * Thin wrappers over javax.crypto: encrypt and decrypt each get a new cipher from cipher() and run
 * doFinal over the whole input at once. A 16, 24 or 32 byte key selects AES-128, -192 or -256, and
 * the IV must be 16 bytes long. A wrong key, IV or padding comes out as the thrown exception.
 */
package com.aldenor.ogbusiness.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding over raw bytes, with the IV and key bytes the caller gives.
 */
public class AESEncrptDecrypt {

    public static byte[] encrypt(byte[] ivBytes, byte[] keyBytes, byte[] clearData) throws Exception {
        return cipher(Cipher.ENCRYPT_MODE, ivBytes, keyBytes).doFinal(clearData);
    }

    public static byte[] decrypt(byte[] ivBytes, byte[] keyBytes, byte[] cipherData) throws Exception {
        return cipher(Cipher.DECRYPT_MODE, ivBytes, keyBytes).doFinal(cipherData);
    }

    private static Cipher cipher(int mode, byte[] ivBytes, byte[] keyBytes) throws Exception {
        // A new Cipher is built on every call, so no cipher state is shared between calls.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(ivBytes));
        return cipher;
    }
}
