package pl.quanenex.northfish.feature.other

import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Robolectric
import pl.quanenex.northfish.R
import pl.quanenex.northfish.current
import pl.quanenex.northfish.feature.main.MainActivity
import pl.quanenex.northfish.feature.other.menu.OtherMenuFragment
import pl.quanenex.northfish.waitFor

/** Launches the app's main screen and opens Others from the bottom bar. */
fun openOthers(): MainActivity {
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    main.findViewById<View>(R.id.bottomNavOthers).performClick()
    waitFor { current(main) is OtherMenuFragment }
    return main
}

/** The Others menu row showing [text]. */
fun MainActivity.othersRow(text: String): View {
    val rows = current(this)!!.requireView().findViewById<RecyclerView>(R.id.otherScrollableview)
    return (0 until rows.childCount).map { rows.getChildAt(it) }
        .first { row -> row.findViewById<TextView>(R.id.otherMenuTitleTv)?.text == text || row.findViewById<TextView>(R.id.otherAppVersionTv)?.text == text }
}

/** Taps the Others menu row titled [title] and returns the screen it opens. */
fun MainActivity.tapOthersRow(@StringRes title: Int): Fragment {
    val menu = current(this)
    othersRow(getString(title)).performClick()
    waitFor { current(this) !== menu }
    return current(this)!!
}
