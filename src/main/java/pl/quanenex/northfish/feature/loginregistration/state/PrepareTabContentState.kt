/*
 * Sets up the login/registration screen when this state is applied. It builds a two-tab adapter
 * holding a login page and a registration page, attaches the adapter to the view pager, then links
 * the tab layout to that pager and shows it.
 */
package pl.quanenex.northfish.feature.loginregistration.state

import androidx.viewpager.widget.ViewPager

import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.loginregistration.LoginOrRegistrationActivity
import pl.quanenex.northfish.feature.loginregistration.login.LoginFragment
import pl.quanenex.northfish.feature.loginregistration.registration.RegistrationFragment
import pl.quanenex.northfish.infrastructure.extension.show
import pl.quanenex.northfish.ui.layout.tab.NorthFishTabLayout
import pl.quanenex.northfish.ui.layout.tab.TabsAdapter

class PrepareTabContentState : AbstractLoginOrRegistrationActivityState() {

    override fun onAppliedState(stateContext: LoginOrRegistrationActivity) {
        super.onAppliedState(stateContext)

        val fragmentManager = stateContext.supportFragmentManager

        val tabsAdapter = TabsAdapter(fragmentManager)
        // Tabs are added in order, so login is at position 0 and registration at 1; each entry
        // gets a lambda that builds a new fragment.
        tabsAdapter.addTabDefinition(stateContext.getString(R.string.title_login)) { LoginFragment() }
        tabsAdapter.addTabDefinition(stateContext.getString(R.string.title_registration)) { RegistrationFragment() }

        val viewPager = stateContext.findViewById<ViewPager>(R.id.loginRegistrationTabViewPager)
        viewPager.adapter = tabsAdapter

        // The tab layout is linked only after the pager has its adapter, so it is pointed at a
        // pager that already holds both pages.
        val tabLayout = stateContext.findViewById<NorthFishTabLayout>(R.id.northfishTabsLayout)
        tabLayout.setupWithViewPager(stateContext.findViewById(R.id.loginRegistrationTabViewPager))
        stateContext.findViewById<NorthFishTabLayout>(R.id.northfishTabsLayout).show()
    }

}
