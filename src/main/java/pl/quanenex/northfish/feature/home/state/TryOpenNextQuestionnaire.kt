/*
 * Opens the rating screen for the first questionnaire in the list, if the list has one; an empty
 * list does nothing. Each time this state is applied, it opens at most one questionnaire.
 */
package pl.quanenex.northfish.feature.home.state

import pl.quanenex.northfish.feature.home.HomeFragment
import pl.quanenex.northfish.feature.questionnaire.restaurant.domain.Questionnaire
import pl.quanenex.northfish.feature.questionnaire.restaurant.rating.QuestionnaireRatingActivity

class TryOpenNextQuestionnaire(private val questionnaires: List<Questionnaire>): AbstractHomeFragmentState() {

  override fun onAppliedState(stateContext: HomeFragment) {
    super.onAppliedState(stateContext)
    val questionnaire = questionnaires.firstOrNull()
    if (questionnaire != null) {
      // requireContext throws if the fragment is not attached, which the null check above does not
      // guard against.
      val context = stateContext.requireContext()
      stateContext.startActivity(QuestionnaireRatingActivity.intent(context, questionnaire))
    }
  }
}
