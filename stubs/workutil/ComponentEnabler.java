package workutil;

import android.content.Context;

import androidx.work.impl.utils.PackageManagerHelper;

/**
 * Stands in for WorkManager's PackageManagerHelper (renamed package), handing on to the real one
 * of androidx.work:work-runtime.
 */
public final class ComponentEnabler {

    private ComponentEnabler() {
    }

    public static void setEnabled(Context context, Class<?> component, boolean enabled) {
        PackageManagerHelper.setComponentEnabled(context, component, enabled);
    }
}
