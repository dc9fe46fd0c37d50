/*
 * Stand-in for AMap's UiSettings (the real SDK is not served as a usable build here): keeps the flag;
 * the stand-in map has no zoom buttons.
 */
package com.amap.api.maps;

public final class UiSettings {

    private boolean zoomControlsEnabled = true;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
