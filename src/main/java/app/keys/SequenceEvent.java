/*
 * Carries the result of one sequence check from the detector to its listeners, with the detector
 * as source: state 1 for a match, 2 for a miss.
 */
package app.keys;

import java.util.EventObject;

public class SequenceEvent extends EventObject {
   private int state;
   private static String prefix = "".intern();

   public SequenceEvent(Object o, int state) {
      super(o);
      this.state = state;
   }

   public String toString() {
      return prefix + this.getSource().toString() + "" + this.state;
   }

   public int getState() {
      return this.state;
   }
}
