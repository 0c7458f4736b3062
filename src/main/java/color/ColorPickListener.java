/*
 * A callback that receives the picked text colour as an int.
 */
package color;

/**
 * Hears the colour picked for a text.
 */
public interface ColorPickListener {

    void setTextColor(int color);
}
