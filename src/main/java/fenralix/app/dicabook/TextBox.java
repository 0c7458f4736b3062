/*
 * Holds a text box's place, its text, its colour as separate red, green and blue ints, its font
 * and alignment, and its page and XML node.
 */
package fenralix.app.dicabook;

import android.graphics.Paint;
import org.w3c.dom.Node;

/**
 * A text box of a book page design.
 */
public class TextBox {
    public float x;
    public float y;
    public float width;
    public float height;
    public Node element;
    public String text = "";
    public int red;
    public int green;
    public int blue;
    public String styleName = "";
    public String font = "";
    public float fontSize = 12;
    public Paint.Align align = Paint.Align.LEFT;
    public BookPage page;

    /** Puts a box saved without a place across the foot of its page of that size. */
    public void placeOnPage(float pageWidth, float pageHeight) {
        // Only a box without a positive width is moved; e.g. a 200 by 300 page gives x 10, y 255,
        // width 180 and height 30.
        if (width <= 0) {
            x = pageWidth * 0.05f;
            y = pageHeight * 0.85f;
            width = pageWidth * 0.9f;
            height = pageHeight * 0.1f;
        }
    }
}
