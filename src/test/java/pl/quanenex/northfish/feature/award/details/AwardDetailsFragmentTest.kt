/*
 * Drives the award details screen under NorthFishHostRunner and reads the runner's backend state
 * to check points and purchases. openDetails logs the seeded customer in, goes from Home to the
 * awards list and opens an award by id. confirm taps Buy, builds the confirmation
 * NorthFishResultActivity from the intent that was started, presses one of its buttons and hands
 * the result back to MainActivity. Later screens (the bought code, success or error) are built the
 * same way from the intents the activity starts next. Assertions compare the shown texts with the
 * backend data and with the logged user kept in the app state.
 */
package pl.quanenex.northfish.feature.award.details

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity.IntentForResult
import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.award.bought.BoughtAwardActivity
import pl.quanenex.northfish.feature.award.details.state.PrepareAwardDetailsState
import pl.quanenex.northfish.feature.award.openAwardsFromHome
import pl.quanenex.northfish.feature.award.returnResult
import pl.quanenex.northfish.feature.main.MainActivity
import pl.quanenex.northfish.host.NorthFishHostRunner
import pl.quanenex.northfish.infrastructure.result.NorthFishResultActivity
import pl.quanenex.northfish.tap
import pl.quanenex.northfish.waitFor

@RunWith(NorthFishHostRunner::class)
class AwardDetailsFragmentTest {

    /**
     * A getter, so each read looks the customer up in the backend state as it is at that moment,
     * after purchases have changed it.
     */
    private val jan get() = NorthFishHostRunner.backend().state().customerByEmail("jan@northfish.example")

    @Test
    fun buyingVirtualAwardShowsItsCodeAndTakesThePoints() {
        val (main, details) = openDetails(201)
        assertEquals("Kod -10% na zamówienie online", text(details.requireView(), R.id.awardTitleTv))
        val history = details.requireView().findViewById<RecyclerView>(R.id.awardHistoryRecyclerView)
        // The history list fills after loading, so the test waits for its first row before reading
        // the header and the code.
        waitFor { history.findViewHolderForAdapterPosition(0) != null }
        assertEquals(View.VISIBLE, details.requireView().findViewById<View>(R.id.awardHistoryHeaderLayout).visibility)
        assertEquals("NF-10AB-CD34", text(history.findViewHolderForAdapterPosition(0)!!.itemView, R.id.awardHistoryNameTv))

        assertTrue(details.requireView().findViewById<Button>(R.id.awardBuyBtn).isEnabled)
        val dialog = confirm(main, details, R.id.resultPrimaryBtn)
        // The returned activity is the confirmation screen, and its title is the redeem prompt.
        assertEquals(main.getString(R.string.dialog_redeem_title), text(dialog.window.decorView, R.id.resultTitleTv))
        lateinit var next: Intent
        // The next activity starts some time after confirming, so the test polls until an intent
        // appears.
        waitFor { shadowOf(main).nextStartedActivityForResult?.intent?.also { next = it } != null }
        val bought = Robolectric.buildActivity(BoughtAwardActivity::class.java, next).setup().get()

        // The customer starts with 1200 points and one purchase, as the abort test shows. Here
        // 1200 drops to 1100, so award 201 costs 100 points, and the new code is the purchase at
        // index 0.
        assertEquals(2, jan.purchases.size)
        assertEquals(jan.purchases[0].code, text(bought.window.decorView, R.id.boughtAwardCodeTv))
        assertEquals("Kod -10% na zamówienie online", text(bought.window.decorView, R.id.boughtAwardTitleTv))
        assertEquals(1100, jan.actualPoints)
        // The logged user kept by the app must change too, not only the backend record.
        assertEquals(1100, NorthFishApp.daggerComponent.appStateUtil.loggedUser.actualPoints)
    }

    @Test
    fun buyingMaterialOrOfferAwardShowsItsSuccessScreen() {
        val (main, details) = openDetails(203)
        confirm(main, details, R.id.resultPrimaryBtn)
        // Award 203 takes 1200 down to 700, so it costs 500 points. The award on the previous page
        // then takes 700 down to 450, so it costs 250.
        assertEquals(main.getString(R.string.result_desc_bought_award), successDescription(main))
        assertEquals(700, jan.actualPoints)

        val pager = details.requireView().findViewById<ViewPager>(R.id.awardsViewPager)
        // Moving one page back changes the shown award, and the title check confirms which award
        // it is.
        pager.currentItem = pager.currentItem - 1
        assertEquals("Darmowa zupa rybna", text(details.requireView(), R.id.awardTitleTv))
        confirm(main, details, R.id.resultPrimaryBtn)
        assertEquals(main.getString(R.string.result_desc_bought_coupon), successDescription(main))
        assertEquals(450, jan.actualPoints)
        // The coupon purchase, now at index 0, adds its offer to the customer's active offers.
        assertTrue(jan.activeOfferIds.contains(jan.purchases[0].offerId))
        assertEquals(450, NorthFishApp.daggerComponent.appStateUtil.loggedUser.actualPoints)
    }

