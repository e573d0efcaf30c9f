/*
 * Base fragment that inflates a subclass layout, optionally inside a template, wires the
 * activity's toolbar and menu, reports screen views to Firebase Analytics and swaps child
 * fragments. After inflation, onViewCreated hands the toolbar to NorthFishActivity, runs the
 * subclass hook, requests insets and then notifies the listener. The menu shows avatar and points
 * to a logged-in user and a login action to an anonymous one. onResume refetches the current
 * customer; on success it stores the customer and invalidates the menu so it rebuilds. Lock and
 * unlock are passed up to the parent fragment or the activity.
 */
package pl.quanenex.northfish.infrastructure.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.annotation.MenuRes
import androidx.annotation.StringRes
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import com.google.firebase.analytics.FirebaseAnalytics
import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.components.support.RxFragment
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.profile.domain.Customer
import pl.quanenex.northfish.infrastructure.activity.NorthFishActivity
import pl.quanenex.northfish.infrastructure.network.ApiCaller
import pl.quanenex.northfish.ui.layout.toolbar.NorthFishToolbar
import pl.quanenex.northfish.ui.layout.toolbar.menu.NorthFishToolbarItem
import pl.quanenex.northfish.util.Lockable

abstract class NorthFishFragment<FRAGMENT> : RxFragment(), Lockable where FRAGMENT : Fragment {

	var fragmentViewCreatedListener: FragmentViewCreatedListener<FRAGMENT>? = null
	/**
	 * When false, the screen view is sent once on attach; when true, it is sent each time
	 * setUserVisibleHint reports the fragment as visible.
	 */
	protected var shouldSendEventWhenFragmentIsVisible = false

	override fun onAttach(context: Context) {
		super.onAttach(context)

		if (!shouldSendEventWhenFragmentIsVisible) {
			sendAnalyticsScreen(provideScreenNameForAnalytics())
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
	                          savedInstanceState: Bundle?): View {
		// The template is inflated first and the subclass layout is added inside it; inflate with
		// a root returns that root, so the template becomes the fragment's view.
		return if (specifyTemplateLayoutResId() != -1) {
			val template = inflater.inflate(specifyTemplateLayoutResId(), null) as ViewGroup
			inflater.inflate(specifyLayoutResId(), template)
		} else {
			inflater.inflate(specifyLayoutResId(), null)
		}
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		prepareToolbarToActivity()
		onViewCreatedInner(view, savedInstanceState)
		ViewCompat.requestApplyInsets(view)

		// This cast holds only when the subclass names itself as FRAGMENT.
		fragmentViewCreatedListener?.onFragmentViewCreated(this as FRAGMENT)
	}

	override fun setUserVisibleHint(isVisibleToUser: Boolean) {
		super.setUserVisibleHint(isVisibleToUser)

		if (isVisibleToUser && shouldSendEventWhenFragmentIsVisible) {
			sendAnalyticsScreen(provideScreenNameForAnalytics())
		}
	}

	protected abstract fun specifyLayoutResId(): Int

	protected open fun specifyTemplateLayoutResId() = -1

	protected abstract fun onViewCreatedInner(view: View, savedInstanceState: Bundle?)

	/**
	 * -1 means no screen name, and sendAnalyticsScreen returns early for it.
	 */
	protected open fun provideScreenNameForAnalytics() = -1

	fun prepareToolbarToActivity() {
		// view!! throws if this runs before onCreateView has returned a view or after the view is
		// destroyed.
		provideActivity().setupToolbar(view!!.findViewById<NorthFishToolbar>(R.id.northfishToolbar))
	}

	protected open fun onCreateToolbarMenu(toolbar: NorthFishToolbar, menu: Menu, inflater: MenuInflater, @MenuRes menuResId: Int) {
		menu.clear()
		inflater.inflate(menuResId, menu)
	}

	override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
		// The menu is filled only when the layout holds the toolbar; subclasses override
		// onCreateToolbarMenu to inflate their own menu in place of common_empty.
		view!!.findViewById<NorthFishToolbar?>(R.id.northfishToolbar)?.also { toolbar ->
			toolbar.showNavigationAction()
			onCreateToolbarMenu(toolbar, menu, inflater, R.menu.common_empty)
			setupToolbarMenu(menu)
		}
		super.onCreateOptionsMenu(menu, inflater)
	}

	private fun setupToolbarMenu(menu: Menu) {
		for (i in 0 until menu.size()) {
			val item = menu.getItem(i)

			// A NorthFishToolbarItem action view gets the item's title and icon, and its clicks
			// are routed to onOptionsItemSelected, because a custom action view does not select
			// its item by itself.
			item.actionView.takeIf { it is NorthFishToolbarItem }?.let { toolbarItem ->
				(toolbarItem as NorthFishToolbarItem).apply {
					setTitle(item.title)
					setIcon(item.icon)
					item.actionView?.setOnClickListener { onOptionsItemSelected(item) }
				}
			}
		}

		// Visibility follows the user stored in app state; refreshToolbar replaces that user and
		// invalidates the menu, which runs this pass again.
		val customer = NorthFishApp.daggerComponent.appStateUtil.loggedUser
		menu.findItem(R.id.actionCustomerAvatar)?.isVisible = !customer.isAnonymous
		menu.findItem(R.id.actionCustomerPoints)?.isVisible = !customer.isAnonymous
		menu.findItem(R.id.actionCustomerLogin)?.isVisible = customer.isAnonymous
	}

