/*
 * Rebuilds a ByteStore from a stream: the whole stream is read into memory, decompressed by the
 * codec, then parsed record by record into the given store. Each record is a 4-byte key length,
 * the key bytes, a 4-byte value length and the value bytes. When no codec is given, a StoreCodec
 * built with a null key is used.
 */
package app.store;

import app.codec.Codec;
import app.codec.CodecException;
import app.util.ByteUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class StoreReader {
   private Codec codec;
   private static String[] messages = new String[]{"".intern(), "".intern(), "".intern(), "".intern(), "".intern(), "".intern(), "".intern()};

   public StoreReader() {
      this((Codec)null);
   }

   public StoreReader(Codec codec) {
      this.setCodec(codec);
   }

   public StoreReader(byte[] key) {
      this.setCodec(new StoreCodec(key));
   }

   /**
    * A null codec falls back to a StoreCodec with a null key, so getCodec never returns null.
    */
   protected void setCodec(Codec codec) {
      if(codec != null) {
         this.codec = codec;
      } else {
         this.codec = new StoreCodec(null);
      }

   }

   protected Codec getCodec() {
      return this.codec;
   }

   public ByteStore read(InputStream in) throws IOException {
      ByteStore store = new ByteStore();
      this.readInto(store, in);
      return store;
   }

   public void readInto(ByteStore into, InputStream in) throws IOException {
      this.parseInto(into, ByteUtils.readAll(in));
   }

   public void parseInto(ByteStore into, byte[] data) throws IOException {
      ByteArrayInputStream bin = null;

      try {
         byte[] decoded = this.getCodec().decompress(data);
         bin = new ByteArrayInputStream(decoded);
      } catch (CodecException e) {
         throw new IOException(messages[3] + e.toString());
      }

      // The outer loop only lets a break from the inner loop reach the key-length throw below;
      // parsing returns normally only when the decoded bytes end exactly at a record boundary.
      while(true) {
         int keySize;
         while(true) {
            if(bin.available() <= 0) {
               return;
            }

            // One to three bytes left cannot hold a length prefix, so the record is truncated.
            if(bin.available() < 4) {
               throw new IOException(messages[2]);
            }

            byte[] keySizeBuf = new byte[4];
            bin.read(keySizeBuf, 0, 4);
            keySize = ByteUtils.bytesToInt(keySizeBuf);
            // Key lengths are limited to 0 to 1000 bytes; a value outside that range stops parsing
            // with an exception naming the length.
            if(keySize < 0 || keySize > 1000) {
               break;
            }

            if(bin.available() < keySize) {
               throw new IOException(messages[6]);
            }

            byte[] keyBuf = new byte[keySize];
            bin.read(keyBuf, 0, keySize);
            // The key bytes are turned into a String with the platform default charset.
            String key = new String(keyBuf);
            if(bin.available() < 4) {
               throw new IOException(messages[0]);
            }

            byte[] dataSizeBuf = new byte[4];
            bin.read(dataSizeBuf, 0, 4);
            int dataSize = ByteUtils.bytesToInt(dataSizeBuf);
            // Value lengths are limited to 0 to 500000 bytes, which caps the size of each array
            // allocated below.
            if(dataSize < 0 || dataSize > 500000) {
               throw new IOException(messages[5] + dataSize);
            }

            if(bin.available() < dataSize) {
               throw new IOException(messages[4]);
            }

            byte[] value = new byte[dataSize];
            bin.read(value, 0, dataSize);
            // If a key repeats, the later record replaces the earlier value.
            into.put(key, value);
         }

         throw new IOException(messages[1] + keySize);
      }
   }
}
