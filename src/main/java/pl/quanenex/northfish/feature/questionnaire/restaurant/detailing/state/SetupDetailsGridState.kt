/*
 * Wires the detailing grid. Each improve-type button toggles its activated flag, and that flag is
 * the only record of the selection. On submit, the activated types, the trimmed comment and the
 * activity's rating form a QuestionnaireAnswer, and the activity moves to SendQuestionnaireState.
 * Submitting with nothing selected shows an error label instead, and toggling any button hides it
 * again.
 */
package pl.quanenex.northfish.feature.questionnaire.restaurant.detailing.state

import android.view.View
import com.jakewharton.rxbinding.view.RxView
import java.util.concurrent.TimeUnit
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.questionnaire.restaurant.detailing.QuestionnaireDetailingActivity
import pl.quanenex.northfish.feature.questionnaire.restaurant.domain.Questionnaire
import pl.quanenex.northfish.feature.questionnaire.restaurant.domain.QuestionnaireAnswer
import pl.quanenex.northfish.feature.questionnaire.restaurant.domain.RestaurantImproveType
import pl.quanenex.northfish.infrastructure.extension.ViewExtensions
import pl.quanenex.northfish.ui.edittext.NorthFishEditText

class SetupDetailsGridState(private val questionnaire: Questionnaire) : AbstractQuestionnaireDetailingActivityState() {

    override fun onAppliedState(stateContext: QuestionnaireDetailingActivity) {
        super.onAppliedState(stateContext)

        setupImproveButtons()
        setupSubmitButton()
    }

    private fun setupImproveButtons() {
        // Types with no matching view in the layout are skipped.
        for (type in RestaurantImproveType.values()) {
            val button = stateContext.findViewById<View>(type.id)

            if (button != null) {
                button.setOnClickListener {
                    button.isActivated = !button.isActivated
                    ViewExtensions.hide(stateContext.findViewById(R.id.questionnaireImproveErrorTv))
                }
            }
        }
    }

    private fun setupSubmitButton() {
        // throttleFirst lets only the first click in each one-second window through. A double tap
        // therefore cannot start two send states.
        RxView.clicks(stateContext.findViewById(R.id.questionnaireSubmitBtn))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe({ trySubmit() })
    }

    // Improve types whose buttons are currently activated
    private val selectedImproves: List<RestaurantImproveType>
        get() {
            // Recomputed from view state on every read. A type whose view is missing counts as
            // unselected.
            return RestaurantImproveType
                    .values()
                    .filter { type -> stateContext.findViewById<View>(type.id)?.isActivated == true }
        }

    private fun trySubmit() {
        // Read once so that the emptiness check and the answer use the same list.
        val selectedImproves = selectedImproves
        if (selectedImproves.isNotEmpty()) {
            // An empty comment is allowed. Only at least one improve type is required.
            val comment = stateContext.findViewById<NorthFishEditText>(R.id.questionnaireCommentEt).text.toString().trim()
            val answer = QuestionnaireAnswer(stateContext.restaurantRating, comment, selectedImproves)

            stateContext.setState(SendQuestionnaireState(questionnaire.id, answer))
        } else {
            ViewExtensions.show(stateContext.findViewById(R.id.questionnaireImproveErrorTv))
        }
    }
}
