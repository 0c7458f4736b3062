/*
 * Keeps the shown page number and writes its label to the page text view: the one-based number
 * joined with that page's text box.
 */
package fenralix.app.photobook;

import android.widget.TextView;

import java.util.Map;

/**
 * The page shown by the curl view, its number and the text of its text box (in texts, by page):
 * tapping its number opens the page picker.
 */
public final class PageController {

    public final PhotoBookCurlActivity.State state = new PhotoBookCurlActivity.State();
    private final TextView pageText;
    /**
     * This is the same map the curl screen fills, so texts added there show on the next showPage;
     * a page without text gives null.
     */
    private final Map<Integer, String> texts;
    /** The page shown. */
    public int page;

    PageController(TextView pageText, Map<Integer, String> texts) {
        this.pageText = pageText;
        this.texts = texts;
    }

    public void showPage(int page) {
        this.page = page;
        pageText.setText(InputTextActivity.withText(String.valueOf(page + 1), texts.get(page)));
    }
}
