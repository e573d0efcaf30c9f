/*
 * Base activity that builds each screen from a template layout with a toolbar, a root container
 * for content and a global progress overlay. onCreate runs in a fixed order: status bar flags,
 * analytics screen, template inflation, toolbar setup, then subclass content inflated into the
 * root container. Subclasses shape this through the open hooks for template, content, analytics
 * screen name and toolbar menu, with -1 meaning "none" for content and screen name. lock and
 * unlock show or hide the progress overlay, and while it is visible the back press is ignored.
 * addFragment and switchFragment place fragments in the root container and reuse any fragment
 * already present under the same tag.
 */
package pl.quanenex.northfish.infrastructure.activity

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.fragment.app.Fragment
import com.google.firebase.analytics.FirebaseAnalytics
import com.orhanobut.logger.Logger
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.R
import pl.quanenex.northfish.infrastructure.extension.hide
import pl.quanenex.northfish.infrastructure.extension.show
import pl.quanenex.northfish.infrastructure.extension.visible
import pl.quanenex.northfish.infrastructure.fragment.FragmentTransition
import pl.quanenex.northfish.infrastructure.locale.LocaleHelper
import pl.quanenex.northfish.ui.NorthFishToolbarEnrichment
import pl.quanenex.northfish.ui.layout.progress.NorthFishProgressLayout
import pl.quanenex.northfish.ui.layout.toolbar.NorthFishToolbarDelegate
import pl.quanenex.northfish.ui.layout.toolbar.NorthFishToolbar
import pl.quanenex.northfish.ui.layout.toolbar.menu.NorthFishToolbarItem
import pl.quanenex.northfish.util.Lockable
import pl.quanenex.northfish.util.permission.UnknownPermissionRequestException

