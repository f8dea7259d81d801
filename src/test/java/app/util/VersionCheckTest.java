/*
 * Tests that isVersionAtLeast compares whole-number versions numerically and answers false for a
 * null or non-numeric first argument.
 */
package app.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class VersionCheckTest {

    @Test
    public void comparesWholeNumberVersions() {
        assertTrue(VersionCheck.isVersionAtLeast("17", "11"));
        assertFalse(VersionCheck.isVersionAtLeast("11", "17"));
        assertFalse(VersionCheck.isVersionAtLeast(null, "11"));
        assertFalse(VersionCheck.isVersionAtLeast("x", "11"));
    }
}
