/*
 * Refreshes the profile preview from the server. When applied, it sets up a horizontal badge list,
 * starts fetching the current customer and at once applies PopulateProfileDataState, which draws
 * the customer already stored in appStateUtil. When the fetch succeeds, the new customer replaces
 * the stored one, the views are drawn again and only then are the customer's badges fetched.
 * Badges are sorted by index into the list, and the header, list and show-all button are hidden
 * when there are none. Both requests are bound to the view's lifecycle.
 */
package pl.quanenex.northfish.feature.profile.preview.state

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.badge.domain.NorthFishBadge
import pl.quanenex.northfish.feature.profile.domain.Customer
import pl.quanenex.northfish.feature.profile.preview.ProfilePreviewFragment
import pl.quanenex.northfish.feature.profile.preview.ui.UserBadgesAdapter
import pl.quanenex.northfish.infrastructure.extension.setVisible
import pl.quanenex.northfish.infrastructure.network.ApiCaller
import pl.quanenex.northfish.ui.list.NorthFishRecyclerView

class FetchProfileDataState : AbstractProfilePreviewFragmentState() {

    /**
     * Held by this state instance and attached to the recycler below, so populateBadges can
     * refresh the same adapter the list shows.
     */
    private val userBadgesAdapter = UserBadgesAdapter()

    override fun onAppliedState(stateContext: ProfilePreviewFragment) {
        super.onAppliedState(stateContext)

        stateContext.requireView().findViewById<NorthFishRecyclerView>(R.id.userBadgesRecycler).apply {
            // Horizontal, not reversed: badges run from left to right in sorted order.
            layoutManager = LinearLayoutManager(stateContext.requireContext(), LinearLayoutManager.HORIZONTAL, false)
            adapter = userBadgesAdapter
        }

        fetchUserData()
        // Applied right after the request starts, so the views show stored data until the fetched
        // customer arrives and is drawn.
        stateContext.setState(PopulateProfileDataState())
    }

    private fun fetchUserData() {
        val resultHandler = NorthFishApp.daggerComponent.subscriberFactory
                .resultHandler<Customer>()
                .onOK { saveCustomer(it) }
                .build()
        ApiCaller.request { it.fetchCurrentCustomer() }
                .toObservable()
                .bindUntilEvent(stateContext, FragmentEvent.DESTROY_VIEW)
                .subscribeWith(resultHandler)
    }

    /**
     * Called only from saveCustomer, so badges are requested after the customer fetch succeeds and
     * never when it fails.
     */
    private fun fetchUserBadges() {
        val resultHandler = NorthFishApp.daggerComponent.subscriberFactory
                .resultHandler<List<NorthFishBadge>>()
                .onOK { populateBadges(it) }
                .build()
        ApiCaller.request { it.fetchCustomerNorthFishBadges() }
                .toObservable()
                .bindUntilEvent(stateContext, FragmentEvent.DESTROY_VIEW)
                .subscribeWith(resultHandler)
    }

    private fun saveCustomer(customer: Customer) {
        // Stored first because PopulateProfileDataState reads loggedUser when it is applied.
        NorthFishApp.daggerComponent.appStateUtil.loggedUser = customer
        stateContext.setState(PopulateProfileDataState())

        fetchUserBadges()
    }

    private fun populateBadges(badges: List<NorthFishBadge>) {
        // sortedBy leaves the received list unchanged and sorts a copy in ascending order, e.g.
        // indexes 3, 1, 2 are shown as 1, 2, 3.
        userBadgesAdapter.refresh(badges.sortedBy { it.index })

        // The header, list and show-all button share one condition, so an empty badge list hides
        // all three together.
        stateContext.requireView().findViewById<TextView>(R.id.userBadgesHeaderTv).setVisible(badges.isNotEmpty())
        stateContext.requireView().findViewById<NorthFishRecyclerView>(R.id.userBadgesRecycler).setVisible(badges.isNotEmpty())
        stateContext.requireView().findViewById<TextView>(R.id.userBadgesShowAllBtn).setVisible(badges.isNotEmpty())
    }
}
