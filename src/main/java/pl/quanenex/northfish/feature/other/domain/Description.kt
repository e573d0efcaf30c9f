package pl.quanenex.northfish.feature.other.domain

import com.google.gson.annotations.SerializedName
import pl.quanenex.northfish.domain.NorthFishImage

/**
 * Info page from the backend; content is HTML.
 */
class Description(
    @SerializedName("title") val title: String?,
    @SerializedName("content") val content: String?,
    @SerializedName("image") val image: NorthFishImage?
)
