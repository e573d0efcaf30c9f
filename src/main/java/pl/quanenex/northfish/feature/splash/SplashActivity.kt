/*
 * Splash screen that shows the splash layout full screen with the toolbar hidden. Each time it
 * resumes, it waits one second, refreshes the push topic subscriptions for the current language
 * and then opens either the main or the onboarding screen. The timer is bound to the PAUSE event,
 * so leaving before the second elapses drops the pending navigation, and the next resume starts it
 * over. Because it finishes itself after navigating, the splash is not left on the back stack.
 */
package pl.quanenex.northfish.feature.splash

import android.os.Bundle
import android.view.Menu
import android.view.View
import com.google.firebase.messaging.FirebaseMessaging
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.main.MainActivity
import pl.quanenex.northfish.feature.onbording.OnbordingActivity
import pl.quanenex.northfish.infrastructure.activity.NorthFishActivity
import pl.quanenex.northfish.infrastructure.extension.hide
import pl.quanenex.northfish.infrastructure.locale.NorthFishLanguage
import pl.quanenex.northfish.ui.layout.toolbar.NorthFishToolbar

class SplashActivity : NorthFishActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after the base onCreate has set its own status bar flags, so these flags replace
        // them and the light status bar flag is dropped.
        setupStatusBar()
    }

    private fun setupStatusBar() {
        window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    override fun onCreateToolbarMenu(toolbar: NorthFishToolbar, menu: Menu, menuResId: Int) {
        // Hidden before the base call clears the menu and inflates the given resource.
        toolbar.hide()
        super.onCreateToolbarMenu(toolbar, menu, menuResId)
    }

    override fun specifyContentLayoutResId(): Int = R.layout.activity_splash

    override fun onResume() {
        super.onResume()
        // A fresh one-second delay starts on every resume; bindUntilEvent disposes it on PAUSE, so
        // navigation only fires if the activity stays resumed for the whole second.
        Observable.just(true)
                .delay(1000, TimeUnit.MILLISECONDS)
                .bindUntilEvent(this, ActivityEvent.PAUSE)
                .subscribe {
                    refreshFcmTopicSubscription()
                    goToNextActivity()
                }
    }

    private fun goToNextActivity() {
        if (NorthFishApp.daggerComponent.appStateUtil.shouldSkipDashboardWithIntro()) {
            startActivity(MainActivity.intent(this))
        } else {
            startActivity(OnbordingActivity.intent(this))
        }
        finish()
    }

    private fun refreshFcmTopicSubscription() {
        val instance = FirebaseMessaging.getInstance()
        val currentLanguage = NorthFishApp.daggerComponent.appStateUtil.provideCurrentLanguage()
        // Exactly one language topic stays subscribed: for the current language with code c the
        // client subscribes to "NorthFishPublic.c" and unsubscribes from the topic of every other
        // language.
        NorthFishLanguage.values()
                .forEach { language ->
                    if (language == currentLanguage) {
                        instance.subscribeToTopic("NorthFishPublic.${language.code}")
                    } else {
                        instance.unsubscribeFromTopic("NorthFishPublic.${language.code}")
                    }
                }
        // Leave the topic without a language suffix.
        instance.unsubscribeFromTopic("NorthFishPublic")
    }

}
