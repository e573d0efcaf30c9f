/*
 * Serializable description of a coupon share: the button label, the coupon title and an optional
 * expiry.
 */
package pl.quanenex.northfish.infrastructure.result

import androidx.annotation.StringRes

import java.io.Serializable

import org.joda.time.DateTime

data class ResultClubCardShareAction(
    @StringRes val shareButtonNameResId: Int,
    val title: String,
    val expirationDate: DateTime?
) : Serializable
