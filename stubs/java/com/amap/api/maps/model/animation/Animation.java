/*
 * Stand-in for AMap's marker Animation (com.amap.api.maps.model.animation); the real SDK is not served
 * as a usable build here. It only has a duration (250 ms unless set): Marker.startAnimation calls the
 * listener's onAnimationStart at once and onAnimationEnd on the main thread when the duration is over.
 * Nothing is drawn in between.
 */
package com.amap.api.maps.model.animation;

public abstract class Animation {

    private long mDuration = 250;

    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public long getDuration() {
        return mDuration;
    }
}
