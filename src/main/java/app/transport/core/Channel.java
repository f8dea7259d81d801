/*
 * Contract between a multiplexer and the caller's code: write receives demultiplexed bytes and
 * read supplies bytes to send.
 */
package app.transport.core;

/**
 * A channel carried by a multiplexer; implemented by the library's caller
 */
public interface Channel {

    /** Takes received bytes; an empty array is a flush tick. */
    void write(byte[] data) throws TransportException;

    /** Returns up to max bytes to send, empty when there are none now. */
    byte[] read(int max) throws TransportException;

    boolean isDone();

    /**
     * ChannelMultiplexerTest expects a finished channel returning false here to keep allComplete
     * false.
     */
    boolean isSuccessful();
}
