/*
 * Util-package failure, built from a message alone or from a wrapped cause through
 * ChainedException.
 */
package app.util;

/**
 * Checked exception of the util package (gzip, gunzip, queue access)
 */
public class UtilException extends ChainedException {

    public UtilException(String message) {
        super(message);
    }

    public UtilException(Throwable cause) {
        super(cause);
    }
}
