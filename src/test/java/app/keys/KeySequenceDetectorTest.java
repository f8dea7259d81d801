/*
 * Tests KeySequenceDetector by building targets as the MD5 hex of the encoded key codes, pressing
 * keys with synthetic events, and collecting every state the listener receives. The expected
 * strings treat state 1 as a match and state 2 as a miss.
 */
package app.keys;

import static org.junit.Assert.*;

import app.codec.Hasher;
import java.awt.event.KeyEvent;
import java.util.Vector;
import javax.swing.JPanel;
import org.junit.Test;

public class KeySequenceDetectorTest {

   private final JPanel source = new JPanel();
   /**
    * JUnit makes a new instance for each test method, so every test starts with an empty list.
    */
   private final Vector states = new Vector();

   private KeySequenceDetector detector(String target) {
      KeySequenceDetector detector = new KeySequenceDetector();
      detector.setTarget(target);
      detector.addListener(new SequenceListener() {
         public void sequenceChecked(SequenceEvent e) {
            states.addElement(new Integer(e.getState()));
         }
      });
      return detector;
   }

   private void press(KeySequenceDetector detector, String keys) {
      for(int i = 0; i < keys.length(); ++i) {
         // The same KEY_PRESSED event, with an undefined key code and the character, is passed to
         // both keyPressed and keyReleased.
         KeyEvent e = new KeyEvent(source, KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_UNDEFINED, keys.charAt(i));
         detector.keyPressed(e);
         detector.keyReleased(e);
      }
   }

   private static String md5Hex(String keys) {
      StringBuffer codes = new StringBuffer();
      for(int i = 0; i < keys.length(); ++i) {
         codes.append(KeySequenceDetector.encodeChar(keys.charAt(i)));
      }
      byte[] digest = Hasher.hash(codes.toString().getBytes());
      StringBuffer hex = new StringBuffer();
      for(int i = 0; i < digest.length; ++i) {
         // Adding 256 and dropping the first digit keeps two hex digits per byte.
         hex.append(Integer.toHexString((digest[i] & 255) | 256).substring(1));
      }
      return hex.toString();
   }

   @Test
   public void checksEveryKeyWithoutTrigger() {
      // The digest is uppercased, yet the expected [2, 1] still shows a miss after a and a match
      // after ab.
      press(detector(md5Hex("ab").toUpperCase()), "ab");
      assertEquals("[2, 1]", states.toString());
   }

   @Test
   public void checksOnTriggerAfterReset() {
      KeySequenceDetector detector = detector(md5Hex("ab"));
      detector.setTrigger('t');
      detector.setReset('r');
      press(detector, "xab");
      // With a trigger set, pressing keys without the trigger reports nothing.
      assertEquals(0, states.size());
      press(detector, "xrabt");
      // After r resets, only ab remains, and t reports a single match.
      assertEquals("[1]", states.toString());
   }

   @Test
   public void nonHexTargetNeverMatches() {
      // A target that is not hex is expected to miss on every key.
      press(detector("zz"), "zz");
      assertEquals("[2, 2]", states.toString());
   }
}
