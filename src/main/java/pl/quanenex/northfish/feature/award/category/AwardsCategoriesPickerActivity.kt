/*
 * Lets the user pick award categories for a filter and returns them as an activity result. The
 * incoming list becomes the adapter's selection, categories are then fetched from the API, and
 * pull-to-refresh fetches them again. Apply returns the current selection, while the toolbar clear
 * action returns an empty list. Both finish with RESULT_OK under the same extra key used for the
 * input. The adapter toggles entries in the selection list in place, so what apply returns is that
 * same list after the user's changes.
 */
package pl.quanenex.northfish.feature.award.category

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.award.category.ui.CategoriesAdapter
import pl.quanenex.northfish.feature.award.domain.AwardCategory
import pl.quanenex.northfish.infrastructure.activity.NorthFishActivity
import pl.quanenex.northfish.infrastructure.network.ApiCaller
import pl.quanenex.northfish.ui.layout.swiperefresh.NorthFishSwipeRefreshLayout
import pl.quanenex.northfish.ui.layout.toolbar.NorthFishToolbar
import pl.quanenex.northfish.ui.list.NorthFishRecyclerView
import pl.quanenex.northfish.ui.list.decoration.NorthFishDividerDecoration
import java.io.Serializable

class AwardsCategoriesPickerActivity : NorthFishActivity() {

    private val categoriesAdapter = CategoriesAdapter()

    override fun specifyContentLayoutResId(): Int = R.layout.activity_awards_filter_categories

    companion object {
        /**
         * Public because the caller reads the result back under this same key.
         */
        const val EXTRA_CATEGORIES_LIST_DATA = "AwardsCategoriesPickerActivity:EXTRA_CATEGORIES_LIST_DATA"

        fun intent(context: Context, categories: List<AwardCategory>): Intent =
            Intent(context, AwardsCategoriesPickerActivity::class.java).apply {
                // toMutableList copies the caller's list, so later toggles in the picker do not
                // touch it, and yields an ArrayList, which can go into the Intent as a
                // Serializable.
                putExtra(EXTRA_CATEGORIES_LIST_DATA, categories.toMutableList() as Serializable)
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be a mutable list because the adapter adds and removes entries in it directly as
        // boxes are checked.
        categoriesAdapter.selectedItems = intent.getSerializableExtra(EXTRA_CATEGORIES_LIST_DATA) as MutableList<AwardCategory>
        setupViews()
        // Runs on every creation, recreation included; the selection survives only through the
        // Intent extra, not through savedInstanceState.
        fetchCategories()
    }

    private fun setupViews() {
        val dividerItemDecoration = NorthFishDividerDecoration(this, R.drawable.divider_other_menu, true)

        findViewById<NorthFishRecyclerView>(R.id.categoriesScrollableview).setAdapter(categoriesAdapter)
        findViewById<NorthFishRecyclerView>(R.id.categoriesScrollableview).addItemDecoration(dividerItemDecoration)

        findViewById<NorthFishSwipeRefreshLayout>(R.id.categoriesScrollableRefreshLayout)
            .setOnRefreshListener { fetchCategories() }
        findViewById<Button>(R.id.categoriesApplyBtn).setOnClickListener {
            finishWithOk(categoriesAdapter.selectedItems)
        }
    }

    private fun fetchCategories() {
        // Only the success branch is given here; on success the fetched list replaces the
        // adapter's items.
        val subscriber = NorthFishApp.daggerComponent.subscriberFactory
            .resultHandler<List<AwardCategory>>()
            .onOK {
                populateCategories(it)
            }
            .build()
        // bindUntilEvent drops the subscription on DESTROY, so a late response does not try to
        // fill the adapter of a destroyed activity.
        ApiCaller.request { it.fetchAwardsCategories() }
            .withRefreshLayout(findViewById<NorthFishSwipeRefreshLayout>(R.id.categoriesScrollableRefreshLayout))
            .toObservable()
            .bindUntilEvent(this, ActivityEvent.DESTROY)
            .subscribeWith(subscriber)
    }

    private fun populateCategories(categories: List<AwardCategory>) {
        // The selection is held apart from these items, so after a reload a row shows as checked
        // whenever selectedItems contains an equal category.
        categoriesAdapter.refresh(categories)
    }

    override fun onCreateToolbarMenu(toolbar: NorthFishToolbar, menu: Menu, menuResId: Int) {
        toolbar.setTitle(R.string.title_awards_filter)
        super.onCreateToolbarMenu(toolbar, menu, R.menu.common_clear)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Clear ends the screen at once with an empty selection rather than only unchecking the
        // rows.
        if (item.itemId == R.id.actionClear) {
            finishWithOk(listOf())
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Shared by apply and clear so both return the result in the same shape.
     */
    private fun finishWithOk(categories: List<AwardCategory>) {
        val data = Intent()
        data.putExtra(
            EXTRA_CATEGORIES_LIST_DATA, categories as Serializable
        )
        setResult(RESULT_OK, data)
        finish()
    }
}
