/*
 * Base type for the award list screen states, each driving an AwardsFragment as its state context.
 */
package pl.quanenex.northfish.feature.award.list.state

import pl.quanenex.northfish.feature.award.list.AwardsFragment
import pl.quanenex.northfish.infrastructure.state.FragmentState

abstract class AbstractUserAwardsFragmentState : FragmentState<AwardsFragment>()
