/*
 * Holds channels keyed by a byte id. It delivers inbound data to the channel with that id and
 * pulls outbound data from all of them in turn, handing each chunk to the FrameWriter sink tagged
 * with its id. A channel that reports done is removed from both collections, and its success is
 * folded into a single flag. The channels Vector keeps the rotation order and channelsById does
 * the lookups, so addChannel and removeChannel must keep them in step.
 */
package app.transport.mux;

import app.transport.core.Channel;
import app.transport.core.TransportException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class ChannelWindow {

    /**
     * Byte ids in round-robin order; readBytes moves the head to the tail on each turn, so the
     * order carries over between calls.
     */
    private Vector channels;
    private Hashtable channelsById;
    /**
     * Starts true and turns false for good as soon as any finished channel reports it was not
     * successful.
     */
    private boolean complete;

    private FrameWriter sink;

    private static String[] messages;

    // decode the obfuscated message table at class load
    static {
        String[] values = new String[2];
        char[] chars = "".toCharArray();
        int len = chars.length;
        for (int i = 0; len > i; i++) {
            char ch = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 112;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 35;
                    break;
                case 4:
                    key = 61;
                    break;
                default:
                    key = 61;
            }
            chars[i] = (char) (ch ^ key);
        }
        values[0] = new String(chars).intern();
        chars = "".toCharArray();
        len = chars.length;
        for (int i = 0; len > i; i++) {
            char ch = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 112;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 35;
                    break;
                case 4:
                    key = 61;
                    break;
                default:
                    key = 61;
            }
            chars[i] = (char) (ch ^ key);
        }
        values[1] = new String(chars).intern();
        messages = values;
    }

    public ChannelWindow(FrameWriter sink) {
        this.sink = sink;
        channels = new Vector();
        channelsById = new Hashtable();
        complete = true;
    }

    /**
     * Adding an id twice puts two copies of the key in channels but leaves only one map entry, for
     * the later channel.
     */
    public void addChannel(Channel channel, byte id) {
        Byte key = new Byte(id);
        channels.addElement(key);
        channelsById.put(key, channel);
    }

    /**
     * Returns null and leaves both collections unchanged when the id is unknown; otherwise
     * removeElement drops the first matching key.
     */
    public Channel removeChannel(byte id) {
        Byte key = new Byte(id);
        Channel channel = (Channel) channelsById.remove(key);
        if (channel != null)
            channels.removeElement(key);
        return channel;
    }

    /**
     * Unlike the multiplexer, this throws for an unknown id, with the id appended to the message.
     */
    public void feed(byte channelId, byte[] data) throws TransportException {
        Channel channel = (Channel) channelsById.get(new Byte(channelId));
        if (channel != null) {
            channel.write(data);
            if (channel.isDone()) {
                complete = complete && channel.isSuccessful();
                removeChannel(channelId);
            }
        } else {
            throw new TransportException(messages[1] + channelId);
        }
    }

    /**
     * Writes an empty array to each channel so it can finish without new data.
     */
    public void flushAll() throws TransportException {
        for (int i = 0; i < channels.size(); i++) {
            Byte channelId = (Byte) channels.elementAt(i);
            Channel channel = (Channel) channelsById.get(channelId);
            channel.write(new byte[0]);
            if (channel.isDone()) {
                complete = complete && channel.isSuccessful();
                removeChannel(channelId.byteValue());
                // removeChannel shifts later ids left, so the index steps back to land on the next
                // channel rather than skip it.
                i--;
            }
        }
    }

    public synchronized byte[] readBytes(int want) throws TransportException {
        if (want == 0)
            return new byte[0];

        ByteArrayOutputStream out = new ByteArrayOutputStream(want);
        int read = Integer.MAX_VALUE;
        // For example, want 100 over 3 channels gives ceil(33.3) = 34. With no channels, the
        // division yields Infinity, the cast gives Integer.MAX_VALUE, the inner loop never runs,
        // and an empty array is returned.
        int channelWant = (int) Math.ceil((double) want / channels.size());
        // Stops when a full pass yields no data or the output has reached want.
        while (read > 0 && out.size() < want) {
            read = 0;
            // The per-read request is clamped to 8..64. With want 100 and 3 channels it is 34;
            // with want 5 it is raised to 8, so out can end up longer than want.
            int next = Math.max(8, Math.min(64, Math.min(want - out.size(), channelWant)));
            for (int i = 0; i < channels.size() && out.size() < want; i++) {
                // rotate the channel order so every channel gets a turn
                Byte channelId = (Byte) channels.elementAt(0);
                channels.removeElementAt(0);
                channels.addElement(channelId);
                Channel channel = (Channel) channelsById.get(channelId);
                // Every channel in the loop is looked up by an id taken from channels, so the map
                // entry is expected to exist.
                byte[] data = channel.read(next);
                if (data.length > 0) {
                    read += data.length;
                    try {
                        sink.write(data, channelId.byteValue(), out);
                    } catch (IOException e) {
                        // An I/O failure in the sink becomes a TransportException that keeps the
                        // original as its cause.
                        throw new TransportException(messages[0] + e.getMessage(), e);
                    }
                }
                if (channel.isDone()) {
                    this.complete = this.complete && channel.isSuccessful();
                    // The rotated id is now at the tail; removing it shrinks channels.size(),
                    // which the loop bound rereads.
                    removeChannel(channelId.byteValue());
                }
            }
        }
        return out.toByteArray();
    }

    public boolean isComplete() {
        // True only when no channels remain and none of the finished ones failed.
        return isEmpty() && complete;
    }

    public boolean isEmpty() {
        return channelsById.size() == 0;
    }
}
