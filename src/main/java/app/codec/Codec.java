/*
 * Abstract pair of byte-array transforms, where decompress inverts compress.
 */
package app.codec;

/**
 * A reversible transformation of byte arrays
 */
public abstract class Codec {

    public abstract byte[] compress(byte[] data) throws CodecException;

    public abstract byte[] decompress(byte[] data) throws CodecException;
}
