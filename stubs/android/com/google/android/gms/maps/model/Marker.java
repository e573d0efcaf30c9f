// Stand-in for play-services-maps' Marker: a marker kept by the stand-in GoogleMap.
package com.google.android.gms.maps.model;

import androidx.annotation.Nullable;

public final class Marker {

    private final Runnable onRemove;
    private LatLng position;
    private BitmapDescriptor icon;

    /** Made by GoogleMap.addMarker; onRemove takes the marker off that map. */
    public Marker(MarkerOptions options, Runnable onRemove) {
        this.onRemove = onRemove;
        position = options.getPosition();
        icon = options.getIcon();
    }

    public void remove() {
        onRemove.run();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    /** Not in the real API: lets a driver see which image the marker shows. */
    @Nullable
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(@Nullable BitmapDescriptor icon) {
        this.icon = icon;
    }
}
