/*
 * Describes a phone case layout with its unit sizes, or one source file by its path.
 */
package app.basket;

import java.util.ArrayList;
import java.util.List;

/**
 * A phone case layout with its units, or one of its numbered source files.
 */
public class IndexedFile {
    public List<UnitSize> units = new ArrayList<>();
    public String path = "";


    /** The lower-case extension of the file name in path. */
    public String getExtension() {
        // The result is the text after the last dot, or empty when path has no dot.
        int dot = path.lastIndexOf('.');
        return dot < 0 ? "" : path.substring(dot + 1);
    }
}
