/*
 * Holds one nutritional entry from JSON, keeping value and unit as separate strings;
 * Java-serializable and usable as a list item.
 */
package pl.quanenex.northfish.feature.product.domain

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import pl.quanenex.northfish.ui.list.ListItem

class NutritionalValue(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("value") val value: String,
    @SerializedName("unit") val unit: String,
    @SerializedName("index") val index: Int
) : Serializable, ListItem
