/*
 * One award history entry: when it happened and an optional code, shown by the history list.
 */
package pl.quanenex.northfish.feature.award.domain

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import org.joda.time.DateTime

import pl.quanenex.northfish.ui.list.ListItem

class AwardHistoryItem(
    @SerializedName("dateTime") val date: DateTime,
    @SerializedName("code") val code: AwardCode?
) : Serializable, ListItem
