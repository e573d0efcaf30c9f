/*
 * Hosts onboarding as a stateful activity. onCreate lays the window out full screen behind the
 * status bar, then records in app state that the dashboard should be skipped with the intro, then
 * enters PrepareOnbordingPagesState. The toolbar shows only a skip action, which logs an analytics
 * event and opens MainActivity. Back presses are ignored, so skip is the only exit handled here.
 */
package pl.quanenex.northfish.feature.onbording

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.main.MainActivity
import pl.quanenex.northfish.feature.onbording.state.AbstractOnbordingActivityState
import pl.quanenex.northfish.feature.onbording.state.PrepareOnbordingPagesState
import pl.quanenex.northfish.infrastructure.activity.NorthFishStateableActivity
import pl.quanenex.northfish.ui.layout.toolbar.NorthFishToolbar

class OnbordingActivity
    : NorthFishStateableActivity<AbstractOnbordingActivityState, OnbordingActivity>() {

    companion object {
        fun intent(context: Context) =
            Intent(context, OnbordingActivity::class.java)

    }

    @SuppressLint("InlinedApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupStatusBar()

        // This runs on every creation, including recreation, before the first state is set.
        NorthFishApp.daggerComponent.appStateUtil.setSkipDashboardWithIntro()

        setState(PrepareOnbordingPagesState())
    }

    @SuppressLint("RestrictedApi")
    private fun setupStatusBar() {
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }

    override fun onCreateToolbarMenu(toolbar: NorthFishToolbar, menu: Menu, menuResId: Int) {

        toolbar.hideLogoAndNavigationAction()

        // The menuResId argument is ignored and the onboarding menu is always inflated.
        super.onCreateToolbarMenu(toolbar, menu, R.menu.onbording)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =

        when (item.itemId) {
            R.id.actionSkip -> {
                sendAnalyticsEvent(R.string.analytics_event_onboarding_skip)
                startActivity(MainActivity.intent(this))
                // finish removes onboarding from the back stack, so going back from MainActivity
                // does not return here.
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }


    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        // Do nothing for blocking back navigation
    }

    override fun provideScreenNameForAnalytics(): Int =
        R.string.analytics_screen_onboarding

    override fun specifyTemplateLayoutResId(): Int =
        R.layout.activity_onbording

}
