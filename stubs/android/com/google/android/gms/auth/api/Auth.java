// Stand-in for play-services-auth's Auth: only Auth.GoogleSignInApi, reading the answer that the
// sign-in screen (see signin.internal.SignInHubActivity) sends back.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

public final class Auth {

    public static final GoogleSignInApi GoogleSignInApi = SignInHubActivity::resultFrom;

    private Auth() {
    }
}
