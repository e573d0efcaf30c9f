package pl.quanenex.northfish.domain

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Image served by the backend; ratio is width to height, 1 when a size is unknown.
 */
data class NorthFishImage(
    @SerializedName("id") val id: Long,
    @SerializedName("url") val url: String,
    @SerializedName("width") val width: Int,
    @SerializedName("height") val height: Int
) : Serializable {

    val ratio: Float
        get() = if (width > 0 && height > 0) width.toFloat() / height else 1f
}
