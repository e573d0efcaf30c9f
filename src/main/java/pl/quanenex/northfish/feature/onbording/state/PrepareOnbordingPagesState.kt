/*
 * Sets up the three-page onboarding carousel and keeps the single submit button in step with the
 * visible page. When the state is applied, it builds a tab adapter and registers itself as the
 * pager's page listener. Every page change then replaces the button's label and click handler.
 * Clicks on the first two pages move the pager forward. The third page's click opens the main
 * screen and closes onboarding.
 */
package pl.quanenex.northfish.feature.onbording.state

import androidx.appcompat.widget.AppCompatButton
import androidx.viewpager.widget.ViewPager

import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.main.MainActivity
import pl.quanenex.northfish.feature.onbording.OnbordingActivity
import pl.quanenex.northfish.feature.onbording.page.OnbordingFirstPageFragment
import pl.quanenex.northfish.feature.onbording.page.OnbordingSecondPageFragment
import pl.quanenex.northfish.feature.onbording.page.OnbordingThirdPageFragment
import pl.quanenex.northfish.ui.layout.tab.TabsAdapter
import pl.quanenex.northfish.ui.viewpager.NorthFishPageChangedListener

class PrepareOnbordingPagesState : AbstractOnbordingActivityState(), NorthFishPageChangedListener {

    /**
     * Each tab definition has an empty title and a lambda that builds its page fragment. Pages are
     * shown in the order they are added, so index 2 is the third-page fragment.
     */
    override fun onAppliedState(stateContext: OnbordingActivity) {
        super.onAppliedState(stateContext)
        val adapter = TabsAdapter(stateContext.supportFragmentManager)
        adapter.addTabDefinition("") {
            OnbordingFirstPageFragment()
        }
        adapter.addTabDefinition("") {
            OnbordingSecondPageFragment()
        }
        adapter.addTabDefinition("") {
            OnbordingThirdPageFragment()
        }

        // The listener is registered before the adapter is set, so page selections that follow
        // reach onPageSelected.
        stateContext.findViewById<ViewPager>(R.id.onbordingViewPager).addOnPageChangeListener(this)
        stateContext.findViewById<ViewPager>(R.id.onbordingViewPager).adapter = adapter
        // Called by hand so the button already has the "next" label and handler while the first
        // page shows, before any swipe.
        onPageSelected(0)
    }

    /**
     * Each call replaces the previous click listener, so only the handler for the current page is
     * active. The threshold 2 assumes exactly three pages, with indexes 0, 1 and 2.
     */
    override fun onPageSelected(position: Int) {
        // The first two pages move forward; the last one opens the main screen
        if (position < 2) {
            stateContext.findViewById<AppCompatButton>(R.id.welcomeSubmitButton).setText(R.string.btn_next)
            stateContext.findViewById<AppCompatButton>(R.id.welcomeSubmitButton).setOnClickListener {
                // The pager scrolls smoothly to the next index. From page 1 it goes to 2, which
                // selects page 2 and switches the button to its start handler.
                stateContext.findViewById<ViewPager>(R.id.onbordingViewPager).setCurrentItem(
                        stateContext.findViewById<ViewPager>(R.id.onbordingViewPager).currentItem + 1, true)
            }
        } else {
            stateContext.findViewById<AppCompatButton>(R.id.welcomeSubmitButton).setText(R.string.btn_start)
            stateContext.findViewById<AppCompatButton>(R.id.welcomeSubmitButton).setOnClickListener {
                // The activity is finished after launching the main screen, so going back does not
                // return to onboarding.
                stateContext.startActivity(MainActivity.intent(stateContext))
                stateContext.finish()
            }
        }
    }
}
