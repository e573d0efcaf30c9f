/*
 * First tutorial page. It inflates the layout shared by all three pages, puts the first
 * description into the content text and hides the submit button.
 */
package pl.quanenex.northfish.feature.coupon.tutorial.page

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import pl.quanenex.northfish.R
import pl.quanenex.northfish.infrastructure.extension.hide
import pl.quanenex.northfish.infrastructure.fragment.NorthFishFragment

class CouponsTutorialFirstPageFragment : NorthFishFragment<CouponsTutorialFirstPageFragment>() {

    override fun specifyLayoutResId(): Int = R.layout.item_coupons_tutorial_page

    override fun onViewCreatedInner(view: View, savedInstanceState: Bundle?) {
        val contentTv = requireView().findViewById<TextView>(R.id.couponTutorialPageContentTv)
        contentTv.setText(R.string.content_tutorial_coupon_desc_page_first)

        val submitButton = requireView().findViewById<AppCompatButton>(R.id.couponTutorialSubmitButton)
        // The layout is shared by every page, so each page sets the button's visibility itself.
        // Only the third page keeps the button, which closes the tutorial.
        submitButton.hide()
    }

}