abstract class NorthFishActivity : RxAppCompatActivity(), Lockable, NorthFishToolbarDelegate, NorthFishToolbarEnrichment {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupStatusBar()
        sendAnalyticsScreen(provideScreenNameForAnalytics())
        // The template must be set before the toolbar lookup and populateContent, since both find
        // views inside it.
        setContentView(specifyTemplateLayoutResId())
        setupToolbar(findViewById<NorthFishToolbar>(R.id.northfishToolbar))
        populateContent()
    }

    override fun attachBaseContext(base: Context) {
        // The base context is replaced by the one LocaleHelper returns; only on API 25 and lower
        // is its configuration also applied as an override configuration.
        val context = LocaleHelper.onAttach(base)
        super.attachBaseContext(context)
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            applyOverrideConfiguration(context.resources.configuration)
        }
    }

    private fun setupStatusBar() {
        when {
            // From API 23 the light status bar flag is added so status bar icons are drawn dark;
            // below that only the layout flags are set.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> {
                window.decorView.systemUiVisibility =
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                window.decorView.systemUiVisibility =
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
            else -> {
                window.decorView.systemUiVisibility =
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            }
        }
    }

    /**
     * A null toolbar, such as when a template has no northfishToolbar, makes this a no-op.
     * setSupportActionBar must come first because createToolbarTitle installs its view through
     * supportActionBar. The old title view is removed before the new one is installed.
     */
    fun setupToolbar(northFishToolbar: NorthFishToolbar?) {
        northFishToolbar?.let {
            setSupportActionBar(it)
            it.removeView(it.titleTv)
            it.delegate = this
            it.titleTv = createToolbarTitle()
            it.setupOnClickListener()
            enrichToolbar(it, this)
        }
    }

    private fun createToolbarTitle(): TextView {
        // Inflated without a parent, so the centred wrap-content params passed to setCustomView
        // decide its layout.
        val customView = layoutInflater.inflate(R.layout.toolbar_title, null) as TextView
        val layoutParams = ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.CENTER
        supportActionBar?.setCustomView(customView, layoutParams)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_nav_arrow_back)
        supportActionBar?.setLogo(R.drawable.ic_nav_logo)
        return customView
    }

    /**
     * Default menu build: clears any previous items, then inflates menuResId; overrides can adjust
     * the toolbar before or after calling this.
     */
    protected open fun onCreateToolbarMenu(toolbar: NorthFishToolbar, menu: Menu, menuResId: Int) {
        menu.clear()
        menuInflater.inflate(menuResId, menu)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        findViewById<NorthFishToolbar>(R.id.northfishToolbar)?.let {
            it.showNavigationAction()
            // The base always passes the empty common menu, so toolbar items only appear when a
            // subclass override inflates its own resource.
            onCreateToolbarMenu(it, menu, R.menu.common_empty)

            //iterating through each menu item
            for (i in 0 until menu.size()) {
                val menuItem = menu.getItem(i)
                // Items with a NorthFishToolbarItem action view get the item's title and icon, and
                // a click listener that routes to onOptionsItemSelected, because a custom action
                // view does not deliver menu clicks by itself.
                when (menuItem.actionView) {
                    is NorthFishToolbarItem -> {
                        (menuItem.actionView as NorthFishToolbarItem).run {
                            setTitle(menuItem.title)
                            setIcon(menuItem.icon)
                            (menuItem.actionView)?.setOnClickListener { onOptionsItemSelected(menuItem) }
                        }
                    }
                }
            }

            // The avatar and points items show only for a logged-in user and the login item only
            // for an anonymous one; findItem returns null when an item is not in the menu, and
            // that item is skipped.
            val customer = NorthFishApp.daggerComponent.appStateUtil.loggedUser
            val customerAvatar = menu.findItem(R.id.actionCustomerAvatar)
            customerAvatar?.run { isVisible = !customer.isAnonymous }
            val customerPoints = menu.findItem(R.id.actionCustomerPoints)
            customerPoints?.run { isVisible = !customer.isAnonymous }
            val customerLogin = menu.findItem(R.id.actionCustomerLogin)
            customerLogin?.run { isVisible = customer.isAnonymous }
        }
        return super.onCreateOptionsMenu(menu)
    }

    //Inflates the content layout into the root container of the template.
    private fun populateContent() {
        // -1 means the subclass has no content layout; otherwise the content is inflated and
        // attached to the root container.
        if (specifyContentLayoutResId() != -1) {
            LayoutInflater.from(this).inflate(specifyContentLayoutResId(), findViewById<FrameLayout>(R.id.northfishRootContainer), true)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Close finishes the activity; home goes through onBackPressed, so it is ignored while
            // the progress overlay is visible. Both return true as handled.
            android.R.id.closeButton -> finish()
            android.R.id.home -> onBackPressed()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * Up arrow replaces the logo, while the centred custom title view stays displayed.
     */
    override fun showHomeButton() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayUseLogoEnabled(false)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayShowCustomEnabled(true)
    }

    /**
     * Logo replaces the up arrow; the custom title view stays displayed.
     */
    override fun hideHomeButton() {
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        supportActionBar?.setDisplayUseLogoEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayShowCustomEnabled(true)
    }

    override fun hideLogoButton() {
        supportActionBar?.setDisplayUseLogoEnabled(false)
    }

    override fun lock() {
        // Relies on the template containing northfishGlobalProgressLayout; while it is shown,
        // onBackPressed does nothing.
        findViewById<NorthFishProgressLayout>(R.id.northfishGlobalProgressLayout).show()
    }

    override fun unlock() {
        findViewById<NorthFishProgressLayout>(R.id.northfishGlobalProgressLayout).hide()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        try {
            // The shared permissions util handles the result. If it throws
            // UnknownPermissionRequestException, the error is logged and the platform default
            // handling runs instead.
            NorthFishApp.daggerComponent.permissionsUtil.tryHandleRequestPermissionResult(requestCode, permissions, grantResults)
        } catch (e: UnknownPermissionRequestException) {
            Logger.e(e, "onRequestPermissionsResultHandled")
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    open fun <T : Fragment> addFragment(
            clz: Class<T>,
            bundle: Bundle = Bundle.EMPTY,
            addToBackStack: Boolean = true,
            transition: FragmentTransition = FragmentTransition.FROM_BOTTOM,
            tag: String = clz.simpleName,
            contentContainerId: Int = R.id.northfishRootContainer
    ): T {
        // If a fragment already holds the tag, it is returned as is: no transaction runs and the
        // bundle and transition are ignored.
        val frag = supportFragmentManager.findFragmentByTag(tag)

        if (frag != null) {
            return frag as T
        }
        val fragmentTransaction = supportFragmentManager.beginTransaction()

        fragmentTransaction.setCustomAnimations(
                transition.enterAnimationResId,
                transition.exitAnimationResId,
                transition.backEnterAnimationResId,
                transition.backExitAnimationResId
        )
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(tag)
        }

        // Created by class name, so the fragment class needs a public no-argument constructor.
        val fragment = Fragment.instantiate(this, clz.name) as T
        fragment.arguments = bundle
        fragmentTransaction.add(contentContainerId, fragment, tag)
        // Added on top of the container's current fragments rather than replacing them, and
        // committed allowing state loss.
        fragmentTransaction.commitAllowingStateLoss()

        return fragment
    }

    open fun <T : Fragment> switchFragment(
            clz: Class<T>,
            tag: String = clz.simpleName,
            bundle: Bundle = Bundle.EMPTY,
            contentContainerId: Int = R.id.northfishRootContainer,
            addToBackStack: Boolean = false,
            transition: FragmentTransition = FragmentTransition.NONE
    ): T {
        // Same tag reuse as addFragment: for example, an existing fragment tagged with its class's
        // simple name is returned with its old arguments.
        val frag = supportFragmentManager.findFragmentByTag(tag)

        if (frag != null) {
            return frag as T
        }

        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.setCustomAnimations(
                transition.enterAnimationResId,
                transition.exitAnimationResId,
                transition.backEnterAnimationResId,
                transition.backExitAnimationResId
        )

        if (addToBackStack) {
            fragmentTransaction.addToBackStack(tag)
        }

        val fragment = Fragment.instantiate(this, clz.name) as T
        fragment.arguments = bundle
        // Replaces whatever the container holds. A plain commit throws IllegalStateException if
        // the activity state is already saved, unlike addFragment.
        fragmentTransaction.replace(contentContainerId, fragment, tag)
        fragmentTransaction.commit()

        return fragment
    }

    override fun onDestroy() {
        // Releases the toolbar, when the layout has one, before the base teardown.
        findViewById<NorthFishToolbar>(R.id.northfishToolbar)?.release()
        super.onDestroy()
    }

    override fun onBackPressed() {
        if (!findViewById<NorthFishProgressLayout>(R.id.northfishGlobalProgressLayout).visible) {
            super.onBackPressed()
        }
    }

    /**
     * The event name is the string resource's text in the current locale; parameters may be null.
     */
    fun sendAnalyticsEvent(eventNameResId: Int, parameters: Bundle? = null) {
        val analytics = FirebaseAnalytics.getInstance(this)
        val eventName = getString(eventNameResId)
        analytics.logEvent(eventName, parameters)
    }

    private fun sendAnalyticsScreen(screenNameResId: Int) {
        // -1 is the default from provideScreenNameForAnalytics and means no screen is reported;
        // otherwise the concrete subclass's simple name is sent as the screen class.
        if (screenNameResId == -1) {
            return
        }
        val analytics = FirebaseAnalytics.getInstance(this)
        val screenName = getString(screenNameResId)
        analytics.setCurrentScreen(this, screenName, this::class.java.simpleName)
    }

    override fun onLogoClicked(logoView: View) {
        //Stub method for classes extending NorthFishActivity.
    }

    /**
     * String resource id of the analytics screen name; -1 skips reporting.
     */
    protected open fun provideScreenNameForAnalytics(): Int = -1

    protected open fun specifyTemplateLayoutResId(): Int = R.layout.template_activity

    /**
     * Layout resource inflated into northfishRootContainer; -1 inflates nothing.
     */
    protected open fun specifyContentLayoutResId(): Int = -1

}
