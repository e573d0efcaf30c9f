/*
 * Describes one home tile, either parsed from the tile request through its Gson field names or
 * built in code by defaultConfig.
 */
package pl.quanenex.northfish.feature.home.domain

import com.google.gson.annotations.SerializedName

import pl.quanenex.northfish.domain.NorthFishImage
import pl.quanenex.northfish.ui.list.ListItem

/**
 * action may be null. The trailing link and id fields default to null, and only the one matching
 * the action is set, as websiteUrl is for WEBSITE in defaultConfig.
 */
data class HomeTileItem(

    @SerializedName("id")
    val id: Long,

    @SerializedName("name")
    val name: String,

    @SerializedName("image")
    val image: NorthFishImage,

    @SerializedName("size")
    val size: HomeTileSize,

    @SerializedName("index")
    val index: Int,

    @SerializedName("action")
    val action: HomeTileAction?,

    @SerializedName("websiteUrl")
    val websiteUrl: String? = null,

    @SerializedName("categoryId")
    val categoryId: Long? = null,

    @SerializedName("offerId")
    val offerId: Long? = null,

    @SerializedName("productId")
    val productId: Long? = null

) : ListItem