	/**
	 * When attached, selections are forwarded to the hosting activity, which handles the menu
	 * actions.
	 */
	override fun onOptionsItemSelected(item: MenuItem) = when (activity) {
		null -> super.onOptionsItemSelected(item)
		else -> activity!!.onOptionsItemSelected(item)
	}

	override fun onResume() {
		super.onResume()

		// Each resume refetches the customer so the toolbar reflects the latest customer data.
		refreshUserBalance()
	}

	fun refreshUserBalance() {
		// Fetched only for a logged-in user, and only when this fragment has an options menu to
		// refresh.
		if (!NorthFishApp.daggerComponent.appStateUtil.loggedUser.isAnonymous && hasOptionsMenu()) {
			// Only success is handled; every error branch is an empty handler, so a failed fetch
			// leaves the menu unchanged.
			val subscriber = NorthFishApp.daggerComponent.subscriberFactory.resultHandler<Customer>()
				.onOK { refreshToolbar(it) }
				.onClientError { }
				.onNotFound { }
				.onServerError { }
				.onTimeout { }
				.onUnauthorized { }
				.onHostConnectionError { }
				.build()

			// Binding to DESTROY_VIEW ends the stream when the view is destroyed, so a later
			// response is not delivered.
			ApiCaller.request { it.fetchCurrentCustomer() }
				.toObservable()
				.bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
				.subscribeWith(subscriber)
		}
	}

	private fun refreshToolbar(customer: Customer) {
		// The customer is stored first, so the menu rebuild that follows reads the new data.
		NorthFishApp.daggerComponent.appStateUtil.loggedUser = customer
		activity?.invalidateOptionsMenu()
	}

	fun provideActivity(): NorthFishActivity {
		// Fails if the fragment is detached or hosted by an activity of another type.
		return activity as NorthFishActivity
	}

	override fun lock() {
		// Nested fragments pass the lock up the chain until the top fragment locks its activity;
		// each parent must be a NorthFishFragment.
		if (parentFragment != null) {
			(parentFragment as NorthFishFragment<*>?)?.lock()
		} else {
			provideActivity().lock()
		}
	}

	override fun unlock() {
		if (parentFragment != null) {
			(parentFragment as NorthFishFragment<*>?)?.unlock()
		} else {
			provideActivity().unlock()
		}
	}

	/**
	 * Shows a fragment of type clz in contentContainerId of the child fragment manager, reusing
	 * the one already registered under tag.
	 */
	fun <T : Fragment> switchFragment(clz: Class<T>,
	                                  tag: String = clz.simpleName,
	                                  bundle: Bundle = Bundle.EMPTY,
	                                  contentContainerId: Int,
	                                  addToBackStack: Boolean = false,
	                                  transition: FragmentTransition = FragmentTransition.NONE): T {
		val fragmentTransaction = childFragmentManager.beginTransaction()

		if (transition != FragmentTransition.NONE) {
			fragmentTransaction.setCustomAnimations(
				transition.enterAnimationResId,
				transition.exitAnimationResId,
				transition.backEnterAnimationResId,
				transition.backExitAnimationResId
			)
		}

		// A fragment found by tag is reused; otherwise a new one is built from the class name. For
		// example, two switches with the default tag return the same instance.
		val fragment: Fragment = (childFragmentManager.findFragmentByTag(tag)
			?: Fragment.instantiate(requireContext(), clz.name)).apply {
			// Existing arguments are replaced only by a non-empty bundle
			arguments?.also { args ->
				if (!bundle.isEmpty) {
					args.clear()
					args.putAll(bundle)
				}
			} ?: run {
				// A fragment without arguments takes a copy, so a later switch can refill it.
				arguments = Bundle(bundle)
			}
		}

		// replace removes whatever fragments sit in the container before adding this one.
		fragmentTransaction.replace(contentContainerId, fragment, tag)

		if (addToBackStack) {
			// The tag also serves as the name of the back stack entry.
			fragmentTransaction.addToBackStack(tag)
		}

		// commit is asynchronous and throws if called after state is saved; the fragment's view
		// does not exist yet when this returns.
		fragmentTransaction.commit()

		return fragment as T
	}

	fun sendAnalyticsEvent(@StringRes eventNameResId: Int, parameters: Bundle? = null) {
		(activity)?.let {
			val analytics = FirebaseAnalytics.getInstance(it)
			analytics.logEvent(getString(eventNameResId), parameters)
		}
	}

	fun sendAnalyticsScreen(@StringRes screenNameResId: Int) {
		if (screenNameResId == -1) return

		(activity)?.let {
			val analytics = FirebaseAnalytics.getInstance(it)
			val screenName = getString(screenNameResId)

			// The fragment's class name is reported as the screen class, next to the readable name
			// taken from resources.
			analytics.setCurrentScreen(it, screenName, javaClass.simpleName)
		}
	}

}
