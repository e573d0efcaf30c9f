package pl.quanenex.northfish.feature.product.domain

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Set offered with a product; price is added to the product's price.
 */
data class ProductSet(
    @SerializedName("name") val name: String,
    @SerializedName("description") val description: String,
    @SerializedName("price") val price: Double,
    @SerializedName("bonusPoints") val bonusPoints: Int?
) : Serializable
