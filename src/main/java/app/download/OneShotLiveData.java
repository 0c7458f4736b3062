package app.download;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

public final class OneShotLiveData extends MutableLiveData<Object> {
    public final AtomicBoolean valueSet = new AtomicBoolean(false);

    @Override
    public final void setValue(Object v) {
        // valueSet turns true on the first call to setValue, and nothing in this class resets it.
        this.valueSet.set(true);
        super.setValue(v);
    }

    @Override
    public final void observe(LifecycleOwner owner, Observer<? super Object> observer) {
        throw null;
    }

}
