/*
 * Contract for a map cluster point: its position, an ID string and the station entity behind it.
 */
package com.sc.hexin.station.model;

import com.amap.api.maps.model.LatLng;
import com.sc.hexin.station.entity.StationMapEntity;

public interface ClusterItem {
    public LatLng getPosition();
    public String getId();
    public StationMapEntity getEntity();
}
