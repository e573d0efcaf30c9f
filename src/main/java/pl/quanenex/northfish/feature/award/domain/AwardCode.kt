package pl.quanenex.northfish.feature.award.domain

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Code of a bought virtual award.
 */
data class AwardCode(@SerializedName("value") val value: String) : Serializable
