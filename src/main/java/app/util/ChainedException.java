/*
 * An exception that keeps its cause in its own field. Each of its three printStackTrace forms
 * prints its own trace, then a fixed header, then the cause's trace.
 */
package app.util;

import java.io.PrintStream;
import java.io.PrintWriter;

public class ChainedException extends Exception {

    /**
     * Set only by the two constructors that take a cause; it stays null otherwise.
     */
    Throwable cause;

    private static String causeHeader;

    // decode the obfuscated header at class load
    static {
        char[] chars = "".toCharArray();
        int len = chars.length;
        for (int i = 0; len > i; i++) {
            char ch = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 45;
                    break;
                case 2:
                    key = 62;
                    break;
                case 3:
                    key = 119;
                    break;
                case 4:
                    key = 100;
                    break;
                default:
                    key = 100;
            }
            chars[i] = (char) (ch ^ key);
        }
        causeHeader = new String(chars).intern();
    }

    public ChainedException() {
        super();
    }

    public ChainedException(String message) {
        super(message);
    }

    public ChainedException(String message, Throwable cause) {
        this(message);
        this.cause = cause;
    }

    public ChainedException(Throwable cause) {
        this();
        this.cause = cause;
    }

    /**
     * Returns this class's own field, so what it returns depends only on these constructors.
     */
    public Throwable getCause() {
        return cause;
    }

    public void printStackTrace() {
        // Goes to System.err, like the stream and writer forms that follow; the header and the
        // cause's trace print only when a cause exists.
        super.printStackTrace(System.err);
        if (cause != null) {
            System.err.print(causeHeader);
            cause.printStackTrace(System.err);
        }
    }

    public void printStackTrace(PrintStream ps) {
        super.printStackTrace(ps);
        if (cause != null) {
            ps.print(causeHeader);
            cause.printStackTrace(ps);
        }
    }

    public void printStackTrace(PrintWriter pw) {
        super.printStackTrace(pw);
        if (cause != null) {
            pw.print(causeHeader);
            cause.printStackTrace(pw);
        }
    }
}
