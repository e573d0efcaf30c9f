/*
 * Fixes the state type that the badges fragment accepts, tying states to BadgesListFragment.
 */
package pl.quanenex.northfish.feature.badge.state

import pl.quanenex.northfish.feature.badge.BadgesListFragment
import pl.quanenex.northfish.infrastructure.state.FragmentState

abstract class AbstractBadgesListFragmentState : FragmentState<BadgesListFragment>()
