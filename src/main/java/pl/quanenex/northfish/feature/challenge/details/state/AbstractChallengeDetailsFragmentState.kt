/*
 * Common base type for the challenge details screen's states, each bound to
 * ChallengeDetailsFragment.
 */
package pl.quanenex.northfish.feature.challenge.details.state

import pl.quanenex.northfish.feature.challenge.details.ChallengeDetailsFragment
import pl.quanenex.northfish.infrastructure.state.FragmentState

abstract class AbstractChallengeDetailsFragmentState() : FragmentState<ChallengeDetailsFragment>()
