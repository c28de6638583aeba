/*
 * Provides RSA key creation, rebuilding of keys from decimal modulus and exponent strings, and
 * chunked encryption and decryption of text. encryptByPublicKey cuts the text with splitString,
 * encrypts each piece and joins the blocks as uppercase hex through bcd2Str. decryptByPrivateKey
 * reverses this with ASCII_To_BCD, splitArray and per-block decryption. encode and decode wrap
 * these with one fixed modulus and return their input unchanged when any step throws.
 */
package cn.org.bjca.sdk.core.utils;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.HashMap;

import javax.crypto.Cipher;

/**
 * RSA工具类
 * 用于获取key, 数据加密, 数据解密
 *
 */
@SuppressWarnings({"all"})
public class RSAUtil {

    private static final String RSA = "RSA";


    // Generates a new 1024-bit pair on each call and returns it under the map keys "public" and
    // "private".
    public static HashMap<String, Object> getKeys() throws NoSuchAlgorithmException {

        HashMap<String, Object> map = new HashMap<>();
        KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(RSA);    //执行指定算法的密钥对生成器
        keyPairGen.initialize(1024);                            //指定密钥的长度
        KeyPair keyPair = keyPairGen.generateKeyPair();                //生成密钥对
        RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();    //获得公钥
        RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();//获得私钥

        map.put("public", publicKey);
        map.put("private", privateKey);
        return map;
    }

