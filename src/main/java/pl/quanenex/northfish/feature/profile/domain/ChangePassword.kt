/*
 * Carries the old and new password, serialized by Gson under matching JSON keys.
 */
package pl.quanenex.northfish.feature.profile.domain

import com.google.gson.annotations.SerializedName

data class ChangePassword(
    @SerializedName("oldPassword")
    val oldPassword: String,
    @SerializedName("newPassword")
    val newPassword: String
)
