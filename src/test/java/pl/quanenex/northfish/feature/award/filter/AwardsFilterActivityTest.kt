/*
 * Checks the award filter screen's point fields and its clear actions. Each test launches
 * AwardsFilterActivity with an AwardsFilter in its intent, types text by appending one character
 * at a time as a keyboard would, and reads the AwardsFilter put in the result intent. The tag and
 * category pickers are built from the intents the screen starts, cleared through their menus and
 * handed back with returnResult.
 */
package pl.quanenex.northfish.feature.award.filter

import android.app.Activity
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.award.category.AwardsCategoriesPickerActivity
import pl.quanenex.northfish.feature.award.domain.AwardCategory
import pl.quanenex.northfish.feature.award.domain.AwardType
import pl.quanenex.northfish.feature.award.domain.AwardsFilter
import pl.quanenex.northfish.feature.award.returnResult
import pl.quanenex.northfish.feature.award.tags.TagsPickerActivity
import pl.quanenex.northfish.feature.product.domain.Tag
import pl.quanenex.northfish.host.NorthFishHostRunner
import pl.quanenex.northfish.ui.edittext.NorthFishEditText

@RunWith(NorthFishHostRunner::class)
class AwardsFilterActivityTest {

    @Test
    fun pointsTakeWholeNumbersUpTo10000AndLettersOrEmptyFallBackToTheFullRange() {
        val filter = launch(AwardsFilter(minPrice = 100, maxPrice = 500))
        val min = filter.findViewById<NorthFishEditText>(R.id.awardsFilterPointsMinEt)
        val max = filter.findViewById<NorthFishEditText>(R.id.awardsFilterPointsMaxEt)
        max.text!!.clear()
        "20000".forEach { max.text!!.append(it) }
        // Of the five characters typed, only four remain, so the last 0 that would make 20000 is
        // refused.
        assertEquals("2000", max.text.toString())

        min.text!!.clear()
        "abc".forEach { min.text!!.append(it) }
        // Letters are refused entirely, which leaves the minimum field empty.
        assertEquals("", min.text.toString())
        max.text!!.clear()
        // Both fields are now empty, and the result holds 0 and 10000 rather than the launch
        // values 100 and 500.
        filter.findViewById<View>(R.id.awardsFilterApplyBtn).performClick()

        assertEquals(Activity.RESULT_OK, shadowOf(filter).resultCode)
        val result = shadowOf(filter).resultIntent.getSerializableExtra(AwardsFilterActivity.EXTRA_FILTER_DATA) as AwardsFilter
        assertEquals(0 to 10000, result.minPrice to result.maxPrice)
    }

    @Test
    fun pickerClearEmptiesItsFieldAndFilterClearReturnsTheDefaults() {
        // Starts with one tag and one category so both fields show text before they are cleared.
        // The category field shows the plural count string for 1.
        val filter = launch(AwardsFilter(300, 900, listOf(Tag(2, "ostre", 1)), listOf(AwardCategory(AwardType.MATERIAL, "Gadżety"))))
        val tags = filter.findViewById<NorthFishEditText>(R.id.awardsFilterTagsEt)
        val categories = filter.findViewById<NorthFishEditText>(R.id.awardsFilterCategoriesEt)
        assertEquals("ostre", tags.text.toString())
        assertEquals(filter.resources.getQuantityString(R.plurals.template_selected_categories, 1, 1), categories.text.toString())

        tags.performClick()
        // The click starts the picker for a result. The picker is built from that intent, cleared
        // through its menu, and its result is handed back.
        val tagsStart = shadowOf(filter).nextStartedActivityForResult
        val tagsPicker = Robolectric.buildActivity(TagsPickerActivity::class.java, tagsStart.intent).setup().get()
        shadowOf(tagsPicker).clickMenuItem(R.id.actionClear)
        returnResult(filter, tagsStart, tagsPicker)
        categories.performClick()
        val categoriesStart = shadowOf(filter).nextStartedActivityForResult
        val categoriesPicker = Robolectric.buildActivity(AwardsCategoriesPickerActivity::class.java, categoriesStart.intent).setup().get()
        shadowOf(categoriesPicker).clickMenuItem(R.id.actionClear)
        returnResult(filter, categoriesStart, categoriesPicker)
        // Both fields are empty after the pickers are cleared.
        assertEquals("" to "", tags.text.toString() to categories.text.toString())

        filter.findViewById<View>(R.id.awardsFilterClearBtn).performClick()
        // The filter's own clear button returns an AwardsFilter equal to the defaults, whatever
        // the fields held.
        assertEquals(AwardsFilter(), shadowOf(filter).resultIntent.getSerializableExtra(AwardsFilterActivity.EXTRA_FILTER_DATA))
    }

    /**
     * Builds the launch intent with AwardsFilterActivity.intent, and setup() runs the activity up
     * to the resumed state.
     */
    private fun launch(awardsFilter: AwardsFilter) = Robolectric.buildActivity(
        AwardsFilterActivity::class.java, AwardsFilterActivity.intent(RuntimeEnvironment.getApplication(), awardsFilter)
    ).setup().get()
}
