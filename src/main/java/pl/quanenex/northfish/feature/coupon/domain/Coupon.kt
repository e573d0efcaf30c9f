/*
 * Holds one coupon as read by Gson, whose JSON keys come from the @SerializedName annotations. It
 * implements Serializable and ListItem, so the same object can be passed around and shown in
 * lists. Its helper methods turn the raw fields into display text: the validity range, a styled
 * discount and a sharing message. Equality and hashing depend on id alone.
 */
package pl.quanenex.northfish.feature.coupon.domain

import android.content.res.Resources
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Locale

import org.joda.time.DateTime

import pl.quanenex.northfish.R
import pl.quanenex.northfish.domain.NorthFishImage
import pl.quanenex.northfish.feature.restaurant.domain.Restaurant
import pl.quanenex.northfish.ui.list.ListItem

class Coupon(
    @SerializedName("id") val id: Long,
    @SerializedName("title") val title: String,
    @SerializedName("subtitle") var subtitle: String?,
    @SerializedName("description") var description: String?,
    @SerializedName("dateFrom") val validityDateFrom: DateTime?,
    @SerializedName("dateTo") val validityDateTo: DateTime?,
    @SerializedName("price") val price: Double?,
    @SerializedName("priceDiff") val priceDiff: Double?,
    @SerializedName("currency") val currency: String?,
    @SerializedName("discount") val percentagePromo: Int?,
    @SerializedName("prizeType") var prizeType: PrizeType,
    @SerializedName("useType") var useType: CouponUseType?,
    @SerializedName("active") var active: Boolean,
    @SerializedName("image") val image: NorthFishImage,
    @SerializedName("points") val points: Int?,
    @SerializedName("index") val index: Int,
    @SerializedName("award") val award: Boolean,
    @SerializedName("amount") val amount: Int?,
    @SerializedName("restaurants") val restaurants: List<Restaurant>
) : Serializable, ListItem {

    /**
     * A missing useType becomes UNKNOWN, so callers never get null from this property.
     */
    val couponUseType: CouponUseType
        get() = (useType ?: CouponUseType.UNKNOWN)

    /**
     * Returns an empty string unless both dates are set. Otherwise it gives each date as
     * day.month.four-digit year, joined by " - ".
     */
    fun provideValidityRange(): String {
        return if (validityDateFrom != null && validityDateTo != null) {
            "${validityDateFrom.toString("dd.MM.yyyy")} - ${validityDateTo.toString("dd.MM.yyyy")}"
        } else {
            ""
        }
    }

    /**
     * For a percentagePromo of 20 this builds "-20%". The span covers only the last character, so
     * the "%" is drawn at 45% of the text size.
     */
    fun providePercentAsString(): CharSequence {
        val percent = "-${percentagePromo}%"

        val spannablePercent = SpannableString(percent)

        spannablePercent.setSpan(
            RelativeSizeSpan(0.45f),
            spannablePercent.length - 1,
            spannablePercent.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        return spannablePercent
    }

    /**
     * Without a price, the result is just the title. With a price of 12.5 and no currency, it is
     * the share template line, a newline, then "12.50" and the fallback sign. The decimal
     * separator follows the default locale, for example "12,50" in Polish.
     */
    fun provideCouponFullName(resources: Resources): String {
        var sharedText = title

        if (price != null) {
            val value = String.format(Locale.getDefault(), "%.2f", price)
            val currencySign = currency ?: "z\u0142"

            sharedText = resources.getString(R.string.template_share_coupon_for, sharedText) + "\n" + value + " $currencySign"
        }

        return sharedText
    }

    /**
     * Two coupons with the same id are equal even if their other fields differ. The javaClass
     * check keeps subclasses from ever equalling a Coupon.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Coupon

        return (id == other.id)
    }

    /**
     * Hashes only id, so it stays consistent with equals.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }
}
