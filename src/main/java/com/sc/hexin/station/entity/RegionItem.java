/*
 * Wraps a map position, a title that doubles as its id, and the station it marks, so clustering
 * code can place the point and get its station back.
 */
package com.sc.hexin.station.entity;

import com.amap.api.maps.model.LatLng;
import com.sc.hexin.station.model.ClusterItem;

/**
 * 地图聚合点
 */
public class RegionItem implements ClusterItem {
    private LatLng mLatLng;
    private String mTitle;
    private StationMapEntity entity;

    public RegionItem(LatLng latLng, String title, StationMapEntity entity) {
        mLatLng = latLng;
        mTitle = title;
        this.entity = entity;
    }

    @Override
    public StationMapEntity getEntity() {
        return this.entity;
    }

    @Override
    public LatLng getPosition() {
        return mLatLng;
    }

    /**
     * Returns the title as the identifier.
     */
    @Override
    public String getId() {
        return mTitle;
    }

}
