/*
 * Symmetric encryption helpers. cipher builds a DES/CBC cipher whose key and IV are the same eight
 * bytes, encryptDES turns text into Base64, and decryptDES reverses that. Both sides must use the
 * same key string.
 */
package ralreza.oubago.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES/CBC/PKCS5Padding 加解密，key 的前8个UTF-8字节同时作密钥和IV，密文为Base64(NO_WRAP)
 */
public class EncryptUtil {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static Cipher cipher(int mode, String key) throws Exception {
        // Takes the first eight UTF-8 bytes; a shorter key is padded with zero bytes, e.g. "abc"
        // becomes a, b, c and five zeros.
        byte[] keyBytes = Arrays.copyOf(key.getBytes(UTF_8), 8);
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "DES"), new IvParameterSpec(keyBytes));
        return cipher;
    }

    /**
     * 加密失败返回 null
     */
    public static String encryptDES(String text, String key) {
        try {
            byte[] result = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(UTF_8));
            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike encryptDES, failures such as bad Base64, bad padding or a wrong key are thrown to the
     * caller.
     */
    public static String decryptDES(String cipherText, String key) throws Exception {
        byte[] result = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(cipherText, Base64.NO_WRAP));
        return new String(result, UTF_8);
    }
}
