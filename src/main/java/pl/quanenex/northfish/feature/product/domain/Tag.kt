/*
 * Holds one tag from JSON whose identity is its id alone: equals and hashCode ignore name and
 * index, so tags with the same id count as duplicates in sets and maps.
 */
package pl.quanenex.northfish.feature.product.domain

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import pl.quanenex.northfish.ui.list.ListItem

class Tag(
    @SerializedName("id") val id: Long,
    @SerializedName("name") val name: String,
    @SerializedName("index") val index: Int
) : Serializable, ListItem {
    /**
     * Requires the exact same runtime class, so a subclass instance is never equal to a Tag even
     * with a matching id.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (javaClass != other?.javaClass) {
            return false
        }

        other as Tag

        if (id != other.id) {
            return false
        }

        return true
    }

    /**
     * Hashes only the id, matching equals, so equal tags always share a hash.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }
}
