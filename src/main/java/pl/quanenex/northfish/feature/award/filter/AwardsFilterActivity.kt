/*
 * Lets the user edit an AwardsFilter received through the launching intent and returns the edited
 * filter as an OK result. onCreate reads the filter into the awardsFilter field and wires the
 * inputs, then refreshViews copies that field into the text fields. The category and tag pickers
 * are started for a result, and their lists are written back into the same field before the views
 * are redrawn. Typed points reach the field only through savePointsRange, which runs when a picker
 * opens and when Apply is pressed. Clear returns a fresh AwardsFilter instead.
 */
package pl.quanenex.northfish.feature.award.filter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import androidx.appcompat.widget.AppCompatButton
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.award.category.AwardsCategoriesPickerActivity
import pl.quanenex.northfish.feature.award.domain.AwardCategory
import pl.quanenex.northfish.feature.award.domain.AwardsFilter
import pl.quanenex.northfish.feature.award.tags.TagsPickerActivity
import pl.quanenex.northfish.feature.product.domain.Tag
import pl.quanenex.northfish.infrastructure.activity.NorthFishActivity
import pl.quanenex.northfish.ui.edittext.MinMaxFilter
import pl.quanenex.northfish.ui.edittext.NorthFishEditText
import pl.quanenex.northfish.ui.layout.toolbar.NorthFishToolbar

class AwardsFilterActivity : NorthFishActivity() {

    companion object {

        /**
         * Builds the launch intent that carries the starting filter under EXTRA_FILTER_DATA, which
         * setupViews reads back with getSerializableExtra and a cast to AwardsFilter.
         */
        fun intent(context: Context, awardsFilter: AwardsFilter): Intent {
            val intent = Intent(context, AwardsFilterActivity::class.java)
            intent.putExtra(EXTRA_FILTER_DATA, awardsFilter)
            return intent
        }

        /**
         * onActivityResult uses these request codes to tell a tags picker result from a categories
         * picker result.
         */
        const val RC_TAGS_PICKER = 431
        const val RC_CATEGORIES_PICKER = 432

        /**
         * The same key is used for the incoming filter and for the returned result, which
         * AwardsFragment reads back.
         */
        const val EXTRA_FILTER_DATA = "AwardsFilterActivity:EXTRA_FILTER_DATA"
    }

    override fun specifyContentLayoutResId(): Int = R.layout.activity_awards_filter
    override fun provideScreenNameForAnalytics(): Int = R.string.analytics_screen_user_profile_awards_filter

