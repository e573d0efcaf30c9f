/*
 * Runs the award browser: a paging view of award images, a detail panel for the current page and a
 * collapsible purchase-history list. onAppliedState wires the views, then moves to the preselected
 * award. Each page selection cancels any history request still pending through
 * compositeDisposable, repopulates the details and starts a new history request. Tapping the buy
 * button opens a confirmation screen, and the fragment turns its result into a
 * TryBoughtAwardState.
 */
package pl.quanenex.northfish.feature.award.details.state

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.jakewharton.rxbinding.view.RxView
import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit
import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.award.details.AwardDetailsFragment
import pl.quanenex.northfish.feature.award.details.ui.AwardHistoryAdapter
import pl.quanenex.northfish.feature.award.details.ui.AwardsImageAdapter
import pl.quanenex.northfish.feature.award.domain.Award
import pl.quanenex.northfish.feature.award.domain.AwardHistoryItem
import pl.quanenex.northfish.infrastructure.extension.setVisible
import pl.quanenex.northfish.infrastructure.network.ApiCaller
import pl.quanenex.northfish.infrastructure.result.ResultData
import pl.quanenex.northfish.ui.layout.expandable.ExpandableLayout
import pl.quanenex.northfish.ui.textview.NorthFishPointsView
import pl.quanenex.northfish.ui.viewpager.NorthFishPageChangedListener
import pl.quanenex.northfish.ui.viewpager.PageAlphaTransformer

/**
 * awards feeds the image adapter; award is used only to find the starting page, matched by id.
 */
class PrepareAwardDetailsState(private val awards: List<Award>, private val award: Award) : AbstractAwardDetailsFragmentState(), NorthFishPageChangedListener {
    private val awardsAdapter = AwardsImageAdapter(awards)
    /**
     * Holds only the history request for the current page and is cleared on each page selection.
     */
    private val compositeDisposable = CompositeDisposable()
    private val historyAdapter = AwardHistoryAdapter()

    /**
     * setupViews must run before settleInitPage, because moving the pager needs its adapter and
     * the page-change listener already in place.
     */
    override fun onAppliedState(stateContext: AwardDetailsFragment) {
        super.onAppliedState(stateContext)
        setupViews()
        setupExpandableLayouts()
        settleInitPage()
    }

    private fun setupViews() {
        stateContext.requireView().findViewById<ViewPager>(R.id.awardsViewPager).pageMargin = stateContext.resources.getDimensionPixelSize(R.dimen.northfish_page_margin)
        // Keeps up to five pages on each side of the current one alive, so neighbouring images
        // stay rendered while swiping.
        stateContext.requireView().findViewById<ViewPager>(R.id.awardsViewPager).offscreenPageLimit = 5
        stateContext.requireView().findViewById<ViewPager>(R.id.awardsViewPager).adapter = awardsAdapter
        stateContext.requireView().findViewById<ViewPager>(R.id.awardsViewPager).setPageTransformer(true, PageAlphaTransformer())
        stateContext.requireView().findViewById<ViewPager>(R.id.awardsViewPager).addOnPageChangeListener(this)

        stateContext.requireView().findViewById<RecyclerView>(R.id.awardHistoryRecyclerView).adapter = historyAdapter
    }

    private fun settleInitPage() {
        // indexOfFirst gives -1 when no award shares the preselected id.
        val awardPos: Int = awards.indexOfFirst {
            it.id == award.id
        }

        if (awards.size > 1) {
            // jump to the preselected award within the repeated pages
            val customPos = awards.size * 1000 + awardPos
            stateContext.requireView().findViewById<ViewPager>(R.id.awardsViewPager).setCurrentItem(customPos, true)
        } else {
            // With one award there is no jump, and a pager does not report its starting page, so
            // the details are filled directly.
            onPageSelected(awardPos)
        }

    }

    private fun setupExpandableLayouts() {
        stateContext.requireView().findViewById<LinearLayout>(R.id.awardHistoryHeaderLayout).setOnClickListener {
            val layout = stateContext.requireView().findViewById<ExpandableLayout>(R.id.awardHistoryExpandableLayout)
            val indicator = stateContext.requireView().findViewById<AppCompatImageView>(R.id.awardHistoryExpandableIndicator)
            changeExpand(layout, indicator)
        }
    }

