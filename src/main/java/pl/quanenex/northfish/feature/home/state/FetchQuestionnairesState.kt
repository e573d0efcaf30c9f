/*
 * Fetches active questionnaires once the tile request has started and passes the resulting list to
 * TryOpenNextQuestionnaire. Every error outcome listed has an empty handler, so a failed request
 * leaves the home screen as it is.
 */
package pl.quanenex.northfish.feature.home.state

import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent

import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.feature.home.HomeFragment
import pl.quanenex.northfish.infrastructure.network.ApiCaller
import pl.quanenex.northfish.feature.questionnaire.restaurant.domain.Questionnaire

class FetchQuestionnairesState : AbstractHomeFragmentState() {

    override fun onAppliedState(stateContext: HomeFragment) {
        super.onAppliedState(stateContext)
        fetchActiveQuestionnaires()
    }

    private fun fetchActiveQuestionnaires() {

        // Failures are ignored silently.
        val subscriber = NorthFishApp.daggerComponent.subscriberFactory
            .resultHandler<List<Questionnaire>>()
            .onOK {
                // Hands the whole list on as received; choosing which questionnaire to open is
                // left to TryOpenNextQuestionnaire.
                stateContext.setState(TryOpenNextQuestionnaire(it!!))
            }
            .onNotFound { }
            .onClientError { }
            .onServerError { }
            .onTimeout { }
            .onUnauthorized { }
            .onHostConnectionError { }
            .build()

        // Unlike the tile request, no refresh layout is attached; binding to DESTROY_VIEW drops
        // the result once the view is destroyed.
        ApiCaller
            .request { it.fetchAllActiveQuestionnaires() }
            .toObservable()
            .bindUntilEvent(stateContext, FragmentEvent.DESTROY_VIEW)
            .subscribeWith(subscriber)
    }
}
