/*
 * Base type tying the rating-screen states to QuestionnaireRatingActivity as their state context.
 */
package pl.quanenex.northfish.feature.questionnaire.restaurant.rating.state

import pl.quanenex.northfish.feature.questionnaire.restaurant.rating.QuestionnaireRatingActivity
import pl.quanenex.northfish.infrastructure.state.ActivityState

abstract class AbstractQuestionnaireRatingActivityState : ActivityState<QuestionnaireRatingActivity>()
