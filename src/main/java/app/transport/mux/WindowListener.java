/*
 * Writes each call as one frame: a 4-byte length, then the channel id byte, then the data.
 */
package app.transport.mux;

import app.util.ByteUtils;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes each call of a window as one frame in the format FrameParser reads
 */
public class WindowListener implements FrameWriter {

    private Multiplexer owner;

    public WindowListener(Multiplexer owner) {
        this.owner = owner;
    }

    public void write(byte[] data, byte channelId, OutputStream out) throws IOException {
        // The length includes the id byte, so 3 data bytes give a length of 4 and 8 bytes in all.
        out.write(ByteUtils.intToBytes(data.length + 1));
        out.write(channelId);
        out.write(data);
    }
}
