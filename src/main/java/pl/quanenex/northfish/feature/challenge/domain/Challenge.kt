/*
 * Describes one challenge as read from JSON by Gson. It is Serializable so it can travel in a
 * fragment Bundle, as the details screen does.
 */
package pl.quanenex.northfish.feature.challenge.domain

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import org.joda.time.DateTime
import pl.quanenex.northfish.domain.NorthFishImage
import pl.quanenex.northfish.ui.list.ListItem

/**
 * JSON dateFrom and dateTo map to the validity fields. Award and points may be null, and the
 * details screen then hides their views.
 */
class Challenge(@SerializedName("id") val id: Long,
                @SerializedName("name") val name: String,
                @SerializedName("description") val description: String,
                @SerializedName("completed") val completed: Boolean,
                @SerializedName("dateFrom") val validityDateFrom: DateTime,
                @SerializedName("dateTo") val validityDateTo: DateTime,
                @SerializedName("image") val image: NorthFishImage,
                @SerializedName("award") val award: ChallengeAward?,
                @SerializedName("points") val points: Int?,
                @SerializedName("index") val index: Int) : Serializable, ListItem
