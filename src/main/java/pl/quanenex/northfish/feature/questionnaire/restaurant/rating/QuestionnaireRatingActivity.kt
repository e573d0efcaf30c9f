/*
 * Hosts the restaurant rating screen as a state machine: the questionnaire arrives as an intent
 * extra, and onCreate applies SetupRatingViewState to wire up the views. Closing through the
 * toolbar or pressing back switches to SkipQuestionnaireState, which reports the skip before the
 * screen closes. These paths share the questionnaire field, so it must be read from the intent
 * before any state is set.
 */
package pl.quanenex.northfish.feature.questionnaire.restaurant.rating

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.questionnaire.restaurant.domain.Questionnaire
import pl.quanenex.northfish.feature.questionnaire.restaurant.rating.state.AbstractQuestionnaireRatingActivityState
import pl.quanenex.northfish.feature.questionnaire.restaurant.rating.state.SetupRatingViewState
import pl.quanenex.northfish.feature.questionnaire.restaurant.rating.state.SkipQuestionnaireState
import pl.quanenex.northfish.infrastructure.activity.NorthFishStateableActivity
import pl.quanenex.northfish.ui.layout.toolbar.NorthFishToolbar

class QuestionnaireRatingActivity : NorthFishStateableActivity<AbstractQuestionnaireRatingActivityState, QuestionnaireRatingActivity>() {

    override fun specifyContentLayoutResId(): Int {
        return R.layout.activity_questionnaire_ratings
    }

    companion object {

        private const val EXTRA_QUESTIONNAIRE = "QuestionnaireRatingActivity:EXTRA_QUESTIONNAIRE"

        /**
         * Builds an intent carrying the questionnaire extra that onCreate requires.
         */
        fun intent(context: Context, questionnaire: Questionnaire): Intent {
            return Intent(context, QuestionnaireRatingActivity::class.java).apply {
                putExtra(EXTRA_QUESTIONNAIRE, questionnaire)
            }
        }
    }

    private var questionnaire: Questionnaire = Questionnaire.empty()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The cast throws if the extra is missing, so callers must start the activity through
        // intent().
        questionnaire = intent.getSerializableExtra(EXTRA_QUESTIONNAIRE) as Questionnaire

        setState(SetupRatingViewState(questionnaire))
    }

    override fun onCreateToolbarMenu(toolbar: NorthFishToolbar, menu: Menu, menuResId: Int) {
        toolbar.hideLogoAndNavigationAction()

        toolbar.setTitle(R.string.title_questionnaire)

        // Inflates the common close menu whatever menuResId was passed in.
        super.onCreateToolbarMenu(toolbar, menu, R.menu.common_close)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.closeButton -> {
                setState(SkipQuestionnaireState(questionnaire.id))

                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * super is not called, so back does not finish the activity at once; the skip state finishes
     * it after its request completes.
     */
    override fun onBackPressed() {
        setState(SkipQuestionnaireState(questionnaire.id))
    }
}
