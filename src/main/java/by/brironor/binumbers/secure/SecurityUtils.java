/*
 * Encrypts and decrypts strings with AES-GCM under a key hashed from a password, storing the IV
 * ahead of the ciphertext and tag in one array.
 */
package by.brironor.binumbers.secure;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

// AES-GCM: a wrong password or altered data fails to decrypt instead of giving garbage
public class SecurityUtils {
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final int TAG_LENGTH = 128;

    public static byte[] encryptAES(String password, String text) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        // A fresh random IV per call, so the same text and password give different bytes each
        // time.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, getKey(password), new GCMParameterSpec(TAG_LENGTH, iv));
        byte[] encrypted = cipher.doFinal(text.getBytes("UTF-8"));
        // Example: 5 bytes of UTF-8 text give 12 IV bytes, 5 ciphertext bytes and a 16-byte tag,
        // 33 bytes in all.
        return ByteBuffer.allocate(iv.length + encrypted.length).put(iv).put(encrypted).array();
    }

    public static String decryptAES(String password, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, getKey(password), new GCMParameterSpec(TAG_LENGTH, data, 0, IV_LENGTH));
        // The IV is read from the first 12 bytes and the rest is decrypted; data shorter than the
        // IV plus the tag throws.
        return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), "UTF-8");
    }

    private static SecretKeySpec getKey(String password) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8"));
        // Keeps the first 16 of SHA-256's 32 bytes, giving an AES-128 key.
        return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
    }
}
