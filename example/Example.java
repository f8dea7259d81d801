/*
 * Runs three demonstrations in turn from main, each printing to standard output. First it builds
 * length-prefixed key and value records, encodes them with StoreCodec under a key, and prints what
 * StoreReader decodes with the same key. Then two sending TextChannels are framed into one stream
 * by a ChannelMultiplexer, which is read 16 bytes at a time and fed to a second multiplexer whose
 * channels print what arrives. Last, it sets a KeySequenceDetector's target to the MD5 hex of the
 * codes for the keys it then presses, with a listener that prints each state.
 */
import app.codec.Hasher;
import app.keys.KeySequenceDetector;
import app.keys.SequenceEvent;
import app.keys.SequenceListener;
import app.store.StoreCodec;
import app.store.StoreReader;
import app.transport.core.Channel;
import app.transport.mux.ChannelMultiplexer;
import app.util.ByteUtils;

import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Runs each part of the library once: see README for the command.
 */
public class Example {

    /** A channel that sends its text, or prints what it receives. */
    static class TextChannel implements Channel {
        String name;
        /**
         * Bytes still to send; read consumes them from the front, so a receiving channel built
         * with empty text sends nothing.
         */
        byte[] outgoing;

        TextChannel(String name, String text) {
            this.name = name;
            this.outgoing = text.getBytes();
        }

        public void write(byte[] data) {
            // An empty array is a flush tick, so only real data is printed.
            if (data.length > 0)
                System.out.println("channel " + name + " got: " + new String(data));
        }

        public byte[] read(int max) {
            int count = Math.min(max, outgoing.length);
            byte[] result = ByteUtils.subArray(outgoing, 0, count);
            // Keeps the unsent tail, since subArray takes a start and a length: with 22 bytes and
            // a max of 16, 6 bytes remain after the first read.
            outgoing = ByteUtils.subArray(outgoing, count, outgoing.length - count);
            return result;
        }

        public boolean isDone() {
            // Only channels whose name starts with out can report done, and only after all their
            // text has been read.
            return outgoing.length == 0 && name.startsWith("out");
        }

        public boolean isSuccessful() {
            return true;
        }
    }

    public static void main(String[] args) throws Exception {
        // a store of two entries, encoded with a key and read back
        ByteArrayOutputStream records = new ByteArrayOutputStream();
        String[] pairs = {"colour", "blue", "shape", "round"};
        for (int i = 0; i < pairs.length; i++) {
            // Each string is preceded by its 4-byte little-endian length, with keys and values
            // alternating.
            records.write(ByteUtils.intToBytes(pairs[i].length()));
            records.write(pairs[i].getBytes());
        }
        byte[] key = "secret".getBytes();
        byte[] encoded = new StoreCodec(key).compress(records.toByteArray());
        System.out.println("store: " + new StoreReader(key).read(new ByteArrayInputStream(encoded)));

        // two channels framed into one stream and back
        ChannelMultiplexer sender = new ChannelMultiplexer();
        sender.register(new TextChannel("out1", "hello from channel one"), 5, Byte.valueOf((byte) 1));
        sender.register(new TextChannel("out2", "and channel two"), 1, Byte.valueOf((byte) 2));
        ChannelMultiplexer receiver = new ChannelMultiplexer();
        // The receiver registers the same slots and Byte tags as the sender, pairing out1 with 1
        // and out2 with 2.
        receiver.register(new TextChannel("1", ""), 5, Byte.valueOf((byte) 1));
        receiver.register(new TextChannel("2", ""), 1, Byte.valueOf((byte) 2));
        // Pulls at most 16 bytes per call and stops at the first empty result.
        for (byte[] part = sender.read(16); part.length > 0; part = sender.read(16))
            receiver.feed(part);

        // keys whose codes hash to the target
        StringBuffer codes = new StringBuffer();
        String keys = "abc";
        for (int i = 0; i < keys.length(); i++)
            codes.append(KeySequenceDetector.encodeChar(keys.charAt(i)));
        byte[] digest = Hasher.hash(codes.toString().getBytes());
        StringBuffer target = new StringBuffer();
        for (int i = 0; i < digest.length; i++)
            target.append(Integer.toHexString((digest[i] & 0xFF) | 0x100).substring(1));
        KeySequenceDetector detector = new KeySequenceDetector();
        detector.setTarget(target.toString());
        detector.addListener(new SequenceListener() {
            public void sequenceChecked(SequenceEvent e) {
                System.out.println("key state: " + e.getState() + (e.getState() == 1 ? " (match)" : " (no match)"));
            }
        });
        javax.swing.JPanel panel = new javax.swing.JPanel();
        for (int i = 0; i < keys.length(); i++)
            detector.keyPressed(new KeyEvent(panel, KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_UNDEFINED, keys.charAt(i)));
    }
}
