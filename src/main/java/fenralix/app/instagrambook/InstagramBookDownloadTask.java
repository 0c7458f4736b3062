package fenralix.app.instagrambook;

import fenralix.app.calendar.CalendarLoadTask;

/**
 * Downloads one Instagram book theme to a file.
 */
public class InstagramBookDownloadTask extends CalendarLoadTask {
    static final String THEME_URL = "https://app100.photobook.example/download/instagrambook_s1/theme/";

    public InstagramBookDownloadTask(String theme, String path) {
        super(theme, path);
    }

    @Override
    protected String url() {
        return THEME_URL + theme + ".zip";
    }
}
