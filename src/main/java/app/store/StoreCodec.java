/*
 * Encodes store bytes by zipping them through ZipCodec and then XORing the result with a repeating
 * key. Decoding reverses that order, undoing the XOR first, since XOR with the same key restores
 * the zipped bytes.
 */
package app.store;

import app.codec.CodecException;
import app.zip.ZipCodec;

/**
 * The codec of stores: zipped bytes, XORed with the key when there is one
 */
public class StoreCodec extends ZipCodec {
   private byte[] key;

   public StoreCodec(byte[] key) {
      this.key = key;
   }

   public byte[] compress(byte[] data) throws CodecException {
      return this.xor(super.compress(data));
   }

   public byte[] decompress(byte[] data) throws CodecException {
      return super.decompress(this.xor(data));
   }

   private byte[] xor(byte[] data) {
      // A null or empty key returns the same array, so plain zipped data passes through unchanged.
      if(this.key == null || this.key.length == 0) {
         return data;
      }

      byte[] result = new byte[data.length];
      for(int i = 0; i < data.length; ++i) {
         // The key repeats: with a 3-byte key, index 3 uses key[0] again.
         result[i] = (byte)(data[i] ^ this.key[i % this.key.length]);
      }

      return result;
   }
}
