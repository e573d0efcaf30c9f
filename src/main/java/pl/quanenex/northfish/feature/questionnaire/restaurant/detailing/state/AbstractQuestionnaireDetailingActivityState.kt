/*
 * Common base for every state of the questionnaire detailing screen, with
 * QuestionnaireDetailingActivity as its context.
 */
package pl.quanenex.northfish.feature.questionnaire.restaurant.detailing.state

import pl.quanenex.northfish.feature.questionnaire.restaurant.detailing.QuestionnaireDetailingActivity
import pl.quanenex.northfish.infrastructure.state.ActivityState

abstract class AbstractQuestionnaireDetailingActivityState : ActivityState<QuestionnaireDetailingActivity>()
