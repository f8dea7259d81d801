/*
 * Tests ObjectQueue order: peek returns the head without removing it, dequeue removes items in
 * insertion order, and dequeue on an empty queue throws UtilException.
 */
package app.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class ObjectQueueTest {

    @Test
    public void firstInFirstOutThenEmpty() throws Exception {
        ObjectQueue queue = new ObjectQueue();
        queue.enqueue("a");
        queue.enqueue("b");
        assertEquals("a", queue.peek());
        assertEquals("a", queue.dequeue());
        assertEquals("b", queue.dequeue());
        try {
            queue.dequeue();
            fail();
        } catch (UtilException expected) {
        }
    }
}
