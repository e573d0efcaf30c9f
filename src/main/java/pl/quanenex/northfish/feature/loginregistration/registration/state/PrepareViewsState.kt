/*
 * Prepares the registration form when this state is applied: it wires the "more/less" toggle for
 * the marketing consent, the submit button and the clickable terms text. Clicking submit runs the
 * form validator and, only if it passes, switches the fragment to RegisterUserDataState. The terms
 * text asks provideSpannableConfig for each key, and the phrases it returns open web pages through
 * openRegulation or openPrivacyPolicy.
 */
package pl.quanenex.northfish.feature.loginregistration.registration.state

import android.view.View
import android.widget.Button
import android.widget.TextSwitcher
import android.widget.TextView
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.loginregistration.registration.RegistrationFragment
import pl.quanenex.northfish.ui.edittext.TextViewFactory
import pl.quanenex.northfish.ui.layout.expandable.ExpandableCheckBox
import pl.quanenex.northfish.util.IntentUtil
import pl.quanenex.northfish.util.spannable.SpannableConfigProvider
import pl.quanenex.northfish.util.spannable.SpannablePhrase
import pl.quanenex.northfish.util.spannable.SpannableUtil

class PrepareViewsState : AbstractRegistrationFragmentState(), SpannableConfigProvider {

    /**
     * The views are looked up with requireView(), so this state must be applied only while the
     * fragment has a view.
     */
    override fun onAppliedState(stateContext: RegistrationFragment) {
        super.onAppliedState(stateContext)

        val acceptForContactCheckbox =
            stateContext.requireView().findViewById<ExpandableCheckBox>(R.id.registrationAcceptMarketingCb)
        val acceptForContactTrigger =
            stateContext.requireView().findViewById<TextSwitcher>(R.id.registrationAcceptForContactExpandableTrigger)
        setupExpandableRegulation(acceptForContactCheckbox, acceptForContactTrigger)

        stateContext.requireView().findViewById<Button>(R.id.registrationUserSubmitBtn)
            .setOnClickListener {
                registerUser()
            }

        // Passes this state as the SpannableConfigProvider, so links in the terms text are styled
        // and handled through provideSpannableConfig.
        SpannableUtil.createClickableText(
            stateContext.requireView().findViewById<TextView>(R.id.registrationTernsInfoTv),
            this
        )

    }

    /**
     * Maps a phrase key to its style and click action; any key other than the two listed returns
     * null.
     */
    override fun provideSpannableConfig(key: String): SpannablePhrase? {
        return when (key) {
            "terms_application" -> SpannablePhrase(::openRegulation).withBold().withUnderline()
            "terms_privacy_policy" -> SpannablePhrase(::openPrivacyPolicy).withBold()
                .withUnderline()
            else -> null
        }

    }

    /**
     * Its signature (View, String) matches what SpannablePhrase takes as a click callback. The URL
     * comes from a string resource.
     */
    fun openRegulation(tv: View, clickableSpan: String) {
        IntentUtil.openWebPage(
            tv.context,
            tv.resources.getString(R.string.config_url_terms_app_loyalty_program)
        )
    }

    /**
     * Same as openRegulation, but opens the privacy policy URL.
     */
    fun openPrivacyPolicy(tv: View, clickableSpan: String) {
        IntentUtil.openWebPage(
            tv.context,
            tv.resources.getString(R.string.config_url_privacy_policy)
        )
    }

    /**
     * A failed validation leaves the form in this state; only a valid form moves on to sending the
     * data.
     */
    private fun registerUser() {
        if (stateContext.registrationValidator.validate()) {
            stateContext.setState(RegisterUserDataState())
        }
    }

    private fun setupExpandableRegulation(
        expandableCheckBox: ExpandableCheckBox,
        triggerView: TextSwitcher
    ) {
        // The factory has to be set before setCurrentText, because TextSwitcher builds its two
        // child TextViews from it.
        triggerView.setFactory(TextViewFactory(expandableCheckBox.context, R.style.NorthFishLabel_Checkbox))
        // Starts with the "more" label, without animation, which matches a collapsed checkbox.
        triggerView.setCurrentText(stateContext.getText(R.string.btn_more))
        triggerView.setOnClickListener {
            // The expanded state is read before toggleExpandable runs. The label is therefore set
            // for the state after the click: expanded shows "more" sliding in from the top,
            // collapsed shows "less" sliding in from the bottom.
            if (expandableCheckBox.isExpanded()) {
                triggerView.setInAnimation(it.context, R.anim.text_switcher_slide_in_top)
                triggerView.setOutAnimation(it.context, R.anim.text_switcher_slide_out_bottom)
                triggerView.setText(stateContext.getText(R.string.btn_more))
            } else {
                triggerView.setInAnimation(it.context, R.anim.text_switcher_slide_in_bottom)
                triggerView.setOutAnimation(it.context, R.anim.text_switcher_slide_out_up)
                triggerView.setText(stateContext.getText(R.string.btn_less))
            }
            expandableCheckBox.toggleExpandable()
        }
    }

}
