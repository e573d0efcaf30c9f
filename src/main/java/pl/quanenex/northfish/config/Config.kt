package pl.quanenex.northfish.config

import com.google.android.gms.wallet.WalletConstants

/**
 * Build settings of the app. The backend address is read from the system property
 * "northfish.api.url" (scheme, host and port, no trailing slash), so a run points the app at its
 * own server.
 */
object Config {

    @JvmField
    val API_BASE_URL: String = System.getProperty("northfish.api.url", "http://localhost:8080")

    const val ANONYMOUS_LOGIN = "anonymous@northfish.example"
    const val ANONYMOUS_PASSWORD = "anonymous"

    const val OAUTH_CLIENT_ID = "northfish-android"
    const val OAUTH_CLIENT_SECRET = "northfish-secret"

    /** Google Pay's test environment. */
    const val GOOGLE_WALLET_ENVIRONMENT = WalletConstants.ENVIRONMENT_TEST
}
