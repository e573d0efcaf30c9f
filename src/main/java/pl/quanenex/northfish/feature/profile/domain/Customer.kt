/*
 * Holds a customer profile that Gson maps by the annotated JSON keys and that implements
 * Serializable. Java serialization of an instance therefore also needs its non-null DateTime,
 * Restaurant and NorthFishImage values to be serializable. An empty id marks the anonymous
 * placeholder, and hasAllAdditionalData checks whether the optional profile fields are filled in.
 */
package pl.quanenex.northfish.feature.profile.domain

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import org.joda.time.DateTime
import pl.quanenex.northfish.config.Config
import pl.quanenex.northfish.domain.NorthFishImage
import pl.quanenex.northfish.feature.restaurant.domain.Restaurant

/**
 * Most fields are var, so profile edits change the instance in place, while id and email stay
 * fixed.
 */
data class Customer(
    @SerializedName("id")
    val id: String,
    @SerializedName("name")
    var name: String,
    @SerializedName("email")
    val email: String,
    @SerializedName("nickname")
    var nickname: String?,
    @SerializedName("status")
    var status: CustomerStatus?,
    @SerializedName("birthday")
    var birthday: DateTime?,
    @SerializedName("gender")
    var gender: GenderType?,
    @SerializedName("vegetarian")
    var vegetarian: Boolean,
    @SerializedName("restaurant")
    var restaurant: Restaurant?,
    @SerializedName("avatar")
    var avatar: NorthFishImage?,
    @SerializedName("actualPoints")
    var actualPoints: Int,
    @SerializedName("termsOfUse")
    var termsOfUse: Boolean,
    @SerializedName("newsletter")
    var newsletter: Boolean,
    @SerializedName("marketing")
    var marketing: Boolean
) : Serializable {

    companion object {
        /**
         * Placeholder with an empty id, which isAnonymous relies on, so a real customer must
         * never have an empty id.
         */
        fun anonymous() = Customer(
            "", "", Config.ANONYMOUS_LOGIN,
            null, null, null,
            GenderType.UNKNOWN, false, null,
            null, 0, false,
            false, false
        )
    }

    /**
     * Decided by the id alone: name and email are not checked, so the anonymous login email does
     * not matter here.
     */
    val isAnonymous: Boolean
        get() = id.isEmpty()

    /**
     * Requires a non-empty nickname, a status, a birthday, a gender other than UNKNOWN and a
     * restaurant; vegetarian is never checked. For example, anonymous() fails at once on its null
     * nickname.
     */
    fun hasAllAdditionalData() =
        !nickname.isNullOrEmpty() &&
                status != null &&
                birthday != null &&
                gender != null && gender != GenderType.UNKNOWN &&
                restaurant != null
}
