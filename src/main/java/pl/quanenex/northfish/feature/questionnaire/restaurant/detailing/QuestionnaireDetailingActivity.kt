/*
 * Hosts the restaurant questionnaire detailing screen. It reads a Questionnaire and a rating from
 * the launching intent and keeps the rating in a public field. It then hands control to
 * SetupDetailsGridState, which reads that field when it builds the answer. The companion's intent
 * factory is the expected way to start it, because onCreate needs the questionnaire extra: a
 * missing one makes the cast throw. Back presses are ignored, and the toolbar shows a thanks title
 * without logo or navigation action.
 */
package pl.quanenex.northfish.feature.questionnaire.restaurant.detailing

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.questionnaire.restaurant.detailing.state.AbstractQuestionnaireDetailingActivityState
import pl.quanenex.northfish.feature.questionnaire.restaurant.detailing.state.SetupDetailsGridState
import pl.quanenex.northfish.feature.questionnaire.restaurant.domain.Questionnaire
import pl.quanenex.northfish.infrastructure.activity.NorthFishStateableActivity
import pl.quanenex.northfish.ui.layout.toolbar.NorthFishToolbar

class QuestionnaireDetailingActivity : NorthFishStateableActivity<AbstractQuestionnaireDetailingActivityState, QuestionnaireDetailingActivity>() {

    companion object {
        private const val EXTRA_QUESTIONNAIRE = "QuestionnaireDetailingActivity:EXTRA_QUESTIONNAIRE"
        private const val EXTRA_RESTAURANT_RATING = "QuestionnaireDetailingActivity:EXTRA_RESTAURANT_RATING"

        /**
         * Packs both values under the private keys that onCreate reads back. The questionnaire
         * goes in as a Serializable extra, to match getSerializableExtra.
         */
        fun intent(context: Context, questionnaire: Questionnaire, rating: Int): Intent {
            val intent = Intent(context, QuestionnaireDetailingActivity::class.java)
            intent.putExtra(EXTRA_QUESTIONNAIRE, questionnaire)
            intent.putExtra(EXTRA_RESTAURANT_RATING, rating)
            return intent
        }
    }

    /**
     * Holds 5 until onCreate overwrites it from the intent. SetupDetailsGridState reads it at
     * submit time to fill QuestionnaireAnswer.
     */
    var restaurantRating = 5

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val questionnaire = intent.getSerializableExtra(EXTRA_QUESTIONNAIRE) as Questionnaire
        // If the rating extra is missing, the value falls back to 5, the same as the field's
        // default.
        restaurantRating = intent.getIntExtra(EXTRA_RESTAURANT_RATING, 5)

        // The rating is assigned before the first state is applied, so any state that reads
        // restaurantRating sees the intent's value.
        setState(SetupDetailsGridState(questionnaire))
    }

    override fun specifyContentLayoutResId(): Int {
        return R.layout.activity_questionnaire_detailing
    }

    //==============================================================================================
    // Back navigation is disabled on this screen
    //==============================================================================================

    override fun onBackPressed() {}

    //==============================================================================================
    // Setup toolbar
    //==============================================================================================

    override fun onCreateToolbarMenu(toolbar: NorthFishToolbar, menu: Menu, menuResId: Int) {
        // The title and logo are adjusted before the base menu setup runs.
        toolbar.setTitle(R.string.title_thanks_for_rating)
        toolbar.hideLogoAndNavigationAction()

        super.onCreateToolbarMenu(toolbar, menu, menuResId)
    }
}
