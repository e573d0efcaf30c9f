/*
 * Tests the product details screen in two ways: opened straight from a Home product tile, and
 * through Products, a category and its first product. From the tile, the screen must fetch the
 * product's category by itself, to title the toolbar and fill the carousel with the category's
 * products. The second test opens one product from each of two other categories and checks which
 * sections are shown. shown reads only the view's own visibility flag.
 */
package pl.quanenex.northfish.feature.product.details

import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.home.domain.HomeTileAction
import pl.quanenex.northfish.feature.main.MainActivity
import pl.quanenex.northfish.feature.product.categories.ProductCategoriesFragment
import pl.quanenex.northfish.feature.product.list.ProductsListFragment
import pl.quanenex.northfish.host.NorthFishHostRunner
import pl.quanenex.northfish.launchMain
import pl.quanenex.northfish.screen
import pl.quanenex.northfish.tap
import pl.quanenex.northfish.tapTile
import pl.quanenex.northfish.toolbarTitle
import pl.quanenex.northfish.waitFor

@RunWith(NorthFishHostRunner::class)
class ProductDetailsFragmentTest {

    @Test
    fun productTileFetchesTheProductsCategoryAndShowsItInTheCarousel() {
        val main = launchMain()
        tapTile(main, HomeTileAction.SPECIFIC_PRODUCT)
        val details = screen<ProductDetailsFragment>(main)
        // The details load asynchronously, so the test polls the title until the product appears.
        waitFor { title(details) == "Dorsz z frytkami" }
        assertEquals("Ryby", toolbarTitle(details))
        // The category's products are loaded even though no list screen was visited on the way.
        assertEquals(listOf(401L, 402L), details.category.products.map { it.id })
        // More than one page means the carousel holds other products to swipe to.
        assertTrue(details.productsAdapter.count > 1)
    }

    @Test
    fun aSetWithoutBonusPointsHidesItsPointsAndAProductWithoutAllergensHidesThatSection() {
        // Category position 1 holds the soup, a set whose bonus points are absent.
        val soup = openProduct(launchMain(), category = 1)
        waitFor { title(soup) == "Zupa rybna" }
        assertTrue(shown(soup, R.id.productSetDetailsContainer))
        // A set without bonus points keeps its set container but hides the points text.
        assertFalse(shown(soup, R.id.productSetBonusPointsTv))
        assertTrue(shown(soup, R.id.allergensHeaderLayout))

        val lemonade = openProduct(launchMain(), category = 2)
        waitFor { title(lemonade) == "Lemoniada" }
        // A single page means the carousel holds only this product.
        assertEquals(1, lemonade.productsAdapter.count)
        assertFalse(shown(lemonade, R.id.productSetDetailsContainer))
        assertFalse(shown(lemonade, R.id.allergensHeaderLayout))
        // Without allergens, both the header and its expandable section are hidden.
        assertFalse(shown(lemonade, R.id.allergensExpandableLayout))
    }

    /** Bottom bar Products, the category at this position, then its first product. */
    private fun openProduct(main: MainActivity, category: Int): ProductDetailsFragment {
        main.findViewById<View>(R.id.bottomNavMenuProducts).performClick()
        val categories = screen<ProductCategoriesFragment>(main)
        waitFor { categories.categoriesAdapter.itemCount == 3 }
        tap(categories.requireView().findViewById(R.id.productCategoriesScrollableview), category)
        val products = screen<ProductsListFragment>(main)
        // Any non-empty list is enough, since only the first product is opened.
        waitFor { products.productsAdapter.itemCount > 0 }
        tap(products.requireView().findViewById(R.id.productsScrollableview), 0)
        // The fragment type is inferred from the declared return type.
        return screen(main)
    }

    private fun title(details: ProductDetailsFragment) =
        details.requireView().findViewById<TextView>(R.id.productTitleTv).text.toString()

    /**
     * The check reads only this view's visibility, unlike isShown, so a hidden ancestor does not
     * change the result.
     */
    private fun shown(details: ProductDetailsFragment, id: Int) = details.requireView().findViewById<View>(id).visibility == View.VISIBLE
}
