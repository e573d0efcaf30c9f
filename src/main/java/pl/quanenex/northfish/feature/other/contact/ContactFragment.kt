/*
 * Contact screen with two ways to start an email: a button and a clickable phrase in the header
 * text. Both call writeEmail, which records an analytics event and then opens a mail client with a
 * fixed subject. The button passes the configured contact address. The header phrase comes from
 * SpannableUtil, which asks provideSpannableConfig for each key and passes the clicked text
 * through as the address. The toolbar title and menu are set here too, and the screen name, layout
 * and template come from resources.
 */
package pl.quanenex.northfish.feature.other.contact

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.Button
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes

import pl.quanenex.northfish.R
import pl.quanenex.northfish.infrastructure.fragment.NorthFishFragment
import pl.quanenex.northfish.ui.layout.toolbar.NorthFishToolbar
import pl.quanenex.northfish.util.IntentUtil
import pl.quanenex.northfish.util.spannable.SpannableConfigProvider
import pl.quanenex.northfish.util.spannable.SpannablePhrase
import pl.quanenex.northfish.util.spannable.SpannableUtil

class ContactFragment : NorthFishFragment<ContactFragment>(), SpannableConfigProvider {

    /**
     * The options menu is turned on here so that onCreateToolbarMenu gets called.
     */
    override fun onViewCreatedInner(view: View, savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        this.view!!.findViewById<Button>(R.id.contactWriteBtn).setOnClickListener {
            writeEmail(it, getString(R.string.config_contact_email))
        }
        // Key lookups from the header text come back through provideSpannableConfig on this
        // fragment.
        SpannableUtil.createClickableText(this.view!!.findViewById(R.id.contactWriteHeaderTv), this)
    }

    /**
     * Only the "mailto" key gets a bold, clickable phrase. Any other key returns null.
     */
    override fun provideSpannableConfig(key: String): SpannablePhrase? = when (key) {
        "mailto" -> SpannablePhrase({ view, clickableSpan -> writeEmail(view, clickableSpan) }).withBold()
        else -> null
    }

    /**
     * The analytics event is sent before the mail client opens, so a click is recorded whether or
     * not a client starts. The second parameter is used as the recipient address.
     */
    fun writeEmail(view: View, clickableSpan: String) {
        sendAnalyticsEvent(R.string.analytics_event_other_help_contact_email)
        IntentUtil.openMailClient(view.context, clickableSpan, getString(R.string.lbl_contact_mail_subject))
    }

    /**
     * Whatever menu id the caller passes is replaced with the common avatar menu.
     */
    override fun onCreateToolbarMenu(toolbar: NorthFishToolbar, menu: Menu, inflater: MenuInflater, menuResId: Int) {
        toolbar.setTitle(R.string.title_help_contact)
        super.onCreateToolbarMenu(toolbar, menu, inflater, R.menu.common_avatar)
    }

    @StringRes
    override fun provideScreenNameForAnalytics(): Int = R.string.analytics_screen_other_help_contact

    @LayoutRes
    override fun specifyLayoutResId(): Int = R.layout.fragment_contanct

    @LayoutRes
    override fun specifyTemplateLayoutResId(): Int = R.layout.template_toobar_fragment
}
