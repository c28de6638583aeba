/*
 * Round-trips text through RSAUtil. It uses the key pair the utility holds, including text longer
 * than one block. It also uses keys made by getKeys and rebuilt from their modulus and exponent
 * written as decimal strings.
 */
package cn.org.bjca.sdk.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** RSA with the project's key pair (stored values) and with freshly generated keys. */
@RunWith(RobolectricTestRunner.class)
public class RSAUtilTest {

    @Test
    public void encodeThenDecodeGivesTheTextBackAlsoOverSeveralBlocks() {
        String phone = "13800138000";
        String cipher = RSAUtil.encode(phone);
        assertNotEquals(phone, cipher);
        assertEquals(phone, RSAUtil.decode(cipher));
        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < 30; i++) longText.append("cert-").append(i).append(';');
        String text = longText.toString();  // longer than one 117-byte block
        // Each started 117-byte chunk gives 256 characters. This text is 230 characters, so
        // (230+116)/117 = 2 chunks and 512 characters.
        assertEquals(256 * ((text.length() + 116) / 117), RSAUtil.encode(text).length());
        assertEquals(text, RSAUtil.decode(RSAUtil.encode(text)));
    }

    @Test
    public void generatedKeysRebuiltFromNumbersRoundTrip() throws Exception {
        HashMap<String, Object> keys = RSAUtil.getKeys();
        RSAPublicKey pub = (RSAPublicKey) keys.get("public");
        RSAPrivateKey priv = (RSAPrivateKey) keys.get("private");
        // Rebuilding from base-10 strings checks that getPublicKey and getPrivateKey parse them
        // into working keys.
        RSAPublicKey pub2 = RSAUtil.getPublicKey(pub.getModulus().toString(), pub.getPublicExponent().toString());
        RSAPrivateKey priv2 = RSAUtil.getPrivateKey(priv.getModulus().toString(), priv.getPrivateExponent().toString());
        assertEquals("userId=0123", RSAUtil.decryptByPrivateKey(RSAUtil.encryptByPublicKey("userId=0123", pub2), priv2));
    }
}
