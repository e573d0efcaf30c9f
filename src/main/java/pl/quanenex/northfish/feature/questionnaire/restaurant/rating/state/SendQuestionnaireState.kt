/*
 * Posts a rating answer for one questionnaire and, on success, replaces the rating screen with a
 * generic result screen that thanks the customer. ApiCaller builds the request, and a subscriber
 * from the app-wide factory receives the result.
 */
package pl.quanenex.northfish.feature.questionnaire.restaurant.rating.state

import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent

import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.questionnaire.restaurant.domain.QuestionnaireAnswer
import pl.quanenex.northfish.feature.questionnaire.restaurant.rating.QuestionnaireRatingActivity
import pl.quanenex.northfish.infrastructure.network.ApiCaller
import pl.quanenex.northfish.infrastructure.result.ResultData
import okhttp3.ResponseBody

class SendQuestionnaireState(
        private val questionnaireId: Long,
        private val answer: QuestionnaireAnswer)
    : AbstractQuestionnaireRatingActivityState() {

    /**
     * Applying this state posts the answer; the thanks screen opens once the server accepts it.
     */
    override fun onAppliedState(stateContext: QuestionnaireRatingActivity) {
        super.onAppliedState(stateContext)

        sendQuestionnaire()
    }

    private fun sendQuestionnaire() {
        // Only the OK outcome has a handler here, so the thanks screen opens solely when the
        // server accepts the answer.
        val subscriber = NorthFishApp.daggerComponent.subscriberFactory
                .resultHandler<ResponseBody>()
                .onOK { showThanksScreen() }
                .build()

        // The subscription is disposed when the activity is destroyed, so a late response cannot
        // start activities from a dead context.
        ApiCaller
                .request { service -> service.sendQuestionnaireAnswer(questionnaireId, answer) }
                .withLockable(this)
                .toObservable()
                .bindUntilEvent(this.stateContext, ActivityEvent.DESTROY)
                .subscribeWith(subscriber)
    }

    private fun showThanksScreen() {
        val intent = ResultData.customBuilder()
                .withScreenTitle(R.string.title_summary)
                .withTitle(R.string.title_thanks_for_rating)
                .withSubtitle(R.string.lbl_thanks_pls_come_back)
                .withSecondaryButton(R.string.btn_ok)
                .buildIntent(stateContext)

        // Finishing after starting the result screen removes the rating screen from the back
        // stack.
        stateContext.startActivity(intent)
        stateContext.finish()
    }
}
