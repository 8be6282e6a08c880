/*
 * Encrypts and decrypts strings with AES-GCM under one key for the whole app. key creates a random
 * 32-byte key on first use and keeps it Base64-encoded in private preferences, so every later call
 * reuses it. Each ciphertext is the 12-byte IV followed by the GCM output, all Base64-encoded, and
 * decryptString splits the two apart again. Both methods return an empty string on any failure.
 */
package com.hikvision.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地加密保存的文字（登录密码）：AES-GCM，密钥随机生成后只存在应用私有目录
 */
public class KeyStoreUtil {

    private static final KeyStoreUtil INSTANCE = new KeyStoreUtil();

    public static KeyStoreUtil getInstance() {
        return INSTANCE;
    }

    private SecretKeySpec key(Context context) {
        SharedPreferences sp = context.getSharedPreferences("park_key", Context.MODE_PRIVATE);
        String saved = sp.getString("aes", null);
        if (saved == null) {
            byte[] raw = new byte[32];
            new SecureRandom().nextBytes(raw);
            saved = Base64.encodeToString(raw, Base64.NO_WRAP);
            // commit writes synchronously, so the key is stored before any text encrypted with it
            // is returned.
            sp.edit().putString("aes", saved).commit();
        }
        return new SecretKeySpec(Base64.decode(saved, Base64.NO_WRAP), "AES");
    }

    public String encryptString(String plain, Context context) {
        try {
            byte[] iv = new byte[12];
            // A fresh IV is made for each call, so the same text encrypts to different output each
            // time.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key(context), new GCMParameterSpec(128, iv));
            byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            // For example, an 8-byte input gives 24 bytes of GCM output (8 plus a 16-byte tag), 36
            // bytes in all, and 48 Base64 characters.
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 解不开（没有保存过、密钥已变）时为空串
     */
    public String decryptString(String crypt, Context context) {
        if (TextUtils.isEmpty(crypt)) {
            return "";
        }
        try {
            byte[] data = Base64.decode(crypt, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key(context), new GCMParameterSpec(128, data, 0, 12));
            // A failed tag check, or input shorter than 12 bytes, throws and ends in the
            // empty-string branch.
            return new String(cipher.doFinal(data, 12, data.length - 12), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
