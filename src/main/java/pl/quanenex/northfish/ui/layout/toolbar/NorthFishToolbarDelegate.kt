package pl.quanenex.northfish.ui.layout.toolbar

import android.view.View

/**
 * Host callbacks that show or hide toolbar buttons and handle logo clicks.
 */
interface NorthFishToolbarDelegate {

    fun showHomeButton()

    fun hideHomeButton()

    fun hideLogoButton()

    fun onLogoClicked(logo: View)
}
