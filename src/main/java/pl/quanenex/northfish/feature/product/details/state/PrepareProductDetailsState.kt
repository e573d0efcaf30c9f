/*
 * Fills the product details screen from the data FetchProductState left on the fragment and keeps
 * it in step with the products pager. When applied, it wires the pager, the two list adapters and
 * the three expandable sections, then moves the pager to the chosen product. Each page selection
 * reaches onPageSelected, which rewrites the detail and product set views for that page's product.
 * Because of this, every page shares one set of views and the same two adapters.
 */
package pl.quanenex.northfish.feature.product.details.state

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.product.details.ProductDetailsFragment
import pl.quanenex.northfish.feature.product.details.ui.ProductAllergensAdapter
import pl.quanenex.northfish.feature.product.details.ui.ProductNutritionalValuesAdapter
import pl.quanenex.northfish.feature.product.domain.Product
import pl.quanenex.northfish.infrastructure.extension.setVisible
import pl.quanenex.northfish.ui.edittext.NorthFishPriceView
import pl.quanenex.northfish.ui.layout.expandable.ExpandableLayout
import pl.quanenex.northfish.ui.list.NorthFishScrollView
import pl.quanenex.northfish.ui.textview.NorthFishPointsView
import pl.quanenex.northfish.ui.viewpager.NorthFishPageChangedListener
import pl.quanenex.northfish.ui.viewpager.PageAlphaTransformer
import pl.quanenex.northfish.util.PageMarginProvider

