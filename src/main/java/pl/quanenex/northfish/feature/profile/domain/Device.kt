/*
 * Bundles a device id, Firebase token and language code under matching Gson JSON keys.
 */
package pl.quanenex.northfish.feature.profile.domain

import com.google.gson.annotations.SerializedName

data class Device(
    @SerializedName("deviceId") val deviceId: String,
    @SerializedName("firebaseToken") val firebaseToken: String,
    @SerializedName("languageCode") val languageCode: String
)
