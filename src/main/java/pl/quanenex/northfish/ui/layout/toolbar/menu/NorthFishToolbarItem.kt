/*
 * Contract through which toolbar code pushes an icon and a title into action views.
 */
package pl.quanenex.northfish.ui.layout.toolbar.menu

import android.graphics.drawable.Drawable

interface NorthFishToolbarItem {

    fun setIcon(icon: Drawable?)

    fun setTitle(title: CharSequence?)

}
