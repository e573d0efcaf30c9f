/*
 * Shows the customer profile as three swipeable tabs (profile preview, awards, points) bound to a
 * shared tab layout, opening on the tab index passed in its arguments. On view creation it enables
 * the options menu, pads the content below the app bar once, builds the tab adapter and then binds
 * it to the pager. The adapter must exist before the pager is set up, because the pager is given
 * the adapter before its current item is chosen. Toolbar menu items switch directly to the profile
 * or points tab.
 */
package pl.quanenex.northfish.feature.profile

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import kotlinx.android.synthetic.main.fragment_profile.*
import kotlinx.android.synthetic.main.template_toobar_fragment.*
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.award.list.AwardsFragment
import pl.quanenex.northfish.feature.points.BillingPointsFragment
import pl.quanenex.northfish.feature.profile.preview.ProfilePreviewFragment
import pl.quanenex.northfish.infrastructure.extension.show
import pl.quanenex.northfish.infrastructure.fragment.NorthFishFragment
import pl.quanenex.northfish.ui.layout.tab.TabsAdapter
import pl.quanenex.northfish.ui.layout.toolbar.NorthFishToolbar

/**
 *  Screen with customer profile in tabbed view
 */
class ProfileFragment : NorthFishFragment<ProfileFragment>() {

    companion object {
        private const val EXTRA_PRESELECTED_TAB_INDEX = "ProfileFragment:EXTRA_PRESELECTED_TAB_INDEX"

        /**
         * These indices follow the tab order in initializeAdapter: 1 opens awards and 2 opens
         * points.
         */
        fun awardsArguments() = Bundle().apply {
            putSerializable(EXTRA_PRESELECTED_TAB_INDEX, 1)
        }

        fun awardsPointsBalance() = Bundle().apply {
            putSerializable(EXTRA_PRESELECTED_TAB_INDEX, 2)
        }
    }

    /**
     * Assigned in initializeAdapter, which must run before setupViewPager reads it.
     */
    lateinit var profileTabsAdapter: TabsAdapter

    override fun specifyLayoutResId(): Int {
        return R.layout.fragment_profile
    }

    override fun specifyTemplateLayoutResId(): Int {
        return R.layout.template_toobar_fragment
    }

    override fun onViewCreatedInner(view: View, savedInstanceState: Bundle?) {
        // setup toolbar menu for this fragment
        setHasOptionsMenu(true)
        // pad the content below the app bar once it is laid out
        makeContentPosition()
        initializeAdapter()
        setupViewPager()
    }

    /**
     * The order of these calls fixes the tab indices (0 profile, 1 awards, 2 points) that the
     * companion factories and onOptionsItemSelected rely on.
     */
    private fun initializeAdapter() {
        profileTabsAdapter = TabsAdapter(childFragmentManager)
        with(profileTabsAdapter) {
            addTabDefinition(getString(R.string.title_profile)) { ProfilePreviewFragment() }
            addTabDefinition(getString(R.string.title_awards)) { AwardsFragment() }
            addTabDefinition(getString(R.string.title_points)) { BillingPointsFragment() }
        }
    }

    private fun setupViewPager() {
        profileTabViewPager.adapter = profileTabsAdapter
        // With no arguments, or arguments without the key (getInt then returns 0), the first tab
        // opens; for example, awardsPointsBalance() yields 2 and opens the points tab.
        profileTabViewPager.currentItem =
            arguments?.getInt(EXTRA_PRESELECTED_TAB_INDEX) ?: 0
        northfishTabsLayout.setupWithViewPager(profileTabViewPager)
        northfishTabsLayout.show()
    }

    /**
     * The passed menuResId is ignored so that this screen always shows the common avatar menu.
     */
    override fun onCreateToolbarMenu(toolbar: NorthFishToolbar, menu: Menu, inflater: MenuInflater, menuResId: Int) {
        super.onCreateToolbarMenu(toolbar, menu, inflater, R.menu.common_avatar)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.actionCustomerAvatar -> {
                // Index 0 is the profile preview tab.
                profileTabViewPager.currentItem = 0
                true
            }
            R.id.actionCustomerPoints -> {
                // Index 2 is the points tab.
                profileTabViewPager.currentItem = 2
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun makeContentPosition() {
        northfishAppBarLayout.getViewTreeObserver()
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The synthetic views can be null if the view is gone before layout. The
                    // listener is removed only once both views exist, so the padding is applied a
                    // single time. The top padding equals the app bar's bottom edge, so an app bar
                    // ending at 168px pushes the content down by 168px.
                    if (northfishAppBarLayout != null && profileContentLayout != null) {
                        northfishAppBarLayout.getViewTreeObserver()
                            .removeOnGlobalLayoutListener(this)
                        profileContentLayout
                            .setPadding(
                                0,
                                northfishAppBarLayout.bottom,
                                0,
                                0
                            )
                    }
                }
            })
    }
}
