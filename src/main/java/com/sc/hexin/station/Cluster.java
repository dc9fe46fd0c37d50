package com.sc.hexin.station;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.sc.hexin.station.model.ClusterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图聚合点
 * Holds the items of one map point, its centre and the marker currently drawn for it.
 */
public class Cluster {

    /**
     * 中心点
     */
    private LatLng mLatLng;
    /**
     * 聚合元素
     */
    private List<ClusterItem> mClusterItems;
    /**
     * 地图上的marker
     */
    private Marker mMarker;

    public Cluster(LatLng latLng) {
        mLatLng = latLng;
        mClusterItems = new ArrayList<>();
    }

    public void addClusterItem(ClusterItem clusterItem) {
        mClusterItems.add(clusterItem);
    }

    public LatLng getCenterLatLng() {
        return mLatLng;
    }

    public void setMarker(Marker marker) {
        mMarker = marker;
    }

    public Marker getMarker() {
        return mMarker;
    }

    public List<ClusterItem> getClusterItems() {
        return mClusterItems;
    }
}
