/*
 * Maps string keys to byte arrays in a Hashtable, converts them to Properties for display, clones
 * by rebuilding the table and compares stores by content. Values are held by reference; put and
 * get do not copy the arrays. Hashtable rejects null keys and values, so put throws
 * NullPointerException on either.
 */
package app.store;

import app.util.ByteUtils;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class ByteStore implements Cloneable {
   private Hashtable entries = new Hashtable();
   private static String encoding = "".intern();

   public void put(String key, byte[] value) {
      this.entries.put(key, value);
   }

   public Enumeration keys() {
      return this.entries.keys();
   }

   public byte[] get(String key) {
      return (byte[])this.entries.get(key);
   }

   public int size() {
      return this.entries.size();
   }

   /**
    * Entries whose key is not a String or whose value is not a byte[] are skipped through the
    * caught ClassCastException, and null values are skipped as well.
    */
   public void putAll(Hashtable store) {
      Enumeration en = store.keys();

      while(en.hasMoreElements()) {
         try {
            String key = (String)en.nextElement();
            byte[] value = (byte[])store.get(key);
            if(value != null) {
               this.put(key, value);
            }
         } catch (ClassCastException e) {
            ;
         }
      }

   }

   public Properties toProperties() {
      Properties props = new Properties();
      Enumeration en = this.keys();

      while(en.hasMoreElements()) {
         String key = (String)en.nextElement();
         byte[] data = this.get(key);

         try {
            // If the named encoding is not supported, the platform default charset decodes the
            // bytes instead.
            props.put(key, new String(data, encoding));
         } catch (UnsupportedEncodingException e) {
            props.put(key, new String(data));
         }
      }

      return props;
   }

   public String toString() {
      return this.toProperties().toString();
   }

   protected Object clone() throws CloneNotSupportedException {
      // super.clone would share the entries table, so a new table is filled; the byte arrays
      // themselves stay shared with the original.
      ByteStore copy = (ByteStore)super.clone();
      copy.entries = new Hashtable();
      copy.putAll(this.entries);
      return copy;
   }

   public boolean equals(Object o) {
      if(o == null) {
         return false;
      } else {
         ByteStore byteStore;
         try {
            byteStore = (ByteStore)o;
         } catch (ClassCastException e) {
            return false;
         }

         // Equal sizes, plus every key of this store being present in the other with equal bytes,
         // means both hold the same key set.
         if(byteStore.size() != this.size()) {
            return false;
         } else {
            Enumeration en = this.keys();

            while(en.hasMoreElements()) {
               String key = (String)en.nextElement();
               byte[] other = byteStore.get(key);
               if(other == null) {
                  return false;
               }

               if(!ByteUtils.equalBytes(this.get(key), other)) {
                  return false;
               }
            }

            return true;
         }
      }
   }
}
