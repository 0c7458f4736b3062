package app.download;

import androidx.lifecycle.B_2;
import androidx.lifecycle.C_2;
import androidx.lifecycle.t_2;

import java.util.concurrent.atomic.AtomicBoolean;

public final class OneShotLiveData extends B_2 {
    public final AtomicBoolean valueSet = new AtomicBoolean(false);

    @Override
    public final void i(Object v) {
        // valueSet turns true on the first call to i, and nothing in this class resets it.
        this.valueSet.set(true);
        super.i(v);
    }

    @Override
    public final void d(t_2 owner, C_2 observer) {
        throw null;
    }

}
