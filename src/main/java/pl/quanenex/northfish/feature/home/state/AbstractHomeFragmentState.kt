/*
 * Common base for the home screen's states, fixing their state context to HomeFragment.
 */
package pl.quanenex.northfish.feature.home.state

import pl.quanenex.northfish.feature.home.HomeFragment
import pl.quanenex.northfish.infrastructure.state.FragmentState

abstract class AbstractHomeFragmentState : FragmentState<HomeFragment>()
