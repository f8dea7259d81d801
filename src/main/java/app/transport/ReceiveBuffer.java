/*
 * FIFO byte queue held in one array. Its methods are synchronized, so appends and reads from
 * different threads cannot interleave, and each call replaces the array with a new copy.
 */
package app.transport;

import app.util.ByteUtils;

/**
 * A queue of bytes: appended at the back, read from the front
 */
public class ReceiveBuffer {

    private byte[] data = new byte[0];

    public synchronized void append(byte[] bytes) {
        // Copies the old bytes and then the new ones into a fresh array of the combined size.
        byte[] grown = new byte[data.length + bytes.length];
        System.arraycopy(data, 0, grown, 0, data.length);
        System.arraycopy(bytes, 0, grown, data.length, bytes.length);
        data = grown;
    }

    public synchronized int available() {
        return data.length;
    }

    public synchronized int read(byte[] into) {
        // Returns fewer bytes than requested when short, and 0 when empty; for example, 10 held
        // and 4 requested leaves 6.
        int count = Math.min(into.length, data.length);
        System.arraycopy(data, 0, into, 0, count);
        data = ByteUtils.subArray(data, count, data.length - count);
        return count;
    }
}
