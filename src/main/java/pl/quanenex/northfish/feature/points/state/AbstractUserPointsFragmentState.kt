/*
 * Common base for the points screen's states, fixing their context to BillingPointsFragment.
 */
package pl.quanenex.northfish.feature.points.state

import pl.quanenex.northfish.feature.points.BillingPointsFragment
import pl.quanenex.northfish.infrastructure.state.FragmentState

abstract class AbstractUserPointsFragmentState : FragmentState<BillingPointsFragment>()
