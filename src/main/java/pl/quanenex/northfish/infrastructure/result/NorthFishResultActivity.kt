/*
 * Displays a configurable result screen described by a ResultData that arrives serialized in the
 * launching intent. onCreate reads it into resultData, and the toolbar, back handling and every
 * setup step then read that field, so it must be assigned before they run. populateViews fills the
 * icon and the texts and wires the two buttons. The caller learns which button closed the screen
 * through the custom result codes. Other buttons instead start login, open a store page or share a
 * rendered coupon image.
 */
package pl.quanenex.northfish.infrastructure.result

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.core.app.ShareCompat

import java.io.File

import kotlinx.android.synthetic.main.activity_result.*

import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.loginregistration.LoginOrRegistrationActivity
import pl.quanenex.northfish.infrastructure.activity.NorthFishActivity
import pl.quanenex.northfish.infrastructure.extension.convertToBitmapUri
import pl.quanenex.northfish.infrastructure.extension.setVisible
import pl.quanenex.northfish.infrastructure.extension.show
import pl.quanenex.northfish.ui.layout.toolbar.NorthFishToolbar

class NorthFishResultActivity : NorthFishActivity() {

    private lateinit var resultData: ResultData

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws if the extra is missing or is not a ResultData, so this screen must be
        // started through intent() below.
        resultData =
            intent.getSerializableExtra(EXTRA_RESULT_DATA_CONFIG) as ResultData
        populateViews(resultData)
    }

    override fun onCreateToolbarMenu(toolbar: NorthFishToolbar, menu: Menu, menuResId: Int) {
        with(toolbar) {
            hideLogoAndNavigationAction()
            // -1 is ResultData's unset marker; without a screen title the generic alert title is
            // shown.
            if (resultData.screenTitleResId != -1) {
                setTitle(resultData.screenTitleResId)
            } else {
                setTitle(R.string.title_alert)
            }
            when {
                resultData.downloadAppButtonNameResId != -1 && resultData.isCancellable -> {
                    super.onCreateToolbarMenu(toolbar, menu, R.menu.upgrade)
                }
                resultData.isCancellable -> {
                    super.onCreateToolbarMenu(toolbar, menu, R.menu.common_close)
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Skip finishes without setResult, so the caller receives the platform default
            // RESULT_CANCELED rather than RESULT_CANCEL.
            R.id.actionSkip -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Order matters because primary, login and download all write resultPrimaryBtn, and secondary
     * and share both write resultSecondaryBtn. A later setup replaces the earlier text and click
     * listener; for example, with both a primary and a download button set, the button shows the
     * download label and opens the store.
     */
    private fun populateViews(resultData: ResultData) {
        setupIcon(resultData)
        setupTitle(resultData)
        setupSubTitle(resultData)
        setupDescription(resultData)
        setupPrimaryButton(resultData)
        setupSecondaryButton(resultData)
        setupLoginButton(resultData)
        setupDownloadButton(resultData)
        setupShareButton(resultData)
    }

    private fun setupIcon(resultData: ResultData) {
        // A null icon leaves the image view as the layout defines it.
        resultData.iconResId?.let { iconResId ->
            resultIconIv.setImageResource(iconResId)
            resultIconIv.show()
        }
    }

    private fun setupTitle(resultData: ResultData) {
        resultTitleTv.text = resultData.title.getLabel(this)
        // Each text view is shown only when its resolved label is non-empty, and the subtitle and
        // description setups follow the same rule.
        resultTitleTv.setVisible(resultTitleTv.text.isNotEmpty())
    }

    private fun setupSubTitle(resultData: ResultData) {
        resultSubtitleTv.text = resultData.subtitle.getLabel(this)
        resultSubtitleTv.setVisible(resultSubtitleTv.text.isNotEmpty())
    }

    private fun setupDescription(resultData: ResultData) {
        resultDescriptionTv.text = resultData.description.getLabel(this)
        resultDescriptionTv.setVisible(resultDescriptionTv.text.isNotEmpty())
    }

    private fun setupDownloadButton(resultData: ResultData) {

        if(resultData.downloadAppButtonNameResId != -1) {

            resultPrimaryBtn.setText(resultData.downloadAppButtonNameResId)
            resultPrimaryBtn.setOnClickListener { downloadNorthFishAppUpdate() }
            resultPrimaryBtn.show()

        }
    } 
    
    private fun setupShareButton(resultData: ResultData) {
        
        // The template views filled here are rendered to an image by shareClubCard, so their
        // content becomes the shared picture.
        resultData.shareAction?.let { action ->
            
            val loggedUser = NorthFishApp.daggerComponent.appStateUtil.loggedUser

            // Draws the logged user's id into the club card on the share template.
            shareTemplateClubCardView.settleCustomerBarcode(loggedUser.id)
            shareTemplateGreetingsTv.setText(R.string.result_title_share_coupon)
            shareTemplateTitleTv.setText(action.title)
            action.expirationDate?.let { date -> 
             
                val expirationDate = date.toString("dd.MM.yyyy")
                shareTemplateExpirationDateTv.text = getString(R.string.template_valid_date, expirationDate)
                shareTemplateExpirationDateTv.show()

            }

            shareTemplateHowToUseTv.setText(R.string.result_desc_share_how_to_use_coupon)

            resultSecondaryBtn.setText(action.shareButtonNameResId)
            resultSecondaryBtn.setOnClickListener { shareClubCard() }
            resultSecondaryBtn.show()

        }
    }

    private fun setupLoginButton(resultData: ResultData) {

        // The login button replaces this screen with the login flow instead of returning a result
        // to the caller.
        if(resultData.loginButtonNameResId != -1) {

            resultPrimaryBtn.setText(resultData.loginButtonNameResId)
            resultPrimaryBtn.setOnClickListener {
                startActivity(LoginOrRegistrationActivity.intent(this))
                finish()
            }
            resultPrimaryBtn.show()

        }
    }
    
    private fun setupPrimaryButton(resultData: ResultData) {

        if(resultData.primaryButtonNameResId != -1) {

            resultPrimaryBtn.setText(resultData.primaryButtonNameResId)
            resultPrimaryBtn.setOnClickListener {
                // The launching intent is sent back as result data, so the caller receives the
                // same extras it supplied, including the ResultData.
                setResult(RESULT_PRIMARY, intent)
                finish()
            }
            resultPrimaryBtn.show()

        }
    }

    private fun setupSecondaryButton(resultData: ResultData) {

        if(resultData.secondaryButtonNameResId != -1) {

            resultSecondaryBtn.setText(resultData.secondaryButtonNameResId)
            resultSecondaryBtn.setOnClickListener {
                setResult(RESULT_SECONDARY, intent)
                finish()
            }
            resultSecondaryBtn.show()

        }
    }

    private fun downloadNorthFishAppUpdate() {
        try {
            // Tries the store link first; if no app handles it, ActivityNotFoundException switches
            // to the web link, whose own launch is not caught.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.config_nf_market_uri))))
        } catch (anfe: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.config_nf_web_play_uri))))
        }
    }

    private fun shareClubCard() {

        // The image is written by convertToBitmapUri into a share_images folder under the external
        // cache directory, named northfish_coupon.
        val directory = File(externalCacheDir, "share_images/")
        val uri = shareTemplateView.convertToBitmapUri(directory, "northfish_coupon")

        val shareIntent = ShareCompat.IntentBuilder.from(this).intent
        shareIntent.type = "image/*"
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
        // The chooser is started for a result so that onActivityResult can close this screen once
        // it returns.
        startActivityForResult(Intent.createChooser(shareIntent, "Share Image"), RC_SHARE_CLUB_CARD)
        
    }

    override fun onBackPressed() {
        // super is not called, so back does nothing on a non-cancellable screen; otherwise the
        // caller gets RESULT_CANCEL with the original intent.
        if(resultData.isCancellable) {
            setResult(RESULT_CANCEL, intent)
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when {
            // A login result closes the screen only when it is RESULT_OK, while the share chooser
            // closes it for any result code; everything else goes to the base class.
            requestCode == RC_LOGGED_IN && resultCode == Activity.RESULT_OK -> finish()
            requestCode == RC_SHARE_CLUB_CARD -> finish()
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun specifyContentLayoutResId(): Int = R.layout.activity_result

    companion object {

        private const val EXTRA_RESULT_DATA_CONFIG = "NorthFishResultActivity:EXTRA_RESULT_DATA_CONFIG"

        const val RC_LOGGED_IN = 91
        const val RC_SHARE_CLUB_CARD = 92

        /**
         * Custom codes distinct from RESULT_OK (-1) and RESULT_CANCELED (0), so callers can tell
         * which button ended the screen.
         */
        const val RESULT_PRIMARY: Int = 140
        const val RESULT_SECONDARY: Int = 141
        const val RESULT_CANCEL: Int = 142

        fun intent(context: Context, resultData: ResultData) = Intent(context, NorthFishResultActivity::class.java)
            .apply {
                // With SINGLE_TOP, the system reuses an instance already at the top of the task
                // instead of stacking a second one.
                flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                putExtra(EXTRA_RESULT_DATA_CONFIG, resultData)
            }

    }

}
