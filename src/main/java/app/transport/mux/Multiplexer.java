/*
 * Contract for channel combining: register channels, then read sends framed bytes, feed delivers
 * incoming ones, and two checks report completion.
 */
package app.transport.mux;

import app.transport.core.Channel;
import app.transport.core.TransportException;

/**
 * Carries several channels in one framed byte stream and back
 */
public interface Multiplexer {

    void register(Channel channel, int slot, Object tag);

    void feed(byte[] data) throws TransportException;

    byte[] read(int len) throws TransportException;

    boolean allComplete();

    boolean allEmpty();
}
