/*
 * Holds one badge as Gson parses it from the JSON keys named in each annotation. As a ListItem, it
 * can be shown by the list adapters.
 */
package pl.quanenex.northfish.feature.badge.domain

import com.google.gson.annotations.SerializedName

import pl.quanenex.northfish.domain.NorthFishImage
import pl.quanenex.northfish.ui.list.ListItem

data class NorthFishBadge(
    @SerializedName("id") val id: Long,
    @SerializedName("name") val name: String,
    @SerializedName("description") val description: String?,
    @SerializedName("gained") val gained: Boolean,
    @SerializedName("points") val points: Int,
    @SerializedName("index") val index: Int,
    @SerializedName("image") val image: NorthFishImage
) : ListItem
