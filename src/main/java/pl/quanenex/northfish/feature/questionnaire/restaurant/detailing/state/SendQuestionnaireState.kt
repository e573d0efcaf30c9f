/*
 * Submits a finished answer for one questionnaire and, on an OK result, replaces the detailing
 * screen with a generic result screen. The request starts as soon as the state is applied. It is
 * registered with the state as a lockable and bound to the activity lifecycle, so navigation only
 * happens while the activity is alive.
 */
package pl.quanenex.northfish.feature.questionnaire.restaurant.detailing.state

import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.questionnaire.restaurant.detailing.QuestionnaireDetailingActivity
import pl.quanenex.northfish.feature.questionnaire.restaurant.domain.QuestionnaireAnswer
import pl.quanenex.northfish.infrastructure.network.ApiCaller
import pl.quanenex.northfish.infrastructure.result.ResultData
import okhttp3.ResponseBody

class SendQuestionnaireState(
        private val questionnaireId: Long,
        private val answer: QuestionnaireAnswer) : AbstractQuestionnaireDetailingActivityState() {

    override fun onAppliedState(stateContext: QuestionnaireDetailingActivity) {
        super.onAppliedState(stateContext)

        // The thanks screen opens once the server accepts the answer.
        sendQuestionnaire()
    }

    private fun sendQuestionnaire() {

        val subscriber = NorthFishApp.daggerComponent.subscriberFactory.resultHandler<ResponseBody>()
                .onOK { showThanksScreen() }
                .build()

        // bindUntilEvent ends the stream on DESTROY, so a late response cannot start an activity
        // from a destroyed context. withLockable links the call to this state.
        ApiCaller.request { service -> service.sendQuestionnaireAnswer(questionnaireId, answer) }
                .withLockable(this)
                .toObservable()
                .bindUntilEvent(stateContext, ActivityEvent.DESTROY)
                .subscribeWith(subscriber)
    }

    private fun showThanksScreen() {
        val intent = ResultData.customBuilder()
                .withScreenTitle(R.string.title_summary)
                .withTitle(R.string.title_thanks_for_rating)
                .withSubtitle(R.string.lbl_thanks_pls_come_back)
                .withSecondaryButton(R.string.btn_ok)
                .buildIntent(stateContext)

        // Finishing after the start removes the detailing screen, so backing out of the result
        // screen does not return to an already-sent questionnaire.
        stateContext.startActivity(intent)
        stateContext.finish()
    }
}
