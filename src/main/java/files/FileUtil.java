/*
 * Wraps File.exists in a static helper; a null file throws NullPointerException.
 */
package files;

import java.io.File;

/**
 * File checks.
 */
public final class FileUtil {

    private FileUtil() {
    }

    public static boolean exists(File file) {
        return file.exists();
    }
}
