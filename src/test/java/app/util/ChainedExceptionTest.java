/*
 * Tests that a ChainedException subclass prints its cause's trace.
 */
package app.util;

import static org.junit.Assert.*;

import java.io.PrintWriter;
import java.io.StringWriter;
import org.junit.Test;

public class ChainedExceptionTest {

    @Test
    public void printsTheCauseTrace() {
        StringWriter out = new StringWriter();
        // The PrintWriter autoflushes, and the output must contain the cause's class and message.
        new UtilException(new IllegalStateException("inner cause")).printStackTrace(new PrintWriter(out, true));
        assertTrue(out.toString().indexOf("IllegalStateException: inner cause") >= 0);
    }
}
