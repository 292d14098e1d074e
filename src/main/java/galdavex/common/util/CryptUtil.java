package galdavex.common.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Encrypts strings with AES under the program's fixed key and writes them as hex; decryptHexString reverses it. */
public class CryptUtil {
    private static final CryptUtil instance = new CryptUtil();
    private final SecretKeySpec key = new SecretKeySpec("galdavex.common!".getBytes(StandardCharsets.UTF_8), "AES");

    public static CryptUtil getInstance() {
        return instance;
    }

    /** The hex text of s encrypted, null for null. */
    public String encryptHexString(String s) {
        return s == null ? null : HexFormat.of().formatHex(crypt(Cipher.ENCRYPT_MODE, s.getBytes(StandardCharsets.UTF_8)));
    }

    /** The text that encryptHexString turned into hex, null for null. */
    public String decryptHexString(String hex) {
        return hex == null ? null : new String(crypt(Cipher.DECRYPT_MODE, HexFormat.of().parseHex(hex)), StandardCharsets.UTF_8);
    }

    private byte[] crypt(int mode, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, key);
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("Cannot " + (mode == Cipher.ENCRYPT_MODE ? "encrypt" : "decrypt")
                + ": " + e.getMessage(), e);
        }
    }
}
