/*
 * Common base, typed to AwardDetailsFragment, for the states that drive that fragment.
 */
package pl.quanenex.northfish.feature.award.details.state

import pl.quanenex.northfish.feature.award.details.AwardDetailsFragment
import pl.quanenex.northfish.infrastructure.state.FragmentState

abstract class AbstractAwardDetailsFragmentState : FragmentState<AwardDetailsFragment>()
