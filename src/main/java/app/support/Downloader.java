package app.support;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import app.client.HttpClientImpl;

/**
 * Fetches a file of the app's servers into dir/fileName, where it is awaited at once.
 */
public final class Downloader {

    private Downloader() {
    }

    /** Returns whether the file was saved. */
    public static boolean download(String dir, String fileName, String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(HttpClientImpl.route(url)).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            try (InputStream in = connection.getInputStream()) {
                Files.copy(in, new File(dir, fileName).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
