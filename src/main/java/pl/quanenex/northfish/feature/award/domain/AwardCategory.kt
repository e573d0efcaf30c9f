package pl.quanenex.northfish.feature.award.domain

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import pl.quanenex.northfish.ui.list.ListItem

/**
 * Award category; its id is the award's type. Compared by value, so a category read back from an
 * intent matches the fetched one.
 */
data class AwardCategory(
    @SerializedName("id") val id: AwardType,
    @SerializedName("name") val name: String
) : Serializable, ListItem
