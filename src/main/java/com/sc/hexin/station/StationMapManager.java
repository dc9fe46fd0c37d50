/*
 * Fetches stations around a coordinate from the station service and maps station type numbers to
 * display strings. getMapList asks for up to 2000 stations within a distance parameter of 20000 of
 * the given point, optionally filtered by name. A successful parsed response passes its data part
 * to onSuccess. An unsuccessful response passes its code to onError, and an unparseable body or
 * transport failure passes -1.
 */
package com.sc.hexin.station;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.sc.hexin.R;
import com.sc.hexin.tool.HeXinKit;
import com.sc.hexin.tool.entity.ResponseEntity;
import com.sc.hexin.tool.model.OnCommonCallback;
import com.sc.hexin.tool.utill.HeXinNetworkManager;

public class StationMapManager {

    private static StationMapManager instance;

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static StationMapManager getInstance() {
        if (instance == null) {
            synchronized (StationMapManager.class) {
                instance = new StationMapManager();
            }
        }
        return instance;
    }

    /**
     * Values 1, 2 and 3 each map to their own string resource. Any other value, including 0 or a
     * negative number, falls to the default string.
     */
    public String getType(int value) {
        switch (value) {
            case 1:
                return HeXinKit.getContext().getString(R.string.station_map_zsy);
            case 2:
                return HeXinKit.getContext().getString(R.string.station_map_zsh);
            case 3:
                return HeXinKit.getContext().getString(R.string.station_map_k);
            default:
                return HeXinKit.getContext().getString(R.string.station_map_self);
        }
    }

    public void getMapList(String content,double lon, double lat, OnCommonCallback callBack) {
        // Without a callback no request is sent at all.
        if (callBack == null) return;
        OkGo.<String>get("https://api.station-service.example/v1/app/home/getStationMapList")
                .params("distance", 20000)
                .params("limit", 2000)
                .params("longitude", lon)
                .params("latitude", lat)
                .params("gasName", content)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        ResponseEntity entity = HeXinNetworkManager.getInstance().toResponse(response.body());
                        if (entity != null && entity.isSuccess()) {
                            callBack.onSuccess(entity.getData());
                        } else {
                            // -1 signals a body that could not be read as a ResponseEntity;
                            // otherwise the server's own code is passed on.
                            callBack.onError(entity == null ? -1 : entity.getCode());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        callBack.onError(-1);
                    }
                });
    }

}
