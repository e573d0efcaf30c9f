/*
 * Walks the Products tab from categories to a category's products to a product's details. The test
 * waits on each screen's adapter, taps a row by position and checks the toolbar title, which shows
 * the category name on both the list and the details screens. On the details screen, each of the
 * three section headers must expand its section on the first click and collapse it on the second.
 * Moving the carousel to the next product must redraw the same views for that product.
 */
package pl.quanenex.northfish.feature.product.categories

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.product.details.ProductDetailsFragment
import pl.quanenex.northfish.feature.product.list.ProductsListFragment
import pl.quanenex.northfish.host.NorthFishHostRunner
import pl.quanenex.northfish.launchMain
import pl.quanenex.northfish.screen
import pl.quanenex.northfish.tap
import pl.quanenex.northfish.toolbarTitle
import pl.quanenex.northfish.ui.layout.expandable.ExpandableLayout
import pl.quanenex.northfish.waitFor

@RunWith(NorthFishHostRunner::class)
class ProductCategoriesFragmentTest {

    @Test
    fun productsTabListsTheCategoriesThenACategorysProductsThenAProductsDetails() {
        val main = launchMain()
        main.findViewById<View>(R.id.bottomNavMenuProducts).performClick()
        val categories = screen<ProductCategoriesFragment>(main)
        // The categories load asynchronously, so the test waits for all three seeded categories
        // before reading their names.
        waitFor { categories.categoriesAdapter.itemCount == 3 }
        assertEquals(listOf("Ryby", "Zupy", "Napoje"), categories.categoriesAdapter.items.map { it.name })

        // Position 0 is the first category, whose products are listed next.
        tap(categories.requireView().findViewById(R.id.productCategoriesScrollableview), 0)
        val products = screen<ProductsListFragment>(main)
        waitFor { products.productsAdapter.itemCount == 2 }
        // The products are checked by id and in order, which also fixes the positions tapped
        // below.
        assertEquals(listOf(401L, 402L), products.productsAdapter.items.map { it.id })
        assertEquals("Ryby", toolbarTitle(products))

        tap(products.requireView().findViewById<RecyclerView>(R.id.productsScrollableview), 0)
        val details = screen<ProductDetailsFragment>(main)
        val view = details.requireView()
        waitFor { view.findViewById<TextView>(R.id.productTitleTv).text == "Dorsz z frytkami" }
        assertEquals("Ryby", toolbarTitle(details))
        // The first product is a set, so the set details container must be visible.
        assertTrue(view.findViewById<View>(R.id.productSetDetailsContainer).isShown)
        assertEquals("Zestaw z napojem", view.findViewById<TextView>(R.id.productSetNameTv).text)
        assertEquals(2, view.findViewById<RecyclerView>(R.id.allergensRecyclerView).adapter!!.itemCount)
        assertEquals(2, view.findViewById<RecyclerView>(R.id.nutritionalValuesRecyclerView).adapter!!.itemCount)

        // Each pair links a clickable header to the expandable section it toggles.
        listOf(R.id.productSetNameLayout to R.id.productSetExpandableLayout,
            R.id.allergensHeaderLayout to R.id.allergensExpandableLayout,
            R.id.nutritionalValuesHeaderLayout to R.id.nutritionalValuesExpandableLayout
        ).forEach { (header, section) ->
            view.findViewById<View>(header).performClick()
            assertTrue(view.findViewById<ExpandableLayout>(section).isExpanded())
            view.findViewById<View>(header).performClick()
            // A second click on the same header must collapse the section again.
            assertFalse(view.findViewById<ExpandableLayout>(section).isExpanded())
        }

        val carousel = view.findViewById<ViewPager>(R.id.productsViewPager)
        // Advancing the pager one page selects the second product of the same category without
        // leaving the screen.
        carousel.currentItem = carousel.currentItem + 1
        assertEquals("Łosoś grillowany", view.findViewById<TextView>(R.id.productTitleTv).text)
        // The second product is not a set, so the set container hides, and its allergen list
        // shrinks to one entry.
        assertFalse(view.findViewById<View>(R.id.productSetDetailsContainer).isShown)
        assertEquals(1, view.findViewById<RecyclerView>(R.id.allergensRecyclerView).adapter!!.itemCount)
    }
}
