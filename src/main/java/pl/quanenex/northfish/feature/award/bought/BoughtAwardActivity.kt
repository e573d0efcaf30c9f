/*
 * Shows the confirmation screen for a bought award. A caller builds the launch Intent with the
 * companion's intent(), which stores the award and its optional code as serializable extras.
 * onCreate reads them back to fill the title, category subtitle, code and a fixed confirmation
 * text. The toolbar hides its logo and navigation action and shows a close menu.
 */
package pl.quanenex.northfish.feature.award.bought

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.widget.TextView
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.award.domain.Award
import pl.quanenex.northfish.feature.award.domain.AwardCode
import pl.quanenex.northfish.infrastructure.activity.NorthFishActivity
import pl.quanenex.northfish.ui.layout.toolbar.NorthFishToolbar

class BoughtAwardActivity : NorthFishActivity() {

    override fun specifyContentLayoutResId(): Int = R.layout.activity_bought_award

    companion object {
        private const val EXTRA_AWARD_DATA = "BoughtAwardActivity:EXTRA_AWARD_DATA"
        private const val EXTRA_AWARD_CODE_DATA = "BoughtAwardActivity:EXTRA_AWARD_CODE_DATA"

        /**
         * The code extra may be null.
         */
        fun intent(context: Context, award: Award, awardCode: AwardCode?): Intent =
            Intent(context, BoughtAwardActivity::class.java).apply {
                putExtra(EXTRA_AWARD_DATA, award)
                putExtra(EXTRA_AWARD_CODE_DATA, awardCode)
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The cast is to a non-null Award, so launching without this extra throws here; start the
        // screen only through intent().
        val award = intent.getSerializableExtra(EXTRA_AWARD_DATA) as Award
        // A nullable cast, so a code passed as null or left out comes back as null rather than
        // throwing.
        val awardCode = intent.getSerializableExtra(EXTRA_AWARD_CODE_DATA) as AwardCode?
        findViewById<TextView>(R.id.boughtAwardTitleTv).text = award.name
        findViewById<TextView>(R.id.boughtAwardSubtitleTv).text = award.category.name
        // With no code, the text is set to null, which leaves the code view empty.
        findViewById<TextView>(R.id.boughtAwardCodeTv).text = awardCode?.value
        findViewById<TextView>(R.id.boughtAwardDescriptionTv).setText(R.string.result_desc_bought_award_confirmation)
    }

    override fun onCreateToolbarMenu(toolbar: NorthFishToolbar, menu: Menu, menuResId: Int) {
        toolbar.apply {
            hideLogoAndNavigationAction()
            setTitle(R.string.title_bought_award)
        }
        // Passes the close menu in place of the menuResId it received, so this screen always
        // inflates that menu.
        super.onCreateToolbarMenu(toolbar, menu, R.menu.common_close)
    }
}
