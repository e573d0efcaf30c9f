/*
 * Spinner adapter for CustomerStatus values that shows the status name both in the closed spinner
 * and in the drop-down list; a null item leaves the TextView without text.
 */
package pl.quanenex.northfish.feature.profile.edit.ui

import android.widget.TextView
import pl.quanenex.northfish.feature.profile.domain.CustomerStatus
import pl.quanenex.northfish.ui.list.BaseSpinnerArrayAdapter

class UserStatusesAdapter : BaseSpinnerArrayAdapter<CustomerStatus>() {
    override fun onBindSpinnerItem(textView: TextView, item: CustomerStatus?) {
        textView.text = item?.name
    }

    override fun onBindItem(textView: TextView, item: CustomerStatus?) {
        textView.text = item?.name
    }
}
