/*
 * Reports that the customer skipped a questionnaire and then closes the rating screen. Every
 * outcome handler registered on the subscriber finishes the activity. The screen therefore closes
 * whether the server accepted the skip, rejected it or could not be reached.
 */
package pl.quanenex.northfish.feature.questionnaire.restaurant.rating.state

import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent

import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.feature.questionnaire.restaurant.rating.QuestionnaireRatingActivity
import pl.quanenex.northfish.infrastructure.network.ApiCaller
import okhttp3.ResponseBody

class SkipQuestionnaireState(
        private val questionnaireId: Long)
    : AbstractQuestionnaireRatingActivityState() {

    override fun onAppliedState(stateContext: QuestionnaireRatingActivity) {
        super.onAppliedState(stateContext)

        sendSkipQuestionnaire()
    }

    private fun sendSkipQuestionnaire() {
        // Because back no longer closes the screen directly, registering finish for each error
        // kind keeps a failed skip from leaving the customer on this screen.
        val subscriber = NorthFishApp.daggerComponent.subscriberFactory
                .resultHandler<ResponseBody>()
                .onOK { stateContext.finish() }
                .onClientError { stateContext.finish() }
                .onNotFound { stateContext.finish() }
                .onServerError { stateContext.finish() }
                .onTimeout { stateContext.finish() }
                .onUnauthorized { stateContext.finish() }
                .onHostConnectionError { stateContext.finish() }
                .build()

        // The subscription is dropped on destroy, so no handler calls finish on a destroyed
        // activity.
        ApiCaller
                .request { service -> service.skipQuestionnaire(questionnaireId) }
                .withLockable(this)
                .toObservable()
                .bindUntilEvent(this.stateContext, ActivityEvent.DESTROY)
                .subscribeWith(subscriber)
    }
}
