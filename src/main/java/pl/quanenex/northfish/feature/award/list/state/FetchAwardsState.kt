/*
 * Requests the award list from the API when applied and shows progress on the screen's
 * swipe-refresh layout. On an OK result the adapter is reloaded and the fragment moves to
 * RefreshFilterAwardsState with the adapter's current filter, so the visible items and the count
 * label match that filter. The request is bound to the fragment's DESTROY_VIEW event, which ends
 * the subscription when the view goes away.
 */
package pl.quanenex.northfish.feature.award.list.state

import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent

import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.award.domain.Award
import pl.quanenex.northfish.feature.award.list.AwardsFragment
import pl.quanenex.northfish.infrastructure.network.ApiCaller
import pl.quanenex.northfish.ui.layout.swiperefresh.NorthFishSwipeRefreshLayout

class FetchAwardsState : AbstractUserAwardsFragmentState() {

    override fun onAppliedState(stateContext: AwardsFragment) {
        super.onAppliedState(stateContext)
        fetchAwards()
    }

    private fun fetchAwards() {
        val subscriber = NorthFishApp.daggerComponent.subscriberFactory.resultHandler<List<Award>>()
                .onOK(::populateUserAwards)
                .build()

        // view!! throws if the fragment has no view, so this state may only be applied while the
        // view exists.
        ApiCaller.request { service -> service.fetchAwards() }
                .withRefreshLayout(stateContext.view!!.findViewById<NorthFishSwipeRefreshLayout>(R.id.awardsScrollableRefreshLayout))
                .toObservable()
                .bindUntilEvent(stateContext, FragmentEvent.DESTROY_VIEW)
                .subscribeWith(subscriber)
    }

    // Loads the fetched awards and re-applies the current filter.
    private fun populateUserAwards(awards: List<Award>) {
        // refresh stores the whole list in allAwards before filtering, which lets the next state
        // re-filter it.
        stateContext.awardsAdapter.refresh(awards)
        stateContext.setState(RefreshFilterAwardsState(stateContext.awardsAdapter.filter))
    }
}
