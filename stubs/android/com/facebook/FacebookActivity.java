// Stand-in for the Facebook SDK's login screen. No Facebook account can be had on this host, so when it
// is really launched it finishes RESULT_CANCELED. Whoever drives the screen (a Robolectric test or the
// host) answers the app's login request instead, with RESULT_OK and resultIntent(...).
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

public class FacebookActivity extends Activity {

    public static final String EXTRA_PERMISSIONS = "facebook.permissions";
    static final String EXTRA_ID = "facebook.account.id";
    static final String EXTRA_EMAIL = "facebook.account.email";
    static final String EXTRA_FIRST_NAME = "facebook.account.firstName";
    static final String EXTRA_ACCESS_TOKEN = "facebook.account.accessToken";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }

    /** The answer a driver gives to the login request: the account it vouches for and its token. */
    public static Intent resultIntent(String id, String email, String firstName, String accessToken) {
        return new Intent()
                .putExtra(EXTRA_ID, id)
                .putExtra(EXTRA_EMAIL, email)
                .putExtra(EXTRA_FIRST_NAME, firstName)
                .putExtra(EXTRA_ACCESS_TOKEN, accessToken);
    }

    /** The token in a login answer, or null when it carries none. */
    @Nullable
    public static AccessToken accessTokenFrom(@Nullable Intent data) {
        if (data == null || data.getStringExtra(EXTRA_ACCESS_TOKEN) == null) {
            return null;
        }
        return new AccessToken(data.getStringExtra(EXTRA_ACCESS_TOKEN), data.getStringExtra(EXTRA_ID),
                data.getStringExtra(EXTRA_EMAIL), data.getStringExtra(EXTRA_FIRST_NAME));
    }
}
