/*
 * Click listener that signs out the Google account and reports completion to MultiTypeHandler type
 * 5, which holds this listener.
 */
package fenralix.app;

import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;

import app.stream.MultiTypeHandler;

/**
 * The Google log-out of the settings screen (owner): signs the Google account out, and the
 * completion is logged under the owner's tag (MultiTypeHandler type 5).
 */
public final class SettingsSignOutListener implements View.OnClickListener {

    public final BaseActivity owner;

    public SettingsSignOutListener(BaseActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // signOut returns at once; the handler runs only when sign-out completes.
        new GoogleSignInClient().signOut().addOnCompleteListener(new MultiTypeHandler(this, 5));
    }
}
