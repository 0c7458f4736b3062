/*
 * notNull returns its argument unchanged, so a check can sit inline in an assignment; a null
 * argument throws, naming the argument.
 */
package validation;

/**
 * Argument checks.
 */
public final class Args {

    private Args() {
    }

    public static <T> T notNull(T argument, String name) {
        if (argument == null) {
            throw new IllegalArgumentException(name + " may not be null");
        }
        return argument;
    }
}
