package app.support;

import org.w3c.dom.Node;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import app.client.HttpClientImpl;

/**
 * Reads design files, and downloads them.
 */
public final class Downloader {

    private Downloader() {
    }

    /** The number in attribute name of node, or 0 when it has none. */
    public static float getFloatAttr(Node node, String name) {
        Node attr = node.getAttributes() == null ? null : node.getAttributes().getNamedItem(name);
        return attr == null ? 0f : Float.parseFloat(attr.getNodeValue());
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
