package com.velravik.video.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManager.MulticastLock;
import android.os.Parcelable;
import android.text.TextUtils;

import com.velravik.video.jni.DanaDevSession;
import com.velravik.video.sdk.platform.constant.ApiType;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.utils.DanaLog;

/**
 * <1>描述：Velravik SDK初始化与退出时调用
 * <pre>
 *    <2>调用流程：
 *       1.登录成功前: {@link #initialize(Context)} 或 {@link #initialize(Context, ApiType)}
 *       2.登出成功后: {@link #exit()}
 * </pre>
 * @see {@link #initialize(Context)} or {@link #initialize(Context, ApiType)}
 * @see {@link #exit()}
 * @see {@link #getContext()} 
 * @see {@link #getSession()}
 * @see {@link #getApiType()}
 */
public class Velravik {
    private static Context context;
    private static ApiType apiType;
    //网络状态监听
    private static NetworkStateReceiver networkStateReceiver;
    /**
     * These fields are written by the receiver and reset in unRegistReceiver.
     */
    private static State wifiState;
    private static State mobileState;
    private static State ethernetState;
    //支持组播
    private static MulticastLock multicastLock;
    
    /**
     * <1>描述：SDK初始化，拥有所有API接口权限
     * <pre>
     *    <2>调用流程：
     *       1.登录成功前调用
     *       2.登出成功后调用{@link #exit()}
     * </pre>
     * @param context 应用环境上下文，将在SDK中被持有
     * @see #initialize(Context, ApiType)
     * @see #exit()
     */
    public static void initialize(Context context) {
        initialize(context, ApiType.VIDEO);
    }
    
    /**
     * <1>描述：SDK初始化，根据apiType拥有对应的API接口权限
     * <pre>
     *    <2>调用流程：
     *       1.登录成功前调用
     *       2.登出成功后调用{@link #exit()}
     * </pre>
     * @param context 应用环境上下文，将在SDK中被持有
     * @param apiType 实体对象常量，有对应的API接口权限，@see {@link ApiType}
     * @see #initialize(Context)
     * @see #exit()
     */
    public static void initialize(Context context, ApiType apiType) {
        DanaLog.d("initialize");
        
        if(null == context || null == apiType) {
            throw new IllegalArgumentException("Velravik initialize context or apiType is null");
        }
        
        // Calling again with the same apiType does nothing. A different apiType repeats the full
        // setup.
        if(Velravik.apiType != apiType) {
            // The application context is stored so that this static field does not hold an
            // Activity.
            Velravik.context = context.getApplicationContext();
            Velravik.apiType = apiType;
            Session.initDomain();
            DanaDevSession.init();
            String packageName = "";
            String versionName = "";
            try {
                PackageManager packageManager = context.getApplicationContext().getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                packageName = packageInfo.packageName;
                versionName = packageInfo.versionName;
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            }
            // The identifier is packageName + "_v" + versionName. For example, com.example.app
            // version 1.2 gives com.example.app_v1.2. If the lookup fails, both parts stay empty.
            DanaDevSession.setIdentifier(packageName + "_v" + versionName);
            
            // This must follow the context assignment. Both registReceiver and the
            // NetworkStateReceiver constructor read the stored context.
            registReceiver();
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // The Wi-Fi interface normally filters out multicast packets. This lock lets them
            // through until exit() releases it.
            if(null != multicastLock) {
                multicastLock.release();
            }
            multicastLock = wifiManager.createMulticastLock("com.velravik.video.sdk.MULTICAST_LOCK");
            multicastLock.acquire();
        }
    }
    
    /**
     * <1>描述：获取SDK应用环境上下文
     * <pre>
     *    <2>调用流程：
     *       1.初始化前提前调用、初始化完成后调用、登出成功后调用——>{@link #exit()}
     * </pre>
     * @return SDK持有的Context，只有在 {@link #initialize(Context)} 或 {@link #initialize(Context, ApiType)} 使用后才不为NULL
     * @see {@link #initialize(Context)} or {@link #initialize(Context, ApiType)}
     * @see {@link #exit()}
     * @see {@link #getSession()}
     * @see {@link #getApiType()}
     */
    public static Context getContext() {
        return context;
    }
    
    /**
     * <1>描述：获取SDK应用Session
     * <pre>
     *    <2>调用流程：
     *       1.初始化前提前调用、初始化完成后调用、登出成功后调用——>{@link #exit()}
     * </pre>
     * @return 登录后的Session，只有在登录成功后才不为NULL
     * @see {@link #initialize(Context)} or {@link #initialize(Context, ApiType)}
     * @see {@link #exit()}
     * @see {@link #getSession()}
     * @see {@link #getApiType()}
     */
    public static Session getSession() {
        return Session.getSession();
    }
    
