package pl.quanenex.northfish.ui.layout.expandable

/**
 * Told each expansion step, from 0 (collapsed) to 1 (expanded).
 */
interface OnExpansionUpdateListener {
    fun onExpansionUpdate(expansion: Float)
}
