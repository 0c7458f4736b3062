/*
 * Lists page templates by name and keeps the tapped template itself as well as its position.
 */
package app.upload;

import android.content.Context;

import model.PageInfo;

/**
 * Page templates by name; the tapped one is left in pageInfo.
 */
public class PageLoadEvent extends OptionDialogResult {

    public PageInfo pageInfo;
    private final PageInfo[] pages;

    public PageLoadEvent(Context context, PageInfo... pages) {
        // names runs inside the super call, so a null pages array throws here.
        super(context, -1, names(pages));
        this.pages = pages;
    }

    private static String[] names(PageInfo[] pages) {
        String[] names = new String[pages.length];
        for (int i = 0; i < pages.length; i++) {
            names[i] = pages[i].name;
        }
        return names;
    }

    @Override
    protected void pick(int position) {
        // Set before super.pick, so pageInfo is ready when the dialog closes; names and pages
        // share one order, so the position picks the matching template.
        pageInfo = pages[position];
        super.pick(position);
    }
}
