/*
 * Fills the shared onboarding page layout with the third page's background image, title and
 * description once its view exists. The sibling page fragments reuse this layout and view ids and
 * differ only in the resources set.
 */
package pl.quanenex.northfish.feature.onbording.page

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import pl.quanenex.northfish.R
import pl.quanenex.northfish.infrastructure.fragment.NorthFishFragment

class OnbordingThirdPageFragment
    : NorthFishFragment<OnbordingThirdPageFragment>() {

    override fun onViewCreatedInner(view: View, savedInstanceState: Bundle?) {

        requireView().findViewById<ImageView>(R.id.welcomeImageBackgroundIv).setImageResource(R.drawable.bck_welcome_page_third)
        requireView().findViewById<TextView>(R.id.welcomePageTitleTv).setText(R.string.content_onbording_title_page_third)
        requireView().findViewById<TextView>(R.id.welcomePageDescriptionTv).setText(R.string.content_onbording_desc_page_third)

    }

    override fun specifyLayoutResId(): Int =
        R.layout.fragment_onbording_page

}
