package pl.quanenex.northfish.feature.coupon

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.main.MainActivity
import pl.quanenex.northfish.waitFor

/** The main screen with its bottom-bar Coupons item tapped. */
fun openCoupons(): ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup().also {
    it.get().findViewById<View>(R.id.bottomNavCoupons).performClick()
}

/** The coupon grid's card showing this title, once it is on screen. */
fun MainActivity.couponCard(title: String): View {
    var card: View? = null
    waitFor {
        val grid = findViewById<RecyclerView>(R.id.couponsScrollableview)
        card = (0 until grid.childCount).map { grid.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.couponNameTv).text == title }
        card != null
    }
    return card!!
}

/** The view of the fragment added under this tag, once it has one. */
fun MainActivity.fragmentView(tag: String): View {
    waitFor { supportFragmentManager.findFragmentByTag(tag)?.view != null }
    return supportFragmentManager.findFragmentByTag(tag)!!.requireView()
}
