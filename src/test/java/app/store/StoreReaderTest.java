/*
 * Tests StoreReader against stores built from length-prefixed key and value records, encoded
 * either by StoreCodec with a key or by a plain ZipCodec. It also tests a corrupt record and
 * ByteStore's filtering and content-based equality.
 */
package app.store;

import static org.junit.Assert.*;

import app.util.ByteUtils;
import app.zip.ZipCodec;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import org.junit.Test;

public class StoreReaderTest {

   private static byte[] records() throws IOException {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      String[] pairs = {"name", "alpha", "size", "12"};
      for(int i = 0; i < pairs.length; ++i) {
         // Each string is preceded by a 4-byte little-endian length, with keys and values
         // alternating.
         out.write(ByteUtils.intToBytes(pairs[i].length()));
         out.write(pairs[i].getBytes());
      }
      return out.toByteArray();
   }

   @Test
   public void readsAKeyedStore() throws Exception {
      // The key includes a negative byte, and it repeats across the zipped data.
      byte[] key = {7, 42, -3};
      byte[] encoded = new StoreCodec(key).compress(records());
      ByteStore store = new StoreReader(key).read(new ByteArrayInputStream(encoded));
      assertEquals(2, store.size());
      assertEquals("alpha", new String(store.get("name")));
      assertEquals("12", new String(store.get("size")));
   }

   @Test
   public void readsAZippedStoreWithoutKey() throws Exception {
      byte[] encoded = new ZipCodec().compress(records());
      // A reader built without a key is expected to read plain zipped data.
      assertEquals("alpha", new String(new StoreReader().read(new ByteArrayInputStream(encoded)).get("name")));
   }

   @Test(expected = IOException.class)
   public void truncatedRecordFails() throws Exception {
      byte[] data = records();
      // Dropping the final byte cuts the last value short, so reading must fail with IOException.
      byte[] encoded = new ZipCodec().compress(ByteUtils.subArray(data, 0, data.length - 1));
      new StoreReader().read(new ByteArrayInputStream(encoded));
   }

   @Test
   public void byteStoreKeepsByteValuesAndComparesContent() {
      Hashtable source = new Hashtable();
      source.put("a", "x".getBytes());
      source.put("b", "not bytes");
      source.put(new Integer(1), "y".getBytes());
      ByteStore store = new ByteStore();
      // Only the entry with a String key and a byte[] value is expected to survive putAll: b holds
      // a String and the Integer key is not a String, so the size is 1.
      store.putAll(source);
      assertEquals(1, store.size());
      assertEquals("x", store.toProperties().getProperty("a"));
      ByteStore other = new ByteStore();
      other.put("a", "x".getBytes());
      // Separate arrays with equal contents are expected to compare equal, and a changed value to
      // compare unequal.
      assertEquals(store, other);
      other.put("a", "z".getBytes());
      assertFalse(store.equals(other));
   }
}
