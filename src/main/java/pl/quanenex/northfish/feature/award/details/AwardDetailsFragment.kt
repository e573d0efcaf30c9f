/*
 * Hosts the award browser: it unpacks the award list and the preselected award from its arguments,
 * then hands the screen to PrepareAwardDetailsState, which fills the views and opens a redeem
 * confirmation with RC_REDEEM_CONFIRMATION. When that confirmation returns with the primary result
 * and an award in its extras, the fragment switches to TryBoughtAwardState to make the purchase.
 * Every other request code goes to the superclass. The fragment must be built with arguments(),
 * since the same keys are read back here.
 */
package pl.quanenex.northfish.feature.award.details

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.award.details.state.AbstractAwardDetailsFragmentState
import pl.quanenex.northfish.feature.award.details.state.PrepareAwardDetailsState
import pl.quanenex.northfish.feature.award.details.state.TryBoughtAwardState
import pl.quanenex.northfish.feature.award.domain.Award
import pl.quanenex.northfish.infrastructure.fragment.NorthFishStateableFragment
import pl.quanenex.northfish.infrastructure.result.NorthFishResultActivity
import pl.quanenex.northfish.ui.layout.toolbar.NorthFishToolbar
import java.io.Serializable

/*
 * Shows chosen award details.
 * @EXTRA_AWARDS_LIST - list of awards to browse
 * @EXTRA_PRESELECTED_AWARD - award shown first
 *
 */
class AwardDetailsFragment : NorthFishStateableFragment<AbstractAwardDetailsFragmentState, AwardDetailsFragment>() {
    companion object {
        /**
         * Request code for the redeem confirmation opened by PrepareAwardDetailsState and handled
         * in onActivityResult here.
         */
        const val RC_REDEEM_CONFIRMATION = 820
        /**
         * Request code for the success screens opened by TryBoughtAwardState; it is not matched
         * here, so those results reach the superclass.
         */
        const val RC_AWARD_CONFIRMATION = 720
        private const val EXTRA_AWARDS_LIST = "AwardDetailsFragment:EXTRA_AWARDS_LIST "
        private const val EXTRA_PRESELECTED_AWARD = "AwardDetailsFragment:EXTRA_PRESELECTED_AWARD"
        /**
         * Key for the award in the redeem confirmation intent and in its result data.
         */
        const val EXTRA_AWARD = "AwardDetailsFragment:EXTRA_AWARD"

        /**
         * The list is cast to Serializable, so its runtime type must implement it, or the cast
         * throws.
         */
        fun arguments(awards: List<Award>, award: Award): Bundle {
            val bundle = Bundle()
            bundle.putSerializable(EXTRA_AWARDS_LIST, awards as Serializable)
            bundle.putSerializable(EXTRA_PRESELECTED_AWARD, award)

            return bundle
        }
    }

    override fun specifyTemplateLayoutResId(): Int {
        return R.layout.template_toobar_fragment
    }

    override fun specifyLayoutResId(): Int {
        return R.layout.fragment_award_details
    }

    override fun onViewCreatedInner(view: View, savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        // These casts are unchecked, and a missing argument fails at the cast, so the fragment
        // must be created with arguments().
        val awards = requireArguments().getSerializable(EXTRA_AWARDS_LIST) as List<Award>
        val award = requireArguments().getSerializable(EXTRA_PRESELECTED_AWARD) as Award

        this.setState(PrepareAwardDetailsState(awards, award))
    }

    override fun onCreateToolbarMenu(toolbar: NorthFishToolbar, menu: Menu, inflater: MenuInflater, menuResId: Int) {
        toolbar.setTitle(R.string.title_awards)
        super.onCreateToolbarMenu(toolbar, menu, inflater, menuResId)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == RC_REDEEM_CONFIRMATION) {
            // Only the primary button continues the purchase; a missing or non-Award extra is
            // dropped by the safe cast and nothing happens.
            if (resultCode == NorthFishResultActivity.RESULT_PRIMARY) {
                val award = data?.extras?.getSerializable(EXTRA_AWARD) as? Award

                award?.also {
                    this.setState(TryBoughtAwardState(award))
                }
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }
}
