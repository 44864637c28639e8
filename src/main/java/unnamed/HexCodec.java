/*
 * Converts between bytes or strings and hexadecimal text, using the platform default charset both
 * ways. Each byte becomes two characters from hexChars, high nibble first.
 */
package unnamed;

import android.text.TextUtils;

import com.sunflower.im.utils.UtilStrings;

public class HexCodec {
    private static final String hexChars = UtilStrings.decode("");

    public static byte[] hexToBytes(String hexString) {
        byte[] bytes = new byte[hexString.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Each character pair is parsed as one base-16 value, so "ff" gives 255 and byteValue
            // turns it into -1. An odd last character is dropped because the length is halved by
            // integer division.
            bytes[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
        }
        return bytes;
    }

    public static String decodeHex(String hexString) {
        if (TextUtils.isEmpty(hexString)) return hexString;
        return new String(hexToBytes(hexString));
    }

    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) return "";
        StringBuffer hex = new StringBuffer(bytes.length * 2);
        //把数组每一字节换成16进制
        for (int i = 0; i < bytes.length; i++) {
            byteHEX(hex, bytes[i]);
        }
        return hex.toString();

    }

    private static void byteHEX(StringBuffer buffer, byte content) {
        // The mask after the shift drops sign-extended bits, so byte -1 gives index 15 for both
        // digits.
        char digit = hexChars.charAt((content >> 4) & 0xf);
        buffer.append(digit);
        digit = hexChars.charAt(content & 0xf);
        buffer.append(digit);
    }


    public static String encodeHex(String string) {
        if (TextUtils.isEmpty(string)) return string;
        return bytesToHex(string.getBytes());
    }
}
