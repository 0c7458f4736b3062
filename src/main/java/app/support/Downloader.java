/*
 * Static helpers that read a number attribute from a design XML node and save a remote file into a
 * folder.
 */
package app.support;

import org.w3c.dom.Node;

import java.io.File;

import app.download.BitmapUtil;

/**
 * Reads design files, and downloads them.
 */
public final class Downloader {

    private Downloader() {
    }

    /** The number in attribute name of node, or 0 when it has none. */
    public static float getFloatAttr(Node node, String name) {
        // Only element nodes carry attributes; other nodes give null here and therefore 0.
        Node attr = node.getAttributes() == null ? null : node.getAttributes().getNamedItem(name);
        // A present value that is not a number throws NumberFormatException.
        return attr == null ? 0f : Float.parseFloat(attr.getNodeValue());
    }

    /** Saves the file at url as dir/fileName; returns whether it was saved. */
    public static boolean download(String dir, String fileName, String url) {
        File file = new File(dir, fileName);
        BitmapUtil.downloadFile(url, file.getPath());
        // Success is judged only by the file existing afterwards, whatever downloadFile did.
        return file.exists();
    }
}
