/*
 * Holds one product category from JSON, with a marked flag and an image, plus a product list that
 * sits outside the JSON mapping.
 */
package pl.quanenex.northfish.feature.product.domain

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import pl.quanenex.northfish.domain.NorthFishImage
import pl.quanenex.northfish.ui.list.ListItem

class ProductCategory(
    @SerializedName("id") val id: Long,
    @SerializedName("image") val image: NorthFishImage,
    @SerializedName("marked") val marked: Boolean,
    @SerializedName("name") val name: String,
    @SerializedName("index") val index: Int
) : Serializable, ListItem {
    /**
     * Not a constructor parameter and not annotated, so it starts empty and may be replaced later.
     */
    var products: List<Product> = emptyList()
}
