/*
 * Wires the award screen's user input when applied. The state registers itself as the adapter's
 * click listener and sets the swipe-refresh listener. Pulling to refresh switches the fragment to
 * FetchAwardsState. Tapping an award opens AwardDetailsFragment with the adapter's items and the
 * chosen award.
 */
package pl.quanenex.northfish.feature.award.list.state

import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.award.details.AwardDetailsFragment
import pl.quanenex.northfish.feature.award.domain.Award
import pl.quanenex.northfish.feature.award.list.AwardsFragment
import pl.quanenex.northfish.feature.award.list.ui.UserAwardsClickListener
import pl.quanenex.northfish.ui.layout.swiperefresh.NorthFishSwipeRefreshLayout

class PrepareListenersState : AbstractUserAwardsFragmentState(), UserAwardsClickListener {

    override fun onAppliedState(stateContext: AwardsFragment) {
        super.onAppliedState(stateContext)
        // The adapter keeps a reference to this state object, so taps keep arriving here after the
        // fragment moves on to other states.
        stateContext.awardsAdapter.awardsClickListener = this
        stateContext.view!!.findViewById<NorthFishSwipeRefreshLayout>(R.id.awardsScrollableRefreshLayout).setOnRefreshListener {
            refreshContent()
        }
    }

    private fun refreshContent() {
        stateContext.setState(FetchAwardsState())
    }

    override fun onAwardClicked(award: Award) {
        val items = stateContext.awardsAdapter.items
        val bundle = AwardDetailsFragment.arguments(items, award)
        stateContext.provideActivity().addFragment(AwardDetailsFragment::class.java, bundle)
    }
}
