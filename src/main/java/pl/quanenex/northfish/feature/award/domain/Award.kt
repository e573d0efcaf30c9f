/*
 * Holds one award as read by Gson, with each field mapped by its SerializedName, so the JSON type
 * field lands in category. It is Serializable, and as a ListItem it can appear in list adapters.
 */
package pl.quanenex.northfish.feature.award.domain

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import pl.quanenex.northfish.domain.NorthFishImage
import pl.quanenex.northfish.feature.product.domain.Tag
import pl.quanenex.northfish.ui.list.ListItem

data class Award(
    @SerializedName("id") val id: Long,
    @SerializedName("name") val name: String,
    @SerializedName("description") val description: String,
    @SerializedName("points") val points: Int,
    @SerializedName("index") val index: Int,
    @SerializedName("image") val image: NorthFishImage,
    @SerializedName("canBeExchanged") val canBeExchanged: Boolean,
    @SerializedName("tags") val tags: List<Tag>,
    @SerializedName("type") val category: AwardCategory,
) : Serializable, ListItem
