/*
 * Returns a StringBuilder holding two strings joined, for callers to append further URL parts;
 * every method name gives the same result.
 */
package app.builder;

/**
 * Starts a URL from two pieces.
 */
public final class UrlBuilder {

    private UrlBuilder() {
    }

    public static StringBuilder of(String a, String b) { return new StringBuilder(a).append(b); }
    public static StringBuilder concat(String a, String b) { return of(a, b); }
    public static StringBuilder create(String a, String b) { return of(a, b); }
    public static StringBuilder builderOf(String a, String b) { return of(a, b); }
}
