/*
 * Holds mutable award filter settings and tests awards against them. The price bounds are
 * inclusive, and an empty tag or category list puts no limit on that field.
 */
package pl.quanenex.northfish.feature.award.domain

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Collections

import pl.quanenex.northfish.feature.product.domain.Tag

data class AwardsFilter(
    @SerializedName("minPrice") var minPrice: Int = 0,
    @SerializedName("maxPrice") var maxPrice: Int = 10000,
    @SerializedName("tags") var tags: List<Tag> = emptyList(),
    @SerializedName("categories") var categories: List<AwardCategory> = emptyList(),
) : Serializable {

    fun contains(award: Award): Boolean {
        // With the default range 0..10000, an award of 10000 points passes and one of 10001 fails.
        if (award.points < minPrice || award.points > maxPrice) {
            return false
        }
        // An award passes if it shares at least one tag: filter tags A and B accept an award
        // tagged only B.
        if (tags.isNotEmpty() && Collections.disjoint(tags, award.tags)) {
            return false
        }
        if (categories.isNotEmpty() && !categories.contains(award.category)) {
            return false
        }
        return true
    }

}
