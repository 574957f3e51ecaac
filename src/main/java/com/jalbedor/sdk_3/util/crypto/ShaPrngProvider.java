/*
 * Registers a JCA provider named ShaPrng whose only service is SecureRandom.SHA1PRNG, backed by
 * Sha1PrngSpi, which keeps a 20-byte SHA-1 state and a block counter per instance.
 */
package com.jalbedor.sdk_3.util.crypto;

import java.security.MessageDigest;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.SecureRandomSpi;

/**
 * Serves "SHA1PRNG" as a seeded generator: once seeded, the same seed gives the same bytes.
 */
public class ShaPrngProvider extends Provider {

    public ShaPrngProvider() {
        super("ShaPrng", 1.0, "SHA1PRNG seeded generator");
        // The entry holds the class name, so the framework creates Sha1PrngSpi by reflection
        // through its implicit public no-argument constructor.
        put("SecureRandom.SHA1PRNG", Sha1PrngSpi.class.getName());
    }

    /**
     * state = SHA1(state || seed) on each seed; output = SHA1(state || counter) blocks.
     */
    public static class Sha1PrngSpi extends SecureRandomSpi {
        private byte[] state;
        /**
         * Counts output blocks across calls and is never reset, not even by reseeding, so
         * consecutive nextBytes calls continue one stream.
         */
        private long counter;

        @Override
        protected void engineSetSeed(byte[] seed) {
            MessageDigest md = sha1();
            if (state != null) {
                // An earlier state is mixed in rather than replaced, so seeding with A and then B
                // differs from seeding with B alone.
                md.update(state);
            }
            state = md.digest(seed);
        }

        @Override
        protected void engineNextBytes(byte[] bytes) {
            if (state == null) {
                // 未设种子时自取随机种子
                engineSetSeed(new SecureRandom().generateSeed(20));
            }
            MessageDigest md = sha1();
            for (int pos = 0; pos < bytes.length; counter++) {
                md.update(state);
                // The counter is hashed as 8 bytes, low byte first.
                for (int i = 0; i < 8; i++) {
                    md.update((byte) (counter >>> (8 * i)));
                }
                byte[] block = md.digest();
                // Example: a 50-byte request takes 20, 20 and 10 bytes from three blocks, and the
                // last block's other 10 bytes are dropped.
                int n = Math.min(block.length, bytes.length - pos);
                System.arraycopy(block, 0, bytes, pos, n);
                pos += n;
            }
        }

        @Override
        protected byte[] engineGenerateSeed(int numBytes) {
            return new SecureRandom().generateSeed(numBytes);
        }

        private static MessageDigest sha1() {
            try {
                return MessageDigest.getInstance("SHA-1");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
