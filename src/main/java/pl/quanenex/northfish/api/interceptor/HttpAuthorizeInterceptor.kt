package pl.quanenex.northfish.api.interceptor

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.addHeaderIfAbsent
import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.util.OAuthUtil
import pl.quanenex.northfish.util.app.AppStateUtil

/**
 * Adds the app's version and language headers and the authorization: a header the request already
 * carries is kept, else the user's token (refreshed when expired) or the system token.
 */
class HttpAuthorizeInterceptor(private val oAuthUtil: OAuthUtil, private val appStateUtil: AppStateUtil) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = request.newBuilder()
        builder.addHeaderIfAbsent(OAuthUtil.HEADER_NAME_VERSION, appVersion)
        builder.addHeaderIfAbsent(OAuthUtil.HEADER_NAME_LANGUAGE, appStateUtil.provideCurrentLanguage().code)
        builder.addHeaderIfAbsent(OAuthUtil.HEADER_NAME_SYSTEM, SYSTEM_NAME)

        if (request.header(OAuthUtil.HEADER_NAME_AUTH).isNullOrEmpty()) {
            val token = if (!appStateUtil.userToken.isBasic()) {
                oAuthUtil.refreshTokenIfNeeded(chain)
            } else {
                oAuthUtil.refreshSystemTokenIfNeeded(chain)
            }
            builder.addHeaderIfAbsent(OAuthUtil.HEADER_NAME_AUTH, token.authValue)
        }
        return chain.proceed(builder.build())
    }

    /** The installed version code, which can't change while the app runs. */
    @Suppress("DEPRECATION")
    private val appVersion: String by lazy {
        NorthFishApp.daggerComponent.appContext.let { it.packageManager.getPackageInfo(it.packageName, 0).versionCode.toString() }
    }

    companion object {
        private const val SYSTEM_NAME = "ANDROID"
    }
}
