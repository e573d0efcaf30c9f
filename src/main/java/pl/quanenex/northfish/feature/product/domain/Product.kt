/*
 * Holds one menu product deserialized by Gson, with its allergens, nutritional values, tags and an
 * optional product set. Two computed properties derive display values on each read: a combined
 * price and a line of hashtags.
 */
package pl.quanenex.northfish.feature.product.domain

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import pl.quanenex.northfish.domain.NorthFishImage
import pl.quanenex.northfish.ui.list.ListItem

class Product(
    @SerializedName("id") val id: Long,
    @SerializedName("title") val title: String,
    @SerializedName("subtitle") val subtitle: String?,
    @SerializedName("description") val description: String,
    @SerializedName("image") val image: NorthFishImage,
    @SerializedName("currency") val currency: String,
    @SerializedName("points") val points: Int,
    @SerializedName("price") val price: Double,
    @SerializedName("index") val index: Int,
    @SerializedName("allergens") val allergens: List<Allergen>,
    @SerializedName("nutritions") val nutritions: List<NutritionalValue>,
    @SerializedName("tags") val tags: List<Tag>,
    @SerializedName("productSet") val productSet: ProductSet?
) : Serializable, ListItem {
    /**
     * Adds the set price when a set exists, e.g. price 10.0 with set price 4.5 gives 14.5; with no
     * set it is just price.
     */
    val productSetPrice: Double
        get() = price + (productSet?.price ?: 0.0)

    /**
     * Tags "fish" and "hot" give "#fish     #hot" (five spaces between); an empty tag list gives
     * an empty string.
     */
    val tagsAsString: String
        get() = tags.joinToString(separator = "     ") { "#${it.name}" }
}
