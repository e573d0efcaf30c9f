package pl.quanenex.northfish.ui.layout.expandable

/**
 * Told when the expandable layout's measured size changes.
 */
interface OnExpansionSizeChangeListener {
    fun onExpandableSizeChanged()
}
