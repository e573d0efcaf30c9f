package pl.quanenex.northfish.ui.layout.toolbar

import android.view.View

/**
 * The toolbar forwards home-button changes, logo hiding and logo clicks here.
 */
interface NorthFishToobarDelegate {

    fun showHomeButton()

    fun hideHomeButton()

    fun hideLogoButton()

    fun onLogoClicked(logo: View)
}