    private fun changeExpand(expandableLayout: ExpandableLayout, indicator: ImageView, forceExpand: Boolean? = null) {
        val expand = forceExpand ?: !expandableLayout.isExpanded()

        // A positive state_checked marks the indicator checked and a negated one marks it
        // unchecked, so the drawable follows the expand state.
        indicator.setImageState(intArrayOf((if (expand) 1 else -1) * android.R.attr.state_checked), true)
        expandableLayout.toggle(expand)
    }

    private fun populateDetailsViews(award: Award) {
        stateContext.requireView().findViewById<TextView>(R.id.awardTitleTv).setText(award.name)
        stateContext.requireView().findViewById<TextView>(R.id.awardSubtitleTv).setText(award.category.name)
        stateContext.requireView().findViewById<TextView>(R.id.awardDescriptionTv).setText(award.description)
        stateContext.requireView().findViewById<NorthFishPointsView>(R.id.awardPriceTv).setPoints(award.points)

        stateContext.requireView().findViewById<AppCompatButton>(R.id.awardBuyBtn).setEnabled(award.canBeExchanged)

        // Hidden until this award's history arrives, so the previous award's header does not show
        // while loading.
        stateContext.requireView().findViewById<LinearLayout>(R.id.awardHistoryHeaderLayout).setVisible(false)
        stateContext.requireView().findViewById<View>(R.id.awardHistoryDivider).setVisible(false)

        // throttleFirst lets the first tap through and drops further taps for one second, so a
        // double tap opens one confirmation.
        val throttledClick = RxView.clicks(stateContext.requireView().findViewById<AppCompatButton>(R.id.awardBuyBtn)).throttleFirst(1, TimeUnit.SECONDS)
        throttledClick.subscribe {
            boughtAward(award)
        }

        fetchUserHistory(award)
    }

    private fun fetchUserHistory(award: Award) {
        // Only the success handler is set here; the resulting list goes to populateHistoryItems.
        val subscriber = NorthFishApp.daggerComponent.subscriberFactory.resultHandler<List<AwardHistoryItem>>().onOK(
                ::populateHistoryItems
        ).build()

        val fetchHistorySub = ApiCaller.request { it.fetchAwardsHistory(award.id) }
                .toObservable()
                .bindUntilEvent(stateContext, FragmentEvent.DESTROY_VIEW)
                .subscribeWith(subscriber)

        compositeDisposable.add(fetchHistorySub)
    }

    private fun populateHistoryItems(historyItems: List<AwardHistoryItem>) {
        // Header and divider appear only for a non-empty history; an empty list keeps them hidden.
        stateContext.requireView().findViewById<View>(R.id.awardHistoryDivider).setVisible(historyItems.isNotEmpty())
        stateContext.requireView().findViewById<LinearLayout>(R.id.awardHistoryHeaderLayout).setVisible(historyItems.isNotEmpty())
        historyAdapter.refresh(historyItems)
    }

    private fun boughtAward(award: Award) {
        val confirmDialog = ResultData.infoBuilder()
                .withTitle(R.string.dialog_redeem_title)
                .withDescription(stateContext.getString(R.string.dialog_redeem_message))
                .withPrimaryButton(R.string.btn_continue)
                .withSecondaryButton(R.string.btn_abort)
                .buildIntent(stateContext.context)

        val args = Bundle()
        // The award is put under EXTRA_AWARD, the key AwardDetailsFragment reads from the redeem
        // confirmation's result data.
        args.putSerializable(AwardDetailsFragment.EXTRA_AWARD, award)
        confirmDialog.putExtras(args)

        stateContext.startActivityForResult(confirmDialog, AwardDetailsFragment.RC_REDEEM_CONFIRMATION)
    }

    override fun onPageSelected(position: Int) {
        // Cancels the previous award's history request first, so a slow response cannot fill the
        // list with the wrong award's history.
        compositeDisposable.clear()

        populateDetailsViews(awardsAdapter.getItem(position))
    }

}
