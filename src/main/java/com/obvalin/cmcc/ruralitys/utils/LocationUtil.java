/*
 * Gets a location fix from the Baidu location client and publishes it into AppStatic fields.
 * getInstance keeps one shared LocationUtil, swaps in the latest context and re-arms the one-time
 * success callback. startLocation stops any earlier client and builds a new one with GPS,
 * high-accuracy mode and address lookup, then registers MyLocationListener. The listener reports
 * success or error and stops the client after handling each delivery.
 */
package com.obvalin.cmcc.ruralitys.utils;

import android.app.Activity;
import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.obvalin.cmcc.ruralitys.common.AppStatic;
import com.obvalin.cmcc.ruralitys.db.AreaDao;

public class LocationUtil {

    private static LocationUtil locationUtil;

    /**
     * Static flag that lets the success callback fire once per getInstance call; it is cleared
     * when the callback is posted.
     */
    private static boolean isCallback = true;

    private LocationClient mLocationClient = null;

    private Context context;

    private OnReceiveLocationCallback callback;

    private AreaDao areaDao;

    private int time;

    /**
     * Every call, not only the first, replaces the context and sets isCallback back to true.
     */
    public static LocationUtil getInstance(Context context) {
        if (locationUtil == null) {
            locationUtil = new LocationUtil();
        }
        isCallback = true;
        locationUtil.context = context;
        return locationUtil;
    }

    /*
     * 开启定位
     */
    public void startLocation(OnReceiveLocationCallback callback) {
        this.callback = callback;
        // Rebuilt on each start with the current context. The listener uses it to turn the
        // province name into a code.
        areaDao = new AreaDao(context);
        // A new client is created on every call. The previous one is stopped first.
        stopLocation();
        mLocationClient = new LocationClient(context);
        mLocationClient.registerLocationListener(new MyLocationListener());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setAddrType("all");// 设置定位结果包含地址信息
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setIsNeedAddress(true);
        // Asks for repeated fixes every 3000 ms, but the listener stops the client after handling
        // the first one.
        option.setScanSpan(3000);
        mLocationClient.setLocOption(option);
        if ( !mLocationClient.isStarted()) {
            mLocationClient.start();
        }
    }

    /*
     * 定位监听事件
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only location type 161 counts as success. Its fields are copied into AppStatic
            // before any callback runs.
            if (location != null && location.getLocType() == 161) {
                StringBuffer sb = new StringBuffer();
                sb.append(location.getProvince());
                AppStatic.locProvince = location.getProvince();
                AppStatic.locProvinceCode =
                        areaDao.getIdByName(AppStatic.locProvince);
                AppStatic.locAddress = location.getAddrStr();
                AppStatic.locLevel1 = location.getProvince();
                AppStatic.locLevel2 = location.getCity();
                AppStatic.locLevel3 = location.getDistrict();
                AppStatic.bdLocation = location;
                System.out.println("locProvince:" + AppStatic.locProvince
                        + "  code:" + AppStatic.locProvinceCode + " addr:"
                        + AppStatic.locAddress);
                // On the first success after getInstance, isCallback is cleared and onReceive is
                // posted to the UI thread, but only when the context is an Activity. A later
                // success before getInstance is called again reports onError instead.
                if (callback != null && isCallback) {
                    isCallback = false;
                    if (LocationUtil.this.context instanceof Activity) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onReceive();
                            }
                        });
                    }
                } else if (callback != null) {
                    callback.onError();
                }
            }
            // A null location or any other type reports onError.
            if (location == null || location.getLocType() != 161) {
                if (callback != null) {
                    callback.onError();
                }
            }
            // Runs after every delivery, success or failure.
            stopLocation();
        }
    }

    /*
     * 停止定位
     */
    private void stopLocation() {
        if (mLocationClient != null) {
            mLocationClient.stop();
            // Clearing the field lets the next stopLocation call skip a client that has already
            // stopped.
            mLocationClient = null;
        }
    }

    public interface OnReceiveLocationCallback {
        void onReceive();

        void onError();
    }

}
