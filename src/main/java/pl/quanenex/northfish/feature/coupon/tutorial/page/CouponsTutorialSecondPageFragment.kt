/*
 * Second tutorial page. It uses the shared page layout, shows the second description text and
 * hides the submit button, just as the first page does.
 */
package pl.quanenex.northfish.feature.coupon.tutorial.page

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import pl.quanenex.northfish.R
import pl.quanenex.northfish.infrastructure.extension.hide
import pl.quanenex.northfish.infrastructure.fragment.NorthFishFragment

class CouponsTutorialSecondPageFragment : NorthFishFragment<CouponsTutorialSecondPageFragment>() {

    override fun specifyLayoutResId(): Int = R.layout.item_coupons_tutorial_page

    override fun onViewCreatedInner(view: View, savedInstanceState: Bundle?) {
        val contentTv = requireView().findViewById<TextView>(R.id.couponTutorialPageContentTv)
        contentTv.setText(R.string.content_tutorial_coupon_desc_page_second)

        val submitButton = requireView().findViewById<AppCompatButton>(R.id.couponTutorialSubmitButton)
        // Hidden here because the same layout's button finishes the activity on the third page,
        // and this page must not offer that action.
        submitButton.hide()
    }

}
