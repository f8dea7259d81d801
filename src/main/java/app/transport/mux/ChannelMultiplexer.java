/*
 * Routes framed incoming bytes to registered channels and draws outgoing bytes back from them,
 * with the channels grouped into eleven ChannelWindow objects at slots 0 to 10. register places a
 * channel in the window for its clamped slot and records the tag's slot. feed splits parsed frames
 * by their first byte, passes each payload to the window holding that id, then flushes every
 * window. read tops up the receive buffer from the first non-empty window, scanning from slot 10
 * down, and returns what it can. allComplete and allEmpty combine the state of all windows.
 */
package app.transport.mux;

import app.transport.ReceiveBuffer;
import app.transport.core.Channel;
import app.transport.core.TransportException;
import app.transport.core.frame.FrameParser;

import java.util.Hashtable;
import java.util.Vector;

public class ChannelMultiplexer
        implements Multiplexer {

    /**
     * Holds the eleven windows built by the constructor; the Vector index is the slot number. Each
     * window writes its output through a WindowListener bound to this multiplexer.
     */
    private Vector windows;
    private FrameParser parser;
    /**
     * Bytes already pulled from a window but not yet handed out by read; any surplus carries over
     * to the next read.
     */
    protected ReceiveBuffer buffer;
    /**
     * Maps each Byte tag to its Integer slot; feed looks ids up as new Byte(id), so only Byte tags
     * can ever match.
     */
    private Hashtable slotByTag;

    /**
     * Text of the TransportException that feed throws for a zero-length frame; set once by the
     * static block.
     */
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
                    key = 123;
                    break;
                case 1:
                    key = 24;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 5;
                    break;
                case 4:
                    key = 75;
                    break;
                default:
                    key = 75;
            }
            chars[i] = (char) (ch ^ key);
        }
        errorMessage = new String(chars).intern();
    }

    public ChannelMultiplexer() {
        parser = new FrameParser();
        buffer = new ReceiveBuffer();
        slotByTag = new Hashtable();
        windows = new Vector();
        // Builds all 11 windows, one per slot; every other method indexes 0..10 without a bounds
        // check, so the count must stay in step with the clamp in register.
        for (int i = 10; i >= 0; i--)
            windows.addElement(new ChannelWindow(new WindowListener(this)));
    }

    public void register(Channel channel, int slot, Object tag) {
        // Out-of-range slots are clamped rather than rejected; for example, 15 becomes 10 and -3
        // becomes 0.
        if (slot > 10)
            slot = 10;
        else if (slot < 0)
            slot = 0;
        ((ChannelWindow) windows.elementAt(slot)).addChannel(channel, ((Byte) tag).byteValue());
        slotByTag.put(tag, new Integer(slot));
    }

    public synchronized void feed(byte[] data) throws TransportException {
        parser.feed(data);
        while (parser.hasFrame()) {
            byte[] frame = parser.nextFrame();
            if (frame.length > 0) {
                // first byte of a frame is the channel id
                byte channelId = frame[0];
                byte[] payload = new byte[frame.length - 1];
                System.arraycopy(frame, 1, payload, 0, payload.length);
                // A frame whose id has no registered slot is dropped silently. An id whose channel
                // its window has already removed reaches window.feed, which throws.
                Integer slot = (Integer) slotByTag.get(new Byte(channelId));
                if (slot != null) {
                    ChannelWindow window = (ChannelWindow) windows.elementAt(slot.intValue());
                    window.feed(channelId, payload);
                }
            } else {
                // A zero-length frame ends feed at once; frames still in the parser stay there and
                // no window is flushed.
                throw new TransportException(errorMessage);
            }
        }
        // Runs after every frame has been dispatched, so channels that need no further input get a
        // chance to finish and be removed.
        for (int i = 10; i >= 0; i--)
            ((ChannelWindow) windows.elementAt(i)).flushAll();
    }

    /**
     * Returns the first non-empty window, scanning from slot 10 down; if every window is empty,
     * the loop ends on slot 0 and returns that window.
     */
    private ChannelWindow findAvailableWindow() {
        boolean found = false;
        ChannelWindow window = null;
        for (int i = 10; !found && i >= 0; i--) {
            window = (ChannelWindow) windows.elementAt(i);
            found = !window.isEmpty();
        }
        return window;
    }

    protected Vector getWindows() {
        return windows;
    }

    public byte[] read(int len) throws TransportException {
        if (len == 0)
            return new byte[0];
        // For example, with 3 bytes buffered and len 10, want is 7; the window may return more
        // than 7 because of framing and its minimum chunk of 8, and the extra stays buffered.
        if (buffer.available() < len) {
            int want = len - buffer.available();
            ChannelWindow window = findAvailableWindow();
            byte[] result = window.readBytes(want);
            buffer.append(result);
        }
        // The result is shorter than len when the window came up short; if nothing is available,
        // an empty array is returned.
        int available = Math.min(len, buffer.available());
        if (available == 0)
            return new byte[0];
        byte[] data = new byte[available];
        buffer.read(data);
        return data;
    }

    public boolean allComplete() {
        boolean complete = true;
        for (int i = 10; i >= 0; i--)
            complete = complete && ((ChannelWindow) windows.elementAt(i)).isComplete();
        return complete;
    }

    public boolean allEmpty() {
        boolean empty = true;
        for (int i = 10; i >= 0; i--)
            empty = empty && ((ChannelWindow) windows.elementAt(i)).isEmpty();
        return empty;
    }
}
