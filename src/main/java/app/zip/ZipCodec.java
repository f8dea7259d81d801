/*
 * Compresses data into a ZIP archive holding a single entry, and decompresses by reading the first
 * entry's contents back to their end. IOExceptions from the zip streams are wrapped in
 * CodecException.
 */
package app.zip;

import app.codec.Codec;
import app.codec.CodecException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipCodec extends Codec {
   private static String entryName = "".intern();

   public byte[] compress(byte[] data) throws CodecException {
      try {
         ByteArrayOutputStream out = new ByteArrayOutputStream();
         ZipOutputStream zout = new ZipOutputStream(out);
         zout.putNextEntry(new ZipEntry(entryName));
         zout.write(data, 0, data.length);
         zout.flush();
         // close finishes the entry and writes the archive's central directory, so the bytes are
         // taken only after it.
         zout.close();
         return out.toByteArray();
      } catch (IOException e) {
         throw new CodecException(e);
      }
   }

   public byte[] decompress(byte[] data) throws CodecException {
      try {
         ByteArrayInputStream bin = new ByteArrayInputStream(data);
         ZipInputStream zis = new ZipInputStream(bin);
         // Only the first entry is read; any later entries are ignored.
         zis.getNextEntry();
         ByteArrayOutputStream buffer = new ByteArrayOutputStream();
         byte[] readBuffer = new byte[128];

         int count;
         // read returns -1 at the end of the entry; a count of 0 just loops again without writing.
         while((count = zis.read(readBuffer, 0, readBuffer.length)) >= 0) {
            if(count >= 1) {
               buffer.write(readBuffer, 0, count);
            }
         }

         byte[] result = buffer.toByteArray();
         zis.close();
         return result;
      } catch (IOException e) {
         throw new CodecException(e);
      }
   }
}
