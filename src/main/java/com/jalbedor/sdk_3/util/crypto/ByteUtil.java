package com.jalbedor.sdk_3.util.crypto;

import java.security.MessageDigest;

public class ByteUtil {
    /**
     * Derives a key of length bytes from password: SHA-256(password || counter) blocks, cut to
     * length. The same password always gives the same key.
     */
    public static byte[] deriveKey(byte[] password, int length) {
        byte[] key = new byte[length];
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            for (int pos = 0, counter = 0; pos < length; counter++) {
                md.update(password);
                md.update((byte) counter);
                byte[] block = md.digest();
                int n = Math.min(block.length, length - pos);
                System.arraycopy(block, 0, key, pos, n);
                pos += n;
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return key;
    }
}
