/*
 * Prepares the rating screen: greets the logged-in user by name and listens for taps on the submit
 * button. A tap reads the slider rating. The answer then either goes straight to
 * SendQuestionnaireState, or the questionnaire and rating are handed to
 * QuestionnaireDetailingActivity and this screen closes.
 */
package pl.quanenex.northfish.feature.questionnaire.restaurant.rating.state

import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton

import com.jakewharton.rxbinding.view.RxView

import java.util.concurrent.TimeUnit

import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.questionnaire.restaurant.detailing.QuestionnaireDetailingActivity
import pl.quanenex.northfish.feature.questionnaire.restaurant.domain.Questionnaire
import pl.quanenex.northfish.feature.questionnaire.restaurant.domain.QuestionnaireAnswer
import pl.quanenex.northfish.feature.questionnaire.restaurant.rating.QuestionnaireRatingActivity
import pl.quanenex.northfish.ui.seekbar.RatingSlideBarView

class SetupRatingViewState(private val questionnaire: Questionnaire) : AbstractQuestionnaireRatingActivityState() {

    override fun onAppliedState(stateContext: QuestionnaireRatingActivity) {
        super.onAppliedState(stateContext)

        setupViews()
    }

    private fun setupViews() {
        val loggedUser = NorthFishApp.daggerComponent.appStateUtil.loggedUser

        // The greeting is the localized prefix, a space, then the user's name.
        stateContext.findViewById<TextView>(R.id.restaurantRatingGreetingUserTv)
                .text = stateContext.getString(R.string.lbl_greeting_user) + " " + loggedUser.name

        // throttleFirst keeps only the first tap in each one-second window, so a double tap does
        // not send two answers.
        RxView.clicks(stateContext.findViewById<AppCompatButton>(R.id.restaurantRatingSubmitBtn))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe { trySendRestaurantRating() }
    }

    private fun trySendRestaurantRating() {
        val restaurantRating = stateContext.findViewById<RatingSlideBarView>(R.id.restaurantRatingBar)
                .getRating()

        // High ratings are sent directly; lower ones ask the customer for details first
        if (restaurantRating > 6) {
            // For example, a rating of 7 takes this branch with an empty comment and no areas,
            // while 6 goes to the detailing screen.
            val questionnaireAnswer = QuestionnaireAnswer(
                    rating = restaurantRating,
                    comment = "",
                    improveTypes = emptyList()
            )
            stateContext.setState(SendQuestionnaireState(questionnaire.id, questionnaireAnswer))
        } else {
            openDetailingWithCustomerComment(restaurantRating)
        }
    }

    /**
     * Passes the questionnaire and rating on, then finishes so back does not return to the rating
     * screen.
     */
    private fun openDetailingWithCustomerComment(restaurantRating: Int) {
        stateContext.startActivity(QuestionnaireDetailingActivity.intent(stateContext, questionnaire, restaurantRating))
        stateContext.finish()
    }
}
