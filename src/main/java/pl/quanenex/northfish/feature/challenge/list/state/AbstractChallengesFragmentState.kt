/*
 * Common base for the challenge list states, each applied to ChallengesListFragment as its
 * stateContext.
 */
package pl.quanenex.northfish.feature.challenge.list.state

import pl.quanenex.northfish.feature.challenge.list.ChallengesListFragment
import pl.quanenex.northfish.infrastructure.state.FragmentState

abstract class AbstractChallengesFragmentState : FragmentState<ChallengesListFragment>()
