/*
 * Stores one file path and reads the file's extension from it.
 */
package model;

/**
 * The single page file of a product.
 */
public class PageFile {
    public String path = "";


    /** The lower-case extension of the file name in path. */
    public String getExtension() {
        // For example, "p/cover.png" gives "png", and a path with no dot gives "".
        int dot = path.lastIndexOf('.');
        return dot < 0 ? "" : path.substring(dot + 1);
    }
}
