/*
 * Refreshes OAuth tokens from inside an OkHttp interceptor chain. The system token is requested
 * with a password grant using the anonymous credentials from Config, and the user token with a
 * refresh_token grant. Both read the current token from AppStateUtil and hand it to
 * tryRefreshTokenRequest, store any token it returns back into AppStateUtil, and otherwise return
 * the current token. A failed refresh response also calls flushData on the app state.
 */
package pl.quanenex.northfish.util

import com.google.gson.Gson
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Request
import pl.quanenex.northfish.config.Config
import pl.quanenex.northfish.domain.NorthFishToken
import pl.quanenex.northfish.domain.TokenResponse
import pl.quanenex.northfish.util.app.AppStateUtil

class OAuthUtil(private val baseUrl : String, private val appStateUtil: AppStateUtil) {

    fun refreshSystemTokenIfNeeded(chain : Interceptor.Chain) : NorthFishToken {
        val currentSystemToken : NorthFishToken = appStateUtil.systemToken

        // The form body is built even when tryRefreshTokenRequest decides that no request is
        // needed.
        val refreshBody = FormBody.Builder()
                .add(PARAM_GRANT_TYPE_NAME, PARAM_PASSWORD)
                .add(PARAM_USER_NAME, Config.ANONYMOUS_LOGIN)
                .add(PARAM_PASSWORD, Config.ANONYMOUS_PASSWORD)
                .build()

        val retrievedTokenFromApi = tryRefreshTokenRequest(chain, currentSystemToken, refreshBody)
        if (retrievedTokenFromApi != null) {
            appStateUtil.systemToken = retrievedTokenFromApi
            return retrievedTokenFromApi
        }

        return currentSystemToken
    }

    fun refreshTokenIfNeeded(chain : Interceptor.Chain) : NorthFishToken {
        val currentToken : NorthFishToken = appStateUtil.userToken

        // The refresh grant sends the stored refresh token of the current user token.
        val refreshBody = FormBody.Builder()
                .add(PARAM_GRANT_TYPE_NAME, PARAM_REFRESH_TOKEN)
                .add(PARAM_REFRESH_TOKEN, currentToken.refreshToken)
                .build()

        val retrievedTokenFromApi = tryRefreshTokenRequest(chain, currentToken, refreshBody)
        if (retrievedTokenFromApi != null) {
            appStateUtil.userToken = retrievedTokenFromApi
            return retrievedTokenFromApi
        }

        return currentToken
    }

    /**
     * Returns null without any network call when no refresh is due. Otherwise it returns the
     * parsed token on success and null on failure.
     */
    private fun tryRefreshTokenRequest(chain : Interceptor.Chain, currentToken: NorthFishToken, refreshBody: FormBody): NorthFishToken? {

        // A request is sent when the token is basic, whatever its expiry, or when it has expired.
        if (!currentToken.isBasic() && currentToken.isNotExpired()) {
            return null
        }

        val requestToUpdateToken = Request.Builder()
                .url(baseUrl + "/backend/oauth/token")
                .addHeader(HEADER_NAME_AUTH, NorthFishToken.createBasic().getAuthValue())
                .post(refreshBody)
                .build()

        var retrievedToken : NorthFishToken? = null

        // The request goes through the rest of the same chain. The body string is parsed by Gson
        // into TokenResponse and then converted to a NorthFishToken.
        val refreshTokenResponse = chain.proceed(requestToUpdateToken)
        if (refreshTokenResponse.isSuccessful) {
            val newTokenJson = refreshTokenResponse.body()?.string()
            retrievedToken = Gson().fromJson(newTokenJson, TokenResponse::class.java).convertToNorthfishToken()
        } else {
            // On a non-success status the response is closed and app state is flushed. The null
            // result makes the caller fall back to its current token.
            refreshTokenResponse.close()
            appStateUtil.flushData()
        }

        return retrievedToken
    }

    companion object {
        const val HEADER_JSON_CONTENT_VALUE = "application/json; charset=UTF-8"
        const val HEADER_NAME_AUTH = "Authorization"
        const val HEADER_NAME_CONTENT_TYPE = "Content-Type"
        const val HEADER_NAME_VERSION = "X-Version"
        const val HEADER_NAME_CURRENT_VERSION = "x-current-version"
        const val HEADER_NAME_LANGUAGE = "Accept-Language"
        const val HEADER_NAME_SYSTEM = "X-System"
        const val PARAM_GRANT_TYPE_NAME = "grant_type"
        const val PARAM_USER_NAME = "username"
        /**
         * This value serves as both the grant type value and the form field name in the
         * system-token request.
         */
        const val PARAM_PASSWORD = "password"
        const val PARAM_REFRESH_TOKEN = "refresh_token"
    }

}
