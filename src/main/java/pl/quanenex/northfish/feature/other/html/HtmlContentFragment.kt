/*
 * Shows one kind of description, chosen by the DescriptionType passed in the fragment arguments,
 * as HTML in a web view under a toolbar. When the view is created it reads that type, wires
 * pull-to-refresh to the same fetch, reports the type's analytics screen and fetches straight
 * away. Each fetch asks the server for the description by the type's server code, drives the
 * refresh indicator, and on success hands the result to the web view. The subscription is bound to
 * the DESTROY_VIEW event, so the stream ends once the view is torn down.
 */
package pl.quanenex.northfish.feature.other.html

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.other.domain.Description
import pl.quanenex.northfish.feature.other.domain.DescriptionType
import pl.quanenex.northfish.infrastructure.fragment.NorthFishFragment
import pl.quanenex.northfish.infrastructure.network.ApiCaller
import pl.quanenex.northfish.ui.layout.swiperefresh.NorthFishSwipeRefreshLayout
import pl.quanenex.northfish.ui.layout.toolbar.NorthFishToolbar
import pl.quanenex.northfish.ui.web.NorthFishWebView

class HtmlContentFragment : NorthFishFragment<HtmlContentFragment>() {

    companion object {

        /**
         * Builds the bundle a caller sets as this fragment's arguments; onViewCreatedInner reads
         * the type back under the same key.
         */
        fun arguments(descriptionType: DescriptionType): Bundle {
            val result = Bundle()
            result.putSerializable(EXTRA_CONTENT_TYPE, descriptionType)
            return result
        }

        private const val EXTRA_CONTENT_TYPE = "HtmlContentFragment:EXTRA_CONTENT_TYPE"
    }

    /**
     * Set in onViewCreatedInner; the toolbar title, the fetch and populateViews all read it, so
     * they must run after it is set.
     */
    private lateinit var contentType: DescriptionType

    override fun specifyLayoutResId(): Int = R.layout.fragment_html_content
    override fun specifyTemplateLayoutResId(): Int = R.layout.template_toobar_fragment

    override fun onViewCreatedInner(view: View, savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        // The fragment must be created with a bundle from arguments(), because a missing value
        // fails the cast to the non-null type and throws here.
        contentType = arguments?.getSerializable(EXTRA_CONTENT_TYPE) as DescriptionType
        requireView().findViewById<NorthFishSwipeRefreshLayout>(R.id.htmlContentRefreshLayout).setOnRefreshListener { this.fetchContent() }

        sendAnalyticsScreen(contentType.analyticsScreenName)
        fetchContent()
    }

    override fun onCreateToolbarMenu(toolbar: NorthFishToolbar, menu: Menu, inflater: MenuInflater, menuResId: Int) {
        toolbar.setTitle(contentType.titleResId)
        // The menuResId passed in is ignored and the avatar menu is inflated instead.
        super.onCreateToolbarMenu(toolbar, menu, inflater, R.menu.common_avatar)
    }

    private fun fetchContent() {
        // Only the OK result is handled here; other outcomes are left to whatever the built
        // handler does by default.
        val handler = NorthFishApp.daggerComponent.subscriberFactory.resultHandler<Description>()
                .onOK {
                    populateViews(it)
                }
                .build()

        ApiCaller.request { it.fetchDescription(contentType.serverCode) }
                .withRefreshLayout(requireView().findViewById(R.id.htmlContentRefreshLayout))
                .toObservable()
                .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
                .subscribeWith(handler)
    }

    private fun populateViews(description: Description) {
        requireView().findViewById<NorthFishWebView>(R.id.htmlContentWebView)
                .loadHtmlContent(description, contentType !== DescriptionType.LOYALTY_PROGRAM)
    }
}