    /**
     * <1>描述：获取SDK应用API对象
     * <pre>
     *    <2>调用流程：
     *       1.初始化前提前调用、初始化完成后调用、登出成功后调用——>{@link #exit()}
     * </pre>
     * @return {@link ApiType}，只有在 {@link #initialize(Context)} 或  {@link #initialize(Context, ApiType)} 使用后才不为NULL
     * @see {@link #initialize(Context)} or {@link #initialize(Context, ApiType)}
     * @see {@link #exit()}
     * @see {@link #getContext()}
     * @see {@link #getSession()}
     * @see {@link #getApiType()}
     */
    public static ApiType getApiType() {
        return apiType;
    }
    
    /**
     * <1>描述：SDK注销，还原初始化状态，等于未登录之前的状态
     * <pre>
     *    <2>调用流程：
     *       1.登出成功后调用
     * </pre>
    * @see {@link #initialize(Context)} or {@link #initialize(Context, ApiType)}
    * @see {@link #getContext()}
    * @see {@link #getSession()}
    * @see {@link #getApiType()}
     */
    public static void exit() {
        // Must follow initialize, because multicastLock and context are dereferenced here. The
        // receiver is unregistered while context is still set, and context is cleared last.
        DanaLog.d("exit");
        
        unRegistReceiver();
        DanaDevSession.uninit();
        
        multicastLock.release();
        multicastLock = null;
        
        // With apiType cleared, a later initialize with any apiType runs the full setup again.
        apiType = null;
        context = null;
        System.gc();
    }
    
    /** =========================网络状态监听========================== */
    private static void registReceiver() {
        if(null != networkStateReceiver) {
            context.unregisterReceiver(networkStateReceiver);
        }
        networkStateReceiver = new NetworkStateReceiver();
        IntentFilter intentFilter = new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        context.registerReceiver(networkStateReceiver, intentFilter);
    }
    
    private static void unRegistReceiver() {
        if(null != networkStateReceiver) {
            context.unregisterReceiver(networkStateReceiver);
        }
        networkStateReceiver = null;
        wifiState = null;
        mobileState = null;
        ethernetState = null;
    }
    
    /**
     * Tracks the state of the mobile, Wi-Fi and Ethernet networks. Re-initializes the Session
     * domain when the states change and at least one network is connected.
     */
    private static class NetworkStateReceiver extends BroadcastReceiver {
        private State lastWifi = null;
        private State lastMobile = null;
        private State lastEthernet = null;
        private ConnectivityManager manager;
        
        public NetworkStateReceiver() {
            manager = (ConnectivityManager) Velravik.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        
        @Override
        public void onReceive(Context context, Intent intent) {
            if(TextUtils.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {
                onReceiveConnectivity();
            }
            else if(TextUtils.equals(intent.getAction(), WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                onReceiveWifi(intent);
            }
            
            if(null != wifiState) {
                DanaLog.d("wifiState=" + wifiState.toString());
            }
            if(null != mobileState) {
                DanaLog.d("mobileState=" + mobileState.toString());
            }
            if(null != ethernetState) {
                DanaLog.d("ethernetState=" + ethernetState.toString());
            }
            
            // The first broadcast only records a baseline. It never triggers a domain
            // re-initialization.
            if(null == lastWifi && null == lastEthernet && null == lastMobile) {
                lastWifi = wifiState;
                lastMobile = mobileState;
                lastEthernet = ethernetState;
            } 
            else if(lastWifi != wifiState || lastEthernet != ethernetState || lastMobile != mobileState ) {
                lastWifi = wifiState;
                lastMobile = mobileState;
                lastEthernet = ethernetState;
                if(((null != wifiState && State.DISCONNECTED != wifiState) || 
                        (null != mobileState && State.DISCONNECTED != mobileState) ||
                        (null != ethernetState && State.DISCONNECTED != ethernetState))) {
                    // Only CONNECTED triggers the re-initialization. States such as CONNECTING
                    // pass the outer check but do nothing.
                    if( (State.CONNECTED == wifiState) || (State.CONNECTED == mobileState) || (State.CONNECTED == ethernetState)) {
                        DanaLog.d("Wifi或Mobile或Ethernet网络已连接");
                        Session.initDomain();
                    }
                } 
                else {
                    DanaLog.d("网络连接断开");
                }
            }
        }
        
        /**
         * getNetworkInfo returns null for a network type the device lacks. That type's last state
         * is then kept.
         */
        private void onReceiveConnectivity() {
            NetworkInfo networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if(null != networkInfo) {
                mobileState = networkInfo.getState();
            }
            networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if(null != networkInfo) {
                wifiState = networkInfo.getState();
            }
            networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
            if(null != networkInfo) {
                ethernetState = networkInfo.getState();
            }
        }
        
        /**
         * This broadcast carries only Wi-Fi info, so the other states stay as they were.
         */
        private void onReceiveWifi(Intent intent) {
            Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if(null != parcelableExtra) {
                NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                wifiState = networkInfo.getState();
            }
        }
    }
    
}
