/*
 * Home screen fragment that sets itself up through states. The tile grid is prepared once, when
 * the view is created. Device registration and listener setup are applied again on every resume.
 * On resume it may also open the additional profile data form, clearing a shared flag so the form
 * opens once. addContent and switchContent replace the main activity's content: each clears the
 * whole back stack, changes the fragment and then syncs the navigation bar.
 */
package pl.quanenex.northfish.feature.home

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.home.state.AbstractHomeFragmentState
import pl.quanenex.northfish.feature.home.state.PrepareListenersState
import pl.quanenex.northfish.feature.home.state.PrepareTilesGridState
import pl.quanenex.northfish.feature.home.state.RegisterDeviceState
import pl.quanenex.northfish.feature.home.ui.HomeMenuAdapter
import pl.quanenex.northfish.feature.main.MainActivity
import pl.quanenex.northfish.feature.profile.additionaldata.ProfileAdditionalDataEditorActivity
import pl.quanenex.northfish.infrastructure.fragment.NorthFishStateableFragment
import pl.quanenex.northfish.ui.layout.toolbar.NorthFishToolbar

class HomeFragment : NorthFishStateableFragment<AbstractHomeFragmentState, HomeFragment>() {

    val tilesAdapter = HomeMenuAdapter()

    override fun specifyLayoutResId(): Int = R.layout.fragment_home

    override fun onViewCreatedInner(view: View, savedInstanceState: Bundle?) {
        // This opts the fragment into the options menu, where the toolbar shows the avatar menu.
        setHasOptionsMenu(true)
        setState(PrepareTilesGridState())
    }

    override fun onCreateToolbarMenu(toolbar: NorthFishToolbar, menu: Menu, inflater: MenuInflater, menuResId: Int) {
        toolbar.hideNavigationAction()
        super.onCreateToolbarMenu(toolbar, menu, inflater, R.menu.common_avatar)
    }

    override fun onResume() {
        super.onResume()
        // Both states are set again on each resume, always in this order: registration first, then
        // listeners.
        setState(RegisterDeviceState())
        setState(PrepareListenersState())

        openAdditionalDataFormIfNeeded()
    }

    private fun openAdditionalDataFormIfNeeded() {
        val appStateUtil = NorthFishApp.daggerComponent.getAppStateUtil()
        val loggedUser = appStateUtil.loggedUser

        loggedUser.let {
            // The form opens only for a non-anonymous user who lacks some additional data, and
            // only while the shared flag is still set.
            if (!it.isAnonymous && !it.hasAllAdditionalData() && appStateUtil.shouldShowAdditionalDataForm) {
                startActivity(ProfileAdditionalDataEditorActivity.intent(requireContext()))
                // Clearing the flag right after starting the form stops later resumes from opening
                // it again.
                appStateUtil.shouldShowAdditionalDataForm = false
            }
        }
    }

    fun <T : Fragment> addContent(clz: Class<T>, arguments: Bundle = Bundle.EMPTY) {
        // The result is null while the fragment is detached, and then nothing happens.
        val activity = getActivity() as MainActivity?
        if (activity != null) {
            val manager = activity.supportFragmentManager

            // Once the manager's state is saved, popping or changing fragments would throw, so the
            // request is dropped silently.
            if (manager.isStateSaved) return

            // POP_BACK_STACK_INCLUSIVE with a null name pops the whole back stack.
            manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            activity.addFragment(clz, arguments)
            // The navigation bar is synced to the new fragment's class, so the selected item
            // matches the shown content.
            activity.refreshSelectedItemOnNavigationBar(clz)
        }
    }

    /**
     * Works like addContent, but calls switchFragment with no arguments instead of adding the
     * fragment.
     */
    fun <T : Fragment> switchContent(clz: Class<T>) {
        val activity = getActivity() as MainActivity?
        if (activity != null) {
            val manager = activity.supportFragmentManager

            if (manager.isStateSaved) return

            manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            activity.switchFragment(clz)
            activity.refreshSelectedItemOnNavigationBar(clz)
        }
    }

    override fun provideScreenNameForAnalytics(): Int = R.string.analytics_screen_home

}
