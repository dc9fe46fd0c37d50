/*
 * Loads images into views through Glide, one static method per look: plain, animated GIF,
 * circle-cropped, rounded-corner, or backed by a default drawable. Each view-bound method starts
 * from Glide.with(imageView), so the request follows that view's screen lifecycle and a later
 * request on the same view replaces the earlier one. mapIcon instead decodes a bitmap for a
 * caller-supplied target. No state is kept between calls.
 */
package com.sc.hexin.tool.utill;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.sc.hexin.tool.HeXinKit;
import com.sc.hexin.tool.R;

/**
 * Image loading through Glide. The model may be a web address or a local file path.
 */
public class GlideEngine {

    /**
     * 圆形图片（头像）
     */
    public static void loaderCircle(String url, ImageView imageView) {
        Glide.with(imageView)
                .load(url)
                .apply(RequestOptions.circleCropTransform())
                .into(imageView);
    }

    /**
     * 圆角图片
     *
     * @param corner corner radius in dp
     */
    public static void loaderCircle(String url, ImageView imageView, int corner) {
        // CenterCrop runs first so the corners are cut from the already filled frame;
        // RoundedCorners rejects a radius below 1, so a corner of 0 is raised to 1 px.
        Glide.with(imageView)
                .load(url)
                .transform(new CenterCrop(), new RoundedCorners(Math.max(1, ScreenUtil.dp2px(corner))))
                .into(imageView);
    }

    public static void loadImage(String url, ImageView imageView) {
        Glide.with(imageView)
                .load(url)
                .into(imageView);
    }

    /**
     * asGif comes before load so the request decodes an animated drawable that plays in the view.
     */
    public static void loadAsGifImage(String url, ImageView imageView) {
        Glide.with(imageView)
                .asGif()
                .load(url)
                .into(imageView);
    }

    /**
     * 油站图标，加载中或失败时显示默认图
     */
    public static void loadDefaultStation(String url, ImageView imageView) {
        // The same drawable covers three cases: placeholder while loading, error on failure, and
        // fallback when the url is null.
        Glide.with(imageView)
                .load(url)
                .placeholder(R.drawable.glide_station_default)
                .error(R.drawable.glide_station_default)
                .fallback(R.drawable.glide_station_default)
                .into(imageView);
    }

    /**
     * 洗车门店图片，加载中或失败时显示默认图
     */
    public static void loadDefaultWashCar(String url, ImageView imageView) {
        Glide.with(imageView)
                .load(url)
                .placeholder(R.drawable.glide_car_default)
                .error(R.drawable.glide_car_default)
                .fallback(R.drawable.glide_car_default)
                .into(imageView);
    }

    /**
     * Loads a map marker icon as a bitmap; the target gets it on the main thread.
     */
    public static void mapIcon(String url, SimpleTarget<Bitmap> target) {
        // Takes HeXinKit's context instead of a view, since a SimpleTarget supplies no view to
        // bind the request to.
        Glide.with(HeXinKit.getContext())
                .asBitmap()
                .load(url)
                .into(target);
    }
}
