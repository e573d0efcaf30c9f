/*
 * Hosts the login and registration pages in a ViewPager and lets other code switch between them.
 * On creation it enters PrepareTabContentState, and each time it resumes it flushes the app state
 * util's data. It also replaces the toolbar menu with a close menu and hides the navigation
 * action. A SocialProfile reaches the registration page through moveToRegistrationFragment, which
 * looks up that page's fragment before switching to it.
 */
package pl.quanenex.northfish.feature.loginregistration

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.loginregistration.domain.SocialProfile
import pl.quanenex.northfish.feature.loginregistration.registration.RegistrationFragment
import pl.quanenex.northfish.feature.loginregistration.state.AbstractLoginOrRegistrationActivityState
import pl.quanenex.northfish.feature.loginregistration.state.PrepareTabContentState
import pl.quanenex.northfish.infrastructure.activity.NorthFishStateableActivity
import pl.quanenex.northfish.ui.layout.toolbar.NorthFishToolbar

class LoginOrRegistrationActivity : NorthFishStateableActivity<AbstractLoginOrRegistrationActivityState, LoginOrRegistrationActivity>() {

    companion object {

        const val RC_GOOGLE_PLUS_LOGIN = 57

        const val RC_USER_REGISTERED = 440

        /**
         * The intent carries no extras, so the screen's starting state comes only from onCreate.
         */
        fun intent(context: Context): Intent {
            return Intent(context, LoginOrRegistrationActivity::class.java)
        }
    }

    override fun specifyContentLayoutResId() = R.layout.activity_login_registration

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set after super.onCreate so that the state starts only once the base activity has done
        // its own setup.
        setState(PrepareTabContentState())
    }

    override fun onResume() {
        super.onResume()

        NorthFishApp.daggerComponent.appStateUtil.flushData()
    }

    override fun onCreateToolbarMenu(toolbar: NorthFishToolbar, menu: Menu, menuResId: Int) {
        toolbar.hideNavigationAction()

        // The menuResId passed in is ignored; this screen always shows the common close menu.
        super.onCreateToolbarMenu(toolbar, menu, R.menu.common_close)
    }

    /**
     * Page 0 of the pager; this index must match the order in which the pager adapter places its
     * pages.
     */
    fun moveToLoginFragment() {
        findViewById<ViewPager>(R.id.loginRegistrationTabViewPager).setCurrentItem(0)
    }

    fun moveToRegistrationFragment(socialProfile: SocialProfile) {
        // Runs before the page switch; if the registration fragment has not been created yet, the
        // lookup returns null and the profile is dropped without error.
        getFragmentForPosition<RegistrationFragment>(1)?.withSocialProfile(socialProfile)
        findViewById<ViewPager>(R.id.loginRegistrationTabViewPager).setCurrentItem(1)
    }

    // Looks the fragment up by the tag the pager adapter gives it: "android:switcher:<pagerId>:<position>"
    private fun <T : Fragment> getFragmentForPosition(position: Int): T? {
        // Returns null when the current layout has no such pager, instead of failing on the lookup
        // below.
        findViewById<ViewPager?>(R.id.loginRegistrationTabViewPager) ?: return null
        val fragmentTag = "android:switcher:" + findViewById<ViewPager>(R.id.loginRegistrationTabViewPager).id + ":" + position

        // The cast is unchecked because T is erased: a fragment of another type at this position
        // surfaces as a ClassCastException at the caller, not here.
        @Suppress("UNCHECKED_CAST")
        return supportFragmentManager.findFragmentByTag(fragmentTag) as T?
    }
}
