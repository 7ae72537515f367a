/*
 * Encrypts and decrypts strings with one AES key shared by the whole process. getInstance makes
 * the single instance on first use. It reads the key from private preferences, or generates and
 * saves a 256-bit key, so values encrypted before a restart still decrypt. encrypt and decrypt
 * share one layout: a fresh 12-byte IV followed by the GCM ciphertext and tag, all in Base64.
 */
package com.garnotra.ec.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.garnotra.ec.application.Cafe24SharedManager;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the stored credentials with AES-GCM under a key made once per install and kept in the
 * app's private storage.
 */
public final class CryptoUtils {
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static CryptoUtils instance;
    private final SecretKey key;

    private CryptoUtils(SecretKey key) {
        this.key = key;
    }

    public static synchronized CryptoUtils getInstance() {
        // synchronized keeps two first callers from each generating and saving a different key.
        if (instance == null) {
            instance = new CryptoUtils(loadKey(Cafe24SharedManager.getAppContext()));
        }
        return instance;
    }

    private static SecretKey loadKey(Context context) {
        SharedPreferences store = context.getSharedPreferences("CryptoKey", Context.MODE_PRIVATE);
        String saved = store.getString("key", null);
        if (saved != null) {
            return new SecretKeySpec(Base64.decode(saved, Base64.NO_WRAP), "AES");
        }
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256);
            SecretKey key = generator.generateKey();
            // commit writes synchronously, so the key is on disk before anything is encrypted with
            // it.
            store.edit().putString("key", Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP)).commit();
            return key;
        } catch (GeneralSecurityException e) {
            // With no AES generator, getInstance throws and instance stays null, so the next call
            // tries again.
            throw new IllegalStateException(e);
        }
    }

    /** Base64 of the IV and the ciphertext, or null when encryption fails. */
    public String encrypt(String value) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A fresh random IV on every call makes equal inputs encrypt to different outputs.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // 128 is the tag length in bits; doFinal appends that 16-byte tag to the ciphertext. A
            // 5-byte input gives 12 + 5 + 16 = 33 bytes, which is 44 Base64 characters.
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[IV_LENGTH + sealed.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    /** The plain text, or null when the value is not something this key encrypted. */
    public String decrypt(String value) {
        try {
            byte[] in = Base64.decode(value, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // Splits the same layout: the first 12 bytes are the IV and the rest are ciphertext
            // plus tag. A different key or altered bytes fail the tag check, and bad Base64 or
            // input shorter than 12 bytes raises IllegalArgumentException. All of these return
            // null.
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, in, 0, IV_LENGTH));
            return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
