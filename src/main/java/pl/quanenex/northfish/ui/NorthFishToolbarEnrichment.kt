/*
 * Optional toolbar hooks whose defaults leave the toolbar unchanged and report activity results as
 * unhandled.
 */
package pl.quanenex.northfish.ui

import android.app.Activity
import androidx.appcompat.widget.Toolbar

interface NorthFishToolbarEnrichment {

    fun enrichToolbar(toolbar: Toolbar?, activity: Activity) {
        // do nothing
    }

    fun handleActivityResult(activity: Activity, requestCode: Int, resultCode: Int): Boolean = false
}