    @Test
    fun awardThatCannotBeExchangedHasBuyDisabled() {
        val (_, details) = openDetails(205)
        assertEquals("Kod na darmową dostawę", text(details.requireView(), R.id.awardTitleTv))
        // For award 205 the Buy button starts disabled.
        assertFalse(details.requireView().findViewById<Button>(R.id.awardBuyBtn).isEnabled)
    }

    @Test
    fun abortOnConfirmationBuysNothing() {
        val (main, details) = openDetails(201)
        confirm(main, details, R.id.resultSecondaryBtn)

        // The secondary button leaves the screen back in its preparation state, and no further
        // screen is started.
        assertTrue(details.provideStateChanger().currentState is PrepareAwardDetailsState)
        assertNull(shadowOf(main).nextStartedActivityForResult)
        // Points and purchase count are compared as a pair, so one assertion shows that both are
        // unchanged.
        assertEquals(1200 to 1, jan.actualPoints to jan.purchases.size)
    }

    @Test
    fun refusedPurchaseShowsTheServerMessage() {
        val (main, details) = openDetails(201)
        // Points are lowered on the backend after the details have loaded, so the refusal comes
        // from the server rather than from the app.
        jan.actualPoints = 50
        val app = shadowOf(RuntimeEnvironment.getApplication())
        confirm(main, details, R.id.resultPrimaryBtn)
        lateinit var error: Intent
        // Skips the confirmation started before; the error screen starts in a new task.
        waitFor { app.nextStartedActivity?.takeIf { it.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0 }?.also { error = it } != null }
        val screen = Robolectric.buildActivity(NorthFishResultActivity::class.java, error).setup().get()

        assertEquals("Za mało punktów", text(screen.window.decorView, R.id.resultDescriptionTv))
        // The refusal leaves the lowered points and the single purchase as they were.
        assertEquals(50 to 1, jan.actualPoints to jan.purchases.size)
    }

    /** Opens the awards list from Home and taps the award. */
    private fun openDetails(awardId: Long): Pair<MainActivity, AwardDetailsFragment> {
        val (main, awards) = openAwardsFromHome()
        // The row is found by award id rather than by a fixed index.
        tap(awards.requireView().findViewById(R.id.awardsScrollableview), awards.awardsAdapter.items.indexOfFirst { it.id == awardId })
        lateinit var details: AwardDetailsFragment
        // Waits until the fragment is registered under its tag and has a view, because its views
        // are read next.
        waitFor {
            (main.supportFragmentManager.findFragmentByTag("AwardDetailsFragment") as AwardDetailsFragment?)
                ?.takeIf { it.view != null }?.also { details = it } != null
        }
        return main to details
    }

    /** Taps Buy and answers the confirmation screen with the given button. */
    private fun confirm(main: MainActivity, details: AwardDetailsFragment, buttonId: Int): NorthFishResultActivity {
        details.requireView().findViewById<Button>(R.id.awardBuyBtn).performClick()
        // This is read right after the click with no wait, so the confirmation must already have
        // been started by then.
        val start = shadowOf(main).nextStartedActivityForResult
        val dialog = Robolectric.buildActivity(NorthFishResultActivity::class.java, start.intent).setup().get()
        dialog.findViewById<Button>(buttonId).performClick()
        // The result is handed back only after the click has set it on the dialog.
        returnResult(main, start, dialog)
        return dialog
    }

    /** Waits for the success screen the purchase opens, taps its OK and returns its description. */
    private fun successDescription(main: MainActivity): String {
        lateinit var start: IntentForResult
        waitFor { shadowOf(main).nextStartedActivityForResult?.also { start = it } != null }
        val screen = Robolectric.buildActivity(NorthFishResultActivity::class.java, start.intent).setup().get()
        // The secondary button closes the success screen, and its result is returned before the
        // description is read.
        screen.findViewById<Button>(R.id.resultSecondaryBtn).performClick()
        returnResult(main, start, screen)
        return text(screen.window.decorView, R.id.resultDescriptionTv)
    }

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()
}
