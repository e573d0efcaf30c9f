package pl.quanenex.northfish.feature.award

import android.app.Activity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity.IntentForResult
import pl.quanenex.northfish.R
import pl.quanenex.northfish.current
import pl.quanenex.northfish.feature.award.list.AwardsFragment
import pl.quanenex.northfish.feature.home.HomeFragment
import pl.quanenex.northfish.feature.home.domain.HomeTileAction
import pl.quanenex.northfish.feature.main.MainActivity
import pl.quanenex.northfish.logIn
import pl.quanenex.northfish.tap
import pl.quanenex.northfish.waitFor

/**
 * Logs jan in, opens Home and taps its AWARDS tile; returns the activity and the loaded awards tab.
 */
fun openAwardsFromHome(): Pair<MainActivity, AwardsFragment> {
    logIn("jan@northfish.example")
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    val home = current(main) as HomeFragment
    waitFor { home.tilesAdapter.items.any { it.action == HomeTileAction.AWARDS } }
    tap(main.findViewById(R.id.homeScrollableview), home.tilesAdapter.items.indexOfFirst { it.action == HomeTileAction.AWARDS })
    lateinit var awards: AwardsFragment
    waitFor {
        main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<AwardsFragment>().firstOrNull { it.awardsAdapter.itemCount > 0 }
            ?.also { awards = it } != null
    }
    return main to awards
}

/** Hands the result the finished screen set back to the activity that started it. */
fun returnResult(caller: Activity, started: IntentForResult, screen: Activity) {
    shadowOf(caller).receiveResult(started.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
}
