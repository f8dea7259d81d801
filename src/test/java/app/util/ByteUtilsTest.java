/*
 * Tests the ByteUtils helpers: little-endian int and long conversion, concat and subArray, reading
 * a whole stream, and a gzip round trip with rejection of data that is not gzip.
 */
package app.util;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import org.junit.Test;

public class ByteUtilsTest {

    @Test
    public void intAndLongConversionsRoundTrip() {
        // Little-endian order: 0x0201 puts the low byte 1 first.
        assertArrayEquals(new byte[] {1, 2, 0, 0}, ByteUtils.intToBytes(0x0201));
        assertEquals(-5, ByteUtils.bytesToInt(ByteUtils.intToBytes(-5)));
        assertEquals(-123456789012L, ByteUtils.bytesToLong(ByteUtils.longToBytes(-123456789012L)));
    }

    @Test
    public void concatAndSubArray() {
        byte[] joined = ByteUtils.concat(new byte[] {1, 2}, new byte[] {3});
        assertArrayEquals(new byte[] {1, 2, 3}, joined);
        // subArray takes a start and a length: start 1 with length 2 gives {2, 3}.
        assertArrayEquals(new byte[] {2, 3}, ByteUtils.subArray(joined, 1, 2));
        try {
            // Start 2 with length 2 runs past the 3-byte array.
            ByteUtils.subArray(joined, 2, 2);
            fail();
        } catch (ArrayIndexOutOfBoundsException expected) {
        }
    }

    @Test
    public void readAllReadsTheWholeStream() throws Exception {
        byte[] data = new byte[300];
        // The last byte is nonzero, so a read that stopped early would not match.
        data[299] = 9;
        assertArrayEquals(data, ByteUtils.readAll(new ByteArrayInputStream(data)));
    }

    @Test
    public void gzipRoundTripAndBadInput() throws Exception {
        byte[] data = "some text some text".getBytes();
        assertArrayEquals(data, ByteUtils.gunzip(ByteUtils.gzip(data)));
        try {
            // Plain text is not gzip data and must raise UtilException.
            ByteUtils.gunzip(data);
            fail();
        } catch (UtilException expected) {
        }
    }
}
