package app.util;

import java.io.File;

/**
 * Path helpers.
 */
public final class PathUtil {

    private PathUtil() {
    }

    public static String concat(String dir, String name) {
        return new File(dir, name).getPath();
    }
}
