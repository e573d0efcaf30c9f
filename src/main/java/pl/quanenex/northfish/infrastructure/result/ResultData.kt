/*
 * Holds the serializable settings of the result screen, which can be created only through Builder
 * because the constructor is private. Companion factories fix the icon, the builder's setters
 * change a single instance, and buildIntent packs that instance into the activity's launch intent.
 * Unset resource IDs stay -1, and the activity checks for that value before showing each element.
 */
package pl.quanenex.northfish.infrastructure.result

import android.content.Context
import android.content.Intent

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import java.io.Serializable

import pl.quanenex.northfish.R
import pl.quanenex.northfish.util.NorthFishLabel

class ResultData private constructor(
    @DrawableRes 
    val iconResId: Int?
) : Serializable {

    /**
     * Labels start as an empty-string label with no resource.
     */
    var title: NorthFishLabel = NorthFishLabel("", null)
    var subtitle: NorthFishLabel = NorthFishLabel("", null)
    var description: NorthFishLabel = NorthFishLabel("", null)
    
    /**
     * When this is set, the activity fills its share template and turns the secondary button into
     * a share button.
     */
    var shareAction: ResultClubCardShareAction? = null

    @StringRes var screenTitleResId: Int = -1
    @StringRes var primaryButtonNameResId: Int = -1
    @StringRes var secondaryButtonNameResId: Int = -1
    @StringRes var loginButtonNameResId: Int = -1
    @StringRes var downloadAppButtonNameResId: Int = -1
    
    /**
     * Defaults to true, which allows back navigation and a close or upgrade toolbar menu.
     */
    var isCancellable: Boolean = true
    
    companion object {

        fun successBuilder() = Builder(R.drawable.ic_result_ok)

        fun failureBuilder() = Builder(R.drawable.ic_result_failure)

        fun infoBuilder() = Builder(R.drawable.ic_result_info)

        /**
         * With a null icon the activity leaves the icon view untouched.
         */
        fun customBuilder(@DrawableRes iconResId: Int? = null) = Builder(iconResId)

    }
    
    class Builder(@DrawableRes iconResId: Int?) {

        /**
         * Each builder owns one instance. Setters return the builder for chaining, and a later
         * call to the same setter overwrites an earlier one.
         */
        private val resultData = ResultData(iconResId)
        
        fun withScreenTitle(@StringRes screenTitleResId: Int) = apply {
            resultData.screenTitleResId = screenTitleResId
        }

        /**
         * Title and subtitle can come from a resource or a string; whichever setter runs last
         * wins.
         */
        fun withTitle(@StringRes titleResId: Int) = apply {
            resultData.title = NorthFishLabel(null, titleResId)
        }

        fun withTitle(title: String?) = apply {
            resultData.title = NorthFishLabel(title, null)
        }

        fun withSubtitle(@StringRes subtitleResId: Int) = apply {
            resultData.subtitle = NorthFishLabel(null, subtitleResId)
        }

        fun withSubtitle(subtitle: String?) = apply {
            resultData.subtitle = NorthFishLabel(subtitle, null)
        }

        fun withDescription(description: String?) = apply {
            resultData.description = NorthFishLabel(description, null)
        }

        fun withLoginButton(@StringRes loginButtonNameResId: Int) = apply {
            resultData.loginButtonNameResId = loginButtonNameResId
        }

        /**
         * In the activity this label replaces any primary or login button, since the download
         * setup runs after them.
         */
        fun withDownloadAppButton(@StringRes downloadAppButtonNameResId: Int) = apply {
            resultData.downloadAppButtonNameResId = downloadAppButtonNameResId
        }

        fun withCancellable(cancellable: Boolean) = apply {
            resultData.isCancellable = cancellable
        }

        fun withPrimaryButton(@StringRes buttonNameResId: Int) = apply {
            resultData.primaryButtonNameResId = buttonNameResId
        }

        fun withSecondaryButton(@StringRes buttonNameResId: Int) = apply {
            resultData.secondaryButtonNameResId = buttonNameResId
        }

        fun withShareAction(shareAction: ResultClubCardShareAction) = apply {
            resultData.shareAction = shareAction
        }
        
        /**
         * A null context fails here with NullPointerException through the !! assertion.
         */
        fun buildIntent(context: Context?): Intent = NorthFishResultActivity.intent(context!!, resultData)
        
    }

}
