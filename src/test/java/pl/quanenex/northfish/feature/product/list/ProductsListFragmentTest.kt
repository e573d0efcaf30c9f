/*
 * Tests the Home tile that opens one category by id. The product list must fetch that category's
 * products, title the toolbar with the category name and open a product's details when its row is
 * tapped.
 */
package pl.quanenex.northfish.feature.product.list

import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.home.domain.HomeTileAction
import pl.quanenex.northfish.feature.product.details.ProductDetailsFragment
import pl.quanenex.northfish.host.NorthFishHostRunner
import pl.quanenex.northfish.launchMain
import pl.quanenex.northfish.screen
import pl.quanenex.northfish.tap
import pl.quanenex.northfish.tapTile
import pl.quanenex.northfish.toolbarTitle
import pl.quanenex.northfish.waitFor

@RunWith(NorthFishHostRunner::class)
class ProductsListFragmentTest {

    @Test
    fun categoryTileFetchesTheCategoryByIdAndItsProductsOpen() {
        val main = launchMain()
        tapTile(main, HomeTileAction.SPECIFIC_PRODUCTS_CATEGORY)
        val products = screen<ProductsListFragment>(main)
        // The products arrive asynchronously, so the test waits until both seeded products are in
        // the adapter.
        waitFor { products.productsAdapter.itemCount == 2 }
        assertEquals(listOf(401L, 402L), products.productsAdapter.items.map { it.id })
        assertEquals("Ryby", toolbarTitle(products))

        // Position 1 is the second product, so the details screen must show the matching title.
        tap(products.requireView().findViewById(R.id.productsScrollableview), 1)
        val details = screen<ProductDetailsFragment>(main)
        waitFor { details.requireView().findViewById<TextView>(R.id.productTitleTv).text == "Łosoś grillowany" }
    }
}
