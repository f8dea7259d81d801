/*
 * Buffers fed bytes in a ReceiveBuffer and extracts whole frames. hasFrame must come before each
 * nextFrame, because hasFrame consumes the header and sets the length that nextFrame reads.
 */
package app.transport.core.frame;

import app.transport.ReceiveBuffer;
import app.util.ByteUtils;

/**
 * Splits a byte stream into frames: a 4-byte little-endian length,
 * then that many bytes (the channel id, then the payload)
 */
public class FrameParser {

    private static final int HEADER_LENGTH = 4;

    private ReceiveBuffer buffer = new ReceiveBuffer();
    /**
     * Records that the header has already been taken, so repeated hasFrame calls while the payload
     * is still arriving do not read a second header.
     */
    private boolean haveHeader = false;
    private int frameLength;

    public void feed(byte[] data) {
        buffer.append(data);
    }

    public boolean hasFrame() {
        if (!haveHeader && buffer.available() >= HEADER_LENGTH) {
            byte[] header = new byte[HEADER_LENGTH];
            buffer.read(header);
            frameLength = ByteUtils.bytesToInt(header);
            haveHeader = true;
        }
        // For example, a header of 5 with 3 bytes buffered returns false until 2 more bytes are
        // fed.
        return haveHeader && buffer.available() >= frameLength;
    }

    public byte[] nextFrame() {
        byte[] frame = new byte[frameLength];
        buffer.read(frame);
        // Clearing this lets the next hasFrame read a fresh header.
        haveHeader = false;
        return frame;
    }
}
