/*
 * Builds the "other" menu screen as a list in a recycler view where each entry opens another
 * screen through the hosting activity. When the view is created, the adapter is filled with items
 * in display order and a divider decoration is added. Tapping an entry runs its lambda, which
 * calls provideActivity().addFragment with a fragment class. For the three HTML pages it also
 * passes arguments built from a DescriptionType. The toolbar hides its navigation action and
 * always inflates the common avatar menu.
 */
package pl.quanenex.northfish.feature.other.menu

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.other.contact.ContactFragment
import pl.quanenex.northfish.feature.other.domain.AppLanguageMenuItem
import pl.quanenex.northfish.feature.other.domain.AppVersionMenuItem
import pl.quanenex.northfish.feature.other.domain.DescriptionType
import pl.quanenex.northfish.feature.other.domain.TermsMenuItem
import pl.quanenex.northfish.feature.other.html.HtmlContentFragment
import pl.quanenex.northfish.feature.other.language.LanguageSettingsFragment
import pl.quanenex.northfish.feature.other.menu.ui.OtherMenuAdapter
import pl.quanenex.northfish.feature.restaurant.RestaurantsFragment
import pl.quanenex.northfish.infrastructure.fragment.NorthFishFragment
import pl.quanenex.northfish.ui.layout.toolbar.NorthFishToolbar
import pl.quanenex.northfish.ui.list.NorthFishRecyclerView
import pl.quanenex.northfish.ui.list.decoration.NorthFishDividerDecoration

class OtherMenuFragment : NorthFishFragment<OtherMenuFragment>() {

    override fun onViewCreatedInner(view: View, savedInstanceState: Bundle?) {
        // Opts the fragment into the options menu, since Android fragments otherwise get no menu
        // creation callbacks.
        setHasOptionsMenu(true)
        val divider =
            NorthFishDividerDecoration(view.context, R.drawable.divider_default, true)
        // The adapter and the divider go to the same recycler view, found by the same id.
        requireView().findViewById<NorthFishRecyclerView>(R.id.otherScrollableview).adapter =
            createMenuAdapter()
        requireView().findViewById<NorthFishRecyclerView>(R.id.otherScrollableview).addItemDecoration(divider)
    }

    override fun onCreateToolbarMenu(
        toolbar: NorthFishToolbar, menu: Menu, inflater: MenuInflater, menuResId: Int
    ) {
        // The menuResId argument is ignored, so R.menu.common_avatar is inflated whatever the
        // caller passes.
        toolbar.hideNavigationAction()
        super.onCreateToolbarMenu(toolbar, menu, inflater, R.menu.common_avatar)
    }

    private fun createMenuAdapter(): OtherMenuAdapter {
        // Rows show in the order of these add calls, so reordering them changes the screen.
        return OtherMenuAdapter().apply {
            add(TermsMenuItem(R.string.title_restaurants) {
                provideActivity().addFragment(RestaurantsFragment::class.java)
            })
            add(TermsMenuItem(R.string.title_about_us) {
                openDescriptionFragment(DescriptionType.ABOUT_US)
            })
            add(TermsMenuItem(R.string.title_help_contact) {
                provideActivity().addFragment(ContactFragment::class.java)
            })
            add(TermsMenuItem(R.string.title_app_terms) {
                openDescriptionFragment(DescriptionType.TERMS_OF_USE_APPLICATION)
            })
            add(TermsMenuItem(R.string.lbl_loyalty_program) {
                openDescriptionFragment(DescriptionType.LOYALTY_PROGRAM)
            })
            add(AppLanguageMenuItem(R.string.lbl_app_language) {
                provideActivity().addFragment(
                    LanguageSettingsFragment::class.java
                )
            })
            // This row has no click lambda and only shows information.
            add(AppVersionMenuItem(R.string.lbl_app_version))
        }
    }

    /**
     * About us, terms of use and loyalty program all open HtmlContentFragment; only the
     * DescriptionType inside the arguments bundle tells them apart.
     */
    private fun openDescriptionFragment(contentType: DescriptionType) {
        val args = HtmlContentFragment.arguments(contentType)
        provideActivity().addFragment(
            HtmlContentFragment::class.java, args
        )
    }

    override fun specifyLayoutResId() = R.layout.fragment_other_menu

    override fun specifyTemplateLayoutResId() = R.layout.template_toobar_fragment

}
