/*
 * Answers version and platform questions from system properties whose names, and the substrings
 * searched for, come from the tokens table built at class load. Version strings are split into int
 * arrays by parseVersion and compared part by part in isVersionAtLeast.
 */
package app.util;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Version string checking support
 */
public class VersionCheck {

    /**
     * Six strings set once by the static block: index 0 names the property read by isJavaAtLeast,
     * index 4 names the one read by detectPlatform, and 1, 2, 3 and 5 are the substrings it looks
     * for.
     */
    private static String[] tokens;

    // decode the obfuscated string table at class load
    static {
        String[] values = new String[6];
        char[] chars = "".toCharArray();
        int len = chars.length;
        for (int i = 0; len > i; i++) {
            char ch = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 111;
                    break;
                case 4:
                    key = 99;
                    break;
                default:
                    key = 99;
            }
            chars[i] = (char) (ch ^ key);
        }
        values[0] = new String(chars).intern();
        chars = "".toCharArray();
        len = chars.length;
        for (int i = 0; len > i; i++) {
            char ch = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 111;
                    break;
                case 4:
                    key = 99;
                    break;
                default:
                    key = 99;
            }
            chars[i] = (char) (ch ^ key);
        }
        values[1] = new String(chars).intern();
        chars = "".toCharArray();
        len = chars.length;
        for (int i = 0; len > i; i++) {
            char ch = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 111;
                    break;
                case 4:
                    key = 99;
                    break;
                default:
                    key = 99;
            }
            chars[i] = (char) (ch ^ key);
        }
        values[2] = new String(chars).intern();
        chars = "".toCharArray();
        len = chars.length;
        for (int i = 0; len > i; i++) {
            char ch = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 111;
                    break;
                case 4:
                    key = 99;
                    break;
                default:
                    key = 99;
            }
            chars[i] = (char) (ch ^ key);
        }
        values[3] = new String(chars).intern();
        chars = "".toCharArray();
        len = chars.length;
        for (int i = 0; len > i; i++) {
            char ch = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 111;
                    break;
                case 4:
                    key = 99;
                    break;
                default:
                    key = 99;
            }
            chars[i] = (char) (ch ^ key);
        }
        values[4] = new String(chars).intern();
        chars = "".toCharArray();
        len = chars.length;
        for (int i = 0; len > i; i++) {
            char ch = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 111;
                    break;
                case 4:
                    key = 99;
                    break;
                default:
                    key = 99;
            }
            chars[i] = (char) (ch ^ key);
        }
        values[5] = new String(chars).intern();
        tokens = values;
    }

    /**
     * Checks the version read from a system property against minVersion
     * using isVersionAtLeast. Returns false if the property cannot be read.
     */
    public static boolean isJavaAtLeast(String minVersion) {
        try {
            String version = System.getProperty(tokens[0]);
            // A property that is not set is passed on as null, which makes isVersionAtLeast return
            // false.
            return VersionCheck.isVersionAtLeast(version, minVersion);
        } catch (SecurityException e) {
            return false;
        }
    }

    /**
     * Returns 0 or 1 depending on which substrings a system property
     * contains, or -1 if none matches or the property cannot be read.
     */
    public static int detectPlatform() {
        try {
            String os = System.getProperty(tokens[4]);
            // Group 0 is tested first, so a value that contains substrings from both groups yields
            // 0.
            if (os.indexOf(tokens[2]) != -1 || os.indexOf(tokens[5]) != -1)
                return 0;
            if (os.indexOf(tokens[1]) != -1 || os.indexOf(tokens[3]) != -1)
                return 1;
            return -1;
        } catch (SecurityException e) {
            return -1;
        }
    }

    /**
     * Compares version strings. Returns true if the reported version
     * (first arg) is not below the required version (second arg), part
     * by part in order; only the parts both strings have are compared.
     * Returns false for null or non-numeric input.
     */
    public static boolean isVersionAtLeast(String version, String min) {
        if (version == null || min == null)
            return false;
        int[] givenTokens = null;
        int[] requiredTokens = null;
        try {
            givenTokens = VersionCheck.parseVersion(version);
            requiredTokens = VersionCheck.parseVersion(min);
        } catch (NumberFormatException e) {
            return false;
        }
        // For example, {1,4,2} against {1,5} stops at the second part, where 4 < 5, and gives
        // false; {2} against {1,5} compares only one part and gives true.
        int n = Math.min(givenTokens.length, requiredTokens.length);
        for (int i = 0; i < n; i++)
            if (givenTokens[i] != requiredTokens[i])
                return givenTokens[i] > requiredTokens[i];
        // All shared parts are equal, so the result is true; {1,4} against {1,4,0,0} passes, and
        // so does {1} against {1,5}.
        return true;
    }

    /**
     * Collects the parts produced by the nested tokenizers, then converts each one to an int.
     */
    private static int[] parseVersion(String version)
            throws NumberFormatException {

        Vector parts = new Vector();
        StringTokenizer st = new StringTokenizer(version, "", false);
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            StringTokenizer st2 = new StringTokenizer(token, "", false);
            while (st2.hasMoreTokens())
                parts.addElement(st2.nextToken());
        }

        int[] result = new int[parts.size()];
        for (int i = 0; i < parts.size(); i++)
            result[i] = Integer.parseInt((String) parts.elementAt(i));
        return result;
    }
}
