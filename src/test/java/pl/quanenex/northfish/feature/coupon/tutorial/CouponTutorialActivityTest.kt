/*
 * Checks the coupon tutorial activity. When opened from a coupon's details through the
 * how-it-works button, its ViewPager must hold three page fragments, each with its own text. Only
 * the last page shows the submit button, and pressing it finishes the activity. The toolbar close
 * item must also finish it.
 */
package pl.quanenex.northfish.feature.coupon.tutorial

import android.Manifest
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.coupon.couponCard
import pl.quanenex.northfish.feature.coupon.fragmentView
import pl.quanenex.northfish.feature.coupon.openCoupons
import pl.quanenex.northfish.feature.coupon.tutorial.page.CouponsTutorialFirstPageFragment
import pl.quanenex.northfish.feature.coupon.tutorial.page.CouponsTutorialSecondPageFragment
import pl.quanenex.northfish.feature.coupon.tutorial.page.CouponsTutorialThirdPageFragment
import pl.quanenex.northfish.host.NorthFishHostRunner
import pl.quanenex.northfish.waitFor

@RunWith(NorthFishHostRunner::class)
class CouponTutorialActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Runs before each test, so openCoupons starts with the coarse location permission already
        // held.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    @Test
    fun howItWorksWalksThroughThreePagesAndClosesOnTheLast() {
        val main = openCoupons().get()
        main.couponCard("Zupa rybna").performClick()
        main.fragmentView("CouponDetailsFragment").findViewById<View>(R.id.couponDetailsHowItWorksBtn).performClick()
        // nextStartedActivity takes the intent the details screen fired. Building from it gives
        // the tutorial whatever extras the app put on it.
        val tutorial = Robolectric.buildActivity(CouponTutorialActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val pager = tutorial.findViewById<ViewPager>(R.id.couponTutorialViewPager)
        assertEquals(3, pager.adapter!!.count)

        val pages = listOf(
            CouponsTutorialFirstPageFragment::class.java to R.string.content_tutorial_coupon_desc_page_first,
            CouponsTutorialSecondPageFragment::class.java to R.string.content_tutorial_coupon_desc_page_second,
            CouponsTutorialThirdPageFragment::class.java to R.string.content_tutorial_coupon_desc_page_third
        )
        // Holds the current page's view. After the loop it is the third page, whose submit button
        // is clicked below.
        var page: View? = null
        pages.forEachIndexed { index, (pageClass, text) ->
            pager.currentItem = index
            // A ViewPager creates page fragments only near the current item, so each step waits
            // until a fragment of the expected class exists and has a view.
            waitFor { tutorial.supportFragmentManager.fragments.firstOrNull(pageClass::isInstance)?.view != null }
            page = tutorial.supportFragmentManager.fragments.first(pageClass::isInstance).requireView()
            assertEquals(app.getString(text), page!!.findViewById<TextView>(R.id.couponTutorialPageContentTv).text)
            // The submit button may be visible only at index 2, the last page. For example, at
            // index 0 both sides of the comparison are false.
            assertEquals(index == 2, page!!.findViewById<View>(R.id.couponTutorialSubmitButton).visibility == View.VISIBLE)
        }

        page!!.findViewById<View>(R.id.couponTutorialSubmitButton).performClick()
        assertTrue(tutorial.isFinishing)
    }

    @Test
    fun closeMenuLeavesTheTutorial() {
        // Built with no intent at all; closing must still work.
        val tutorial = Robolectric.buildActivity(CouponTutorialActivity::class.java).setup().get()
        assertFalse(tutorial.isFinishing)

        // Simulates choosing the menu item whose id is android.R.id.closeButton.
        shadowOf(tutorial).clickMenuItem(android.R.id.closeButton)

        assertTrue(tutorial.isFinishing)
    }
}
