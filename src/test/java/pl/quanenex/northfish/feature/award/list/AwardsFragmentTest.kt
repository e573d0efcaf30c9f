/*
 * Drives the awards list through its filter screen as a user would: each test opens the list,
 * starts AwardsFilterActivity from the filter button, and starts a category or tag picker from the
 * filter. Every child screen is built by hand from the intent its parent recorded, and
 * returnResult hands its answer back to the parent. So the order is always: click, read the
 * started intent, build the screen, click apply, return the result. The adapter's ids and the
 * count label are then checked against the narrowed or restored list.
 */
package pl.quanenex.northfish.feature.award.list

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.award.category.AwardsCategoriesPickerActivity
import pl.quanenex.northfish.feature.award.filter.AwardsFilterActivity
import pl.quanenex.northfish.feature.award.openAwardsFromHome
import pl.quanenex.northfish.feature.award.returnResult
import pl.quanenex.northfish.feature.award.tags.TagsPickerActivity
import pl.quanenex.northfish.feature.main.MainActivity
import pl.quanenex.northfish.host.NorthFishHostRunner
import pl.quanenex.northfish.ui.edittext.NorthFishEditText
import pl.quanenex.northfish.waitFor

@RunWith(NorthFishHostRunner::class)
class AwardsFragmentTest {

    @Test
    fun awardsTileListsAwardsAndPointsAndCategoryFilterNarrowsThem() {
        val (main, awards) = openAwardsFromHome()
        // The list starts with five awards, ids 201 to 205, and the label uses the plural template
        // with the same count as both quantity and format argument.
        assertEquals(listOf(201L, 202L, 203L, 204L, 205L), awards.awardsAdapter.items.map { it.id })
        assertEquals(main.resources.getQuantityString(R.plurals.template_amount_awards, 5, 5), countLabel(awards))

        val (filterStart, filter) = openFilter(main, awards)
        // A minimum of 200 with an empty maximum leaves the upper bound open; together with the
        // category chosen below, this keeps only 203 and 204.
        filter.findViewById<NorthFishEditText>(R.id.awardsFilterPointsMinEt).setText("200")
        filter.findViewById<NorthFishEditText>(R.id.awardsFilterPointsMaxEt).setText("")
        filter.findViewById<View>(R.id.awardsFilterCategoriesEt).performClick()
        // Clicking the field only records the picker start. The picker is then built from that
        // recorded intent, so its extras reach it as they would on a device.
        val pickerStart = shadowOf(filter).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(AwardsCategoriesPickerActivity::class.java, pickerStart.intent).setup().get()
        // check waits for the rows itself, so it runs only after the picker's setup.
        check(picker.findViewById(R.id.categoriesScrollableview), "Gadżety")
        picker.findViewById<View>(R.id.categoriesApplyBtn).performClick()
        // The filter's categories field is read only after this, because the picker's choice
        // arrives through this result.
        returnResult(filter, pickerStart, picker)
        assertEquals(main.resources.getQuantityString(R.plurals.template_selected_categories, 1, 1),
            filter.findViewById<NorthFishEditText>(R.id.awardsFilterCategoriesEt).text.toString())
        filter.findViewById<View>(R.id.awardsFilterApplyBtn).performClick()
        // The filter's answer goes back to the main activity that started it, and the fragment's
        // adapter is read only afterwards.
        returnResult(main, filterStart, filter)

        assertEquals(listOf(203L, 204L), awards.awardsAdapter.items.map { it.id })
        assertEquals(main.resources.getQuantityString(R.plurals.template_amount_awards, 2, 2), countLabel(awards))
    }

    @Test
    fun tagFilterKeepsAwardsWithTheTagAndClearShowsAllAgain() {
        val (main, awards) = openAwardsFromHome()
        val (filterStart, filter) = openFilter(main, awards)
        filter.findViewById<View>(R.id.awardsFilterTagsEt).performClick()
        val pickerStart = shadowOf(filter).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(TagsPickerActivity::class.java, pickerStart.intent).setup().get()
        // Picker rows carry a leading # but the filter field shows the bare tag, as the next
        // assertion checks.
        check(picker.findViewById(R.id.tagsScrollableview), "#ostre")
        picker.findViewById<View>(R.id.tagsApplyBtn).performClick()
        returnResult(filter, pickerStart, picker)
        assertEquals("ostre", filter.findViewById<NorthFishEditText>(R.id.awardsFilterTagsEt).text.toString())
        filter.findViewById<View>(R.id.awardsFilterApplyBtn).performClick()
        returnResult(main, filterStart, filter)
        // Of the five awards, only 204 carries the tag.
        assertEquals(listOf(204L), awards.awardsAdapter.items.map { it.id })

        // The new filter screen still shows the tag, so the chosen filter is carried into it.
        val (againStart, again) = openFilter(main, awards)
        assertEquals("ostre", again.findViewById<NorthFishEditText>(R.id.awardsFilterTagsEt).text.toString())
        // Clear answers with a result that drops every criterion, which brings the list back to
        // all five awards.
        again.findViewById<View>(R.id.awardsFilterClearBtn).performClick()
        returnResult(main, againStart, again)
        assertEquals(5, awards.awardsAdapter.itemCount)
        assertEquals(main.resources.getQuantityString(R.plurals.template_amount_awards, 5, 5), countLabel(awards))
    }

    /**
     * Clicks the list's filter button and pairs the recorded start, which returnResult needs
     * later, with the filter activity built from it. let ignores the Boolean that performClick
     * returns.
     */
    private fun openFilter(main: MainActivity, awards: AwardsFragment) =
        awards.requireView().findViewById<View>(R.id.awardsFilterBtn).performClick().let {
            val start = shadowOf(main).nextStartedActivityForResult
            start to Robolectric.buildActivity(AwardsFilterActivity::class.java, start.intent).setup().get()
        }

    /** Waits for the picker's rows and ticks the one with this name. */
    private fun check(list: RecyclerView, name: String) {
        // Only rows already laid out are children, so a name below the visible rows would make
        // first throw NoSuchElementException.
        waitFor { list.childCount > 0 }
        (0 until list.childCount).map { list.getChildAt(it).findViewById<CheckBox>(R.id.filterItemNameTv) }
            .first { it.text == name }.performClick()
    }

    /**
     * Reads the count label from the fragment's own view; requireView throws if the fragment has
     * no view.
     */
    private fun countLabel(awards: AwardsFragment) =
        awards.requireView().findViewById<TextView>(R.id.awardsCountTv).text.toString()
}
