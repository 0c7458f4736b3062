/*
 * Keeps the names in one static list shared by the whole process. register appends every name,
 * duplicates included, and nothing here ever removes one.
 */
package registry;

import java.util.ArrayList;
import java.util.List;

/**
 * The names of the files the home screen has sent to the download manager.
 */
public final class DownloadNameRegistry {

    public static final List<String> names = new ArrayList<>();

    private DownloadNameRegistry() {
    }

    public static void register(String fileName) {
        names.add(fileName);
    }
}
