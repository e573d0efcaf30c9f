/*
 * Customer status from the backend, compared by id and name; the profile form sends the selected
 * one.
 */
package pl.quanenex.northfish.feature.profile.domain

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import pl.quanenex.northfish.ui.list.ListItem

data class CustomerStatus(
    @SerializedName("id") val id: Long,
    @SerializedName("name") val name: String
) : Serializable, ListItem
