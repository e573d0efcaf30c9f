// Stand-in for play-services-auth's GoogleSignInAccount: the account the sign-in screen vouched for.
package com.google.android.gms.auth.api.signin;

import androidx.annotation.Nullable;

public class GoogleSignInAccount {

    private final String id;
    private final String email;
    private final String givenName;
    private final String serverAuthCode;

    /**
     * This constructor is public in this stub so a driver can build an account, unlike
     * play-services-auth, where accounts come from the sign-in result.
     */
    public GoogleSignInAccount(String id, @Nullable String email, @Nullable String givenName, @Nullable String serverAuthCode) {
        this.id = id;
        this.email = email;
        this.givenName = givenName;
        this.serverAuthCode = serverAuthCode;
    }

    @Nullable
    public String getId() {
        return id;
    }

    @Nullable
    public String getEmail() {
        return email;
    }

    @Nullable
    public String getGivenName() {
        return givenName;
    }

    @Nullable
    public String getServerAuthCode() {
        return serverAuthCode;
    }
}
