/*
 * Shows a short toast saying the feature is not implemented, taking its context either directly or
 * from a View.
 */
package pl.quanenex.northfish.infrastructure.extension

import android.content.Context
import android.view.View
import android.widget.Toast

fun ToastTODO(context: Context){
	Toast.makeText(context, "already not implemented", Toast.LENGTH_SHORT).show()
}
fun ToastTODO(view: View){
	Toast.makeText(view.context, "already not implemented", Toast.LENGTH_SHORT).show()
}
