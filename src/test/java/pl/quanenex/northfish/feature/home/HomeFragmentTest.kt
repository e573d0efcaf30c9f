/*
 * Exercises the home screen against the test backend from NorthFishHostRunner. The tile list must
 * match the backend's home tiles, and each tile action must open its target fragment or start an
 * activity. Tiles must survive an unreachable server, and login-only tiles must send anonymous
 * users to the login activity. Back, the logo and toolbar items must lead home or to the profile.
 * The visible screen is read with current(main) and polled with waitFor after each action. Started
 * activities come from the activity shadow: peekNextStartedActivity notices one without consuming
 * it, and nextStartedActivity takes it, so later checks do not see stale intents.
 */
package pl.quanenex.northfish.feature.home

import android.content.Intent
import android.view.View
import java.net.ServerSocket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import pl.quanenex.northfish.R
import pl.quanenex.northfish.current
import pl.quanenex.northfish.feature.challenge.list.ChallengesListFragment
import pl.quanenex.northfish.feature.coupon.details.CouponDetailsFragment
import pl.quanenex.northfish.feature.coupon.list.CouponsListFragment
import pl.quanenex.northfish.feature.home.domain.HomeTileAction
import pl.quanenex.northfish.feature.loginregistration.LoginOrRegistrationActivity
import pl.quanenex.northfish.feature.main.MainActivity
import pl.quanenex.northfish.feature.news.list.NewsListFragment
import pl.quanenex.northfish.feature.other.html.HtmlContentFragment
import pl.quanenex.northfish.feature.other.menu.OtherMenuFragment
import pl.quanenex.northfish.feature.product.categories.ProductCategoriesFragment
import pl.quanenex.northfish.feature.product.details.ProductDetailsFragment
import pl.quanenex.northfish.feature.product.list.ProductsListFragment
import pl.quanenex.northfish.feature.profile.ProfileFragment
import pl.quanenex.northfish.feature.questionnaire.restaurant.rating.QuestionnaireRatingActivity
import pl.quanenex.northfish.feature.restaurant.RestaurantsFragment
import pl.quanenex.northfish.host.NorthFishHostRunner
import pl.quanenex.northfish.launchMain
import pl.quanenex.northfish.logIn
import pl.quanenex.northfish.pointAppAt
import pl.quanenex.northfish.tapTile
import pl.quanenex.northfish.waitFor

@RunWith(NorthFishHostRunner::class)
class HomeFragmentTest {

    private val backend = NorthFishHostRunner.backend()

    /**
     * Casts the current screen. It throws ClassCastException if anything other than the home
     * fragment is showing, which doubles as an assertion.
     */
    private fun home(main: MainActivity) = current(main) as HomeFragment

    /** Taps the tile and waits until it has opened a screen or started an activity. */
    private fun tapTileAndSettle(main: MainActivity, action: HomeTileAction) {
        tapTile(main, action)
        // Peeking, rather than taking, leaves the intent queued for startedActivity to consume.
        waitFor { current(main) !is HomeFragment || shadowOf(main).peekNextStartedActivity() != null }
    }

    /**
     * Consumes the next queued intent; returns null when nothing more has been started.
     */
    private fun startedActivity(main: MainActivity): Intent? = shadowOf(main).nextStartedActivity

    @Test
    fun homeShowsTheServersTilesAndTheBottomBarSwitchesScreens() {
        val main = launchMain()
        val names = home(main).tilesAdapter.items.map { it.name }
        // The adapter must hold one entry per tile in the backend state, with the tile named
        // "Kupony" among them.
        assertEquals(backend.state().homeTiles.size, names.size)
        assertTrue(names.contains("Kupony"))

        // mapOf keeps insertion order, so the bottom bar is visited in this sequence and ends back
        // on home.
        mapOf(
            R.id.bottomNavCoupons to CouponsListFragment::class.java,
            R.id.bottomNavMenuProducts to ProductCategoriesFragment::class.java,
            R.id.bottomNavOthers to OtherMenuFragment::class.java,
            R.id.bottomNavHome to HomeFragment::class.java
        ).forEach { (item, screen) ->
            main.findViewById<View>(item).performClick()
            waitFor { screen.isInstance(current(main)) }
        }
    }

