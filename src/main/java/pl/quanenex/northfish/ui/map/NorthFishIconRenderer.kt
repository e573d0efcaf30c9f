/*
 * Renders restaurants on a Google Map through the maps-utils clustering renderer. Each pin is one
 * of four bitmaps, built once from drawables, chosen by whether the restaurant is the favourite,
 * the selected one, both or neither. Groups are drawn as cluster markers by filling an inflated
 * layout with the bucket text and rendering it to a bitmap. updateFavMarker and
 * updateSelectedMarker change the stored restaurant first and then reassign icons on the old and
 * new markers, because providePinForRestaurant reads those fields.
 */
package pl.quanenex.northfish.ui.map

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.restaurant.domain.Restaurant

class NorthFishIconRenderer(context: Context,
                            map: GoogleMap,
                            clusterManager: ClusterManager<Restaurant>)
    : DefaultClusterRenderer<Restaurant>(context, map, clusterManager) {

    private val markerIcon = createMarkerIcon(context, R.drawable.ic_pin)
    private val markerSelectedIcon = createMarkerIcon(context, R.drawable.ic_pin_selected)
    private val markerFavIcon = createMarkerIcon(context, R.drawable.ic_pin_fav)
    private val markerFavSelectedIcon = createMarkerIcon(context, R.drawable.ic_pin_fav_selected)
    private val clusterMarkerTemplate = LayoutInflater.from(context).inflate(R.layout.component_map_cluster, null) as LinearLayout
    var selectedRestaurant: Restaurant? = null
    /**
     * Starts from the logged-in user's restaurant held in the app state.
     */
    var favRestaurant: Restaurant? = NorthFishApp.daggerComponent.appStateUtil.loggedUser.restaurant

    init {
        // Sets the base renderer's minimum cluster size, the threshold it uses to decide whether a
        // group is drawn as one cluster or as separate pins.
        minClusterSize = 1
    }

    fun updateFavMarker(favRestaurant: Restaurant?) {
        val oldFavRestaurant = this.favRestaurant
        this.favRestaurant = favRestaurant
        // The ?. skips restaurants that currently have no marker.
        getMarker(oldFavRestaurant)?.setIcon(providePinForRestaurant(oldFavRestaurant))
        getMarker(favRestaurant)?.setIcon(providePinForRestaurant(favRestaurant))
    }

    fun updateSelectedMarker(selectedRestaurant: Restaurant?) {
        // Reselecting the same id does nothing; with no current selection the update always goes
        // ahead, even when both values are null.
        if (this.selectedRestaurant != null && selectedRestaurant?.id == this.selectedRestaurant?.id) {
            return
        }
        val oldSelectedRestaurant = this.selectedRestaurant
        this.selectedRestaurant = selectedRestaurant
        getMarker(oldSelectedRestaurant)?.setIcon(providePinForRestaurant(oldSelectedRestaurant))
        getMarker(selectedRestaurant)?.setIcon(providePinForRestaurant(selectedRestaurant))
    }

    override fun onBeforeClusterRendered(cluster: Cluster<Restaurant>, markerOptions: MarkerOptions?) {
        super.onBeforeClusterRendered(cluster, markerOptions)
        markerOptions?.icon(createClusterMarkerIcon(cluster))
    }

    override fun onBeforeClusterItemRendered(item: Restaurant?, markerOptions: MarkerOptions?) {
        super.onBeforeClusterItemRendered(item, markerOptions)
        markerOptions?.icon(providePinForRestaurant(item))
    }

    private fun providePinForRestaurant(restaurant: Restaurant?): BitmapDescriptor? {
        // Compares with equals, not ids: a restaurant equal to both favRestaurant and
        // selectedRestaurant gets markerFavSelectedIcon, and one equal to neither gets markerIcon.
        return if (restaurant == favRestaurant) {
            if (restaurant == selectedRestaurant)
                markerFavSelectedIcon
            else
                markerFavIcon
        } else {
            if (restaurant == selectedRestaurant)
                markerSelectedIcon
            else
                markerIcon
        }
    }

    fun createClusterMarkerIcon(cluster: Cluster<Restaurant>): BitmapDescriptor {
        // One template view is reused, so each call overwrites its text before measuring and
        // drawing; getBucket and getClusterText come from the base renderer and turn the cluster
        // size into its label.
        clusterMarkerTemplate.findViewById<TextView>(R.id.mapClusterNameTv).text = getClusterText(getBucket(cluster))
        clusterMarkerTemplate.layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        // UNSPECIFIED lets the layout take its natural size, which then sets the bitmap's
        // dimensions.
        clusterMarkerTemplate.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        clusterMarkerTemplate.layout(0, 0, clusterMarkerTemplate.measuredWidth, clusterMarkerTemplate.measuredHeight)
        val clusterIconBitmap = Bitmap.createBitmap(clusterMarkerTemplate.measuredWidth, clusterMarkerTemplate.measuredHeight, Bitmap.Config.ARGB_8888)
        clusterMarkerTemplate.draw(Canvas(clusterIconBitmap))
        return BitmapDescriptorFactory.fromBitmap(clusterIconBitmap)
    }

    fun createMarkerIcon(context: Context, @DrawableRes iconResId: Int): BitmapDescriptor? {
        val drawable: Drawable? = ContextCompat.getDrawable(context, iconResId)
        if (drawable != null) {
            // Bounds match the intrinsic size so the drawable fills the bitmap created next.
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            drawable.draw(canvas)
            return BitmapDescriptorFactory.fromBitmap(bitmap)
        }
        // Returned when the drawable resource can't be resolved, and the icon field then holds
        // null.
        return null
    }
}