    /**
     * Working copy of the filter, assigned in setupViews, so nothing may read it before onCreate
     * runs; savePointsRange and onActivityResult change it in place.
     */
    lateinit var awardsFilter: AwardsFilter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViews()
        // refreshViews reads awardsFilter, so setupViews must assign it first.
        refreshViews()
    }

    override fun onCreateToolbarMenu(toolbar: NorthFishToolbar, menu: Menu, menuResId: Int) {
        toolbar.hideLogoAndNavigationAction()
        toolbar.setTitle(R.string.title_awards_filter)
        // The menu resource passed in is replaced with R.menu.common_close.
        super.onCreateToolbarMenu(toolbar, menu, R.menu.common_close)
    }

    private fun setupViews() {
        awardsFilter = intent.getSerializableExtra(EXTRA_FILTER_DATA) as AwardsFilter
        // Both points fields get MinMaxFilter(0, 10000), and savePointsRange falls back to the
        // same 0 and 10000 when a field does not parse as an Int.
        findViewById<NorthFishEditText>(R.id.awardsFilterPointsMinEt).addFilter(MinMaxFilter(0, 10000))
        findViewById<NorthFishEditText>(R.id.awardsFilterPointsMaxEt).addFilter(MinMaxFilter(0, 10000))
        findViewById<NorthFishEditText>(R.id.awardsFilterCategoriesEt).setOnClickListener {
            openCategoriesPicker()
        }
        findViewById<NorthFishEditText>(R.id.awardsFilterTagsEt).setOnClickListener {
            openTagsPicker()
        }
        findViewById<AppCompatButton>(R.id.awardsFilterApplyBtn).setOnClickListener {
            applyFilter()
        }
        findViewById<AppCompatButton>(R.id.awardsFilterClearBtn).setOnClickListener {
            // Discards every edit on this screen and returns a new default AwardsFilter.
            finishWithOk(AwardsFilter())
        }
    }

    private fun refreshViews() {
        // These calls overwrite whatever is typed. Typed points survive a picker round trip only
        // because savePointsRange stored them before the picker opened.
        findViewById<NorthFishEditText>(R.id.awardsFilterPointsMinEt).setText(awardsFilter.minPrice.toString())
        findViewById<NorthFishEditText>(R.id.awardsFilterPointsMaxEt).setText(awardsFilter.maxPrice.toString())
        if (awardsFilter.categories.isNotEmpty()) {
            val size = awardsFilter.categories.size
            // Categories are shown as a plural count; with 3 categories, 3 is passed both as the
            // quantity and as the format argument.
            val textToSet = resources.getQuantityString(R.plurals.template_selected_categories, size, size)
            findViewById<NorthFishEditText>(R.id.awardsFilterCategoriesEt).setText(textToSet)
        } else {
            findViewById<NorthFishEditText>(R.id.awardsFilterCategoriesEt).setText(null)
        }
        if (awardsFilter.tags.isNotEmpty()) {
            // Tags are shown by name, joined as in "a, b".
            val tagNames = awardsFilter.tags
                .map { it.name }
                .joinToString(separator = ", ")
            findViewById<NorthFishEditText>(R.id.awardsFilterTagsEt).setText(tagNames)
        } else {
            findViewById<NorthFishEditText>(R.id.awardsFilterTagsEt).setText(null)
        }
    }

    private fun openCategoriesPicker() {
        startActivityForResult(
            AwardsCategoriesPickerActivity.intent(this, awardsFilter.categories),
            RC_CATEGORIES_PICKER
        )
        // Stores the typed range so that the refreshViews call after the picker returns writes
        // back the user's values, not the ones from the original filter.
        savePointsRange()
    }

    private fun openTagsPicker() {
        startActivityForResult(
            TagsPickerActivity.intent(this, awardsFilter.tags),
            RC_TAGS_PICKER
        )
        savePointsRange()
    }

    /**
     * Sends the filter back under EXTRA_FILTER_DATA with RESULT_OK and closes the screen.
     */
    private fun finishWithOk(awardsFilter: AwardsFilter) {
        val data = Intent()
        data.putExtra(EXTRA_FILTER_DATA, awardsFilter)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    private fun savePointsRange() {
        // Empty or non-numeric text becomes 0 for the minimum and 10000 for the maximum.
        awardsFilter.minPrice = findViewById<NorthFishEditText>(R.id.awardsFilterPointsMinEt).text
            .toString()
            .toIntOrNull() ?: 0
        awardsFilter.maxPrice = findViewById<NorthFishEditText>(R.id.awardsFilterPointsMaxEt).text
            .toString()
            .toIntOrNull() ?: 10000
    }

    private fun applyFilter() {
        savePointsRange()

        finishWithOk(awardsFilter)
    }

    /**
     * Each picker result replaces the whole list in awardsFilter. A cancelled result or missing
     * data leaves the filter unchanged and goes to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == RC_TAGS_PICKER && resultCode == Activity.RESULT_OK && data != null) {
            awardsFilter.tags = data.getSerializableExtra(TagsPickerActivity.EXTRA_TAGS_LIST_DATA) as List<Tag>
            refreshViews()
        } else if (requestCode == RC_CATEGORIES_PICKER && resultCode == Activity.RESULT_OK && data != null) {
            awardsFilter.categories = data.getSerializableExtra(AwardsCategoriesPickerActivity.EXTRA_CATEGORIES_LIST_DATA) as List<AwardCategory>
            refreshViews()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }
}
