/*
 * Callback for a tapped photo; position is its index in the pick screen's list.
 */
package gallery;

/**
 * Hears a tap on a photo of a pick screen.
 */
public interface ImageClickListener {

    void onImageSelected(int position);
}
