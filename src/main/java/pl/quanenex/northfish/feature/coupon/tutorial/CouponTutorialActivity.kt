/*
 * Hosts the coupon tutorial screen. After the base activity is created, onCreate moves it into
 * PrepareTutorialPagesState, which fills the layout's view pager with three pages. The toolbar
 * shows a fixed title and a close menu instead of the logo and the navigation action.
 */
package pl.quanenex.northfish.feature.coupon.tutorial

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.coupon.tutorial.state.AbstractCouponTutorialActivityState
import pl.quanenex.northfish.feature.coupon.tutorial.state.PrepareTutorialPagesState
import pl.quanenex.northfish.infrastructure.activity.NorthFishStateableActivity
import pl.quanenex.northfish.ui.layout.toolbar.NorthFishToolbar

class CouponTutorialActivity :
        NorthFishStateableActivity<AbstractCouponTutorialActivityState, CouponTutorialActivity>() {

    companion object {

        fun intent(context: Context): Intent = Intent(context, CouponTutorialActivity::class.java)
    }

    override fun specifyContentLayoutResId(): Int = R.layout.activity_coupon_tutorial

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs after super.onCreate, because the state looks up the view pager by id in this
        // activity's layout.
        setState(PrepareTutorialPagesState())
    }

    override fun onCreateToolbarMenu(toolbar: NorthFishToolbar, menu: Menu, menuResId: Int) {
        toolbar.hideLogoAndNavigationAction()
        toolbar.setTitle(R.string.title_how_it_works)
        // The incoming menuResId is ignored, and the close menu is always passed to the base
        // implementation.
        super.onCreateToolbarMenu(toolbar, menu, R.menu.common_close)
    }

    override fun provideScreenNameForAnalytics(): Int = R.string.analytics_screen_offer_tutorial

}
