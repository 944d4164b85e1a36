/*
 * Round-trips a JSON body through DesUtil's safe encrypt and decrypt. The ciphertext must differ
 * from the body, and the same eight-character key must restore it. A different key must give null
 * rather than throw.
 */
package com.cs.bd.commerce.util.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DesUtilTest {

    @Test
    public void decryptsWhatItEncryptedOnlyWithTheSameKey() {
        String body = "{\"success\":true,\"datas\":{}}";
        String sealed = DesUtil.encryptDesSafe("key-one!", body);
        assertNotEquals(body, sealed);
        assertEquals(body, DesUtil.decryptDesSafe("key-one!", sealed));
        assertNull(DesUtil.decryptDesSafe("key-two!", sealed));
        // A key shorter than DES's eight bytes gives nothing rather than a crash.
        assertNull(DesUtil.decryptDesSafe("", sealed));
    }
}
