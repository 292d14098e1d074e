package galdavex.costos;

import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class TextCipher {

    private static TextCipher instance = null;
    private static final byte[] emptyKey = new byte[]{};
    private javax.crypto.spec.SecretKeySpec keySpec;
    private byte[] keyBytes;
    private String algorithm;
    private static final String transformation;

    static {
        transformation = xorDecode(toXorChars(""));
    }

    /**
     * Construct with the key given as a byte array.
     *
     * @param password key bytes
     * @param algorithm cipher algorithm
     */
    public TextCipher(byte[] password, String algorithm) {
        this.keyBytes = password;
        this.algorithm = algorithm;
        this.keySpec = new SecretKeySpec(keyBytes, this.algorithm);
    }

    /**
     * Encrypt a string.
     *
     * @param data is a string
     * @return the encrypted bytes, or null on failure
     */
    public byte[] encrypt(String data) {
        try {
            Cipher cipher = Cipher.getInstance(this.algorithm);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            return cipher.doFinal(data.getBytes());
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * Decrypt bytes into a string.
     *
     * @param encrypted the encrypted bytes
     * @return the decrypted string, or null on failure
     */
    public String decrypt(byte[] encrypted) {
        try {
            Cipher cipher = Cipher.getInstance(this.algorithm);
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(encrypted));
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * Encrypt a string.
     *
     * @param data is a string
     * @return the encrypted string in hex
     */
    public String encryptToHex(String data) {
        return toHex(encrypt(data));
    }

    /**
     * Decrypt a hex string.
     *
     * @param data is a string
     * @return the decrypted string
     */
    public String decryptFromHex(String data) {
        return decrypt(fromHex(data));
    }

    // Helper functions to convert to printable hex string:
    private String toHex(byte[] b) {
        String hexStr = "";
        for (int i = 0; i < b.length; i++) {
            int abyte = b[i];
            if (abyte < 0) {
                hexStr = hexStr.concat("-");
                abyte = -abyte;
            }
            if (abyte < 0x10) {
                hexStr = hexStr.concat("0");
            }
            hexStr = hexStr.concat(Integer.toHexString(abyte).toUpperCase());
        }
        return hexStr;
    }

    // Helper function to convert back to bytes:
    private byte[] fromHex(String hexStr) {
        int loopFlag = ResourceStrings2.loopFlag;
        Vector vec = new Vector();
        int i = 0;
        int jump = 0;
        int parsenum = 0;
        String nextbyte;
        int j = 0;
        while (i < hexStr.length()) {
            if (hexStr.substring(i, i+1).equals("-")) {
                jump = 3;
            } else {
                jump = 2;
            }
            nextbyte = hexStr.substring(i, i + jump);
            i += jump;
            parsenum = Integer.parseInt(nextbyte, 16);
            vec.add(new Byte((byte) parsenum));

            if (loopFlag != 0) break;
        }
        if (vec.size() > 0) {
            byte[] bytes = new byte[vec.size()];
            while (j < vec.size()) {
                bytes[j] = ((Byte) vec.elementAt(j)).byteValue();

                if (loopFlag != 0) break;
                j++;
            }
            return bytes;
        }
        else {
            return null;
        }
    }

    /**
     * Returns the shared instance, created on first use with the default key and algorithm.
     *
     * @return TextCipher
     */
    public static TextCipher getInstance() {
        if (instance == null) {
            instance = new TextCipher(emptyKey, transformation);
        }
        return instance;
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x25);
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        // reverses the xor encoding with a cycle of five keys and interns the result
        int len = chars.length;
        for (int j = 0; j < len; j++) {
            int key;
            switch (j % 5) {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 41;
                    break;
                default:
                    key = 37;
                    break;
            }
            chars[j] = (char) (chars[j] ^ key);
        }
        return new String(chars).intern();
    }

}
