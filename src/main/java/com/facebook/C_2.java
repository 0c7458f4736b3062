package com.facebook;

import android.content.Context;

import app.archive.ArchiveSession;
import model.PhotoPackDesign;

/**
 * The photo pack design store (table PHOTOPACK_DESIGN of the app's database, written when a pack
 * is downloaded): P() opens it, G(id) reads a design record and v() closes it.
 */
public final class C_2 {
    public final Context context;
    public final int version;
    private ArchiveSession store;

    public C_2(Context context, int version) {
        this.context = context;
        this.version = version;
    }

    public void P() {
        store = new ArchiveSession(context);
    }

    public PhotoPackDesign G(long id) {
        return store.loadRecord("PHOTOPACK_DESIGN", id, PhotoPackDesign.class);
    }

    public void v() {
        store.close();
    }
}
