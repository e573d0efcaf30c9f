/*
 * Section header for a challenge list, holding only a string resource id.
 */
package pl.quanenex.northfish.feature.challenge.domain

import java.io.Serializable
import pl.quanenex.northfish.ui.list.StickyHeaderListItem

class ChallengeHeader(val nameResId: Int) : Serializable, StickyHeaderListItem
