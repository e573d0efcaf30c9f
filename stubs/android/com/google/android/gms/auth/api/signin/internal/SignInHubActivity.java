// Stand-in for play-services-auth's sign-in screen. No Google account can be had on this host, so when
// it is really launched it finishes RESULT_CANCELED. Whoever drives the screen (a Robolectric test or
// the host) answers the app's startActivityForResult instead, with RESULT_OK and resultIntent(...).
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public class SignInHubActivity extends Activity {

    public static final String EXTRA_SERVER_CLIENT_ID = "signin.serverClientId";
    public static final String EXTRA_REQUEST_EMAIL = "signin.requestEmail";
    private static final String EXTRA_ID = "signin.account.id";
    private static final String EXTRA_EMAIL = "signin.account.email";
    private static final String EXTRA_GIVEN_NAME = "signin.account.givenName";
    private static final String EXTRA_SERVER_AUTH_CODE = "signin.account.serverAuthCode";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }

    /** The answer a driver gives to the sign-in request: the account it vouches for. */
    public static Intent resultIntent(String id, String email, String givenName, String serverAuthCode) {
        return new Intent()
                .putExtra(EXTRA_ID, id)
                .putExtra(EXTRA_EMAIL, email)
                .putExtra(EXTRA_GIVEN_NAME, givenName)
                .putExtra(EXTRA_SERVER_AUTH_CODE, serverAuthCode);
    }

    /** Backs Auth.GoogleSignInApi.getSignInResultFromIntent. */
    public static GoogleSignInResult resultFrom(@Nullable Intent data) {
        if (data == null) {
            return new GoogleSignInResult(null, Status.RESULT_CANCELED);
        }
        String id = data.getStringExtra(EXTRA_ID);
        if (id == null) {
            return new GoogleSignInResult(null, new Status(CommonStatusCodes.SIGN_IN_REQUIRED, "No Google account was chosen"));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(id,
                data.getStringExtra(EXTRA_EMAIL),
                data.getStringExtra(EXTRA_GIVEN_NAME),
                data.getStringExtra(EXTRA_SERVER_AUTH_CODE));
        return new GoogleSignInResult(account, Status.RESULT_SUCCESS);
    }
}
