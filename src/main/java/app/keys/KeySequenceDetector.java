/*
 * Watches key presses on an AWT component, records each key as a hex string or an Integer key
 * code, and after each press tells registered listeners whether the hash of the recorded keys
 * equals a target digest. With a trigger key set, the trigger itself is never recorded and checks
 * run only while it is held, because keyReleased clears the triggered flag. A reset key empties
 * the recorded keys, and a successful match empties them too, so the next sequence starts fresh.
 * setTarget supplies the digest that each check compares against.
 */
package app.keys;

import app.codec.Hasher;
import app.codec.text.TextDecoder;
import app.util.ByteUtils;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

public class KeySequenceDetector implements KeyListener {
   private static final char[] HEX_DIGITS;
   /**
    * Keys pressed since the last reset or match, in press order; elements are strings from
    * encodeChar or Integer key codes from keyOf.
    */
   private Vector pressedKeys = new Vector();
   /**
    * Digest that the hash of the joined key strings must equal.
    */
   private byte[] target = null;
   private boolean hasTrigger;
   private Object triggerKey;
   private boolean triggered;
   private Vector listeners = new Vector();
   private Object resetKey;
   private static String defaultKey = "".intern();

   public KeySequenceDetector() {
      this.hasTrigger = false;
      this.triggered = false;
      this.resetKey = defaultKey;
   }

   public void setTrigger(Object keyTrigger) {
      if(keyTrigger != null) {
         this.hasTrigger = true;
         this.triggerKey = keyTrigger;
      }

   }

   /**
    * Converts the char to the same four-hex-digit string keyOf builds for typed characters, so the
    * trigger compares equal to key events; 'A' becomes "0041".
    */
   public void setTrigger(char keyTrigger) {
      this.setTrigger(encodeChar(keyTrigger));
   }

   public void setTarget(String target) {
      if(target == null) {
         target = "";
      }

      // If decoding throws, a one-byte array is kept instead, so the field is not null after this
      // call.
      try {
         this.target = TextDecoder.decode(target);
      } catch (Exception e) {
         this.target = new byte[1];
      }

   }

   public void setReset(Object reset) {
      if(reset != null) {
         this.resetKey = reset;
      } else {
         this.resetKey = defaultKey;
      }

   }

   public void setReset(char c) {
      this.setReset(encodeChar(c));
   }

   public void keyPressed(KeyEvent e) {
      Object key = keyOf(e);
      if(this.hasTrigger && key.equals(this.triggerKey)) {
         this.triggered = true;
      }

      if(key.equals(this.resetKey)) {
         this.pressedKeys.removeAllElements();
      }

      // Records every key except the trigger and the reset key; with no trigger set, every key
      // except the reset key.
      if((this.hasTrigger && !key.equals(this.triggerKey) || !this.hasTrigger) && !key.equals(this.resetKey)) {
         this.pressedKeys.addElement(key);
      }

      // Without a trigger, listeners are notified after every press; with one, only while it is
      // held.
      if(this.triggered || !this.hasTrigger) {
         this.notifyListeners();
      }

   }

   public void keyReleased(KeyEvent e) {
      Object key = keyOf(e);
      // With no trigger set, triggerKey is null and equals(null) is false, so the flag stays
      // unchanged.
      if(key.equals(this.triggerKey)) {
         this.triggered = false;
      }

   }

   public void keyTyped(KeyEvent e) {
   }

   private void notifyListeners() {
      // state 1: the typed sequence matched the target, state 2: it did not
      SequenceEvent evt;
      if(this.checkSequence()) {
         evt = new SequenceEvent(this, 1);
      } else {
         evt = new SequenceEvent(this, 2);
      }

      for(int i = 0; i < this.listeners.size(); ++i) {
         ((SequenceListener)this.listeners.elementAt(i)).sequenceChecked(evt);
      }

   }

   /**
    * Joins each key's toString in order, hashes the bytes of that string in the platform default
    * charset and compares the digest with target; pressing a then b gives "0061" + "0062" =
    * "00610062".
    */
   private boolean checkSequence() {
      int sz = this.pressedKeys.size();
      StringBuffer sb = new StringBuffer();
      if(this.hasTrigger && this.triggered || !this.hasTrigger) {
         for(int i = 0; i < sz; ++i) {
            Object pressed = this.pressedKeys.elementAt(i);
            sb.append(pressed.toString());
         }

         byte[] digest = Hasher.hash(sb.toString().getBytes());
         boolean eq = ByteUtils.equalBytes(digest, this.target);
         if(eq) {
            this.pressedKeys.removeAllElements();
         }

         return eq;
      } else {
         return false;
      }
   }

   public void addListener(SequenceListener lis) {
      this.listeners.addElement(lis);
   }

   public static String encodeChar(char c) {
      StringBuffer sb = new StringBuffer();
      sb.append(hexByte((byte)(c >> 8)));
      sb.append(hexByte((byte)(c & 255)));
      return sb.toString();
   }

   private static String hexByte(byte b) {
      // The mask after the shift drops sign extension: for byte 0xe9, b >> 4 is -2, and -2 & 15 is
      // 14, giving 'e'.
      char[] chars = new char[]{HEX_DIGITS[b >> 4 & 15], HEX_DIGITS[b & 15]};
      return new String(chars);
   }

   private static Object keyOf(KeyEvent e) {
      return e.getKeyChar() != '\uffff'?encodeChar(e.getKeyChar()):new Integer(e.getKeyCode());
   }

   static {
      HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
   }
}
