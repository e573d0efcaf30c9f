/*
 * Lets the user pick the app language from a list and apply it with a save action in the toolbar.
 * The adapter starts on the language stored in app state and only tracks the user's tap, so
 * nothing changes until save is pressed. Saving writes the chosen language to app state, moves the
 * Firebase topic subscription to the topic for the current language, and then restarts the main
 * activity on a cleared task.
 */
package pl.quanenex.northfish.feature.other.language

import android.content.Context
import android.content.Intent
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import com.google.firebase.messaging.FirebaseMessaging
import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.main.MainActivity
import pl.quanenex.northfish.feature.other.language.ui.LanguagesSettingsAdapter
import pl.quanenex.northfish.infrastructure.fragment.NorthFishFragment
import pl.quanenex.northfish.infrastructure.locale.NorthFishLanguage
import pl.quanenex.northfish.ui.layout.toolbar.NorthFishToolbar
import pl.quanenex.northfish.ui.list.NorthFishRecyclerView
import pl.quanenex.northfish.ui.list.decoration.NorthFishDividerDecoration
import android.os.Bundle

class LanguageSettingsFragment : NorthFishFragment<LanguageSettingsFragment>() {

    /**
     * Created in initializeAdapter when the view is made; the save action reads its current
     * selection.
     */
    lateinit var languagesAdapter: LanguagesSettingsAdapter

    override fun specifyLayoutResId(): Int = R.layout.fragment_language_settings
    override fun specifyTemplateLayoutResId(): Int = R.layout.template_toobar_fragment

    override fun onViewCreatedInner(view: View, savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        initializeAdapter(view.context)
    }

    /**
     * The list starts with the language currently stored in app state, so that row is shown as
     * selected.
     */
    private fun initializeAdapter(context: Context) {
        val selectedLanguage = NorthFishApp.daggerComponent.appStateUtil.appLanguage
        languagesAdapter = LanguagesSettingsAdapter(selectedLanguage)
        val decoration = NorthFishDividerDecoration(context, true)
        requireView().findViewById<NorthFishRecyclerView>(R.id.languagesRecyclerView).addItemDecoration(decoration)
        requireView().findViewById<NorthFishRecyclerView>(R.id.languagesRecyclerView).adapter = languagesAdapter
    }

    override fun onCreateToolbarMenu(toolbar: NorthFishToolbar, menu: Menu, inflater: MenuInflater, menuResId: Int) {
        toolbar.setTitle(R.string.title_language)
        super.onCreateToolbarMenu(toolbar, menu, inflater, R.menu.language_edit)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The save item is consumed here by returning true; every other item goes to the base
        // class.
        return if (item.itemId == R.id.actionSaveLanguage) {
            changeAppLanguage(languagesAdapter.selectedLanguage)
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * Runs even when the chosen language equals the stored one, so saving without a change still
     * restarts the app.
     */
    private fun changeAppLanguage(newLanguage: NorthFishLanguage) {
        NorthFishApp.daggerComponent.appStateUtil.appLanguage = newLanguage
        refreshFcmTopicSubscription()
        val nextMainActivity = MainActivity.intent(requireContext())
        // Restart the app on a fresh task so the new language is applied everywhere
        nextMainActivity.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(nextMainActivity)
    }

    /**
     * Loops over every language, subscribing to the topic of the one that equals
     * provideCurrentLanguage() and unsubscribing from all the rest. For example, with codes x, y
     * and z and y current, it subscribes to NorthFishPublic.y and unsubscribes from
     * NorthFishPublic.x and NorthFishPublic.z. Only one language topic is subscribed per call.
     */
    private fun refreshFcmTopicSubscription() {
        val fcmInstance = FirebaseMessaging.getInstance()
        val currentAppLanguage = NorthFishApp.daggerComponent.appStateUtil.provideCurrentLanguage()

        NorthFishLanguage.values().forEach {
            if (it == currentAppLanguage) {
                fcmInstance.subscribeToTopic("NorthFishPublic." + it.code)
            } else {
                fcmInstance.unsubscribeFromTopic("NorthFishPublic." + it.code)
            }
        }
    }
}
