/*
 * Encrypts strings with a fixed RSA public key built from the modulus and exponent constants,
 * using RSA/ECB/PKCS1Padding, and returns the result as Base64 with no line breaks. The single
 * instance is created lazily under a class lock. encrypt turns any failure into a null result, so
 * callers see null rather than an exception.
 */
package app.cert2;

import android.util.Base64;

import cn.org.bjca.sdk.core.utils.RSAUtil;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

final class RsaEncryptor {
    private static RsaEncryptor instance;
    private final String publicKeyPem;
    private final String modulus;
    private final String exponent;
    private RSAPublicKey publicKey;

    private RsaEncryptor() {
        this.modulus = "165852313643044465397769601026466344922172481818154288852298450141597116313361230148771778845799121668132454761551295853977271109458687363337575031752641567954412905537469520525487168341446614933527308043247153902267167063584952844845296195689032318491853421731633405173327407503442748592991346921376381811021";
        this.exponent = "65537";
        this.publicKeyPem = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDsLnkJaVr5hdNlqPNhU+YW4LctrwuDCeUb+GHS\nPNd/g83nNGibYWqNmYgyVw2jZPTDNrZDw/piWhPsV9iWY0Ie6zuUbrKRQEWBEuQxXhEoRv92nw1B\nWzd7vvOk63Xss7iWqLn8PvE6a4OJC90mWPDQFfiLl49SYbK5QvfD5lY5TQIDAQAB";
        // The key comes from the decimal modulus and exponent through RSAUtil.getPublicKey.
        this.publicKey = RSAUtil.getPublicKey(this.modulus, this.exponent);
    }

    public static RsaEncryptor getInstance() {
        if (instance == null) {
            // The null check is repeated inside the lock so that two threads racing past the first
            // check still create only one instance.
            synchronized(RsaEncryptor.class) {
                if (instance == null) {
                    instance = new RsaEncryptor();
                }
            }
        }

        return instance;
    }

    public String encrypt(String source) {
        try {
            // Every checked or runtime failure here, including a null source, returns null.
            return encryptWithKey(source, this.publicKey);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String encryptWithKey(String data, RSAPublicKey key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // PKCS1 padding limits the input length per call. Input that is too long throws
        // IllegalBlockSizeException, which encrypt turns into null.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // getBytes uses the platform default charset.
        return Base64.encodeToString(cipher.doFinal(data.getBytes()), Base64.NO_WRAP);
    }
}