class PrepareProductDetailsState : AbstractProductDetailsFragmentState(),
    NorthFishPageChangedListener {

    /**
     * One adapter per state, kept for the whole screen; each page change refreshes its contents
     * instead of creating a new adapter.
     */
    private val allergensAdapter: ProductAllergensAdapter = ProductAllergensAdapter()

    private val nutritionalValuesAdapter: ProductNutritionalValuesAdapter =
        ProductNutritionalValuesAdapter()

    override fun onAppliedState(stateContext: ProductDetailsFragment) {
        super.onAppliedState(stateContext)

        // setupViews must run before settleInitPage, because it installs the adapter and the page
        // listener that settleInitPage relies on to show the first product.
        setupViews()
        setupExpandableLayouts()
        settleInitPage()
    }

    //////////////////////////////////////////////////////////////////////////////////////
    // SETUP VIEWS
    //////////////////////////////////////////////////////////////////////////////////////

    private fun setupViews() {
        // Gives the pager the fragment's productsAdapter and registers this state as its page
        // listener. The container touch listener below hands each event to the pager and returns
        // the negation of its result. As a result, the scroll view handles an event itself only
        // when the pager consumed it.
        stateContext.requireView().findViewById<ViewPager>(R.id.productsViewPager).apply {
            // Keeps up to five pages on each side of the current one attached, so nearby pages are
            // not rebuilt on every swipe.
            offscreenPageLimit = 5

            // The margin is derived from the pager view itself and the medium padding dimension.
            pageMargin = PageMarginProvider
                .calculateMarginForSquareContent(
                    stateContext.requireView().findViewById(R.id.productsViewPager),
                    R.dimen.northfish_padding_medium
                )

            adapter = stateContext.productsAdapter

            // The true flag asks the pager to draw its pages in reverse order while
            // PageAlphaTransformer is applied.
            setPageTransformer(true, PageAlphaTransformer())
            addOnPageChangeListener(this@PrepareProductDetailsState)
        }

        stateContext.requireView().findViewById<RecyclerView>(R.id.nutritionalValuesRecyclerView)
            .apply {
                adapter = nutritionalValuesAdapter
            }

        stateContext.requireView().findViewById<RecyclerView>(R.id.allergensRecyclerView).apply {
            adapter = allergensAdapter
        }

        // Touches on the container are passed to the pager first
        stateContext.requireView().findViewById<NorthFishScrollView>(R.id.productDetailsContainer)
            .setOnTouchListener { _, event ->
                return@setOnTouchListener !stateContext.requireView()
                    .findViewById<ViewPager>(R.id.productsViewPager)
                    .onTouchEvent(event)
            }
    }

    private fun settleInitPage() {
        // Index of the current product in the sorted category list, or -1 if it is not there.
        val productPos = stateContext.category.products.indexOfFirst { it.id == stateContext.product.id }

        // With more than one page, moving the pager fires onPageSelected through the listener,
        // which fills the details.
        if (stateContext.productsAdapter.count > 1) {
            // The start is offset by a whole multiple of the product count, so productPos is
            // unchanged modulo the count. Example: 4 products and productPos = 2 give 4002, and
            // 4002 % 4 = 2.
            val startPos = stateContext.category.products.size * 1000 + productPos
            stateContext.requireView().findViewById<ViewPager>(R.id.productsViewPager)
                .setCurrentItem(startPos, true)
        } else {
            // With a single page the pager has no new item to move to, so no selection event would
            // fire; the details are filled directly, e.g. position 0 for a lone product.
            onPageSelected(productPos)
        }
    }

    /**
     * Each of the three headers logs its own analytics event and toggles its own section; the
     * views are looked up on every click rather than cached.
     */
    private fun setupExpandableLayouts() {
        stateContext.requireView().findViewById<LinearLayout>(R.id.productSetNameLayout)
            .setOnClickListener {
                stateContext.sendAnalyticsEvent(R.string.analytics_event_menu_product_set)

                val expandableLayout =
                    stateContext.requireView().findViewById<ExpandableLayout>(
                        R.id.productSetExpandableLayout
                    )
                val expandableIndicator =
                    stateContext.requireView().findViewById<AppCompatImageView>(
                        R.id.productSetExpandableIndicator
                    )

                changeExpand(expandableLayout, expandableIndicator)
            }

        stateContext.requireView().findViewById<LinearLayout>(R.id.allergensHeaderLayout)
            .setOnClickListener {
                stateContext.sendAnalyticsEvent(R.string.analytics_event_menu_product_allergens)

                val expandableLayout =
                    stateContext.requireView().findViewById<ExpandableLayout>(
                        R.id.allergensExpandableLayout
                    )
                val expandableIndicator =
                    stateContext.requireView().findViewById<AppCompatImageView>(
                        R.id.allergensExpandableIndicator
                    )

                changeExpand(expandableLayout, expandableIndicator)
            }

        stateContext.requireView().findViewById<LinearLayout>(R.id.nutritionalValuesHeaderLayout)
            .setOnClickListener {
                stateContext.sendAnalyticsEvent(R.string.analytics_event_menu_product_nutrition)

                val expandableLayout =
                    stateContext.requireView().findViewById<ExpandableLayout>(
                        R.id.nutritionalValuesExpandableLayout
                    )
                val expandableIndicator =
                    stateContext.requireView().findViewById<AppCompatImageView>(
                        R.id.nutritionalValuesExpandableIndicator
                    )

                changeExpand(expandableLayout, expandableIndicator)
            }
    }

    private fun changeExpand(
        expandableLayout: ExpandableLayout,
        indicator: ImageView,
        forceExpand: Boolean? = null
    ) {
        // With no forceExpand the section flips: an expanded section gives expand = false and
        // collapses, a collapsed one gives true and expands.
        val expand = forceExpand ?: !expandableLayout.isExpanded()

        // A negated state attribute marks the state as not set
        indicator.setImageState(intArrayOf((if (expand) 1 else -1) * android.R.attr.state_checked), true)
        // The indicator is set first and the layout is then toggled to the same value, so the
        // arrow and the section end in matching states.
        expandableLayout.toggle(expand)
    }

    //////////////////////////////////////////////////////////////////////////////////////
    // WORK WITH DATA
    //////////////////////////////////////////////////////////////////////////////////////

    private fun populateDetailsViews(product: Product) {
        // Each view written here is rewritten on every page change, so values from the previously
        // selected product are replaced.
        stateContext.requireView().findViewById<TextView>(R.id.productTitleTv).text = product.title

        stateContext.requireView().findViewById<TextView>(R.id.productSubtitleTv).apply {
            text = product.subtitle
            // The subtitle view is shown only when the subtitle has visible text; null, empty or
            // blank hide it.
            setVisible(!product.subtitle.isNullOrBlank())
        }

        stateContext.requireView().findViewById<TextView>(R.id.productDescriptionTv).apply {
            text = product.description
        }

        stateContext.requireView().findViewById<NorthFishPointsView>(R.id.productBonusPointsTv)
            .setPoints(product.points, true)

        stateContext.requireView().findViewById<NorthFishPriceView>(R.id.productPriceTv).apply {
            setAmount(product.price, product.currency)
        }

        stateContext.requireView().findViewById<TextView>(R.id.productTagsTv).apply {
            text = product.tagsAsString
        }

        stateContext.requireView().findViewById<LinearLayout>(R.id.allergensHeaderLayout).apply {
            // The header and its section below use the same condition, so both are hidden together
            // when the product has no allergens.
            setVisible(product.allergens.isNotEmpty())
        }

        stateContext.requireView()
            .findViewById<ExpandableLayout>(R.id.allergensExpandableLayout)
            .apply {
                setVisible(product.allergens.isNotEmpty())
            }

        // Both lists are sorted by index before display; an empty allergen list still refreshes
        // the adapter, replacing rows left from the previous page.
        allergensAdapter.refresh(product.allergens.sortedBy { it.index })
        nutritionalValuesAdapter.refresh(product.nutritions.sortedBy { it.index })
    }

    private fun populateProductSetDetailsViews(product: Product) {
        // The product set block is shown only when the product has a set; the fields below are
        // still written while it is hidden, receiving null name, description and points.
        stateContext.requireView().findViewById<ConstraintLayout>(R.id.productSetDetailsContainer)
            .apply {
                setVisible(product.productSet != null)
            }

        stateContext.requireView().findViewById<NorthFishPriceView>(R.id.productSetPriceTv)
            .apply {
                setAmount(product.productSetPrice)
            }

        stateContext.requireView().findViewById<TextView>(R.id.productSetNameTv).apply {
            text = product.productSet?.name
        }

        stateContext.requireView().findViewById<TextView>(R.id.productSetDescriptionTv).apply {
            text = product.productSet?.description
        }

        stateContext.requireView().findViewById<NorthFishPointsView>(R.id.productSetBonusPointsTv)
            .apply {
                setPoints(product.productSet?.bonusPoints, true)

                // The set's bonus points are hidden when absent, even while the set block itself
                // is shown.
                setVisible(product.productSet?.bonusPoints != null)
            }
    }

    //////////////////////////////////////////////////////////////////////////////////////
    // LISTENERS
    //////////////////////////////////////////////////////////////////////////////////////

    override fun onPageSelected(position: Int) {
        // position comes straight from the pager, so it can be a large value such as the 4002
        // produced by settleInitPage; getItem turns it into the product to show.
        val product = stateContext.productsAdapter.getItem(position)

        populateDetailsViews(product)
        populateProductSetDetailsViews(product)
    }
}
