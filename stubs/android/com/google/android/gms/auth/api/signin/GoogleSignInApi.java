// Stand-in for play-services-auth's GoogleSignInApi (the type of Auth.GoogleSignInApi).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import androidx.annotation.Nullable;

public interface GoogleSignInApi {

    /** The result of the sign-in screen started with GoogleSignInClient.getSignInIntent(). */
    GoogleSignInResult getSignInResultFromIntent(@Nullable Intent data);
}
