/*
 * Checks KeyStoreHelper's passcode hash by rebuilding it with the JDK's MessageDigest, then stores
 * that hash and checks that only the same passcode verifies against it.
 */
package za.co.jalnonex.thanku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.math.BigInteger;
import java.security.MessageDigest;

import za.co.jalnonex.thanku.api.KeyStoreHelper;

public class KeyStoreHelperTest extends AppTestSupport {

    @Test
    public void passcodeHashIsSaltedSha512HexAndVerifiesOnlyThatPasscode() throws Exception {
        KeyStoreHelper keys = KeyStoreHelper.getInstance();
        String hash = keys.hashPassCode(PASSCODE);

        // The expected value is SHA-512 over the package name as salt followed by the passcode
        // bytes. The 64-byte digest is printed as 128 lowercase hex digits, and %0128x keeps the
        // leading zeros that BigInteger would otherwise drop.
        MessageDigest sha512 = MessageDigest.getInstance("SHA-512");
        sha512.update("za.co.jalnonex.thanku".getBytes());
        assertEquals(String.format("%0128x", new BigInteger(1, sha512.digest(PASSCODE.getBytes()))), hash);
        assertNotEquals(hash, keys.hashPassCode("12346"));

        // verifyPassCode compares against the hash stored here, so storing must come before the
        // two checks.
        keys.storePassCodeHash(hash);
        assertTrue(keys.verifyPassCode(PASSCODE));
        assertFalse(keys.verifyPassCode("54321"));
    }
}