    @Test
    fun eachTileOpensItsTarget() {
        // Logging in first lets AWARDS and CHALLENGE reach their screens; the anonymous-user test
        // below shows they otherwise start the login activity.
        logIn("jan@northfish.example")
        mapOf(
            HomeTileAction.OFFERS to CouponsListFragment::class.java,
            HomeTileAction.SPECIFIC_OFFER to CouponDetailsFragment::class.java,
            HomeTileAction.MENU to ProductCategoriesFragment::class.java,
            HomeTileAction.SPECIFIC_PRODUCTS_CATEGORY to ProductsListFragment::class.java,
            HomeTileAction.SPECIFIC_PRODUCT to ProductDetailsFragment::class.java,
            HomeTileAction.RESTAURANT to RestaurantsFragment::class.java,
            HomeTileAction.NEWS to NewsListFragment::class.java,
            HomeTileAction.LOYALTY_PROGRAM to HtmlContentFragment::class.java,
            HomeTileAction.AWARDS to ProfileFragment::class.java,
            HomeTileAction.CHALLENGE to ChallengesListFragment::class.java
        ).forEach { (action, screen) ->
            val main = launchMain()
            // Each action gets a fresh MainActivity from launchMain, so every tap starts from the
            // home screen.
            tapTileAndSettle(main, action)
            // The message names both the action and what actually opened, so a failure shows which
            // mapping broke.
            assertTrue("$action opened ${current(main)}", screen.isInstance(current(main)))
        }

        val main = launchMain()
        // The website tile leaves the app by starting an ACTION_VIEW intent whose data must be an
        // https address.
        tapTileAndSettle(main, HomeTileAction.WEBSITE)
        val browser = startedActivity(main)!!
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertTrue(browser.dataString!!.startsWith("https://"))
    }

    @Test
    fun withoutTheServerHomeShowsTheLastFetchedTiles() {
        // The first launch fetches tiles from the backend; their names are recorded.
        val fetched = home(launchMain()).tilesAdapter.items.map { it.name }
        // ServerSocket(0) picks a free port and use closes the socket at once, so the app is
        // pointed at a port nothing listens on and its requests fail.
        pointAppAt("http://localhost:" + ServerSocket(0).use { it.localPort })

        val main = launchMain()
        // The second launch must show the same names, taken from what the first launch kept.
        assertEquals(fetched, home(main).tilesAdapter.items.map { it.name })
    }

    @Test
    fun anAnonymousUserTappingATileThatNeedsLoginIsSentToLogin() {
        val main = launchMain()
        // Both actions run on one activity. startedActivity consumes each login intent, so the
        // next tapTileAndSettle is not satisfied early by the previous one.
        listOf(HomeTileAction.AWARDS, HomeTileAction.CHALLENGE).forEach { action ->
            tapTileAndSettle(main, action)
            assertEquals(LoginOrRegistrationActivity::class.java.name, startedActivity(main)!!.component!!.className)
            // Home stays the current screen; only an activity was started.
            assertTrue(current(main) is HomeFragment)
        }
    }

    @Test
    fun backAndTheLogoReturnHome() {
        val main = launchMain()
        main.findViewById<View>(R.id.bottomNavOthers).performClick()
        waitFor { current(main) is OtherMenuFragment }
        // Back from a bottom-bar screen returns home instead of finishing the activity.
        main.onBackPressed()
        waitFor { current(main) is HomeFragment }
        assertFalse(main.isFinishing)

        main.findViewById<View>(R.id.bottomNavCoupons).performClick()
        waitFor { current(main) is CouponsListFragment }
        // onLogoClicked is called directly, with a throwaway View as the click source.
        main.onLogoClicked(View(main))
        waitFor { current(main) is HomeFragment }
    }

    @Test
    fun theToolbarFollowsTheUserAndALoggedInDeviceIsRegistered() {
        val anonymous = launchMain()
        // The toolbar menu is read from the home fragment's own view.
        val menu = home(anonymous).requireView().findViewById<androidx.appcompat.widget.Toolbar>(R.id.northfishToolbar).menu
        assertTrue(menu.findItem(R.id.actionCustomerLogin).isVisible)
        assertFalse(menu.findItem(R.id.actionCustomerAvatar).isVisible)

        logIn("jan@northfish.example")
        val main = launchMain()
        val userMenu = home(main).requireView().findViewById<androidx.appcompat.widget.Toolbar>(R.id.northfishToolbar).menu
        assertFalse(userMenu.findItem(R.id.actionCustomerLogin).isVisible)
        assertTrue(userMenu.findItem(R.id.actionCustomerAvatar).isVisible)
        assertTrue(userMenu.findItem(R.id.actionCustomerPoints).isVisible)

        // The backend record for the logged-in customer; the poll below waits until a device is
        // listed for it.
        val jan = backend.state().customerByEmail("jan@northfish.example")!!
        waitFor { jan.devices.isNotEmpty() }

        // A RoboMenuItem carrying only the points id is enough to drive the options handler to the
        // profile.
        main.onOptionsItemSelected(RoboMenuItem(R.id.actionCustomerPoints))
        waitFor { current(main) is ProfileFragment }
    }

    @Test
    fun theFirstActivePollOpensTheQuestionnaire() {
        logIn("anna@northfish.example")
        val main = launchMain()
        val started = mutableListOf<String?>()
        // Each poll drains every started activity into started, because nextStartedActivity
        // removes them. Keeping them across polls finds the questionnaire even when other
        // activities were started before or after it.
        waitFor {
            generateSequence { startedActivity(main) }.forEach { started.add(it.component?.className) }
            started.contains(QuestionnaireRatingActivity::class.java.name)
        }
    }
}
