// Stand-in for android-maps-utils' ClusterManager. It groups the items that lie close together on
// screen at the camera's zoom (within 100 dp, in Web-Mercator coordinates), has the renderer draw the
// groups as markers through its overridable hooks, reclusters when the camera settles at another
// zoom, and routes marker clicks to the app's cluster / item click listeners.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener, GoogleMap.OnMarkerClickListener {

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    private static final double MAX_DISTANCE_DP = 100;

    private final GoogleMap map;
    private final List<T> items = new ArrayList<>();
    private DefaultClusterRenderer<T> renderer;
    private OnClusterClickListener<T> onClusterClickListener;
    private OnClusterItemClickListener<T> onClusterItemClickListener;
    private float clusteredZoom = -1;

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
        renderer = new DefaultClusterRenderer<>(context, map, this);
    }

    public DefaultClusterRenderer<T> getRenderer() {
        return renderer;
    }

    /**
     * Unlike the library's setter, this one reclusters nothing; the new renderer first gets groups
     * at the next cluster().
     */
    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        this.renderer.onRemove();
        this.renderer = renderer;
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        onClusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        onClusterItemClickListener = listener;
    }

    public void clearItems() {
        items.clear();
    }

    public void addItems(Collection<T> items) {
        this.items.addAll(items);
    }

    /**
     * Runs synchronously on the caller's thread, unlike the library, which clusters in a
     * background task.
     */
    public void cluster() {
        clusteredZoom = map.getCameraPosition().zoom;
        renderer.onClustersChanged(group(clusteredZoom));
    }

    @Override
    public void onCameraIdle() {
        if (map.getCameraPosition().zoom != clusteredZoom) {
            cluster();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        T item = renderer.getClusterItem(marker);
        if (item != null) {
            return onClusterItemClickListener != null && onClusterItemClickListener.onClusterItemClick(item);
        }
        Cluster<T> cluster = renderer.getCluster(marker);
        if (cluster != null) {
            return onClusterClickListener != null && onClusterClickListener.onClusterClick(cluster);
        }
        return false;
    }

    /** Each not yet grouped item takes every other ungrouped item within MAX_DISTANCE_DP of it. */
    private Set<Cluster<T>> group(float zoom) {
        double worldSize = 256 * Math.pow(2, zoom);
        Set<Cluster<T>> clusters = new LinkedHashSet<>();
        List<T> left = new ArrayList<>(items);
        while (!left.isEmpty()) {
            T seed = left.get(0);
            double[] seedPoint = toPoint(seed.getPosition(), worldSize);
            List<T> members = new ArrayList<>();
            for (T item : left) {
                double[] point = toPoint(item.getPosition(), worldSize);
                // The library floors the zoom, searches half this distance each way and gives an
                // item to its nearest cluster; here the zoom stays fractional, the box is the full
                // distance, and the first seed wins.
                if (Math.abs(point[0] - seedPoint[0]) <= MAX_DISTANCE_DP && Math.abs(point[1] - seedPoint[1]) <= MAX_DISTANCE_DP) {
                    members.add(item);
                }
            }
            left.removeAll(members);
            clusters.add(new ItemGroup<>(members));
        }
        return clusters;
    }

    private static double[] toPoint(LatLng latLng, double worldSize) {
        double sinLat = Math.sin(Math.toRadians(latLng.latitude));
        double x = (latLng.longitude / 360 + 0.5) * worldSize;
        double y = (0.5 - Math.log((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI)) * worldSize;
        return new double[]{x, y};
    }

    private static final class ItemGroup<T extends ClusterItem> implements Cluster<T> {
        private final List<T> items;
        private final LatLng position;

        ItemGroup(List<T> items) {
            this.items = Collections.unmodifiableList(items);
            double latitude = 0;
            double longitude = 0;
            for (T item : items) {
                latitude += item.getPosition().latitude;
                longitude += item.getPosition().longitude;
            }
            // The library places a cluster at its first item; here it sits at the mean position.
            position = new LatLng(latitude / items.size(), longitude / items.size());
        }

        @Override
        public LatLng getPosition() {
            return position;
        }

        @Override
        public Collection<T> getItems() {
            return items;
        }

        @Override
        public int getSize() {
            return items.size();
        }
    }
}
