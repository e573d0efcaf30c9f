/*
 * One user activity as mapped by Gson: id, name, timestamp, point total and an optional breakdown.
 */
package pl.quanenex.northfish.feature.points.domain

import com.google.gson.annotations.SerializedName

import org.joda.time.DateTime

import pl.quanenex.northfish.ui.list.ListItem

/**
 * items is null when the JSON omits it, and the details adapter turns null into an empty list.
 */
data class UserActivityItem(@SerializedName("id") val id: Long, @SerializedName("name") val name: String, @SerializedName("dateTime") val date: DateTime, @SerializedName("points") val points: Int, @SerializedName("items") val items: List<UserActivityElement>?) : ListItem
