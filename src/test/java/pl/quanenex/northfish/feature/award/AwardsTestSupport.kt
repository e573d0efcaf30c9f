package pl.quanenex.northfish.feature.award

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity.IntentForResult
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.award.list.AwardsFragment
import pl.quanenex.northfish.feature.home.HomeFragment
import pl.quanenex.northfish.feature.home.domain.HomeTileAction
import pl.quanenex.northfish.feature.main.MainActivity
import pl.quanenex.northfish.logIn
import pl.quanenex.northfish.waitFor

/**
 * Logs jan in, opens Home and taps its AWARDS tile; returns the activity and the loaded awards tab.
 */
fun openAwardsFromHome(): Pair<MainActivity, AwardsFragment> {
    logIn("jan@northfish.example")
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    val home = main.supportFragmentManager.findFragmentById(R.id.northfishRootContainer) as HomeFragment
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

/** Scrolls the list to the row and clicks it. */
fun tap(list: RecyclerView, position: Int) {
    list.scrollToPosition(position)
    waitFor { list.findViewHolderForAdapterPosition(position) != null }
    list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
}

/** Hands the result the finished screen set back to the activity that started it. */
fun returnResult(caller: Activity, started: IntentForResult, screen: Activity) {
    shadowOf(caller).receiveResult(started.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
}
