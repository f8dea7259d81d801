/*
 * Codec failure that wraps its underlying cause through ChainedException.
 */
package app.codec;

import app.util.ChainedException;

public class CodecException extends ChainedException {

    public CodecException(Throwable cause) {
        super(cause);
    }
}
