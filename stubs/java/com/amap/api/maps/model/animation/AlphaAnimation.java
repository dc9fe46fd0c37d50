/*
 * Stand-in for AMap's AlphaAnimation (the real SDK is not served as a usable build here): a fade from
 * one alpha to another in name only; markers are always drawn opaque, and a faded-out marker is
 * removed by the caller's listener anyway.
 */
package com.amap.api.maps.model.animation;

public class AlphaAnimation extends Animation {

    public AlphaAnimation(float fromAlpha, float toAlpha) {
    }
}
