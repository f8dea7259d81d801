/*
 * Event-listener callback that receives a SequenceEvent once a key sequence has been checked.
 */
package app.keys;

import java.util.EventListener;

public interface SequenceListener extends EventListener {
   void sequenceChecked(SequenceEvent e);
}
