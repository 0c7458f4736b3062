/*
 * Downloads a theme archive on a background thread through BitmapUtil.downloadFile and writes it
 * to the given path. The address is THEME_URL followed by the theme name and ".zip".
 */
package fenralix.app.calendar;

import android.os.AsyncTask;

import app.download.BitmapUtil;

/**
 * Downloads one theme to a file.
 */
public class CalendarLoadTask extends AsyncTask<Void, Void, Void> {
    static final String THEME_URL = "https://app100.photobook.example/download/calendar_s1/theme/";

    public final String theme;
    public final String path;

    public CalendarLoadTask(String theme, String path) {
        this.theme = theme;
        this.path = path;
    }

    @Override
    protected Void doInBackground(Void... params) {
        BitmapUtil.downloadFile(url(), path);
        return null;
    }

    protected String url() {
        // Protected, so a subclass can point elsewhere; theme spring gives THEME_URL followed by
        // spring.zip.
        return THEME_URL + theme + ".zip";
    }
}
