/*
 * Shows station markers on an AMap map, one marker per item whose position lies in the visible
 * region; each Cluster built here holds exactly one item. Two HandlerThreads split the work:
 * SignClusterHandler recalculates the visible set after each camera move or added item, and
 * MarkerHandler applies the result, fading old markers out and new ones in. Marker icons are
 * loaded with Glide on the UI thread through getBitmapDes, and getPress swaps a tapped marker for
 * a pressed-style icon, remembering it in pressMarker so a second tap restores it. Markers are
 * matched to clusters by title, set to the first item's id, and onDestroy quits both threads and
 * removes the markers.
 */
package com.sc.hexin.station;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.animation.AlphaAnimation;
import com.amap.api.maps.model.animation.Animation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sc.hexin.R;
import com.sc.hexin.station.model.ClusterClickListener;
import com.sc.hexin.station.model.ClusterItem;
import com.sc.hexin.tool.utill.GlideEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ClusterOverlay implements AMap.OnCameraChangeListener, AMap.OnMarkerClickListener {

    /**
     * The caller's list object itself is stored, so items added through addClusterItem and the
     * clear in onDestroy also change the caller's list.
     */
    private List<ClusterItem> mClusterItems;
    private List<Cluster> mClusters;
    private AMap mAMap;
    private ClusterClickListener mClusterClickListener;
    /**
     * Markers currently shown, written from the addMarker thread in addSingleClusterToMap and from
     * Glide callbacks on the UI thread in getPress.
     */
    private List<Marker> mAddMarkers = new ArrayList<>();
    private Handler mMarkerhandler;
    private Handler mSignClusterHandler;
    private HandlerThread mMarkerHandlerThread = new HandlerThread("addMarker");
    private HandlerThread mSignClusterThread = new HandlerThread("calculateCluster");
    /**
     * Set by assignClusters and onDestroy so a running calculateClusters stops at its next item
     * instead of posting results for an old camera position; calculateClusters clears it when it
     * starts.
     */
    private boolean mIsCanceled = false;

    private Activity mContext;
    private static final String TAG = "ClusterOverlay";

    /**
     * 新加一个聚合点时加的动画
     */
    private AlphaAnimation mADDAnimation = new AlphaAnimation(0, 1);

    /**
     * 构造函数
     *
     * @param amap         高德地图对象
     * @param clusterItems 聚合元素
     */
    public ClusterOverlay(AMap amap, List<ClusterItem> clusterItems, Activity context) {
        if (clusterItems != null) {
            mClusterItems = clusterItems;
        } else {
            mClusterItems = new ArrayList<>();
        }
        mContext = context;
        // Filled on the calculation thread and read by getCluster on the main thread.
        mClusters = new CopyOnWriteArrayList<>();
        mAMap = amap;
        // With a null map no listeners are registered and no threads started, so both handlers
        // stay null and no calculation is ever queued.
        if (amap == null) {
            return;
        }
        mAMap.setOnCameraChangeListener(this);
        mAMap.setOnMarkerClickListener(this);
        // The threads and handlers must exist before assignClusters, which posts the first
        // calculation to mSignClusterHandler.
        initThreadHandler();
        assignClusters();
    }

    /**
     * 设置聚合元素的点击事件
     *
     * @param clusterClickListener 点击事件
     */
    public void setOnClusterClickListener(ClusterClickListener clusterClickListener) {
        mClusterClickListener = clusterClickListener;
    }

    /**
     * 添加聚合元素
     *
     * @param clusterItem ClusterItem
     */
    public void addClusterItem(ClusterItem clusterItem) {
        // The item is not added to mClusterItems here; the calculation thread adds it when it
        // handles the message, so list writes follow the order of that thread's queue.
        Message message = Message.obtain();
        message.what = SignClusterHandler.CALCULATE_SINGLE_CLUSTER;
        message.obj = clusterItem;
        mSignClusterHandler.sendMessage(message);
    }

    /**
     * 销毁
     */
    public void onDestroy() {
        mIsCanceled = true;
        // Pending messages are dropped before the threads quit, and the cancel flag set above
        // stops a calculation loop already running.
        mSignClusterHandler.removeCallbacksAndMessages(null);
        mMarkerhandler.removeCallbacksAndMessages(null);
        mSignClusterThread.quit();
        mMarkerHandlerThread.quit();
        for (Marker marker : mAddMarkers) {
            marker.remove();
        }
        mAddMarkers.clear();
        mClusters.clear();
        mClusterItems.clear();

        mAMap.clear();
    }

    private void initThreadHandler() {

        mMarkerHandlerThread.start();
        mSignClusterThread.start();
        // getLooper waits until each started thread has prepared its looper, so the handlers can
        // be built right after start.
        mMarkerhandler = new MarkerHandler(mMarkerHandlerThread.getLooper());
        mSignClusterHandler = new SignClusterHandler(mSignClusterThread.getLooper());
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Every finished camera move, whether pan or zoom, recomputes which items are visible.
        assignClusters();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Both branches return true, marking the tap as handled so the map skips its default
        // marker-click behaviour; without a listener taps are ignored.
        if (mClusterClickListener == null) {
            return true;
        }
        // getCluster matches by title, so the lookup still succeeds after getPress replaced the
        // tapped marker with a new object carrying the same title.
        Cluster cluster = getCluster(marker);
        getPress(marker, cluster, true);
        return true;
    }

    /**
     * 添加聚合点到地图上
     */
    private void addClusterToMap(List<Cluster> clusters) {
        // Existing markers are moved to a copy, faded from 1 to 0, and removed when the fade ends,
        // while the new markers fade in.
        ArrayList<Marker> removeMarkers = new ArrayList<>();
        removeMarkers.addAll(mAddMarkers);
        mAddMarkers.clear();
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        // Every old marker reports to this same listener; the first onAnimationEnd removes all of
        // them and clears the list, so later calls loop over nothing.
        MyAnimationListener myAnimationListener = new MyAnimationListener(removeMarkers);
        for (final Marker marker : removeMarkers) {
            marker.setAnimation(alphaAnimation);
            marker.setAnimationListener(myAnimationListener);
            marker.startAnimation();
        }

        for (Cluster cluster : clusters) {
            // If the pressed item's id appears in the new set, the listener gets onClick(null,
            // null), the same call used when a selection is cleared, and the removed pressed
            // marker is forgotten, so a tap on the station highlights it again.
            if (pressMarker != null && TextUtils.equals(pressMarker.getTitle(), cluster.getClusterItems().get(0).getId())) {
                // The listener is told the selection is cleared, and forgetting pressMarker means
                // the next tap on this station is treated as a fresh press rather than a toggle.
                if (mClusterClickListener != null)
                    mClusterClickListener.onClick(null, null);
                pressMarker = null;
            }
            addSingleClusterToMap(cluster);
        }

    }

    /**
     * 将单个聚合元素添加到地图显示
     *
     * @param cluster 聚合元素
     */
    private void addSingleClusterToMap(Cluster cluster) {
        LatLng latlng = cluster.getCenterLatLng();
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.anchor(0.5f, 0.5f).position(latlng);
        // The marker is added with the default icon; getBitmapDes replaces it with the station
        // logo once Glide delivers the bitmap.
        Marker marker = mAMap.addMarker(markerOptions);
        // The title carries the first item's id and is the key that getCluster, getPress and
        // addClusterToMap use to match markers with clusters.
        marker.setTitle(cluster.getClusterItems().get(0).getId());
        getBitmapDes(marker, cluster);

        marker.setAnimation(mADDAnimation);
        marker.setObject(cluster);
        marker.startAnimation();
        cluster.setMarker(marker);
        mAddMarkers.add(marker);
    }

    /**
     * 对marker进行管理
     */
    class MarkerHandler extends Handler {
        /**
         * Message codes for work posted from the calculation thread; all three are handled on the
         * addMarker thread.
         */
        static final int ADD_CLUSTER_LIST = 0;
        static final int ADD_SINGLE_CLUSTER = 1;
        static final int UPDATE_SINGLE_CLUSTER = 2;

        MarkerHandler(Looper looper) {
            super(looper);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case ADD_CLUSTER_LIST:
                    // This list is a copy made in calculateClusters, so the next calculation
                    // clearing mClusters does not change it.
                    List<Cluster> clusters = (List<Cluster>) message.obj;
                    addClusterToMap(clusters);
                    break;
                case ADD_SINGLE_CLUSTER:
                    Cluster addSingleCluster = (Cluster) message.obj;
                    addSingleClusterToMap(addSingleCluster);
                    break;
                case UPDATE_SINGLE_CLUSTER:
                    Cluster updateSingleCluster = (Cluster) message.obj;
                    updateCluster(updateSingleCluster);
                    break;
                default:
                    break;
            }
        }
    }

    static class MyAnimationListener implements Animation.AnimationListener {
        private List<Marker> mRemoveMarkers;

        MyAnimationListener(List<Marker> removeMarkers) {
            mRemoveMarkers = removeMarkers;
        }

        @Override
        public void onAnimationEnd() {
            for (Marker marker : mRemoveMarkers) {
                marker.remove();
            }
            mRemoveMarkers.clear();

        }

        @Override
        public void onAnimationStart() {

        }
    }

    class SignClusterHandler extends Handler {
        /**
         * CALCULATE_CLUSTER rebuilds the whole visible set; CALCULATE_SINGLE_CLUSTER adds one item
         * and shows it if visible.
         */
        static final int CALCULATE_CLUSTER = 0;
        static final int CALCULATE_SINGLE_CLUSTER = 1;

        SignClusterHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case CALCULATE_CLUSTER:
                    calculateClusters();
                    break;
                case CALCULATE_SINGLE_CLUSTER:
                    ClusterItem item = (ClusterItem) message.obj;
                    mClusterItems.add(item);
                    calculateSingleCluster(item);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 对点进行聚合
     */
    private void calculateClusters() {
        // Cleared at the start so a cancel from the assignClusters that queued this run does not
        // stop it; a later assignClusters or onDestroy sets it again and ends the loop.
        mIsCanceled = false;
        mClusters.clear();
        LatLngBounds visibleBounds = mAMap.getProjection().getVisibleRegion().latLngBounds;
        for (ClusterItem clusterItem : mClusterItems) {
            if (mIsCanceled) {
                return;
            }
            LatLng latlng = clusterItem.getPosition();
            // Each visible item gets its own Cluster centred on its position, and items outside
            // the bounds get none; for example 100 items with 12 on screen give 12 clusters and 12
            // markers.
            if (visibleBounds.contains(latlng)) {
                Cluster cluster = new Cluster(latlng);
                mClusters.add(cluster);
                cluster.addClusterItem(clusterItem);
            }
        }

        // Copying gives the marker thread a fixed list while mClusters may be cleared by the next
        // calculation.
        List<Cluster> clusters = new ArrayList<>();
        clusters.addAll(mClusters);
        Message message = Message.obtain();
        message.what = MarkerHandler.ADD_CLUSTER_LIST;
        message.obj = clusters;
        // A cancel arriving during the last loop step still stops the message, so markers for an
        // old camera position are not drawn.
        if (mIsCanceled) {
            return;
        }
        mMarkerhandler.sendMessage(message);
    }

    private void assignClusters() {
        // Setting the flag first ends any running calculation, and removing queued
        // CALCULATE_CLUSTER messages leaves at most one waiting, so a burst of camera moves ends
        // in a single recalculation.
        mIsCanceled = true;
        mSignClusterHandler.removeMessages(SignClusterHandler.CALCULATE_CLUSTER);
        mSignClusterHandler.sendEmptyMessage(SignClusterHandler.CALCULATE_CLUSTER);
    }

    /**
     * 计算单个聚合点
     */
    private void calculateSingleCluster(ClusterItem clusterItem) {
        LatLngBounds visibleBounds = mAMap.getProjection().getVisibleRegion().latLngBounds;
        LatLng latlng = clusterItem.getPosition();
        // An item outside the visible region is kept in mClusterItems but gets no marker until the
        // next full calculation after a camera move.
        if (!visibleBounds.contains(latlng)) {
            return;
        }
        Cluster cluster = new Cluster(latlng);
        mClusters.add(cluster);
        cluster.addClusterItem(clusterItem);


        Message message = Message.obtain();
        message.what = MarkerHandler.ADD_SINGLE_CLUSTER;
        message.obj = cluster;
        mMarkerhandler.sendMessage(message);
    }

    /**
     * 根据一个聚合点得到在cluster中的标识
     *
     * @param marker 聚合点的maker
     * @return 聚合点
     */
    public Cluster getCluster(Marker marker) {
        // Linear scan comparing marker titles; returns null when no cluster with a marker has the
        // given title.
        for (Cluster cluster : mClusters) {
            if (cluster.getMarker() != null) {
                if (TextUtils.equals(cluster.getMarker().getTitle(), marker.getTitle())) {
                    return cluster;
                }
            }
        }
        return null;
    }

    private Marker pressMarker;

    /**
     * clear controls toggling: with true, a second call for the marker already pressed restores
     * its normal icon; with false, that marker is drawn pressed again.
     */
    public void getPress(Marker marker, Cluster cluster, boolean clear) {
        // Nothing happens once the activity is finishing or destroyed, because the Glide callback
        // inflates a layout with it.
        if (marker == null || cluster == null || mContext == null || mContext.isFinishing() || mContext.isDestroyed()) {
            return;
        }
        //如果再次点击同一个 ,则恢复原样
        if (pressMarker != null && TextUtils.equals(marker.getTitle(), pressMarker.getTitle()) && clear) {
            // The remembered marker gets its normal icon back and the listener receives
            // onClick(null, null) to clear the selection.
            getBitmapDes(pressMarker, getCluster(pressMarker));
            pressMarker = null;

            if (mClusterClickListener != null) {
                mClusterClickListener.onClick(null, null);
            }
            return;
        }

        // Pressing a different marker first restores the previous pressed marker's normal icon.
        if (pressMarker != null)
            getBitmapDes(pressMarker, getCluster(pressMarker));


        // Only the cluster's first item is passed to the listener and used for the logo.
        final ClusterItem item = cluster.getClusterItems().get(0);
        if (mClusterClickListener != null) {
            mClusterClickListener.onClick(marker, item);
        }

        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GlideEngine.mapIcon(item.getEntity().getGasLogoSmall(), new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        View mView = LayoutInflater.from(mContext).inflate(R.layout.station_map_marker_press, null);
                        ImageView iv = mView.findViewById(R.id.map_marker_press_iv);

                        // The pressed marker replaces the tapped one: position and title are
                        // copied, the old marker removed, and the cluster, mAddMarkers and
                        // pressMarker point at the new one, so the next recalculation fades it out
                        // with the rest.
                        LatLng position = marker.getPosition();
                        //删除原marker
                        marker.remove();
                        iv.setImageBitmap(resource);
                        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(mView);
                        MarkerOptions markerOptions = new MarkerOptions();
                        markerOptions.anchor(0.5f, 0.5f).position(position);
                        markerOptions.title(cluster.getClusterItems().get(0).getId());
                        markerOptions.icon(bitmapDescriptor);
                        Marker newMarker = mAMap.addMarker(markerOptions);
                        newMarker.setObject(cluster);
                        cluster.setMarker(newMarker);
                        mAddMarkers.add(newMarker);
                        pressMarker = newMarker;
                    }
                });
            }
        });
    }

    /**
     * Sets the normal logo icon on an existing marker, leaving position and title unchanged; used
     * for new markers, for restoring a pressed marker and for updates.
     */
    public void getBitmapDes(Marker marker, Cluster cluster) {
        if (marker == null || cluster == null || mContext == null || mContext.isFinishing() || mContext.isDestroyed()) {
            return;
        }

        final ClusterItem item = cluster.getClusterItems().get(0);
        // The Glide request is started on the main thread because this method is also reached from
        // the addMarker thread through addSingleClusterToMap.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GlideEngine.mapIcon(item.getEntity().getGasLogoSmall(), new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        View mView = LayoutInflater.from(mContext).inflate(R.layout.station_map_marker_view, null);
                        ((ImageView) mView.findViewById(R.id.map_marker_iv)).setImageBitmap(resource);
                        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(mView);
                        marker.setIcon(bitmapDescriptor);
                    }
                });
            }
        });

    }

    /**
     * Only the icon is fetched again; the marker keeps its position.
     */
    private void updateCluster(Cluster cluster) {
        getBitmapDes(cluster.getMarker(), cluster);
    }
}
