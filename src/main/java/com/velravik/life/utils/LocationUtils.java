/*
 * Resolves a readable location string for an IP address and/or a coordinate point. It checks the
 * local LocationEntity cache first, and otherwise queries Baidu's IP-location service or Google's
 * reverse geocoder over HTTP. updateNowLocation takes one fix from the Baidu location SDK and sets
 * the shared static inChina flag. getLocationInfo reads that flag to choose a service when it is
 * given both inputs. Every remote lookup, including one that fails, is written back to the cache
 * keyed by the IP. setLocation runs the lookup on a background task and shows the result in a
 * TextView.
 */
package com.velravik.life.utils;

import android.text.TextUtils;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.velravik.life.VelravikLife;
import com.velravik.life.R;
import com.velravik.life.db.entity.LocationEntity;
import com.velravik.video.sdk.async.AsyncTask;
import com.velravik.video.sdk.platform.entity.Device;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class LocationUtils {
    
    /**
     * getBaiduUrl appends the IP, unencoded, as the final query value.
     */
    private static final String REQUEST_PREFIX_ZH =
            "http://api.map.baidu.com/location/ip?ak=YOUR_BAIDU_AK&ip=";
    private static final String REQUEST_PREFIX_EN =
            "http://ditu.google.com/maps/api/geocode/json?latlng=";
    private static final String REQUEST_SUFFIX_EN = "&sensor=false&&language=";
    
    /**
     * results and formatted_address are read from the Google reply, address from the Baidu reply,
     * and status from both.
     */
    private static final String KEY_RESULT = "results";
    private static final String KEY_ADDRESS_COMPONENTS = "address_components";
    private static final String KEY_FORMATTED_ADDRESS = "formatted_address";
    private static final String KEY_STATUS = "status";
    private static final String KEY_ADDRESS = "address";
    
    private static final int BUFFER_SIZE = 1024;
    
    /**
     * Written by updateNowLocation and read by getLocationInfo. It starts true, so Baidu is
     * preferred until a network fix reports an empty city.
     */
    private static boolean inChina = true;
    
    public static void updateNowLocation() {
        
        // Final so the anonymous listener can stop this client and unregister itself on its first
        // callback, which makes each call a one-shot fix.
        final LocationClient mLocationClient =
                new LocationClient(VelravikLife.getInstance());
        LocationClientOption option = new LocationClientOption();
        
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        option.setCoorType("gcj02");
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(false);
        mLocationClient.setLocOption(option);
        // 注册监听函数
        mLocationClient.registerLocationListener(new BDLocationListener() {
            
            @Override
            public void onReceiveLocation(BDLocation location) {
                LogUtil.i("本机位置：" + (location != null ? location.getAddrStr() : null));
                if(location != null) {
                    // Only network-type fixes change the flag: a non-empty city sets it true and
                    // an empty one sets it false. Other fix types and a null location leave it as
                    // it was.
                    if(location.getLocType() == BDLocation.TypeNetWorkLocation) {
                        inChina = !TextUtils.isEmpty(location.getCity());
                    }
                }
                mLocationClient.stop();
                mLocationClient.unRegisterLocationListener(this);
            }
        });
        mLocationClient.start();
        mLocationClient.requestLocation();
    }
    
    /**
     * Returns a non-empty cached value for ip if there is one; otherwise it looks the location up
     * remotely. Returns null when both arguments are empty or every lookup fails. It blocks on
     * network I/O, so setLocation calls it off the UI thread.
     */
    public static String getLocationInfo(String ip, String point) {
        String location;
        location =
                LocationEntity.findLocationByIp(VelravikLife.getInstance(), ip);
        if(!TextUtils.isEmpty(location)) {
            return location;
        }
        // An ip alone goes to Baidu and a point alone goes to Google. When both are given, inChina
        // picks the service.
        if(TextUtils.isEmpty(ip) && TextUtils.isEmpty(point)) {
            location = null;
        } else if(!TextUtils.isEmpty(ip) && TextUtils.isEmpty(point)) {
            location = accessBaidu(ip);
        } else if(TextUtils.isEmpty(ip) && !TextUtils.isEmpty(point)) {
            location = accessGoogle(ip, point);
        } else {
            if(inChina) {
                location = accessBaidu(ip);
            } else {
                // Google is tried first; if it yields null or an empty string, for example on a
                // network error, the ip is sent to Baidu.
                location = accessGoogle(ip, point);
                if(TextUtils.isEmpty(location)) {
                    location = accessBaidu(ip);
                }
            }
        }
        return location;
    }
    
    private static String getBaiduUrl(String ip) {
        return REQUEST_PREFIX_ZH + ip;
    }
    
    /**
     * Emits the second comma-separated value before the first, so "116.4,39.9" becomes
     * latlng=39.9,116.4, followed by the suffix and a locale such as en_US. A point without a
     * comma throws ArrayIndexOutOfBoundsException, which propagates to the caller.
     */
    private static String getGoogleUrl(String point) {
        String[] latlng = point.split(",");
        return REQUEST_PREFIX_EN + latlng[1] + "," + latlng[0]
                + REQUEST_SUFFIX_EN + Locale.getDefault().toString();
    }
    
    private static String accessBaidu(String ip) {
        String location;
        String url = getBaiduUrl(ip);
        // A null reply from accessInternet, like one that can't be parsed, still leads to a null
        // being saved for ip.
        String json = accessInternet(url);
        if(json != null) {
            location = analyzeBaiduResult(json);
        } else {
            location = null;
        }
        LocationEntity.saveLocationEntity(VelravikLife.getInstance(), ip, location);
        return location;
    }
    
    /**
     * ip serves only as the cache key; the request is built from point alone.
     */
    private static String accessGoogle(String ip, String point) {
        String location;
        String url = getGoogleUrl(point);
        String json = accessInternet(url);
        if(json != null) {
            location = analyzeGoogleResult(json);
        } else {
            location = null;
        }
        LocationEntity.saveLocationEntity(VelravikLife.getInstance(), ip, location);
        return location;
    }
    
    /**
     * Does a blocking GET with 5-second connect and read timeouts. Returns the whole body, or null
     * if the status isn't 200 or any exception occurs.
     */
    private static String accessInternet(String url) {
        HttpURLConnection urlConnection = null;
        InputStream is = null;
        String result = null;
        try {
            urlConnection = (HttpURLConnection)new URL(url).openConnection();
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(5000);
            urlConnection.setAllowUserInteraction(true);
            urlConnection.setDoInput(true);
            if(urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = urlConnection.getInputStream();
                byte[] buffer = new byte[BUFFER_SIZE];
                int len;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                while ((len = is.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }
                baos.flush();
                // Decoded with the platform default charset, so non-ASCII replies depend on that
                // default matching the server's encoding.
                result = new String(baos.toByteArray());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(urlConnection != null) {
                try {
                    urlConnection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
        
    }
    
    /**
     * Needs status 0 and an address with at least three '|'-separated fields, then joins fields 1
     * and 2 with " · ": "A|B|C|D" gives "B · C". Any other shape, or a JSON error, gives null.
     */
    private static String analyzeBaiduResult(String json) {
        String location = null;
        if(!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                if(jsonObject.getInt(KEY_STATUS) == 0) {
                    String address = jsonObject.getString(KEY_ADDRESS);
                    if(!TextUtils.isEmpty(address)) {
                        String[] array = address.split("\\|");
                        if(array != null && array.length > 2) {
                            location = array[1] + " · " + array[2];
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return location;
    }
    
    /**
     * Needs status "OK". With two or more results it takes the formatted_address of the
     * second-to-last one (index 3 of 5); with one result it takes that result; with none it
     * returns null. If results is missing, length() throws and the catch returns null.
     */
    private static String analyzeGoogleResult(String json) {
        String location = null;
        if(!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                if("OK".equals(jsonObject.getString(KEY_STATUS))) {
                    JSONArray addressArray = jsonObject.optJSONArray(KEY_RESULT);
                    int length = addressArray.length();
                    if(length > 1) {
                        jsonObject = addressArray.getJSONObject(length - 2);
                        location = jsonObject.getString(KEY_FORMATTED_ADDRESS);
                    } else if(length > 0) {
                        jsonObject = addressArray.getJSONObject(0);
                        location = jsonObject.getString(KEY_FORMATTED_ADDRESS);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return location;
    }
    
    /**
     * The view is tagged with the device id before the task starts. A late result is then dropped
     * if a later call has re-tagged the view for another device.
     */
    public static void setLocation(final TextView locationTv,
            final Device device, final String ipAddress, final String locationPoint) {
        locationTv.setTag(device.getDeviceId());
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            
            @Override
            protected String doInBackground(Void... params) {
                return LocationUtils.getLocationInfo(ipAddress, locationPoint);
            }
            
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // Compares against the view's current tag. An empty or null result shows the
                // unknown_location string.
                if (locationTv != null && device != null
                        && device.getDeviceId().equals(locationTv.getTag())) {
                    if(TextUtils.isEmpty(result)) {
                        locationTv.setText(R.string.unknown_location);
                    } else {
                        locationTv.setText(result);
                    }
                }
            }
        };
        task.executeAllowingLoss();
    }
}
