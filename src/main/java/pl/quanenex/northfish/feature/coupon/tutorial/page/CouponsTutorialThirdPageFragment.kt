/*
 * Last tutorial page. It shows the third description text and keeps the shared layout's submit
 * button visible, using it to close the tutorial.
 */
package pl.quanenex.northfish.feature.coupon.tutorial.page

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import pl.quanenex.northfish.R
import pl.quanenex.northfish.infrastructure.fragment.NorthFishFragment

class CouponsTutorialThirdPageFragment : NorthFishFragment<CouponsTutorialThirdPageFragment>() {

    override fun specifyLayoutResId(): Int = R.layout.item_coupons_tutorial_page

    override fun onViewCreatedInner(view: View, savedInstanceState: Bundle?) {
        val contentTv = requireView().findViewById<TextView>(R.id.couponTutorialPageContentTv)
        contentTv.setText(R.string.content_tutorial_coupon_desc_page_third)

        val submitButton = requireView().findViewById<AppCompatButton>(R.id.couponTutorialSubmitButton)
        submitButton.setOnClickListener {
            // activity is null while the fragment is not attached to an activity, and in that case
            // the click does nothing.
            activity?.finish()
        }
    }

}
