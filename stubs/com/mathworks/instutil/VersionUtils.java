package com.mathworks.instutil;

/** Stand-in for the installer framework's VersionUtils: compares dotted version numbers. */
public class VersionUtils {

    private VersionUtils() {
    }

    /**
     * Compares part by part as numbers ("1.10" > "1.9"); a missing part counts as 0 ("1.0" == "1"). A part
     * that is not a number is compared as text. A null version counts as "".
     *
     * @return -1, 0 or 1 as the first version is lower, equal or higher
     */
    public static int compareVersionNumbers(String first, String second) {
        String[] a = first == null ? new String[0] : first.trim().split("\\.");
        String[] b = second == null ? new String[0] : second.trim().split("\\.");
        int length = Math.max(a.length, b.length);
        for (int i = 0; i < length; i++) {
            String x = i < a.length ? a[i].trim() : "0";
            String y = i < b.length ? b[i].trim() : "0";
            int result = comparePart(x.isEmpty() ? "0" : x, y.isEmpty() ? "0" : y);
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    private static int comparePart(String x, String y) {
        if (x.matches("\\d+") && y.matches("\\d+")) {
            return Integer.signum(new java.math.BigInteger(x).compareTo(new java.math.BigInteger(y)));
        }
        return Integer.signum(x.compareTo(y));
    }
}
