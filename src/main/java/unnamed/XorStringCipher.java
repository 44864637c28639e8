/*
 * Decodes a Base64 string and XORs its bytes with the characters of a repeating key to recover
 * text.
 */
package unnamed;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public final class XorStringCipher {
    /**
     * Changes the given array in place. The key index wraps, so with a 3-character key, byte 3
     * uses key character 0 again. Only the low 8 bits of each XOR are kept, and an empty key
     * throws at charAt.
     */
    private static byte[] xorBytes(byte[] keys, String keyStr) {
        int keysLen = keys.length;
        int keyStrLen = keyStr.length();

        int i =0;
        int j = 0;
        while (i < keysLen) {
            if (j >= keyStrLen) {
                j = 0;
            }
            keys[i] = (byte) (keys[i] ^ keyStr.charAt(j));
            i++;
            j++;
        }

        return keys;
    }

    public String decrypt(String source, String keyStr) {
        String dst = null;
        try {
            byte[] data = Base64.decode(source, Base64.NO_WRAP);
            byte[] decryptByte = xorBytes(data, keyStr);
            // If UTF-8 is reported as unsupported, the same decoding is repeated and the platform
            // default charset is used instead.
            dst = new String(decryptByte, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            byte[] data = Base64.decode(source, Base64.NO_WRAP);
            byte[] decryptByte = xorBytes(data, keyStr);
            dst = new String(decryptByte);
        }
        return dst;
    }
}
