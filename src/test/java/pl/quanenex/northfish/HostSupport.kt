package pl.quanenex.northfish

import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import java.util.concurrent.TimeUnit
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import pl.quanenex.northfish.api.NorthFishApiService
import pl.quanenex.northfish.feature.home.HomeFragment
import pl.quanenex.northfish.feature.home.domain.HomeTileAction
import pl.quanenex.northfish.feature.main.MainActivity
import pl.quanenex.northfish.infrastructure.dagger.AppComponent
import pl.quanenex.northfish.ui.layout.toolbar.NorthFishToolbar

/**
 * Runs the main looper until the condition holds; requests run on real io threads.
 */
fun waitFor(timeoutMs: Long = 10000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "Condition not met in $timeoutMs ms" }
        Thread.sleep(10)
    }
}

/**
 * Stores a seeded customer's token and profile as the app's login states do, for tests of jobs
 * that start logged in.
 */
fun logIn(email: String, password: String = "Haslo123") {
    val component = NorthFishApp.daggerComponent
    val token = component.apiService.login(email, password).execute().body()!!.convertToNorthfishToken()
    component.appStateUtil.userToken = token
    component.appStateUtil.loggedUser = component.apiService.fetchCurrentCustomer(token.authValue).execute().body()!!
}

/**
 * Sends the app's API requests to [url] through its own client, the read timeout cut to [readTimeoutMs].
 */
fun pointAppAt(url: String, readTimeoutMs: Long = 60000) {
    val component = NorthFishApp.daggerComponent
    val client = component.okHttpClient.newBuilder().readTimeout(readTimeoutMs, TimeUnit.MILLISECONDS).build()
    val api = component.retrofit.newBuilder().baseUrl(url).client(client).build().create(NorthFishApiService::class.java)
    NorthFishApp.daggerComponent = object : AppComponent by component {
        override fun getApiService() = api
    }
}

/** What the app keeps on the device: tokens, the logged-in user, the last location, the form flags. */
val appState get() = NorthFishApp.daggerComponent.appStateUtil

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

/** Scrolls the list to the row and returns its view. */
fun row(list: RecyclerView, position: Int): View {
    list.scrollToPosition(position)
    waitFor { list.findViewHolderForAdapterPosition(position) != null }
    return list.findViewHolderForAdapterPosition(position)!!.itemView
}

/** Scrolls the list to the row and clicks it. */
fun tap(list: RecyclerView, position: Int) {
    row(list, position).performClick()
}

fun toolbarTitle(fragment: Fragment): String =
    fragment.requireView().findViewById<NorthFishToolbar>(R.id.northfishToolbar).titleTv!!.text.toString()

/** The error shown on the field's input layout, or null when none is shown. */
fun View.shownError(): String? {
    var layout = parent
    while (layout != null && layout !is TextInputLayout) layout = layout.parent
    return (layout as TextInputLayout?)?.error?.toString()?.takeIf { it.isNotEmpty() }
}
