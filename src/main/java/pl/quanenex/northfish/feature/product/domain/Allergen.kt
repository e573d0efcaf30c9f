/*
 * Holds one allergen built from JSON through Gson field names; Java-serializable and usable as a
 * list item.
 */
package pl.quanenex.northfish.feature.product.domain

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import pl.quanenex.northfish.ui.list.ListItem

class Allergen(
    @SerializedName("id") val id: Long,
    @SerializedName("name") val name: String,
    @SerializedName("index") val index: Int
) : Serializable, ListItem
