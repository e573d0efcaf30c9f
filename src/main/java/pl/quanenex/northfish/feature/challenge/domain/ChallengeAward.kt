package pl.quanenex.northfish.feature.challenge.domain

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import pl.quanenex.northfish.domain.NorthFishImage

/**
 * Prize for completing a challenge.
 */
data class ChallengeAward(
    @SerializedName("name") val name: String,
    @SerializedName("description") val description: String?,
    @SerializedName("image") val image: NorthFishImage?
) : Serializable
