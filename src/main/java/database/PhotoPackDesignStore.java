/*
 * Reads photo pack designs by id from the app's archive. The ArchiveSession exists only between
 * open() and close(), so load must be called in between.
 */
package database;

import android.content.Context;

import app.archive.ArchiveSession;
import model.PhotoPackDesign;

/**
 * The photo pack design store (table PHOTOPACK_DESIGN of the app's database, written when a pack
 * is downloaded): load(id) reads a design record between open() and close().
 */
public final class PhotoPackDesignStore {
    public final Context context;
    public final int version;
    /**
     * Null until open(), so load or close called before open() throws.
     */
    private ArchiveSession store;

    public PhotoPackDesignStore(Context context, int version) {
        this.context = context;
        this.version = version;
    }

    public void open() {
        // Every open() makes a new session, so reopening after close() works.
        store = new ArchiveSession(context);
    }

    public PhotoPackDesign load(long id) {
        // Reads the PHOTOPACK_DESIGN record with that id as a PhotoPackDesign.
        return store.loadRecord("PHOTOPACK_DESIGN", id, PhotoPackDesign.class);
    }

    public void close() {
        store.close();
    }
}
