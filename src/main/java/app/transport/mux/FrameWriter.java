/*
 * Strategy for writing one channel's bytes, tagged with its id byte, onto a shared output stream.
 */
package app.transport.mux;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a channel's bytes to the multiplexed stream
 */
public interface FrameWriter {

    void write(byte[] data, byte channelId, OutputStream out) throws IOException;
}
