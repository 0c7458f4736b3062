package fenralix.app.photobook;

import android.widget.TextView;

/**
 * The page shown by the curl view: tapping its number opens the page picker.
 */
public final class PageController {

    public final PhotoBookCurlActivity.State state = new PhotoBookCurlActivity.State();
    private final TextView pageText;
    /** The page shown. */
    public int page;

    PageController(TextView pageText) {
        this.pageText = pageText;
    }

    public void showPage(int page) {
        this.page = page;
        pageText.setText(String.valueOf(page + 1));
    }
}
