/*
 * Holds a Gson-mapped restaurant record that is also used as a list item and as a map cluster
 * item, with its map position taken from the address coordinates. The distance helpers measure
 * from a user location using Haversine. Two restaurants are equal when they share the same id.
 */
package pl.quanenex.northfish.feature.restaurant.domain

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName
import com.google.maps.android.clustering.ClusterItem
import java.io.Serializable
import pl.quanenex.northfish.ui.list.ListItem
import pl.quanenex.northfish.util.Haversine
import pl.quanenex.northfish.util.spannable.SpannableUtil

class Restaurant(
        @SerializedName("id") val id: Long,
        @SerializedName("title") val name: String,
        @SerializedName("type") val type: String?,
        @SerializedName("info") val info: String?,
        @SerializedName("contacts") val contacts: List<String>,
        @SerializedName("pizzaPortalUrl") val pizzaPortalUrl: String?,
        @SerializedName("pyszneUrl") val pyszneUrl: String?,
        @SerializedName("address") val address: RestaurantAddress
) : Serializable, ListItem, ClusterItem {

    override fun getSnippet(): String {
        return name
    }

    override fun getTitle(): String {
        return name
    }

    override fun getPosition(): LatLng {
        return address.latLng
    }

    fun calculateDistanceInMeters(toLocation: LatLng?): Int {
        if (toLocation == null) {
            // -1 marks an unknown user location.
            return -1
        }
        return Haversine.distance(position, toLocation)
    }

    fun distanceDescription(toLocation: LatLng?): String {
        if(toLocation == null) {
            // A placeholder is shown when the location is unknown, so the -1 sentinel is never
            // displayed.
            return "— —"
        }
        val distance = calculateDistanceInMeters(toLocation)
        // Integer division truncates: 999 gives "999 m", while 1500 and 1999 both give "1 km".
        return if (distance < 1000) {
            "$distance m"
        } else {
            "${distance / 1000} km"
        }
    }

    /**
     * Blank entries are dropped, each remaining number is wrapped as a link, and the results are
     * joined one per line.
     */
    val allContacts: String
        get() = contacts
                .filter { !it.isNullOrBlank() }
                .joinToString(separator = "\n") { SpannableUtil.wrapPhoneNumberByLink(it) }

    /**
     * Only the id is compared, so two records with the same id are equal even if other fields
     * differ; hashCode matches this.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (javaClass != other?.javaClass)
            return false
        val that = other as Restaurant
        return id == that.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
