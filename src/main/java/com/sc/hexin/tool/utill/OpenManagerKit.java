/*
 * Shares a bitmap to WeChat through the Tencent OpenSDK. Each call builds and registers an API
 * handle, then wraps the full image and a 120-pixel square JPEG thumbnail in one media message. It
 * sends that message as a request to the chosen scene. One lazily made instance serves all callers
 * and holds no state.
 */
package com.sc.hexin.tool.utill;

import android.graphics.Bitmap;

import com.sc.hexin.tool.HeXinContents;
import com.sc.hexin.tool.HeXinKit;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 第三方分享（微信）
 */
public class OpenManagerKit {

    private static final int THUMB_SIZE = 120;

    private static OpenManagerKit instance;

    public static OpenManagerKit getInstance() {
        if (instance == null) {
            synchronized (OpenManagerKit.class) {
                if (instance == null) {
                    instance = new OpenManagerKit();
                }
            }
        }
        return instance;
    }

    /**
     * Shares an image to WeChat. When WeChat is absent the SDK itself tells the user.
     *
     * @param scene  SendMessageToWX.Req scene: 0 chat, 1 moments, 2 favourites
     * @param bitmap the image; it is not recycled here
     */
    public void shareImgToWx(int scene, Bitmap bitmap) {
        IWXAPI api = WXAPIFactory.createWXAPI(HeXinKit.getContext(), HeXinContents.WX_APP_ID, true);
        api.registerApp(HeXinContents.WX_APP_ID);

        WXImageObject imageObject = new WXImageObject(bitmap);
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = imageObject;

        // createScaledBitmap can hand back the source itself when it already has the target size,
        // so the recycle below is skipped then to keep the caller's bitmap usable.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        message.thumbData = toByteArray(thumb);
        if (thumb != bitmap) {
            thumb.recycle();
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current milliseconds make each request's transaction tag distinct.
        req.transaction = "img" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        api.sendReq(req);
    }

    private byte[] toByteArray(Bitmap bitmap) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, output);
        return output.toByteArray();
    }
}
