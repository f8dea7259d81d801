/*
 * A first-in first-out queue backed by a Vector. enqueue, dequeue and peek synchronize on the
 * queue, and an empty queue makes dequeue and peek throw UtilException rather than return null.
 */
package app.util;

import java.util.Vector;

public class ObjectQueue {

    /**
     * The head of the queue is index 0; items are added at the end.
     */
    protected Vector items;

    private static String emptyMessage;

    // decode the obfuscated message at class load
    static {
        char[] chars = "".toCharArray();
        int len = chars.length;
        for (int i = 0; len > i; i++) {
            char ch = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 81;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 89;
                    break;
                case 3:
                    key = 86;
                    break;
                case 4:
                    key = 34;
                    break;
                default:
                    key = 34;
            }
            chars[i] = (char) (ch ^ key);
        }
        emptyMessage = new String(chars).intern();
    }

    public ObjectQueue() {
        items = new Vector();
    }

    /**
     * Not synchronized, so its answer can be stale by the time another thread calls dequeue.
     */
    public int size() {
        return items.size();
    }

    public synchronized void enqueue(Object item) {
        items.addElement(item);
    }

    public synchronized Object dequeue() throws UtilException {
        if (size() > 0) {
            Object result = items.elementAt(0);
            // Removing index 0 shifts every remaining item down one place.
            items.removeElementAt(0);
            return result;
        } else throw new UtilException(emptyMessage);
    }

    public synchronized Object peek() throws UtilException {
        if (size() > 0) {
            return items.elementAt(0);
        } else throw new UtilException(emptyMessage);
    }
}
