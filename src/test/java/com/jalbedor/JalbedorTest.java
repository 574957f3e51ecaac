/*
 * Runs helper checks under Robolectric after TestHost setup. DesCipher must round-trip ASCII and
 * Chinese text with one password, give something else under another password, and produce 40
 * uppercase hex characters. ByteUtil.deriveKey must return the requested length, the same bytes
 * for the same input and different bytes for different input. A SHA1PRNG from ShaPrngProvider must
 * repeat its output for one seed. AdResultParser must read the code, click id and link, and reject
 * bad replies.
 */
package com.jalbedor;

import com.jalbedor.sdk.ad.AdResult;
import com.jalbedor.sdk.ad.AdResultParser;
import com.jalbedor.sdk_3.util.crypto.ByteUtil;
import com.jalbedor.sdk_3.util.crypto.DesCipher;
import com.jalbedor.sdk_3.util.crypto.ShaPrngProvider;
import com.syritec.musicarc.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.SecureRandom;
import java.util.Arrays;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class JalbedorTest {

    @Before
    public void setUp() {
        TestHost.setUp();
    }

    @Test
    public void desCipherRoundTripsAndGivesHex() {
        for (String text : new String[]{"hello world", "你好，音乐转换 123"}) {
            String enc = DesCipher.encrypt("pw", text);
            // The encrypted text must differ from the plain text, and decrypting with a wrong
            // password must not give the plain text back.
            assertNotEquals(text, enc);
            assertEquals(text, DesCipher.decrypt("pw", enc));
            assertNotEquals(text, DesCipher.decrypt("other", enc));
        }
        assertTrue(DesCipher.generateRandomHex().matches("[0-9A-F]{40}"));
    }

    @Test
    public void keysAndPrngAreDeterministic() throws Exception {
        assertEquals(8, ByteUtil.deriveKey("k".getBytes(), 8).length);
        assertEquals(40, ByteUtil.deriveKey("k".getBytes(), 40).length);
        assertArrayEquals(ByteUtil.deriveKey("k".getBytes(), 40), ByteUtil.deriveKey("k".getBytes(), 40));
        assertFalse(Arrays.equals(ByteUtil.deriveKey("k".getBytes(), 8), ByteUtil.deriveKey("j".getBytes(), 8)));

        // Each call seeds a fresh generator before the first nextBytes, so the test expects equal
        // 30-byte outputs for one seed and different outputs for different seeds.
        assertArrayEquals(prng("seed"), prng("seed"));
        assertFalse(Arrays.equals(prng("seed"), prng("other")));
    }

    private static byte[] prng(String seed) throws Exception {
        SecureRandom random = SecureRandom.getInstance("SHA1PRNG", new ShaPrngProvider());
        random.setSeed(seed.getBytes());
        byte[] out = new byte[30];
        random.nextBytes(out);
        return out;
    }

    @Test
    public void parsesAdResult() {
        AdResult r = AdResultParser.parseAdResult(
                "{\"ret\":0,\"data\":{\"clickid\":\"c1\",\"dstlink\":\"http://a/b\"}}");
        assertEquals(0, r.code);
        assertEquals("c1", r.clickId);
        assertEquals("http://a/b", r.dstlink);
        // A reply with ret 0 and no data still parses with code 0, while a nonzero ret or text
        // that is not JSON gives null.
        assertEquals(0, AdResultParser.parseAdResult("{\"ret\":0}").code);
        assertNull(AdResultParser.parseAdResult("{\"ret\":1,\"data\":{}}"));
        assertNull(AdResultParser.parseAdResult("not json"));
    }
}
