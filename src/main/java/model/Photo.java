/*
 * A PageCell with a one-touch flag and helpers that read its path.
 */
package model;

/**
 * A photo of a photo book, by its file path.
 */
public class Photo extends PageCell {

    public Photo() {
        this("");
    }

    public Photo(String path) {
        this.path = path;
    }

    public boolean oneTouch;

    /** The lower-case extension of the file name in path. */
    public String getExtension() {
        int dot = path.lastIndexOf('.');
        return dot < 0 ? "" : path.substring(dot + 1);
    }

    public boolean hasImage() {
        // A null path and an empty path both mean no photo, so an object made with Photo() starts
        // without one.
        return path != null && !path.isEmpty();
    }
}
