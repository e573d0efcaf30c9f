/*
 * One user's entry in a challenge ranking, read from JSON by Gson and Serializable.
 */
package pl.quanenex.northfish.feature.challenge.domain

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import org.joda.time.DateTime
import pl.quanenex.northfish.domain.NorthFishImage
import pl.quanenex.northfish.ui.list.ListItem

/**
 * Avatar is the only nullable field.
 */
class ChallengeUserRank(@SerializedName("id") val id: Long,
                        @SerializedName("nickname") val nickname: String,
                        @SerializedName("avatar") val avatar: NorthFishImage?,
                        @SerializedName("dateTime") val dateTime: DateTime,
                        @SerializedName("position") val position: Int) : Serializable, ListItem
