/*
 * Token endpoint reply, converted into the app's token with an absolute expiry time.
 */
package pl.quanenex.northfish.domain

import com.google.gson.annotations.SerializedName

/**
 * Body of the OAuth token endpoint.
 */
class TokenResponse(
    @SerializedName("access_token") val accessToken: String,
    @SerializedName("refresh_token") val refreshToken: String?,
    @SerializedName("expires_in") val expiresIn: Long
) {

    /**
     * expires_in is taken as seconds: 3600 becomes now plus 3,600,000 ms.
     */
    fun convertToNorthfishToken(): NorthFishToken =
        NorthFishToken(accessToken, refreshToken, System.currentTimeMillis() + expiresIn * 1000)
}
