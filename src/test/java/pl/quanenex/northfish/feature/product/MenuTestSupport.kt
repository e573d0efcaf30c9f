package pl.quanenex.northfish.feature.product

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Robolectric
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.home.HomeFragment
import pl.quanenex.northfish.feature.home.domain.HomeTileAction
import pl.quanenex.northfish.feature.main.MainActivity
import pl.quanenex.northfish.ui.layout.toolbar.NorthFishToolbar
import pl.quanenex.northfish.waitFor

/** Opens the app's main screen and waits for the Home tiles. */
fun launchMain(): MainActivity {
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    waitFor { ((current(main) as? HomeFragment)?.tilesAdapter?.itemCount ?: 0) > 0 }
    return main
}

fun current(main: MainActivity): Fragment? = main.supportFragmentManager.findFragmentById(R.id.northfishRootContainer)

/** Waits until the screen on top is a [T] and returns it. */
inline fun <reified T : Fragment> screen(main: MainActivity): T {
    waitFor { current(main) is T }
    return current(main) as T
}

fun tapTile(main: MainActivity, action: HomeTileAction) {
    val home = current(main) as HomeFragment
    tap(home.requireView().findViewById(R.id.homeScrollableview), home.tilesAdapter.items.indexOfFirst { it.action == action })
}

/** Scrolls the list to the row and clicks it. */
fun tap(list: RecyclerView, position: Int) {
    list.scrollToPosition(position)
    waitFor { list.findViewHolderForAdapterPosition(position) != null }
    list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
}

fun toolbarTitle(fragment: Fragment): String =
    fragment.requireView().findViewById<NorthFishToolbar>(R.id.northfishToolbar).titleTv!!.text.toString()
