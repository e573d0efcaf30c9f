/*
 * Callback that the adapter invokes with the challenge whose row was tapped.
 */
package pl.quanenex.northfish.feature.challenge.list.ui

import pl.quanenex.northfish.feature.challenge.domain.Challenge

interface ChallengeClickListener {
    fun onChallengeClicked(challenge: Challenge)
}
