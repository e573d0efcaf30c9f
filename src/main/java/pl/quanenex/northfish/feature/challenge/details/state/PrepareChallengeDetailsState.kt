/*
 * Fills the challenge details layout from one Challenge when the state is applied to the fragment.
 * Each value is pushed straight into a view looked up by id. The optional parts are points, the
 * award views and the ranking button. They are shown or hidden depending on whether their data is
 * present or the challenge is completed.
 */
package pl.quanenex.northfish.feature.challenge.details.state

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.challenge.details.ChallengeDetailsFragment
import pl.quanenex.northfish.feature.challenge.domain.Challenge
import pl.quanenex.northfish.feature.challenge.rank.ChallengeRankFragment
import pl.quanenex.northfish.infrastructure.extension.setVisible
import pl.quanenex.northfish.ui.imageview.WrapContentDraweeView
import pl.quanenex.northfish.ui.textview.NorthFishPointsView

class PrepareChallengeDetailsState(private val challenge: Challenge) : AbstractChallengeDetailsFragmentState() {

    override fun onAppliedState(stateContext: ChallengeDetailsFragment) {
        // Runs first because populateViews reads the inherited stateContext property rather than
        // this parameter.
        super.onAppliedState(stateContext)

        populateViews()
    }

    private fun populateViews() {
        // Each lookup uses view!!, so this state must be applied while the fragment's view exists,
        // as it is from onViewCreatedInner; otherwise it throws.
        stateContext.view!!.findViewById<SimpleDraweeView>(R.id.challengeDetailsImageIv)
                .setImageURI(challenge.image.url)
        stateContext.view!!.findViewById<TextView>(R.id.challengeNameTv).text = challenge.name
        stateContext.view!!.findViewById<TextView>(R.id.challengeDescriptionTv).text = challenge.description
        // Shows the range as two dd.MM.yyyy dates joined by " - ".
        stateContext.view!!.findViewById<TextView>(R.id.challengeValidityDateTv).text =
                "${challenge.validityDateFrom.toString("dd.MM.yyyy")} - ${challenge.validityDateTo.toString("dd.MM.yyyy")}"

        stateContext.view!!.findViewById<TextView>(R.id.challengeCompletedFlag).setVisible(challenge.completed)

        val awardPoints = stateContext.view!!.findViewById<NorthFishPointsView>(R.id.challengeDetailsAwardPointsTv)
        awardPoints.setPoints(challenge.points, true)
        // Hidden when points is null.
        awardPoints.setVisible(challenge.points != null)

        stateContext.view!!.findViewById<TextView>(R.id.challengeDetailsAwardNameTv).also {
            it.text = challenge.award?.name
            it.setVisible(challenge.award != null)
        }
        stateContext.view!!.findViewById<TextView>(R.id.challengeDetailsAwardDescriptionTv).also {
            it.text = challenge.award?.description
            it.setVisible(challenge.award != null)
        }
        stateContext.view!!.findViewById<View>(R.id.challengeDetailsAwardDescriptionSeparator).also {
            // With no award, or with an award whose description is null or empty, the chain yields
            // null or empty and the separator stays hidden.
            it.setVisible(!challenge.award?.description.isNullOrEmpty())
        }
        stateContext.view!!.findViewById<WrapContentDraweeView>(R.id.challengeDetailsAwardImageIv).also {
            it.setImageURI(challenge.award?.image?.url)
        }
        stateContext.view!!.findViewById<WrapContentDraweeView>(R.id.challengeDetailsAwardImageIv).also {
            // Falls back to a 0f ratio when the award or its image is absent.
            it.aspectRatio = challenge.award?.image?.ratio ?: 0f
            it.setVisible(challenge.award != null)
        }
        stateContext.view!!.findViewById<Button>(R.id.challengeRankingBtn).also {
            // The ranking button appears only for a completed challenge; a click opens
            // ChallengeRankFragment for this same challenge.
            it.setVisible(challenge.completed)
            it.setOnClickListener {
                val args = ChallengeRankFragment.arguments(challenge)
                stateContext.provideActivity().addFragment(ChallengeRankFragment::class.java, args)
            }
        }
    }
}
