/*
 * Looks up the bound ViewHolder for an adapter position, or returns null.
 */
package pl.quanenex.northfish.ui.list.expandable

import androidx.recyclerview.widget.RecyclerView

interface ViewHolderProvider {

    fun provideHolderByPosition(adapterPosition: Int): RecyclerView.ViewHolder?

}
