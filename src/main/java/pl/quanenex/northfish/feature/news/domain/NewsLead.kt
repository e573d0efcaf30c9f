/*
 * Gson model of a news summary from the leads endpoint; unlike News, title and image are non-null,
 * and no content or restaurants are carried.
 */
package pl.quanenex.northfish.feature.news.domain

import com.google.gson.annotations.SerializedName

import pl.quanenex.northfish.domain.NorthFishImage
import pl.quanenex.northfish.ui.list.ListItem

data class NewsLead(
        @SerializedName("id") val id: Long,
        @SerializedName("title") val title: String,
        @SerializedName("image") val image: NorthFishImage
) : ListItem
