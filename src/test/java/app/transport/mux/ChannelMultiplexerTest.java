/*
 * Tests ChannelMultiplexer by sending two TestChannels through one sender, collecting the stream,
 * and feeding it in two pieces to a receiver whose channels must get back exactly the bytes sent.
 * It also checks that an unsuccessful channel keeps allComplete false, and that an empty frame or
 * a frame for an already finished channel raises TransportException. The channels log their names
 * to a shared static list in arrival order.
 */
package app.transport.mux;

import static org.junit.Assert.*;

import app.transport.core.Channel;
import app.transport.core.TransportException;
import app.util.ByteUtils;
import java.io.ByteArrayOutputStream;
import java.util.Vector;
import org.junit.Test;

public class ChannelMultiplexerTest {

    /**
     * This list is static and shared by every test; only the first test clears it and reads it.
     */
    private static Vector arrivals = new Vector();

    /** Sends its bytes, or receives until it holds the expected count. */
    static class TestChannel implements Channel {
        String name;
        byte[] outgoing;
        int expected;
        boolean successful = true;
        ByteArrayOutputStream received = new ByteArrayOutputStream();

        TestChannel(String name, byte[] outgoing, int expected) {
            this.name = name;
            this.outgoing = outgoing;
            this.expected = expected;
        }

        public void write(byte[] data) {
            // Empty writes are flush ticks, so they are not logged as arrivals and add no bytes.
            if (data.length > 0)
                arrivals.addElement(name);
            received.write(data, 0, data.length);
        }

        public byte[] read(int max) {
            int count = Math.min(max, outgoing.length);
            byte[] result = ByteUtils.subArray(outgoing, 0, count);
            outgoing = ByteUtils.subArray(outgoing, count, outgoing.length - count);
            return result;
        }

        public boolean isDone() {
            // A channel is done once it has nothing left to send and has received at least the
            // expected count.
            return outgoing.length == 0 && received.size() >= expected;
        }

        public boolean isSuccessful() {
            return successful;
        }
    }

    private static byte[] bytes(int count, int seed) {
        byte[] result = new byte[count];
        for (int i = 0; i < count; i++)
            result[i] = (byte) (seed + i);
        return result;
    }

    @Test
    public void carriesTwoChannelsHighSlotFirst() throws Exception {
        arrivals.removeAllElements();
        ChannelMultiplexer sender = new ChannelMultiplexer();
        sender.register(new TestChannel("low out", bytes(100, 1), 0), 2, new Byte((byte) 5));
        // The high channel gets slot 9 against the low channel's 2, and the assertions below
        // expect its bytes to arrive first.
        sender.register(new TestChannel("high out", bytes(70, 50), 0), 9, new Byte((byte) 6));
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Pulls at most 7 bytes per call until a read returns empty.
        for (byte[] part = sender.read(7); part.length > 0; part = sender.read(7))
            stream.write(part);
        assertTrue(sender.allEmpty());
        assertTrue(sender.allComplete());

        ChannelMultiplexer receiver = new ChannelMultiplexer();
        TestChannel low = new TestChannel("low", new byte[0], 100);
        TestChannel high = new TestChannel("high", new byte[0], 70);
        receiver.register(low, 2, new Byte((byte) 5));
        receiver.register(high, 9, new Byte((byte) 6));
        byte[] all = stream.toByteArray();
        // Splitting after byte 11 makes the receiver hold a partial frame between the two feeds.
        receiver.feed(ByteUtils.subArray(all, 0, 11));
        receiver.feed(ByteUtils.subArray(all, 11, all.length - 11));
        assertArrayEquals(bytes(100, 1), low.received.toByteArray());
        assertArrayEquals(bytes(70, 50), high.received.toByteArray());
        assertEquals("high", arrivals.firstElement());
        // The high channel must deliver first, and the low channel last.
        assertEquals("low", arrivals.lastElement());
        assertTrue(receiver.allEmpty());
        assertTrue(receiver.allComplete());
    }

    @Test
    public void unsuccessfulChannelLeavesIncomplete() throws Exception {
        ChannelMultiplexer receiver = new ChannelMultiplexer();
        TestChannel channel = new TestChannel("c", new byte[0], 0);
        // This channel is done at once, since it has nothing to send and expects nothing, but it
        // reports failure.
        channel.successful = false;
        receiver.register(channel, 0, new Byte((byte) 1));
        // the channel after a finished one is flushed in the same tick
        receiver.register(new TestChannel("next", new byte[0], 0), 0, new Byte((byte) 2));
        // An empty feed is enough to give the flush tick.
        receiver.feed(new byte[0]);
        assertTrue(receiver.allEmpty());
        // Every channel is drained, yet the unsuccessful one keeps allComplete false.
        assertFalse(receiver.allComplete());
    }

    @Test
    public void emptyFrameAndFrameForFinishedChannelFail() throws Exception {
        try {
            // A length of 0 leaves no room for the id byte, so this must throw.
            new ChannelMultiplexer().feed(ByteUtils.intToBytes(0));
            fail();
        } catch (TransportException expected) {
        }
        ChannelMultiplexer receiver = new ChannelMultiplexer();
        receiver.register(new TestChannel("done", new byte[0], 1), 3, new Byte((byte) 4));
        // Length 2 covers id 4 and one payload byte, which gives the channel expecting 1 byte its
        // count and finishes it.
        receiver.feed(ByteUtils.concat(ByteUtils.intToBytes(2), new byte[] {4, 1}));
        try {
            // A second frame to the finished channel must throw.
            receiver.feed(ByteUtils.concat(ByteUtils.intToBytes(2), new byte[] {4, 2}));
            fail();
        } catch (TransportException expected) {
        }
    }
}
