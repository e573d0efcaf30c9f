/*
 * Hosts the main screen on a bottom-navigation template and keeps the checked bottom tab in step
 * with the fragment shown. onCreate applies PrepareBottomNavigationState, which wires the bottom
 * bar. After that, the logo, toolbar options and back button each call switchFragment and then
 * refreshSelectedItemOnNavigationBar, so the highlighted tab matches the new fragment. Going home
 * from the logo clears the whole fragment back stack first, while profile screens are pushed onto
 * it so that back returns to the previous screen.
 */
package pl.quanenex.northfish.feature.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.google.android.material.bottomnavigation.BottomNavigationView

import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.coupon.details.CouponDetailsFragment
import pl.quanenex.northfish.feature.coupon.list.CouponsListFragment
import pl.quanenex.northfish.feature.home.HomeFragment
import pl.quanenex.northfish.feature.loginregistration.LoginOrRegistrationActivity
import pl.quanenex.northfish.feature.main.state.AbstractMainActivityState
import pl.quanenex.northfish.feature.main.state.PrepareBottomNavigationState
import pl.quanenex.northfish.feature.product.categories.ProductCategoriesFragment
import pl.quanenex.northfish.feature.product.details.ProductDetailsFragment
import pl.quanenex.northfish.feature.product.list.ProductsListFragment
import pl.quanenex.northfish.feature.profile.ProfileFragment
import pl.quanenex.northfish.infrastructure.activity.NorthFishStateableActivity
import pl.quanenex.northfish.infrastructure.fragment.FragmentTransition
import pl.quanenex.northfish.infrastructure.fragment.NorthFishFragment

class MainActivity : NorthFishStateableActivity<AbstractMainActivityState, MainActivity>() {

    /**
     * ----------------------------------------------------------------------------- companion object.
     */
    companion object {

        /**
         * Builds an explicit intent that starts this activity from any context.
         */
        fun intent(context: Context): Intent {
            return Intent(context, MainActivity::class.java)
        }
    }

    /**
     * ----------------------------------------------------------------------------- base methods.
     */
    override fun specifyTemplateLayoutResId(): Int {
        return R.layout.template_bottom_nav_activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setState(PrepareBottomNavigationState())
    }

    /**
     * ----------------------------------------------------------------------------- api.
     */
    fun <T : Fragment> refreshSelectedItemOnNavigationBar(clz: Class<T>?) {
        // Maps a fragment class to its bottom tab and checks that item. All product screens map to
        // products, and the coupon list and details map to coupons. Any other class, including
        // ProfileFragment and a null class, falls to the others tab; for example
        // ProductDetailsFragment checks bottomNavMenuProducts.
        var menuItem: MenuItem
        val menu = findViewById<BottomNavigationView>(R.id.northfishBottomNavigationMenu).getMenu()
        when (clz) {
            HomeFragment::class.java -> menuItem = menu.findItem(R.id.bottomNavHome)
            ProductCategoriesFragment::class.java -> menuItem =
                menu.findItem(R.id.bottomNavMenuProducts)
            ProductsListFragment::class.java -> menuItem =
                menu.findItem(R.id.bottomNavMenuProducts)
            ProductDetailsFragment::class.java -> menuItem =
                menu.findItem(R.id.bottomNavMenuProducts)
            CouponsListFragment::class.java -> menuItem =
                menu.findItem(R.id.bottomNavCoupons)
            CouponDetailsFragment::class.java -> menuItem =
                menu.findItem(R.id.bottomNavCoupons)
            else -> menuItem = menu.findItem(R.id.bottomNavOthers)
        }
        menuItem.setChecked(true)
    }

    /**
     * override to mark the current item as selected and load proper fragment.
     */
    override fun onLogoClicked(logoView: View) {
        // Clears the whole back stack at once, before switching, so home is not stacked on earlier
        // entries and back from it does not return to them.
        getSupportFragmentManager().popBackStackImmediate(
                null,
                FragmentManager.POP_BACK_STACK_INCLUSIVE)
        switchFragment(HomeFragment::class.java)
        refreshSelectedItemOnNavigationBar(HomeFragment::class.java)
    }

    /**
     * ----------------------------------------------------------------------------- manage options menu.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Each handled item returns true to mark the selection consumed; unknown items go to the
        // default handling.
        when (item.itemId) {
            R.id.actionCustomerAvatar -> {
                switchFragment(ProfileFragment::class.java, addToBackStack = true,
                        transition = FragmentTransition.FROM_BOTTOM)
                refreshSelectedItemOnNavigationBar(ProfileFragment::class.java)
                return true
            }
            R.id.actionCustomerLogin -> {
                startActivity(LoginOrRegistrationActivity.intent(this))
                return true
            }
            R.id.actionCustomerPoints -> {
                // Same profile screen as the avatar item, but opened with the bundle built by
                // ProfileFragment.awardsPointsBalance.
                val bundle = ProfileFragment.awardsPointsBalance()
                switchFragment(ProfileFragment::class.java, bundle = bundle, addToBackStack = true,
                        transition = FragmentTransition.FROM_BOTTOM)
                refreshSelectedItemOnNavigationBar(ProfileFragment::class.java)
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * ----------------------------------------------------------------------------- manage back navigation.
     */
    override fun onBackPressed() {
        // There are three cases. With an empty back stack and a non-home fragment, or no fragment,
        // in the container, back goes home instead of leaving. With entries on the stack, back
        // pops one. Only on home with an empty stack does the default handling run.
        if (supportFragmentManager.findFragmentById(R.id.northfishRootContainer) !is HomeFragment && supportFragmentManager.getBackStackEntryCount() == 0) {
            switchFragment(HomeFragment::class.java)
            refreshSelectedItemOnNavigationBar(HomeFragment::class.java)
        } else if (supportFragmentManager.getBackStackEntryCount() > 0) {
            super.onBackPressed()
            // Read after the pop, so this is the fragment now shown; a fragment that is not a
            // NorthFishFragment gives null, which skips the toolbar step and checks the others
            // tab.
            val fragment = supportFragmentManager.findFragmentById(R.id.northfishRootContainer) as? NorthFishFragment<*>
            fragment?.prepareToolbarToActivity()
            refreshSelectedItemOnNavigationBar(fragment?.javaClass)
            // Makes the toolbar menu be rebuilt for the fragment now on top.
            invalidateOptionsMenu()

        } else {
            super.onBackPressed()
        }
    }
}
