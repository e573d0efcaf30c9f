/*
 * Body of a sign-up request, serialized with Gson. Each SerializedName pins the JSON key, so
 * renaming a property does not change the wire format. The social ids default to null, so callers
 * without a social profile can leave them out.
 */
package pl.quanenex.northfish.feature.loginregistration.domain

import com.google.gson.annotations.SerializedName

data class NewCustomer(
        @SerializedName("name")
        val name: String,
        @SerializedName("email")
        val email: String,
        @SerializedName("password")
        val password: String,
        @SerializedName("termsOfUse")
        val termsOfUse: Boolean,
        @SerializedName("newsletter")
        val newsletter: Boolean,
        @SerializedName("marketing")
        val marketing: Boolean,
        @SerializedName("googleId")
        val googleId: String? = null,
        @SerializedName("facebookId")
        val facebookId: String? = null
)
