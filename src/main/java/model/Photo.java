package model;

/**
 * A photo of a photo book, by its file path.
 */
public class Photo {

    public String path;

    public Photo(String path) {
        this.path = path;
    }
}
