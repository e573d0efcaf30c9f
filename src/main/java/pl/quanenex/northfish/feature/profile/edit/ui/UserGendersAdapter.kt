/*
 * Spinner adapter for GenderType values that shows each gender's string resource both in the
 * closed spinner and in its drop-down list, drawing a null item as GenderType.UNKNOWN.
 */
package pl.quanenex.northfish.feature.profile.edit.ui

import android.widget.TextView
import pl.quanenex.northfish.feature.profile.domain.GenderType
import pl.quanenex.northfish.ui.list.BaseSpinnerArrayAdapter

class UserGendersAdapter : BaseSpinnerArrayAdapter<GenderType>() {
    override fun onBindSpinnerItem(textView: TextView, item: GenderType?) {
        textView.setText((item ?: GenderType.UNKNOWN).nameResId)
    }

    override fun onBindItem(textView: TextView, item: GenderType?) {
        textView.setText((item ?: GenderType.UNKNOWN).nameResId)
    }
}
