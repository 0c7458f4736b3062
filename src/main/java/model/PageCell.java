/*
 * A serializable record of one placed photo, with public fields whose defaults are empty strings,
 * zeros and no frame colour.
 */
package model;

import java.io.Serializable;

/**
 * A photo's cell on a product page, as the editors save it: the photo file (path), the name it is
 * uploaded under (fileName), its box on the page (x, y, width and height in the page's design
 * units; a cell without a width or height takes its place in the page's grid) and its rotation in
 * degrees clockwise, and the colour of its frame (an index of FrameColors.COLORS, -1 none).
 */
public class PageCell implements Serializable {
    public String path = "";
    public String fileName = "";
    public float x;
    public float y;
    /**
     * Width and height start at 0, so a new cell takes its place in the grid until both are set.
     */
    public float width;
    public float height;
    public int rotation;
    public int frameColorIndex = -1;
}
