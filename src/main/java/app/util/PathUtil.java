/*
 * Joins strings by plain concatenation under several names; each alias forwards to concat or
 * buildPath unchanged.
 */
package app.util;

/**
 * Joins path and URL pieces.
 */
public final class PathUtil {

    private PathUtil() {
    }

    /**
     * No separator is added: "a/" and "b" give "a/b", but "a" and "b" give "ab".
     */
    public static String concat(String a, String b) { return a + b; }
    public static String join(String a, String b) { return concat(a, b); }
    public static String child(String a, String b) { return concat(a, b); }

    /**
     * The given builder is changed in place, and the result is its whole contents, not just the
     * appended part.
     */
    public static String buildPath(StringBuilder sb, long id, String s) { return sb.append(id).append(s).toString(); }
    public static String join(StringBuilder sb, long id, String s) { return buildPath(sb, id, s); }
}
