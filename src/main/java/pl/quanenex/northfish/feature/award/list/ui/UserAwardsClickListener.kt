/*
 * Single-method callback that the awards adapter calls with the award whose card was tapped.
 */
package pl.quanenex.northfish.feature.award.list.ui

import pl.quanenex.northfish.feature.award.domain.Award

fun interface UserAwardsClickListener {
    fun onAwardClicked(award: Award)
}
