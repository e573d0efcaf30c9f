/*
 * Sets a new filter on the adapter, re-runs it over the full list and writes the number of
 * matching awards into the count label. For example, if 12 awards are loaded and 5 match, the
 * plural resource is formatted with 5.
 */
package pl.quanenex.northfish.feature.award.list.state

import android.widget.TextView

import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.award.domain.AwardsFilter
import pl.quanenex.northfish.feature.award.list.AwardsFragment

class RefreshFilterAwardsState(var newFilter: AwardsFilter) : AbstractUserAwardsFragmentState() {

    override fun onAppliedState(stateContext: AwardsFragment) {
        super.onAppliedState(stateContext)
        stateContext.awardsAdapter.filter = newFilter
        // Passing allAwards rather than the shown items means a wider filter brings back awards
        // that a narrower one hid.
        stateContext.awardsAdapter.refresh(stateContext.awardsAdapter.allAwards)
        val resources = stateContext.resources
        val itemCount = stateContext.awardsAdapter.itemCount
        stateContext
                .view!!
                .findViewById<TextView>(R.id.awardsCountTv)
                .text = resources.getQuantityString(R.plurals.template_amount_awards, itemCount, itemCount)
    }
}
