/*
 * Wires the main activity's bottom navigation when the state is applied. This state becomes the
 * bar's item listener, and the card button opens either the club card or the login screen. The
 * item already selected is then replayed through the listener so that its fragment gets loaded.
 * Each tab handler logs an analytics event, clears the fragment back stack synchronously and
 * switches to that tab's root fragment.
 */
package pl.quanenex.northfish.feature.main.state

import android.view.MenuItem
import android.widget.LinearLayout

import androidx.fragment.app.FragmentManager

import com.google.android.material.bottomnavigation.BottomNavigationView

import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.clubcard.UserClubCardActivity
import pl.quanenex.northfish.feature.coupon.list.CouponsListFragment
import pl.quanenex.northfish.feature.home.HomeFragment
import pl.quanenex.northfish.feature.loginregistration.LoginOrRegistrationActivity
import pl.quanenex.northfish.feature.main.MainActivity
import pl.quanenex.northfish.feature.other.menu.OtherMenuFragment
import pl.quanenex.northfish.feature.product.categories.ProductCategoriesFragment

class PrepareBottomNavigationState : AbstractMainActivityState(), BottomNavigationView.OnNavigationItemSelectedListener {

    override fun onAppliedState(stateContext: MainActivity) {
        super.onAppliedState(stateContext)

        setupBottomNav()
    }

    private fun setupBottomNav() {
        // Read before the listener is attached; on first setup this is whichever item the bar
        // starts with.
        val selectedItemId = stateContext.findViewById<BottomNavigationView>(R.id.northfishBottomNavigationMenu).getSelectedItemId()

        stateContext.findViewById<BottomNavigationView>(R.id.northfishBottomNavigationMenu).setOnNavigationItemSelectedListener(this)

        stateContext.findViewById<LinearLayout>(R.id.northfishCardFab).setOnClickListener { view ->
            openUserCard()
        }

        val selectedItem = stateContext.findViewById<BottomNavigationView>(R.id.northfishBottomNavigationMenu).getMenu().findItem(selectedItemId)
        // Called directly so the fragment for the current selection is loaded without a tap; for
        // example, a selected bottomNavHome id runs goToHome and loads HomeFragment.
        onNavigationItemSelected(selectedItem)
    }

    private fun openUserCard() {
        /**
         * anonumous users will be moved to logi-registration activity, login users will see their card.
         */
        if (NorthFishApp.daggerComponent.appStateUtil.loggedUser.isAnonymous) {

            stateContext.startActivity(LoginOrRegistrationActivity.intent(stateContext))

        } else {

            // Only the logged-in path sends an analytics event before opening the card.
            stateContext.sendAnalyticsEvent(R.string.analytics_event_bottom_nav_card)
            stateContext.startActivity(UserClubCardActivity.intent(stateContext))
        }
    }

    /**
     * ----------------------------------------------------------------------------- bottom navigation click listener ( coupons, home, products, others ).
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Ids outside the four tabs do nothing, yet true is still returned, which tells the bar to
        // show the item as selected.
        when (item.itemId) {
            R.id.bottomNavCoupons -> goToCoupons()
            R.id.bottomNavHome -> goToHome()
            R.id.bottomNavMenuProducts -> goToProducts()
            R.id.bottomNavOthers -> goToOthers()
        }
        return true
    }

    private fun goToHome() {
        stateContext.sendAnalyticsEvent(R.string.analytics_event_bottom_nav_home)
        // Popping inclusively with a null name removes every entry, so the tab's root fragment
        // starts on an empty stack, and back from it follows MainActivity.onBackPressed's
        // empty-stack rules.
        stateContext.getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        stateContext.switchFragment(HomeFragment::class.java)
    }

    private fun goToCoupons() {
        stateContext.sendAnalyticsEvent(R.string.analytics_event_bottom_nav_offers)
        stateContext.getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        stateContext.switchFragment(CouponsListFragment::class.java)
    }

    private fun goToProducts() {
        stateContext.sendAnalyticsEvent(R.string.analytics_event_bottom_nav_menu)
        stateContext.getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        stateContext.switchFragment(ProductCategoriesFragment::class.java)
    }

    private fun goToOthers() {
        stateContext.sendAnalyticsEvent(R.string.analytics_event_bottom_nav_others)
        stateContext.getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        stateContext.switchFragment(OtherMenuFragment::class.java)
    }

}
