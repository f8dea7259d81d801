/*
 * Parses a hex string into bytes, two digits per byte with the high digit first, in either case.
 */
package app.codec.text;

/**
 * Hex text, two digits a byte, to bytes
 */
public class TextDecoder {

    public static byte[] decode(String text) {
        // An odd length would leave the last byte without its low digit; an empty string gives an
        // empty array.
        if (text.length() % 2 != 0)
            throw new IllegalArgumentException(text);
        byte[] result = new byte[text.length() / 2];
        for (int i = 0; i < result.length; i++) {
            int high = Character.digit(text.charAt(2 * i), 16);
            int low = Character.digit(text.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0)
                throw new IllegalArgumentException(text);
            // For example, a7 gives high 10 and low 7, so 0xA7, which the cast stores as -89.
            result[i] = (byte) (high << 4 | low);
        }
        return result;
    }
}
