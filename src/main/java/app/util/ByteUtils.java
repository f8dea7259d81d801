/*
 * Little-endian conversion between ints or longs and byte arrays, plus null-tolerant comparison
 * and concatenation, bounded slicing, reading a stream to its end, and gzip compression and
 * decompression in memory.
 */
package app.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Common utility functions for byte arrays
 */
public class ByteUtils {

    private static String errorMessage;

    // decode the obfuscated message at class load
    static {
        char[] chars = "".toCharArray();
        int len = chars.length;
        for (int i = 0; len > i; i++) {
            char ch = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 75;
                    break;
                case 1:
                    key = 91;
                    break;
                case 2:
                    key = 30;
                    break;
                case 3:
                    key = 34;
                    break;
                case 4:
                    key = 83;
                    break;
                default:
                    key = 83;
            }
            chars[i] = (char) (ch ^ key);
        }
        errorMessage = new String(chars).intern();
    }

    /**
     * Least significant byte first; 0x12345678 gives {0x78, 0x56, 0x34, 0x12}.
     */
    public static byte[] intToBytes(int value) {

        int mask = 0xFF;
        byte[] result = new byte[4];
        for (int i = 0; i < 4; i++)
            result[i] = (byte) (value >> i * 8 & mask);
        return result;
    }

    /**
     * Reads at most the first 4 bytes; a shorter array acts as if its missing high bytes were
     * zero, and null gives 0.
     */
    public static int bytesToInt(byte[] value) {

        int mask = 0xFF;
        if (value == null)
            value = new byte[0];
        int count = (value.length < 4) ? value.length : 4;
        int result = 0;
        for (int i = 0; i < count; i++)
            result += (value[i] & mask) << i * 8;

        return result;
    }

    public static byte[] longToBytes(long value) {

        long mask = 0xFF;
        byte[] result = new byte[8];
        for (int i = 0; i < 8; i++)
            result[i] = (byte) (value >> i * 8 & mask);
        return result;
    }

    /**
     * Same as bytesToInt for up to 8 bytes; the long mask widens each term to long before the
     * shift, so shifts of 32 and more keep their bits.
     */
    public static long bytesToLong(byte[] value) {

        long mask = 0xFF;
        if (value == null)
            value = new byte[0];
        int count = (value.length < 8) ? value.length : 8;
        long result = 0;
        for (int i = 0; i < count; i++)
            result += (value[i] & mask) << i * 8;
        return result;
    }

    public static int toUnsigned(byte value) {
        // -1 becomes 255, and 0..127 are returned unchanged.
        return (value < 0) ? value + 256 : value;
    }

    public static boolean equalBytes(byte[] left, byte[] right) {
        boolean result = false;
        // Two nulls count as equal; null against any array, even an empty one, does not.
        if (left == null && right == null)
            result = true;
        else if (left != null && right != null) {
            if (left.length == right.length) {
                result = true;
                for (int i = 0; i < left.length && result; i++)
                    result &= (left[i] == right[i]);
            }
        }
        return result;
    }

    /**
     * Returns one of the inputs itself, not a copy, when the other is null or empty; concat(new
     * byte[0], null) returns null.
     */
    public static byte[] concat(byte[] head, byte[] tail) {
        byte[] result = null;
        if (head == null && tail == null)
            result = null;
        else if (head == null || head.length == 0)
            result = tail;
        else if (tail == null || tail.length == 0)
            result = head;
        else {
            result = new byte[head.length + tail.length];
            System.arraycopy(head, 0, result, 0, head.length);
            System.arraycopy(tail, 0, result, head.length, tail.length);
        }
        return result;
    }

    public static byte[] subArray(byte[] source, int start, int len)
            throws ArrayIndexOutOfBoundsException {

        // Rejects a negative len or a range that runs past the end of source; the result is a new
        // array.
        if (start + len > source.length ||
                len < 0) {
            throw new ArrayIndexOutOfBoundsException(errorMessage);
        }

        byte[] result = new byte[len];
        System.arraycopy(source, start, result, 0, result.length);
        return result;
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[128];
        int count = 0;
        // Reads 128-byte chunks until read returns a negative count.
        while (in.available() >= 0 && count >= 0) {
            count = in.read(chunk, 0, chunk.length);
            // A read of zero bytes writes nothing and loops again.
            if (count < 1)
                continue;
            buffer.write(chunk, 0, count);
        }
        return buffer.toByteArray();
    }

    public static byte[] gzip(byte[] bytes) throws UtilException {
        try {
            ByteArrayOutputStream bytesStream = new ByteArrayOutputStream();
            GZIPOutputStream gzipStream = new GZIPOutputStream(bytesStream);
            gzipStream.write(bytes, 0, bytes.length);
            // finish writes the gzip trailer; the bytes are taken only after the streams are
            // closed.
            gzipStream.finish();
            gzipStream.close();
            bytesStream.close();
            return bytesStream.toByteArray();
        } catch (IOException e) {
            throw new UtilException(e);
        }
    }

    /**
     * Malformed or truncated gzip data surfaces as an IOException, which is wrapped in
     * UtilException.
     */
    public static byte[] gunzip(byte[] bytes) throws UtilException {
        try {
            ByteArrayInputStream bytesStream = new ByteArrayInputStream(bytes);
            GZIPInputStream gzipStream = new GZIPInputStream(bytesStream);
            byte[] result = ByteUtils.readAll(new BufferedInputStream(gzipStream));
            gzipStream.close();
            bytesStream.close();
            return result;
        } catch (IOException e) {
            throw new UtilException(e);
        }
    }
}