    // Both strings are parsed as base-10 integers; a malformed string or a rejected spec is
    // printed and yields null.
    public static RSAPublicKey getPublicKey(String modulus, String publicExponent) {

        RSAPublicKey key = null;

        try {
            BigInteger m = new BigInteger(modulus);
            BigInteger e = new BigInteger(publicExponent);

            RSAPublicKeySpec keySpec = new RSAPublicKeySpec(m, e);
            KeyFactory keyFactory = KeyFactory.getInstance(RSA);
            key = (RSAPublicKey) keyFactory.generatePublic(keySpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return key;
    }

    // Mirrors getPublicKey: null is returned when parsing or key generation fails.
    public static RSAPrivateKey getPrivateKey(String modulus, String privateExponent) {
        RSAPrivateKey key = null;
        try {
            BigInteger m = new BigInteger(modulus);
            BigInteger e = new BigInteger(privateExponent);

            RSAPrivateKeySpec keySpec = new RSAPrivateKeySpec(m, e);
            KeyFactory keyFactory = KeyFactory.getInstance(RSA);
            key = (RSAPrivateKey) keyFactory.generatePrivate(keySpec);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return key;
    }


    public static String encryptByPublicKey(String data, RSAPublicKey publicKey) throws Exception {

        Cipher cipher = Cipher.getInstance(RSA);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);

        // Key length in bytes, which is 128 for a 1024-bit modulus. Pieces are then cut at 117
        // characters, so a 250-character text becomes pieces of 117, 117 and 16.
        int key_len = publicKey.getModulus().bitLength() / 8;
        //加密数据长度 <= 模长-11
        String[] datas = splitString(data, key_len - 11);
        String result = "";
        for (String s : datas) {
            // Each piece is encrypted on its own from its bytes in the platform default charset,
            // and each output block is appended as hex, two characters per byte.
            result += bcd2Str(cipher.doFinal(s.getBytes()));
        }
        return result;
    }

    public static String decryptByPrivateKey(String data, RSAPrivateKey privateKey) throws Exception {

        Cipher cipher = Cipher.getInstance(RSA);
        cipher.init(Cipher.DECRYPT_MODE, privateKey);

        int key_len = privateKey.getModulus().bitLength() / 8;
        byte[] bytes = data.getBytes();
        // The hex text is turned back into bytes, two characters per byte, before it is split into
        // modulus-length blocks.
        byte[] bcd = ASCII_To_BCD(bytes, bytes.length);
        System.err.println(bcd.length);
        //如果密文长度大于模长则要分组解密
        String result = "";
        byte[][] arrays = splitArray(bcd, key_len);
        for (byte[] arr : arrays) {
            // Each block decrypts on its own, and the plaintext pieces are joined in order.
            result += new String(cipher.doFinal(arr));
        }
        return result;
    }

    // Cuts data into ceil(length/len) arrays of exactly len bytes, with the last one zero-filled
    // past the remainder. For example, 300 bytes with len 128 give two full arrays and a third
    // holding 44 bytes followed by 84 zeros; empty data gives no arrays.
    public static byte[][] splitArray(byte[] data, int len) {
        int x = data.length / len;
        int y = data.length % len;
        int z = 0;
        if (y != 0) {
            z = 1;
        }
        byte[][] arrays = new byte[x + z][];
        byte[] arr;
        for (int i = 0; i < x + z; i++) {
            arr = new byte[len];
            if (i == x + z - 1 && y != 0) {
                System.arraycopy(data, i * len, arr, 0, y);
            } else {
                System.arraycopy(data, i * len, arr, 0, len);
            }
            arrays[i] = arr;
        }
        return arrays;
    }

    // Like splitArray, but the last piece keeps only the remaining characters, so 250 characters
    // with len 117 give 117, 117 and 16; an empty string gives an empty array.
    public static String[] splitString(String string, int len) {
        int x = string.length() / len;
        int y = string.length() % len;
        int z = 0;
        if (y != 0) {
            z = 1;
        }
        String[] strings = new String[x + z];
        String str;
        for (int i = 0; i < x + z; i++) {
            if (i == x + z - 1 && y != 0) {
                str = string.substring(i * len, i * len + y);
            } else {
                str = string.substring(i * len, i * len + len);
            }
            strings[i] = str;
        }
        return strings;
    }

    // Writes each byte as two uppercase hex digits, high nibble first; masking with 0xf0 and 0x0f
    // keeps negative bytes in range, so (byte) 0xAF becomes "AF".
    public static String bcd2Str(byte[] bytes) {
        char temp[] = new char[bytes.length * 2], val;

        for (int i = 0; i < bytes.length; i++) {
            val = (char) (((bytes[i] & 0xf0) >> 4) & 0x0f);
            temp[i * 2] = (char) (val > 9 ? val + 'A' - 10 : val + '0');

            val = (char) (bytes[i] & 0x0f);
            temp[i * 2 + 1] = (char) (val > 9 ? val + 'A' - 10 : val + '0');
        }
        return new String(temp);
    }

    // Maps a hex digit character in either case to 0 to 15; any other character gives its code
    // minus 48, so 'G' gives 23.
    public static byte asc_to_bcd(byte ch) {
        byte bch;

        if (ch >= '0' && ch <= '9')
            bch = (byte) (ch - '0');
        else if (ch >= 'A' && ch <= 'F')
            bch = (byte) (ch - 'A' + 10);
        else if (ch >= 'a' && ch <= 'f')
            bch = (byte) (ch - 'a' + 10);
        else
            bch = (byte) (ch - 48);
        return bch;
    }

    // Packs pairs of hex characters into one byte, with the first character as the high nibble:
    // "3F" gives 3 shifted left by 4, plus 15, which is 0x3F.
    public static byte[] ASCII_To_BCD(byte[] ascii, int asc_len) {
        byte[] bcd = new byte[asc_len / 2];
        int j = 0;
        for (int i = 0; i < (asc_len + 1) / 2; i++) {
            bcd[i] = asc_to_bcd(ascii[j++]);
            bcd[i] = (byte) ((bcd[i] << 4) + (j < asc_len ? asc_to_bcd(ascii[j++]) : 0));
        }
        return bcd;
    }

    // Builds the fixed public key from its decimal modulus and exponent 65537 and encrypts with
    // it. If encryption throws, including when the key could not be built, the plaintext itself is
    // returned.
    public static String encode(String plaintext) {
        RSAPublicKey publicKey =
                RSAUtil.getPublicKey("131439680646943793321872278876115562826149465261772780556525105679137236708871302419395369793994504601527677268500115442525460305295405346367032820661272696588128981846535151119196684232445472705695333075228617062177482722295371247765911918131327335780901980271761028004549773800315362604150030736968953121277",
                        "65537");
        try {
            plaintext = RSAUtil.encryptByPublicKey(plaintext, publicKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return plaintext;
    }

    // Counterpart of encode, using the same modulus with a fixed private exponent; on any failure
    // the ciphertext is returned unchanged.
    public static String decode(String ciphertext) {
        RSAPrivateKey privateKey =
                RSAUtil.getPrivateKey("131439680646943793321872278876115562826149465261772780556525105679137236708871302419395369793994504601527677268500115442525460305295405346367032820661272696588128981846535151119196684232445472705695333075228617062177482722295371247765911918131327335780901980271761028004549773800315362604150030736968953121277",
                        "90385462986035612457647099990995927031845796282288080036329354984843338064890107666431040946426451300441702114217841870215220708588248359624686331823879267895139674322294399014777023627243167506242049550476595541901147443531474000216403151482922358317926375625427566382425243609290235287274482779357200260309");
        try {
            ciphertext = RSAUtil.decryptByPrivateKey(ciphertext, privateKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ciphertext;
    }
}
