/*
 * Callback receiving the clicked map marker together with its cluster item.
 */
package com.sc.hexin.station.model;

import com.amap.api.maps.model.Marker;

public interface ClusterClickListener {
    void onClick(Marker marker, ClusterItem clusterItem);
}
