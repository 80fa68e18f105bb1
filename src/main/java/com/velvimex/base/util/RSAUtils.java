package com.velvimex.base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption of the values the app stores. The key pair is generated on first use and kept,
 * Base64-encoded, in a private preference file of its own. Text longer than one RSA block is
 * encrypted block by block; the result is Base64 without line breaks.
 */
public class RSAUtils {

    private static final String TAG = "RSAUtils";

    private static final String PREFS_NAME = "velvimex_rsa";
    private static final String KEY_PUBLIC = "public_key";
    private static final String KEY_PRIVATE = "private_key";

    private static final String ALGORITHM = "RSA";
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    private static final int KEY_SIZE = 2048;
    /** Bytes of one cipher block, and of plain text per block (PKCS#1 v1.5 padding takes 11). */
    private static final int CIPHER_BLOCK = KEY_SIZE / 8;
    private static final int PLAIN_BLOCK = CIPHER_BLOCK - 11;

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** Key pair in use and the encoded public key it was read from. */
    private static KeyPair sKeyPair = null;
    private static String sPublicEncoded = null;

    /**
     * Encrypts data with the app's public key. Returns data unchanged when it is empty or when
     * encryption is impossible (no context, no RSA provider).
     */
    public static String encryptDataByPublic(Context context, String data) {
        if (TextUtils.isEmpty(data)) {
            return data;
        }
        KeyPair keyPair = getKeyPair(context);
        if (keyPair == null) {
            CLog.e(TAG, "encryptDataByPublic, no key, value kept as is");
            return data;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, keyPair.getPublic());
            byte[] plain = data.getBytes(UTF8);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int offset = 0; offset < plain.length; offset += PLAIN_BLOCK) {
                int len = Math.min(PLAIN_BLOCK, plain.length - offset);
                out.write(cipher.doFinal(plain, offset, len));
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            CLog.e(TAG, "encryptDataByPublic fail: " + e);
            return data;
        }
    }

    /**
     * Decrypts what encryptDataByPublic produced. Anything that is not such a cipher text (a
     * value stored in plain text, e.g. the device id XmppManager saves) is returned unchanged,
     * so callers always get a usable value.
     */
    public static String decryptDataPrivateKey(Context context, String data) {
        if (TextUtils.isEmpty(data)) {
            return data;
        }
        KeyPair keyPair = getKeyPair(context);
        if (keyPair == null) {
            return data;
        }
        try {
            byte[] cipherBytes = Base64.decode(data, Base64.NO_WRAP);
            if (cipherBytes.length == 0 || cipherBytes.length % CIPHER_BLOCK != 0) {
                return data;
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int offset = 0; offset < cipherBytes.length; offset += CIPHER_BLOCK) {
                out.write(cipher.doFinal(cipherBytes, offset, CIPHER_BLOCK));
            }
            return new String(out.toByteArray(), UTF8);
        } catch (Exception e) {
            // Not Base64, or not encrypted with this key pair.
            CLog.d(TAG, "decryptDataPrivateKey, not a cipher text: " + e);
            return data;
        }
    }

    /**
     * Key pair stored in the app's private preferences; generated and stored when there is none.
     */
    private static synchronized KeyPair getKeyPair(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String publicEncoded = sp.getString(KEY_PUBLIC, null);
        String privateEncoded = sp.getString(KEY_PRIVATE, null);
        if (sKeyPair != null && publicEncoded != null && publicEncoded.equals(sPublicEncoded)) {
            return sKeyPair;
        }
        try {
            KeyFactory factory = KeyFactory.getInstance(ALGORITHM);
            if (publicEncoded != null && privateEncoded != null) {
                PublicKey publicKey = factory.generatePublic(new X509EncodedKeySpec(
                        Base64.decode(publicEncoded, Base64.NO_WRAP)));
                PrivateKey privateKey = factory.generatePrivate(new PKCS8EncodedKeySpec(
                        Base64.decode(privateEncoded, Base64.NO_WRAP)));
                sKeyPair = new KeyPair(publicKey, privateKey);
                sPublicEncoded = publicEncoded;
                return sKeyPair;
            }
            KeyPairGenerator generator = KeyPairGenerator.getInstance(ALGORITHM);
            generator.initialize(KEY_SIZE);
            KeyPair keyPair = generator.generateKeyPair();
            publicEncoded = Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.NO_WRAP);
            privateEncoded = Base64.encodeToString(keyPair.getPrivate().getEncoded(), Base64.NO_WRAP);
            sp.edit().putString(KEY_PUBLIC, publicEncoded).putString(KEY_PRIVATE, privateEncoded)
                    .commit();
            sKeyPair = keyPair;
            sPublicEncoded = publicEncoded;
            return sKeyPair;
        } catch (Exception e) {
            CLog.e(TAG, "getKeyPair fail: " + e);
            return null;
        }
    }
}
