/*
 * Lets the user pick tags, starting from the selection passed in the launching intent and
 * returning the chosen tags as the activity result. onCreate seeds the adapter with the incoming
 * list, then fetches all tags from the network and shows them sorted by index. Pull-to-refresh
 * runs the same fetch again. The apply button returns the adapter's selection, and the toolbar
 * clear action returns an empty list. Both return RESULT_OK under the same extra key.
 */
package pl.quanenex.northfish.feature.award.tags

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import java.io.Serializable
import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.award.tags.ui.TagsAdapter
import pl.quanenex.northfish.feature.product.domain.Tag
import pl.quanenex.northfish.infrastructure.activity.NorthFishActivity
import pl.quanenex.northfish.infrastructure.network.ApiCaller
import pl.quanenex.northfish.ui.layout.swiperefresh.NorthFishSwipeRefreshLayout
import pl.quanenex.northfish.ui.layout.toolbar.NorthFishToolbar
import pl.quanenex.northfish.ui.list.NorthFishRecyclerView
import pl.quanenex.northfish.ui.list.decoration.NorthFishDividerDecoration

class TagsPickerActivity : NorthFishActivity() {

    private lateinit var tagsAdapter: TagsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setupViews must run before fetchTags, because populateTags uses tagsAdapter, which is
        // only initialized here.
        setupViews()

        fetchTags()
    }

    override fun onCreateToolbarMenu(toolbar: NorthFishToolbar, menu: Menu, menuResId: Int) {
        toolbar.setTitle(R.string.title_awards_filter)
        // The incoming menuResId is replaced by the clear menu, whose actionClear item is handled
        // in onOptionsItemSelected.
        super.onCreateToolbarMenu(toolbar, menu, R.menu.common_clear)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.actionClear) {
            // Clearing does not cancel: the caller gets RESULT_OK with zero tags.
            finishWithOk(emptyList())
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun setupViews() {
        val dividerDecoration =
            NorthFishDividerDecoration(this, R.drawable.divider_other_menu, true)

        // The adapter keeps this same list and toggles tags in it in place.
        val selectedItems = intent.getSerializableExtra(EXTRA_TAGS_LIST_DATA) as MutableList<Tag>
        tagsAdapter = TagsAdapter(selectedItems)

        findViewById<NorthFishRecyclerView>(R.id.tagsScrollableview).adapter = tagsAdapter
        findViewById<NorthFishRecyclerView>(R.id.tagsScrollableview).addItemDecoration(dividerDecoration)

        findViewById<NorthFishSwipeRefreshLayout>(R.id.tagsScrollableRefreshLayout).setOnRefreshListener { fetchTags() }
        // The adapter's list already reflects every checkbox change, so it is returned as is.
        findViewById<Button>(R.id.tagsApplyBtn).setOnClickListener { finishWithOk(tagsAdapter.selectedItems) }
    }

    private fun fetchTags() {
        // The subscription is disposed on DESTROY, so a late response never reaches populateTags
        // on a destroyed activity; only results passed to onOK are shown.
        ApiCaller
            .request { it.fetchTags() }
            .withRefreshLayout(findViewById<NorthFishSwipeRefreshLayout>(R.id.tagsScrollableRefreshLayout))
            .toObservable()
            .bindUntilEvent(this, ActivityEvent.DESTROY)
            .subscribeWith(
                NorthFishApp.daggerComponent.subscriberFactory
                    .resultHandler<List<Tag>>()
                    .onOK(::populateTags)
                    .build())
    }

    private fun populateTags(tags: List<Tag>) {
        // For example, tags with index 3, 1, 2 are shown in the order 1, 2, 3.
        tagsAdapter.refresh(tags.sortedBy { it.index })
    }

    private fun finishWithOk(tags: List<Tag>) {
        setResult(Activity.RESULT_OK, Intent().apply {
            putExtra(EXTRA_TAGS_LIST_DATA, tags as Serializable)
        })
        finish()
    }

    override fun specifyContentLayoutResId(): Int = R.layout.activity_awards_filter_tags

    companion object {
        /**
         * Used both for the incoming selection and for the returned result.
         */
        const val EXTRA_TAGS_LIST_DATA = "TagsPickerActivity:EXTRA_CATEGORIES_LIST_DATA"

        fun intent(context: Context, tags: List<Tag>): Intent =
            Intent(context, TagsPickerActivity::class.java).apply {
                // toMutableList ensures a mutable list is stored, matching the MutableList cast in
                // setupViews.
                putExtra(EXTRA_TAGS_LIST_DATA, tags.toMutableList() as Serializable)
            }
    }
}
