/*
 * Encrypts and decrypts strings with DES in CBC mode, turning a password string into an 8-byte DES
 * key and carrying ciphertext as Base64 text. encrypt and decrypt both go through buildDesKey and
 * the same fixed IV, so a value can only be read back with the same password under the same
 * key-building branch. Failures in the cipher helpers return null instead of throwing.
 * generateRandomHex and toHex produce uppercase hex text from random or given bytes.
 */
package com.jalbedor.sdk_3.util.crypto;

import android.os.Build;
import android.util.Base64;

import com.jalbedor.sdk_3.util.LogUtil;

import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DesCipher {
    private static final String ALGORITHM_DES = "DES";
    private static final String ALGORITHM_SHA1PRNG = "SHA1PRNG";
    private static final String TRANSFORMATION = "DES/CBC/PKCS5Padding";
    private static final String IV = "01020304";
    private static final String HEX_DIGITS = "0123456789ABCDEF";

    public static String generateRandomHex() {
        String randomHex = null;

        try {
            SecureRandom sr = SecureRandom.getInstance(ALGORITHM_SHA1PRNG);
            // 20 random bytes become a 40-character hex string.
            byte[] key = new byte[20];
            sr.nextBytes(key);
            randomHex = toHex(key);
        } catch (Exception ignored) {
        }

        // Null if the SHA1PRNG algorithm is unavailable.
        return randomHex;
    }

    public static String encrypt(String password, String plainText) {
        // Uses the platform default charset; decryptBytes decodes with the same default.
        byte[] clearText = plainText.getBytes();
        return encryptBytes(password, clearText);
    }

    private static String encryptBytes(String password, byte[] clearText) {
        String result = null;

        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The IV must be identical for encrypt and decrypt, or decryption fails or returns
            // garbled text.
            IvParameterSpec iv = new IvParameterSpec(IV.getBytes());
            Key encryptKey = buildDesKey(password);
            cipher.init(Cipher.ENCRYPT_MODE, encryptKey, iv);
            byte[] encryptedText = cipher.doFinal(clearText);
            // Base64.DEFAULT inserts line breaks into long output; decrypt accepts them back.
            result = Base64.encodeToString(encryptedText, Base64.DEFAULT);
        } catch (Exception ignored) {
        }

        return result;
    }

    public static String toHex(byte[] ba) {
        if (ba == null) {
            return "";
        } else {
            // Each byte yields two characters, so the capacity is exact.
            StringBuffer result = new StringBuffer(2 * ba.length);

            for (int i = 0; i < ba.length; ++i) {
                appendHexByte(result, ba[i]);
            }

            return result.toString();
        }
    }

    public static Key buildDesKey(String password) {
        byte[] key = null;

        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance(ALGORITHM_DES);
            // Below Android P the key comes from a SHA1PRNG seeded with the password bytes; from P
            // on it comes from ByteUtil.deriveKey with length 8, so keys made under one branch
            // need not match the other.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                SecureRandom random;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    random = SecureRandom.getInstance(ALGORITHM_SHA1PRNG, new ShaPrngProvider());
                } else {
                    random = SecureRandom.getInstance(ALGORITHM_SHA1PRNG);
                }

                random.setSeed(password.getBytes());
                // 64 is the DES key size in bits, giving an 8-byte encoded key.
                keyGenerator.init(64, random);
                SecretKey secretKey = keyGenerator.generateKey();
                key = secretKey.getEncoded();
            } else {
                key = ByteUtil.deriveKey(password.getBytes(), 8);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If key building threw, key is still null and SecretKeySpec throws
        // IllegalArgumentException; inside encryptBytes or decryptBytes that exception is
        // swallowed and null is returned.
        return new SecretKeySpec(key, ALGORITHM_DES);
    }

    private static void appendHexByte(StringBuffer result, byte b) {
        // The high nibble comes from the sign-extended shift masked with 15: for byte -1, -1 >> 4
        // is -1, and -1 & 15 is 15, giving "F". The low nibble is also 15, so the output is "FF".
        result.append(HEX_DIGITS.charAt(b >> 4 & 15)).append(HEX_DIGITS.charAt(b & 15));
    }

    public static String decrypt(String password, String encryptedText) {
        // Base64.decode runs outside the try, so malformed input throws to the caller instead of
        // returning null.
        byte[] encryptedBytes = Base64.decode(encryptedText, Base64.DEFAULT);
        return decryptBytes(password, encryptedBytes);
    }

    private static String decryptBytes(String password, byte[] encryptedText) {
        String result = null;

        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            IvParameterSpec iv = new IvParameterSpec(IV.getBytes());
            Key encryptKey = buildDesKey(password);
            cipher.init(Cipher.DECRYPT_MODE, encryptKey, iv);
            byte[] clearTextBytes = cipher.doFinal(encryptedText);
            result = new String(clearTextBytes);
        } catch (Exception e) {
            // Wrong password, wrong padding or corrupt data end here, and the method returns null.
            LogUtil.log("ZH_TAG", e.getMessage());
        }

        return result;
    }

    private static SecretKeySpec buildAesKey(byte[] password) {
        return new SecretKeySpec(ByteUtil.deriveKey(password, password.length), "AES");
    }
}
