package com.facebook;

import android.content.Context;

import model.PhotoPackDesign;

/**
 * The photo pack design store: P() opens it, G(id) reads a design record and v() closes it.
 */
public final class C_2 {
    public final Context context;
    public final int version;

    public C_2(Context context, int version) {
        this.context = context;
        this.version = version;
    }

    public void P() {
    }

    public PhotoPackDesign G(long id) {
        return new PhotoPackDesign();
    }

    public void v() {
    }
}
