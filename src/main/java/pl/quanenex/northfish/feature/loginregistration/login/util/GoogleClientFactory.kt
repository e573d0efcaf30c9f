/*
 * Builds a Google sign-in client on top of the default sign-in options, also asking for the user's
 * email and for a server auth code issued for the configured web client id, so a backend can
 * exchange that code.
 */
package pl.quanenex.northfish.feature.loginregistration.login.util

import android.content.Context
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import pl.quanenex.northfish.R

object GoogleClientFactory {

    fun create(context: Context): GoogleSignInClient {
        val gso: GoogleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestServerAuthCode(context.getString(R.string.default_web_client_id))
            .requestEmail()
            .build()
        return GoogleSignIn.getClient(context, gso)
    }

}
