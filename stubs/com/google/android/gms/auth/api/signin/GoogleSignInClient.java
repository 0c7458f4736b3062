/*
 * Stand-in for the Google sign-in client (com.google.android.gms:play-services-auth), which can't
 * be had here; sign-in is not rebuilt. Its sign-out always succeeds at once.
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignInClient {

    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
