/*
 * Gson model of a full news item as fetchNewsDetails returns it: content, title and image are
 * nullable, while id and the restaurants list are declared non-null; ListItem lets it sit in
 * shared list code.
 */
package pl.quanenex.northfish.feature.news.domain

import com.google.gson.annotations.SerializedName

import pl.quanenex.northfish.domain.NorthFishImage
import pl.quanenex.northfish.feature.restaurant.domain.Restaurant
import pl.quanenex.northfish.ui.list.ListItem

data class News(
        @SerializedName("id") val id: Long,
        @SerializedName("content") val content: String?,
        @SerializedName("title") val title: String?,
        @SerializedName("image") val image: NorthFishImage?,
        @SerializedName("restaurants") val restaurants: List<Restaurant>
) : ListItem
