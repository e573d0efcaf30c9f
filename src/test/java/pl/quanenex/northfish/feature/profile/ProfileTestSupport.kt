package pl.quanenex.northfish.feature.profile

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.tsongkha.spinnerdatepicker.DatePicker
import com.tsongkha.spinnerdatepicker.DatePickerDialog
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pl.quanenex.northfish.R
import pl.quanenex.northfish.current
import pl.quanenex.northfish.feature.main.MainActivity
import pl.quanenex.northfish.host.NorthFishHostRunner
import pl.quanenex.northfish.logIn
import pl.quanenex.northfish.waitFor

const val JAN = "jan@northfish.example"
const val ANNA = "anna@northfish.example"

/** What the server now holds about a seeded customer (null once deleted). */
fun serverCustomer(email: String) = NorthFishHostRunner.backend().state().customerByEmail(email)

/** Logs the customer in and starts the main screen, as the login screen hands on to it. */
fun startMain(email: String = JAN): MainActivity {
    logIn(email)
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    waitFor { current(main)?.view != null }
    return main
}

/** Taps a toolbar action (avatar, points, login) of the given fragment's toolbar, once the menu shows it. */
fun clickToolbarAction(fragment: Fragment, itemId: Int) {
    val toolbar = fragment.requireView().findViewById<Toolbar>(R.id.northfishToolbar)
    waitFor { toolbar.menu.findItem(itemId)?.isVisible == true }
    toolbar.menu.findItem(itemId).actionView!!.performClick()
}

/** Starts the main screen for the customer and opens the profile through the toolbar avatar. */
fun openProfile(email: String = JAN): MainActivity {
    val main = startMain(email)
    clickToolbarAction(current(main)!!, R.id.actionCustomerAvatar)
    waitFor { main.findViewById<View>(R.id.userNameLabelTv) != null }
    return main
}

/** Builds the activity of the given class that the app started last (pending starts of other classes are dropped). */
fun <T : Activity> startedActivity(cls: Class<T>): T {
    var intent: Intent? = null
    val app = shadowOf(RuntimeEnvironment.getApplication())
    waitFor {
        intent = generateSequence { app.nextStartedActivity }.firstOrNull { it.component?.className == cls.name }
        intent != null
    }
    return Robolectric.buildActivity(cls, intent).setup().get()
}

/** Hands the result a finished activity set back to the activity that started it for result. */
fun deliverResult(caller: Activity, started: Activity) {
    check(started.isFinishing) { "${started.javaClass.simpleName} has not finished" }
    shadowOf(caller).receiveResult(started.intent, shadowOf(started).resultCode, shadowOf(started).resultIntent)
}

/** The row the list shows at the position, once the list holds it. */
fun RecyclerView.row(position: Int): View {
    waitFor { (adapter?.itemCount ?: 0) > position }
    if (findViewHolderForAdapterPosition(position) == null) {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
    }
    return findViewHolderForAdapterPosition(position)!!.itemView
}

/** Opens a NorthFishSpinner's drop-down and taps the item at the position, once the list holds it. */
fun pickFromSpinner(spinner: View, position: Int) {
    spinner.performClick()
    val list = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ListView
    waitFor { list.adapter.count > position }
    list.performItemClick(list.adapter.getView(position, null, list), position, position.toLong())
}

/** Taps the date field, sets the date in the spinner date picker (month zero-based) and confirms it. */
fun pickDate(field: View, year: Int, month: Int, day: Int) {
    field.performClick()
    val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
    firstOf(dialog.window!!.decorView, DatePicker::class.java)!!.updateDate(year, month, day)
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    // The dialog hands the click on through the main looper.
    shadowOf(Looper.getMainLooper()).idle()
}

/** The first view of the class in the tree under root. */
fun <T : View> firstOf(root: View, cls: Class<T>): T? =
    if (cls.isInstance(root)) cls.cast(root)
    else (root as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { firstOf(group.getChildAt(it), cls) } }
