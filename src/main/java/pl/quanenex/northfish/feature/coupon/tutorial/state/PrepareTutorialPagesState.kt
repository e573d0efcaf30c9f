/*
 * Builds the tutorial pager once the state is applied to the activity. A TabsAdapter backed by the
 * activity's support fragment manager gets three page definitions, and the adapter is then set on
 * the layout's view pager.
 */
package pl.quanenex.northfish.feature.coupon.tutorial.state

import androidx.viewpager.widget.ViewPager
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.coupon.tutorial.CouponTutorialActivity
import pl.quanenex.northfish.feature.coupon.tutorial.page.CouponsTutorialFirstPageFragment
import pl.quanenex.northfish.feature.coupon.tutorial.page.CouponsTutorialSecondPageFragment
import pl.quanenex.northfish.feature.coupon.tutorial.page.CouponsTutorialThirdPageFragment
import pl.quanenex.northfish.ui.layout.tab.TabsAdapter

class PrepareTutorialPagesState : AbstractCouponTutorialActivityState() {
    override fun onAppliedState(stateContext: CouponTutorialActivity) {
        super.onAppliedState(stateContext)

        val adapter = TabsAdapter(stateContext.supportFragmentManager)

        // The order of these calls is the order of the pages. Each definition gets an empty title
        // and a lambda that builds a new fragment, not a ready instance.
        adapter.addTabDefinition("") { CouponsTutorialFirstPageFragment() }
        adapter.addTabDefinition("") { CouponsTutorialSecondPageFragment() }
        adapter.addTabDefinition("") { CouponsTutorialThirdPageFragment() }

        // The pager is looked up on the activity, so its content layout must already be in place
        // when this state is applied.
        stateContext.findViewById<ViewPager>(R.id.couponTutorialViewPager)
                .setAdapter(adapter)
    }
}
