/*
 * Base type that ties every ranking-screen state to ChallengeRankFragment as its context.
 */
package pl.quanenex.northfish.feature.challenge.rank.state

import pl.quanenex.northfish.feature.challenge.rank.ChallengeRankFragment
import pl.quanenex.northfish.infrastructure.state.FragmentState

abstract class AbstractChallengeRankFragmentState : FragmentState<ChallengeRankFragment>()
