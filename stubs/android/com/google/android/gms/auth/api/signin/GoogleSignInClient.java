// Stand-in for play-services-auth's GoogleSignInClient. The sign-in screen is the stand-in
// SignInHubActivity; whoever drives the screen answers it (see SignInHubActivity.resultIntent).
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(context, SignInHubActivity.class)
                .putExtra(SignInHubActivity.EXTRA_SERVER_CLIENT_ID, options.serverClientId)
                .putExtra(SignInHubActivity.EXTRA_REQUEST_EMAIL, options.email);
    }

    /** No account is kept on this side, so signing out is complete at once. */
    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
