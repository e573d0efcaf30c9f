/*
 * Lists the gender choices, each tied to a string resource for its label, and usable as a
 * serializable list item.
 */
package pl.quanenex.northfish.feature.profile.domain

import java.io.Serializable
import pl.quanenex.northfish.R
import pl.quanenex.northfish.ui.list.ListItem

enum class GenderType(val nameResId: Int) : Serializable, ListItem {
    FEMALE(R.string.lbl_gender_female),
    MALE(R.string.lbl_gender_male),
    OTHER(R.string.lbl_gender_other),
    /**
     * anonymous() uses this value, and hasAllAdditionalData treats it as not filled in.
     */
    UNKNOWN(R.string.lbl_gender_unknown)
}
