/*
 * Network helpers built on Android system services and Apache HttpClient. getNetWorkStatus
 * classifies connectivity into NetWorkState from the ethernet, Wi-Fi and mobile flags, and
 * isConnectInternet builds on it. getConnType separately maps two network types to ConnType.
 * getWifiList and getCapabilities read WifiManager scan results. getNewHttpClient builds the
 * client that loadBitmap and loadBitmapByte use to download bytes, and setGprsEnabled toggles
 * mobile data through reflection on hidden framework members.
 */
package com.velravik.life.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.velravik.life.VelravikLife;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class NetUtil {
    public static final String TAG = NetUtil.class.getSimpleName();

    /**
     * Keys of each map from getWifiList, holding the SSID, a WIFI_LEVEL bucket and the
     * capabilities string.
     */
    public static final String WIFI_NAME = "wifi_name";
    public static final String WIFI_LEVEL = "wifi_level";
    public static final String WIFI_CAPABILITIES = "wifi_capabilities";
    /**
     * Signal buckets from 0, the weakest, to 4, the strongest, assigned by getWifiList from the
     * scan level.
     */
    public static final int WIFI_LEVEL_0 = 0;
    public static final int WIFI_LEVEL_1 = 1;
    public static final int WIFI_LEVLE_2 = 2;
    public static final int WIFI_LEVEL_3 = 3;
    public static final int WIFI_LEVEL_4 = 4;

    /**
     * 头像存放在服务器上的网络地址
     */
    public static final String POTRAIT_NET_ADDRESS = "https://203.0.113.10:8080/down1/";

    /**
     * True for any state except NOT_CONNECTED, including mobile-only.
     */
    public static boolean isConnectInternet() {
        NetWorkState netWorkState = getNetWorkStatus();
        if(NetWorkState.NOT_CONNECTED != netWorkState) {
            return true;
        }
        return false;
    }

    /**
     * Uses the application instance rather than a passed Context. A network type with no
     * NetworkInfo on this device counts as not connected.
     */
    public static NetWorkState getNetWorkStatus() {
        ConnectivityManager connect =
                (ConnectivityManager) VelravikLife.getInstance()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean ethernet = false, mobileNetwork = false, wifi = false;
        NetworkInfo netWork;
        netWork = connect.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        if(netWork != null) {
            ethernet = netWork.isConnected();
        }
        netWork = connect.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if(netWork != null) {
            wifi = netWork.isConnected();
        }
        netWork = connect.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if(netWork != null) {
            mobileNetwork = netWork.isConnected();
        }
        return NetWorkState.getStatus(mobileNetwork, wifi, ethernet);
    }

    /**
     * 得到系统中wifi列表
     */
    public static ArrayList<Map<String, Object>> getWifiList(Context context) {
        // Builds one map per access point from the last scan, strongest first; an empty scan gives
        // an empty list.
        ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> scanResultList = manager.getScanResults();
        if(scanResultList.size() > 0) {
            // Sorts the scan list in place by level, descending: the comparator returns -1 when
            // lhs is stronger, so -55 comes before -70.
            Collections.sort(scanResultList, new Comparator<ScanResult>() {

                @Override
                public int compare(ScanResult lhs, ScanResult rhs) {
                    return rhs.level < lhs.level ? -1 : (rhs.level == lhs.level ? 0 : 1);
                }
            });
        } else {
            return list;
        }
        for (ScanResult scanResult : scanResultList) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put(WIFI_NAME, scanResult.SSID);
            // Buckets the level in dBm: below -90 gives 0, [-90,-80) gives 1, [-80,-70) gives 2,
            // [-70,-60) gives 3, and -60 or higher gives 4. For example, -75 gives 2.
            if (scanResult.level < -90) {
                map.put(WIFI_LEVEL, WIFI_LEVEL_0);
            } else if (scanResult.level >= -90 && scanResult.level < -80) {
                map.put(WIFI_LEVEL, WIFI_LEVEL_1);
            } else if (scanResult.level >= -80 && scanResult.level < -70) {
                map.put(WIFI_LEVEL, WIFI_LEVLE_2);
            } else if (scanResult.level >= -70 && scanResult.level < -60) {
                map.put(WIFI_LEVEL, WIFI_LEVEL_3);
            } else {
                map.put(WIFI_LEVEL, WIFI_LEVEL_4);
            }
            map.put(WIFI_CAPABILITIES, scanResult.capabilities);
            // LogUtil.d discards this, so it doesn't affect the result.
            LogUtil.d("wifi", scanResult.SSID + scanResult.toString());
            list.add(map);
        }
        return list;
    }

    /**
     * 获得指定wifi热点的加密方式
     * 
     * @param wifiName
     *            wifi名称
     */
    public static String getCapabilities(Context context, String wifiName) {
        // Returns the capabilities of the first scan result whose SSID exactly equals wifiName,
        // case-sensitively. Returns null if none match or wifiName is null.
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> scanResultList = manager.getScanResults();
        if(scanResultList.size() > 0) {
            for (ScanResult scanResult : scanResultList) {
                if (scanResult.SSID.equals(wifiName)) {
                    return scanResult.capabilities;
                }
            }
        }
        return null;
    }

    /**
     * Builds an HTTP/1.1 client with UTF-8 content charset and a thread-safe connection manager.
     * http maps to port 80 with plain sockets, and https maps to 443 through an
     * SSLSocketFactoryImpl built from an empty key store, with the library's browser-compatible
     * hostname verifier. If any step throws, a DefaultHttpClient with default settings is returned
     * instead.
     */
    public static HttpClient getNewHttpClient() {
        HttpClient client;
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null, null) initializes the store as empty; a KeyStore can't be used before it
            // is loaded.
            trustStore.load(null, null);
            SSLSocketFactory sf = new SSLSocketFactoryImpl(trustStore);
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            HttpParams params = new BasicHttpParams();// 创建http参数对象
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);// 设置http版本信息
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);// 设定内容的编码
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
            client = new DefaultHttpClient(ccm, params);

        } catch (Exception e) {
            client = new DefaultHttpClient();
        }
        return client;
    }

    /**
     * Downloads pathSource and decodes it as a Bitmap. Returns null for an empty path, for any
     * exception, or for bytes BitmapFactory can't decode.
     */
    public static Bitmap loadBitmap(String pathSource) {
        Bitmap bitmap = null;
        if(!TextUtils.isEmpty(pathSource)) {
            HttpClient httpclient = getNewHttpClient();
            HttpGet httpurl = new HttpGet(pathSource);
            try {
                HttpResponse response = httpclient.execute(httpurl);
                int returnCode = response.getStatusLine().getStatusCode();
                // A non-200 status or a null entity is only logged, and LogUtil drops the log, so
                // processing continues. An error body is still read and decoded, and a null entity
                // makes getContent throw into the outer catch.
                if (returnCode != 200) {
                    LogUtil.e("PicShow", "Request URL failed, error code =" + returnCode);
                }
                HttpEntity entity = response.getEntity();
                if (entity == null) {
                    LogUtil.e("PicShow", "HttpEntity is null");
                }
                InputStream is = null;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                try {
                    is = entity.getContent();
                    byte buf[] = new byte[1024];
                    int readBytes = -1;
                    while ((readBytes = is.read(buf)) != -1) {
                        baos.write(buf, 0, readBytes);
                    }
                } finally {
                    // ByteArrayOutputStream.close has no effect, so toByteArray below still
                    // returns the bytes read.
                    if (baos != null) {
                        baos.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                }
                byte[] imageArray = baos.toByteArray();
                bitmap = BitmapFactory.decodeByteArray(imageArray, 0, imageArray.length);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Like loadBitmap, but returns the raw bytes and has no empty-path check. A
     * ClientProtocolException or IOException from execute, or any failed read, leaves the buffer
     * empty, so the method returns an empty array rather than null.
     */
    public static byte[] loadBitmapByte(String path) {
        HttpClient httpclient = getNewHttpClient();
        HttpGet httpurl = new HttpGet(path);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            HttpResponse response = httpclient.execute(httpurl);
            int returnCode = response.getStatusLine().getStatusCode();
            if (returnCode != 200) {
                LogUtil.e("PicShow", "Request URL failed, error code =" + returnCode);
            }
            HttpEntity entity = response.getEntity();
            if (entity == null) {
                LogUtil.e("PicShow", "HttpEntity is null");
            }

            InputStream is = null;

            try {
                is = entity.getContent();
                byte buf[] = new byte[1024];
                int readBytes = -1;
                while ((readBytes = is.read(buf)) != -1) {
                    baos.write(buf, 0, readBytes);
                }
            } catch (Exception e) {
                // a failed read returns no bytes
                baos.reset();
            } finally {
                if (baos != null) {
                    baos.close();
                }
                if (is != null) {
                    is.close();
                }
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return baos.toByteArray();
    }

    /**
     * Sets mobile data by reading ConnectivityManager's private mService field and invoking
     * setMobileDataEnabled(boolean) on it through reflection. If the field or method is missing or
     * access is denied, the exception is printed and nothing changes. The same happens if the
     * invoked method throws, which arrives wrapped as InvocationTargetException.
     */
    public static void setGprsEnabled(Context context, boolean isGprsEnable) {
        try {
            ConnectivityManager conman;
            conman = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Class<?> conmanClass = Class.forName(conman.getClass().getName());
            Field iConnectivityManagerField =
                    conmanClass.getDeclaredField("mService");
            iConnectivityManagerField.setAccessible(true);
            Object iConnectivityManager = iConnectivityManagerField.get(conman);
            Class<?> iConnectivityManagerClass =
                    Class.forName(iConnectivityManager.getClass().getName());
            Method setMobileDataEnabledMethod =
                    iConnectivityManagerClass.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
            setMobileDataEnabledMethod.setAccessible(true);
            setMobileDataEnabledMethod.invoke(iConnectivityManager, isGprsEnable);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the states of network types 0 and 1 into gprs and wifi; a type with no NetworkInfo
     * counts as DISCONNECTED. Both CONNECTED and CONNECTING count as up: Wi-Fi CONNECTING with
     * gprs DISCONNECTED gives TYPE_WIFI. Any other state, such as SUSPENDED, counts as down.
     */
    public static ConnType getConnType(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo.State gprs = (connectivityManager.getNetworkInfo(0) == null) ? NetworkInfo.State.DISCONNECTED
                : connectivityManager.getNetworkInfo(0).getState();

        NetworkInfo.State wifi = (connectivityManager.getNetworkInfo(1) == null) ? NetworkInfo.State.DISCONNECTED
                : connectivityManager.getNetworkInfo(1).getState();

        if(wifi == NetworkInfo.State.CONNECTED) {
            if (gprs == NetworkInfo.State.CONNECTED || gprs == NetworkInfo.State.CONNECTING) {
                return ConnType.TYPE_BOTH;
            } else {
                return ConnType.TYPE_WIFI;
            }
        } else if (wifi == NetworkInfo.State.CONNECTING) {
            if (gprs == NetworkInfo.State.CONNECTED || gprs == NetworkInfo.State.CONNECTING) {
                return ConnType.TYPE_BOTH;
            } else {
                return ConnType.TYPE_WIFI;
            }
        }

        if(gprs == NetworkInfo.State.CONNECTED || gprs == NetworkInfo.State.CONNECTING) {
            return ConnType.TYPE_MOBILE;
        }

        return ConnType.TYPE_NONE;
    }

    /**
     * Result of getConnType. TYPE_BOTH means Wi-Fi and the mobile network are each connected or
     * connecting.
     */
    public enum ConnType {
        TYPE_MOBILE,
        TYPE_WIFI,
        TYPE_NONE,
        TYPE_BOTH
    }
}
