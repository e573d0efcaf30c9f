/*
 * One line of an activity's points breakdown, mapped from JSON by Gson and listable as a ListItem.
 */
package pl.quanenex.northfish.feature.points.domain

import com.google.gson.annotations.SerializedName

import pl.quanenex.northfish.ui.list.ListItem

data class UserActivityElement(@SerializedName("id") val id: Long, @SerializedName("name") val name: String, @SerializedName("points") val points: Int) : ListItem
