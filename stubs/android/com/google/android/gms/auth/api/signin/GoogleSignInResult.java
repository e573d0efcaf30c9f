// Stand-in for play-services-auth's GoogleSignInResult.
package com.google.android.gms.auth.api.signin;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.Status;

public class GoogleSignInResult {

    private final Status status;
    private final GoogleSignInAccount account;

    public GoogleSignInResult(@Nullable GoogleSignInAccount account, Status status) {
        this.account = account;
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }

    @Nullable
    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
