/*
 * Returns the 16-byte MD5 digest of a byte array, using a fresh MessageDigest on every call.
 */
package app.codec;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests of byte arrays
 */
public class Hasher {

    public static byte[] hash(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must provide MD5, so this is rethrown unchecked and callers need no
            // catch.
            throw new IllegalStateException(e.toString());
        }
    }
}
