/*
 * Framing or multiplexing failure, carrying a message and, when given, a cause through
 * ChainedException.
 */
package app.transport.core;

import app.util.ChainedException;

public class TransportException extends ChainedException {

    public TransportException(String message) {
        super(message);
    }

    public TransportException(String message, Throwable cause) {
        super(message, cause);
    }
}
