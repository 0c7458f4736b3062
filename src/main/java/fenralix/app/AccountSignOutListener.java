/*
 * A click starts a Google sign-out, and its completion goes to a MultiTypeHandler of type 6 built
 * around this listener.
 */
package fenralix.app;

import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;

import app.stream.MultiTypeHandler;

/**
 * The Google log-out that goes with the reset of the saved SNS account (owner: the SNS settings
 * screen): signs the Google account out, and the completion is logged under the owner's tag
 * (MultiTypeHandler type 6).
 */
public final class AccountSignOutListener implements View.OnClickListener {

    public final BaseActivity owner;

    public AccountSignOutListener(BaseActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // The click does not wait for the sign-out; it only attaches the handler to the returned
        // task.
        new GoogleSignInClient().signOut().addOnCompleteListener(new MultiTypeHandler(this, 6));
    }
}
