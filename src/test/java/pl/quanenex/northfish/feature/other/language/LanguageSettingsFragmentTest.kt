/*
 * Tests the language settings screen, reached through the Others menu. The helpers take the list
 * rows from the RecyclerView's attached children, match a row by its label and treat a row's
 * isSelected state as the selection. Saving a language must set the app language, move the public
 * push topic subscription to that language and restart MainActivity in a fresh task. It must also
 * re-register the logged-in customer's device on the backend with the new code. Tapping rows
 * without saving changes only the adapter's selection.
 */
package pl.quanenex.northfish.feature.other.language

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.messaging.FirebaseMessaging
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.main.MainActivity
import pl.quanenex.northfish.feature.other.openOthers
import pl.quanenex.northfish.feature.other.tapOthersRow
import pl.quanenex.northfish.host.NorthFishHostRunner
import pl.quanenex.northfish.infrastructure.locale.NorthFishLanguage
import pl.quanenex.northfish.logIn
import pl.quanenex.northfish.waitFor

@RunWith(NorthFishHostRunner::class)
class LanguageSettingsFragmentTest {

    private val backend = NorthFishHostRunner.backend()

    private fun openLanguages(): Pair<MainActivity, LanguageSettingsFragment> {
        val main = openOthers()
        return main to main.tapOthersRow(R.string.lbl_app_language) as LanguageSettingsFragment
    }

    private fun rows(settings: LanguageSettingsFragment): List<View> {
        val list = settings.requireView().findViewById<RecyclerView>(R.id.languagesRecyclerView)
        // Only children that are currently attached are returned, so a row that has not been laid
        // out cannot be found.
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * first throws NoSuchElementException when no attached row carries the label.
     */
    private fun row(settings: LanguageSettingsFragment, label: String) =
        rows(settings).first { it.findViewById<TextView>(R.id.languageNameTv).text == label }

    private fun selectedLabels(settings: LanguageSettingsFragment) =
        rows(settings).filter { it.isSelected }.map { it.findViewById<TextView>(R.id.languageNameTv).text.toString() }

    @Test
    fun savingAnotherLanguageRestartsTheAppInItAndRegistersTheDeviceWithIt() {
        logIn("jan@northfish.example")
        val jan = backend.state().customerByEmail("jan@northfish.example")!!
        val (main, settings) = openLanguages()
        // The device registers asynchronously after login, and before the change it carries the
        // code "en".
        waitFor { jan.devices.isNotEmpty() }
        assertEquals("en", jan.devices.values.single().languageCode)

        row(settings, "Polski").performClick()
        // The save action is an action view in the toolbar menu, so its view is clicked rather
        // than the menu item.
        settings.requireView().findViewById<Toolbar>(R.id.northfishToolbar).menu
            .findItem(R.id.actionSaveLanguage).actionView!!.performClick()

        assertEquals(NorthFishLanguage.POLISH, NorthFishApp.daggerComponent.appStateUtil.appLanguage)
        // Filtering by the public prefix ignores unrelated topics. Exactly one topic may remain,
        // so the previous language's topic must have been dropped.
        assertEquals(listOf("NorthFishPublic.pl"),
            FirebaseMessaging.getInstance().subscribedTopics.filter { it.startsWith("NorthFishPublic.") })
        val restart = shadowOf(main).nextStartedActivity
        assertEquals(MainActivity::class.java.name, restart.component!!.className)
        // Masking with the union of the two flags and comparing the result to that union requires
        // both flags, whatever other flags are set.
        assertTrue(restart.flags and (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK) ==
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)

        // The restart intent is started by hand to see the bottom bar labelled in the new
        // language.
        val restarted = Robolectric.buildActivity(MainActivity::class.java, restart).setup().get()
        val bottomBar = restarted.findViewById<BottomNavigationView>(R.id.northfishBottomNavigationMenu)
        assertEquals("Więcej", bottomBar.menu.findItem(R.id.bottomNavOthers).title.toString())
        // The backend receives the new code only after the restarted app registers again, so it is
        // polled.
        waitFor { jan.devices.values.single().languageCode == "pl" }
    }

    @Test
    fun tappingTheChosenLanguageAgainKeepsTheChoice() {
        val (_, settings) = openLanguages()
        val system = settings.getString(R.string.lbl_default_language)
        // Before any choice is made, the system-default row is the only selected row.
        assertEquals(listOf(system), selectedLabels(settings))

        // Tapping the already selected row must not deselect it.
        row(settings, system).performClick()
        assertEquals(listOf(system), selectedLabels(settings))
        assertEquals(NorthFishLanguage.SYSTEM, settings.languagesAdapter.selectedLanguage)

        row(settings, "Polski").performClick()
        // A second tap on the same row keeps it selected instead of toggling it off.
        row(settings, "Polski").performClick()
        assertEquals(listOf("Polski"), selectedLabels(settings))
        assertEquals(NorthFishLanguage.POLISH, settings.languagesAdapter.selectedLanguage)
        // Selecting without saving leaves the app language at SYSTEM.
        assertEquals(NorthFishLanguage.SYSTEM, NorthFishApp.daggerComponent.appStateUtil.appLanguage)
    }
}
