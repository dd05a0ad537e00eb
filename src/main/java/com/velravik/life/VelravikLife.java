/*
 * Application subclass that, only in the process named after the package, sets up the video SDK,
 * analytics and push when the app starts, and publishes itself through a static accessor. It then
 * serves as app-wide in-memory state: a stack of open activities, two device lists kept in step
 * with server refreshes by merging on device id, a product type set, a key/value cache, and two
 * one-second countdown timers. Each countdown broadcasts the remaining seconds to an intent action
 * chosen by the caller. The synchronized start and stop methods share this object's monitor with
 * the timer tasks, so that a finished old task cannot stop a newer one.
 */
package com.velravik.life;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velravik.life.constant.SmartDeviceType;
import com.velravik.life.entity.SmartHomeDevice;
import com.velravik.life.entity.SmartHomeDeviceDependType;
import com.velravik.life.utils.LogUtil;
import com.velravik.life.utils.SystemUtil;
import com.velravik.video.jni.DanaDevSession;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.platform.constant.ApiType;
import com.velravik.video.sdk.platform.entity.DeviceHomeLifeInfo;
import com.huawei.android.pushagent.PushManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class VelravikLife extends Application {
    /**
     * Assigned in initVelravik, so getInstance returns null until onCreate has run in the default
     * process.
     */
    private static VelravikLife velravikLife;
    private String mPushToken;
    /**
     * Activities in the order they were added; the last element is treated as the top of the
     * stack.
     */
    private List<Activity> mActivityContainer = new LinkedList<Activity>();
    private List<SmartHomeDevice> mIndependDeviceList = new ArrayList<>(); // 同一个帐号下所有独立设备
    /**
     * Sub devices; each one points to its center device through getCenterDevId, which
     * getChildDeviceList matches on.
     */
    private List<SmartHomeDevice> mSubDeviceList = new ArrayList<>();

    /**
     * Replaced wholesale by saveProductTypeList, so it may become whatever set the caller passes,
     * including null.
     */
    private Set<String> mProductTypeSet = new HashSet<String>();

    /**
     * Created only in the default process in onCreate; it stays null in any other process.
     */
    private Map<String, Object> cache;
    //设备注册计时器
    private Timer mTimerOfRegist;
    private TimerTask mTimerTaskOfRegist;
    /**
     * Set true by the first tick of a register task, not when the task is scheduled, and false
     * again on stop or cancel.
     */
    public  boolean mIsCountDownOfRegist;
    //设备搜索计时器
    private Timer mTimerOfFind;
    private TimerTask mTimerTaskOfFind;
    public  boolean mIsCountDownOfFind;
    /**
     * Both counters start at 60 and go back to 60 on every stop, cancel or restart; a run
     * broadcasts 59 down to -1, which is 61 ticks.
     */
    private int mCountDownTimeOfRegist = 60;
    private int mCountDownTimeOfFind   = 60;

    @Override
    public void onCreate() {
        super.onCreate();
        // The Application is created in every process the app runs; the process name decides
        // whether any setup happens.
        String processName = SystemUtil.getProcessName(this, android.os.Process.myPid());
        // With no process name known, no SDK, analytics, push or cache setup is done.
        if(TextUtils.isEmpty(processName))
            return;
        // Only the main process, whose name equals the package name, gets the SDK, analytics, push
        // and cache below.
        boolean defaultProcess = processName.equalsIgnoreCase(SystemUtil.getPackageName(this));
        if(defaultProcess) {
            LogUtil.d("VelravikLife", "Application oncreate");
            cache = new HashMap<>();
            // Runs before the other setup so the static instance is set before the SDK and push
            // calls.
            initVelravik();
            initUmeng();
            DanaDevSession.setDebug(false);
            initHuaWeiPush();
        }
    }

    private void initHuaWeiPush(){
        // Requests a push token; no token is returned here, and setPushToken is what stores one.
        PushManager.requestToken(this);
        // Turns off location-based push messages.
        com.huawei.android.pushagent.api.PushManager.enableFeature(this,
                com.huawei.android.pushagent.api.PushManager.PushFeature.LOCATION_BASED_MESSAGE, false);
    }

    /**
     * Prefers the in-memory token; after a restart that field is empty, so the value saved by
     * setPushToken is read back.
     */
    public String getPushToken() {
        if(TextUtils.isEmpty(mPushToken)){
            SharedPreferences sp = this.getSharedPreferences("push", Context.MODE_PRIVATE);
            // Returns an empty string when no token was ever saved.
            String token = sp.getString("token", "");
            return token;
        }


        return mPushToken;
    }

    /**
     * Keeps the token in memory and in the "push" preferences so getPushToken still finds it after
     * the process restarts.
     */
    public void setPushToken(String mPushToken) {
        this.mPushToken = mPushToken;
        SharedPreferences sp = this.getSharedPreferences("push", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();  //编辑文件
        editor.putString("token", mPushToken);
        // commit writes synchronously on the calling thread and its success result is ignored.
        editor.commit();  //保存数据信息
    }

    private void initVelravik() {
        velravikLife = this;
        // Initializes the video SDK for the smart home API type with the application context.
        Velravik.initialize(velravikLife, ApiType.SMART_HOME);
    }

    private void initUmeng() {
        // Turns off automatic per-activity duration tracking and refreshes the analytics online
        // configuration.
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.updateOnlineConfig(this);
    }

    //返回Application实例
    public static VelravikLife getInstance() {
        return velravikLife;
    }

    /**
     * @Description: 获取Activity集合并添加
     */
    public void addActivity(Activity activity) {
        mActivityContainer.add(activity);
    }
    /**
     * @Description: 把Activity从队列中移除
     */
    public void removeActivity(Activity activity) {
        mActivityContainer.remove(activity);
    }
    /**
     * @Description: 取出置顶Activity
     */
    public Activity getTopActivity() {
        // Returns null when no activity is registered.
        return mActivityContainer.isEmpty() ? null : mActivityContainer.get(mActivityContainer.size() - 1);
    }
    /**
     * @Description: 取出Activity
     */
    public List<Activity> getActivityContainer() {
        // Returns the live list, not a copy, so caller changes alter the stack.
        return mActivityContainer;
    }
    /**
     * @Description: 注销所有Activity
     */
    public void finishAllActivity() {
        // finish only requests closing; activities stay in the list until removeActivity is called
        // for them.
        for (Activity activity : mActivityContainer)
            activity.finish();
    }

    //===========================================================================================================
    /**
     * @note save the device list of the same account to the Application
     *
     * @param devList
     */
    public void saveIndependDevList(List<SmartHomeDevice> devList) {
        // A null list is ignored, so the stored devices stay as they are.
        if (devList == null) {
            return;
        }

        // The field starts as a non-null list and no code here sets it to null, so the merge
        // branch below is the normal path.
        if (mIndependDeviceList == null) {
            mIndependDeviceList = devList;
        } else {
            if (mIndependDeviceList.size() != 0) {
                // Walks backwards so removing index i does not shift the entries still to be
                // visited.
                for (int i = mIndependDeviceList.size() - 1; i >= 0; i--) {
                    boolean isExist = false;
                    SmartHomeDevice oldDev = mIndependDeviceList.get(i);
                    for (SmartHomeDevice newDev : devList) {
                        // Devices are matched by device id; an id equal to the stored one updates
                        // that stored object in place, which keeps its connection and any other
                        // references held elsewhere.
                        if (oldDev.getDeviceId().equals(newDev.getDeviceId())) {
                            isExist = true;

                            oldDev.setSn(newDev.getSn());
                            oldDev.setAlias(newDev.getAlias());
                            oldDev.setDeviceType(newDev.getDeviceType());
                            oldDev.setChannelNum(newDev.getChannelNum());
                            oldDev.setLocation(newDev.getLocation());
                            oldDev.setIp(newDev.getIp());
                            oldDev.setOwnerAccount(newDev.getOwnerAccount());
                            oldDev.setOwnerAlias(newDev.getOwnerAlias());
                            oldDev.setOnlineType(newDev.getOnlineType());
                            oldDev.setCollectionType(newDev.getCollectionType());
                            oldDev.setFeatures(newDev.getFeatures());
                            oldDev.setSupportNetworkConfigureMethods(
                                    newDev.getSupportNetworkConfigureMethods());

                            oldDev.setShareType(newDev.getShareType());
                            // A null depend type in the new data leaves the stored value, such as
                            // CENTER, unchanged.
                            if (newDev.getDeviceDependType() != null) {
                                oldDev.setDeviceDependType(newDev.getDeviceDependType());
                            }

                            oldDev.setSmartDeviceType(newDev.getSmartDeviceType());

                            break;
                        }
                    }
                    // A stored device missing from the new list has its connection destroyed
                    // before removal; for example old [A, B] and new [B, C] destroys and drops A,
                    // updates B, then appends C, giving [B, C].
                    if (!isExist) {
                        oldDev.getConnection().destroy();

                        mIndependDeviceList.remove(oldDev);
                    }
                }
                // Appends new ids only; if devList repeats an id, the first copy is added and the
                // later copies find it and are skipped.
                for (SmartHomeDevice newDev : devList) {
                    boolean isExist = false;
                    for (SmartHomeDevice oldDev : mIndependDeviceList) {
                        if (oldDev.getDeviceId().equals(newDev.getDeviceId())) {
                            isExist = true;
                            break;
                        }
                    }
                    if (!isExist) {
                        mIndependDeviceList.add(newDev);
                    }
                }
            } else {
                // With nothing stored yet, every new device is added as is, duplicates included.
                mIndependDeviceList.addAll(devList);
            }
        }
    }
    /**
     * @note save the sub device list of the same account to the Application
     *
     * @param devList
     */
    public void saveSubDevList(List<SmartHomeDevice> devList) {
        if (devList == null) {
            return;
        }

        if (mSubDeviceList == null) {
            mSubDeviceList = devList;
        } else {
            if (mSubDeviceList.size() != 0) {
                for (int i = mSubDeviceList.size() - 1; i >= 0; i--) {
                    boolean isExist = false;
                    SmartHomeDevice oldDev = mSubDeviceList.get(i);
                    for (SmartHomeDevice newDev : devList) {
                        if (oldDev.getDeviceId().equals(newDev.getDeviceId())) {
                            isExist = true;

                            oldDev.setSn(newDev.getSn());
                            oldDev.setAlias(newDev.getAlias());
                            oldDev.setDeviceType(newDev.getDeviceType());
                            oldDev.setChannelNum(newDev.getChannelNum());
                            oldDev.setLocation(newDev.getLocation());
                            oldDev.setIp(newDev.getIp());
                            oldDev.setOwnerAccount(newDev.getOwnerAccount());
                            oldDev.setOwnerAlias(newDev.getOwnerAlias());
                            oldDev.setOnlineType(newDev.getOnlineType());
                            oldDev.setCollectionType(newDev.getCollectionType());
                            oldDev.setFeatures(newDev.getFeatures());
                            oldDev.setSupportNetworkConfigureMethods(
                                    newDev.getSupportNetworkConfigureMethods());

                            oldDev.setShareType(newDev.getShareType());
                            // Unlike the independent merge, the depend type is not taken from the
                            // new data.
                            oldDev.setDeviceDependType(SmartHomeDeviceDependType.SUB);
                            oldDev.setSmartDeviceType(newDev.getSmartDeviceType());
                            break;
                        }
                    }
                    if (!isExist) {
                        oldDev.getConnection().destroy();

                        mSubDeviceList.remove(oldDev);
                    }
                }
                for (SmartHomeDevice newDev : devList) {
                    boolean isExist = false;
                    for (SmartHomeDevice oldDev : mSubDeviceList) {
                        if (oldDev.getDeviceId().equals(newDev.getDeviceId())) {
                            isExist = true;
                            break;
                        }
                    }
                    if (!isExist) {
                        mSubDeviceList.add(newDev);
                    }
                }
            } else {
                mSubDeviceList.addAll(devList);
            }
        }
    }
    /**
     * @note get the device type by the device id
     *
     * @param devId
     * @return
     */
    public SmartDeviceType getSmartDeviceTypeByDevId(String devId) {
        for (SmartHomeDevice dev : mIndependDeviceList) {
            if (dev.getDeviceId().equals(devId)) {
                return dev.getSmartDeviceType();
            }
        }
        for (SmartHomeDevice dev : mSubDeviceList) {
            if (dev.getDeviceId().equals(devId)) {
                return dev.getSmartDeviceType();
            }
        }

        return null;
    }
    /**
     * @note find the device with the same device id
     *
     * @param devId
     * @return
     */
    public SmartHomeDevice getDeviceById(String devId) {
        for (SmartHomeDevice device : mIndependDeviceList) {
            if (device.getDeviceId().equals(devId)) {
                return device;
            }
        }
        for (SmartHomeDevice dev : mSubDeviceList) {
            if (dev.getDeviceId().equals(devId)) {
                return dev;
            }
        }

        return null;
    }

    /**
     * @note add device
     *
     * @param dev
     */
    public void addDevice(SmartHomeDevice dev) {
        // Only SUB goes to the sub list; every other depend type, null included, goes to the
        // independent list, and no check stops a duplicate id.
        if (dev.getDeviceDependType() == SmartHomeDeviceDependType.SUB) {
            mSubDeviceList.add(dev);
        } else {
            mIndependDeviceList.add(dev);
        }
    }

    /**
     * @note remove device
     *
     * @param deviceId
     */
    public void removeDevice(String deviceId) {
        if(mSubDeviceList != null) {
            for (SmartHomeDevice subDevice : mSubDeviceList) {
                // Breaking right after remove stops the for-each loop before it advances over the
                // changed list.
                if (subDevice.getDeviceId().equals(deviceId)) {
                    mSubDeviceList.remove(subDevice);
                    break;
                }
            }
        }

        if(mIndependDeviceList != null) {
            // The same id is also removed from the independent list, so a device is removed from
            // both lists if it appears in both.
            for (SmartHomeDevice subDevice : mIndependDeviceList) {
                if (subDevice.getDeviceId().equals(deviceId)) {
                    mIndependDeviceList.remove(subDevice);
                    break;
                }
            }
        }
    }

    /**
     * @note remove all device
     */
    public void removeAllDevice() {
        if(mSubDeviceList != null) {
            mSubDeviceList.clear();
        }

        if(mIndependDeviceList != null) {
            mIndependDeviceList.clear();
        }
    }

    //===========================================================================================================
    /**
     * @note save product type
     *
     * @param productTypeSet
     */
    public void saveProductTypeList(Set<String> productTypeSet) {
        // Stores the caller's set itself, so later changes to that set show up here.
        mProductTypeSet = productTypeSet;
    }

    /**
     * @note get product type list
     *
     * @return
     */
    public List<String> getProductTypeSet() {
        // Returns null instead of an empty list when no types are stored; otherwise a new list in
        // the set's iteration order.
        return mProductTypeSet != null && mProductTypeSet.size() > 0 ?
                new ArrayList<String>(mProductTypeSet) : null;
    }

    /**
     * @note get device list by device type
     *
     * @param type
     * @return
     */
    public ArrayList<SmartHomeDevice> getDeviceListBySmartDevType(SmartDeviceType type) {
        // Collects matches from both lists, then sorts by device id.
        ArrayList<SmartHomeDevice> list = new ArrayList<>();
        if (mIndependDeviceList != null) {
            for(SmartHomeDevice device : mIndependDeviceList) {
                if(device.getSmartDeviceType() == type) {
                    list.add(device);
                }
            }
        }
        if (mSubDeviceList != null) {
            for(SmartHomeDevice device : mSubDeviceList) {
                if(device.getSmartDeviceType() == type) {
                    list.add(device);
                }
            }
        }

        Collections.sort(list, new SmartHomeDevComparator());

        return list;
    }

    /**
     * @note get device id list by device type
     *
     * @param type
     * @return
     */
    public ArrayList<String> getDeviceIdListBySmartDevType(SmartDeviceType type) {
        // Not sorted: ids from independent devices come first, in list order, then sub devices.
        ArrayList<String> list = new ArrayList<>();
        if (mIndependDeviceList != null) {
            for(SmartHomeDevice device : mIndependDeviceList) {
                if(device.getSmartDeviceType() == type) {
                    list.add(device.getDeviceId());
                }
            }
        }
        if (mSubDeviceList != null) {
            for(SmartHomeDevice device : mSubDeviceList) {
                if(device.getSmartDeviceType() == type) {
                    list.add(device.getDeviceId());
                }
            }
        }

        return list;
    }

    /**
     * @note get all of the center devices
     *
     * @return
     */
    public ArrayList<SmartHomeDevice> getCenterDeviceList() {
        ArrayList<SmartHomeDevice> centerDevList = new ArrayList<>();
        if (mIndependDeviceList != null) {
            for(SmartHomeDevice device : mIndependDeviceList) {
                if(device.getDeviceDependType() == SmartHomeDeviceDependType.CENTER) {
                    centerDevList.add(device);
                }
            }
        }

        Collections.sort(centerDevList, new SmartHomeDevComparator());
        return centerDevList;
    }

    /**
     * @note get the center device id list
     *
     * @return
     */
    public ArrayList<String> getCenterDeviceIdList() {
        // Same filter as getCenterDeviceList but unsorted, in independent list order.
        ArrayList<String> centerDevIdList = new ArrayList<>();
        if (mIndependDeviceList != null) {
            for(SmartHomeDevice device : mIndependDeviceList) {
                if(device.getDeviceDependType() == SmartHomeDeviceDependType.CENTER) {
                    centerDevIdList.add(device.getDeviceId());
                }
            }
        }

        return centerDevIdList;
    }

    /**
     * @note get all of the sub device list by the center device id
     *
     * @param centerId
     * @return
     */
    public ArrayList<SmartHomeDevice> getChildDeviceList(String centerId) {
        // Matches sub devices whose center id equals centerId, then sorts the children by device
        // id.
        ArrayList<SmartHomeDevice> childDevList = new ArrayList<>();
        if (mSubDeviceList != null) {
            for(SmartHomeDevice subDev : mSubDeviceList) {
                if(subDev.getCenterDevId().equals(centerId)) {
                    childDevList.add(subDev);
                }
            }
        }

        Collections.sort(childDevList, new SmartHomeDevComparator());
        return childDevList;
    }

    /**
     * @note get the device list which is the same account.
     *
     * @return
     */
    public ArrayList<SmartHomeDevice> getAllDeviceList() {
        // Both lists are added without a null check and then sorted by device id.
        ArrayList<SmartHomeDevice> allDevList = new ArrayList<>();
        allDevList.addAll(mIndependDeviceList);
        allDevList.addAll(mSubDeviceList);
        Collections.sort(allDevList, new SmartHomeDevComparator());
        return allDevList;
    }

    /**
     * @note get the device id list which is the same account
     *
     * @return
     */
    public ArrayList<String> getIndependDevIdList() {
        // Ids of independent devices only, in list order.
        ArrayList<String> independDevIdList = new ArrayList<>();
        if (mIndependDeviceList != null) {
            for(SmartHomeDevice device : mIndependDeviceList) {
                independDevIdList.add(device.getDeviceId());
            }
        }

        return independDevIdList;
    }

    /**
     * @note attach the home life info to the device with the same device id
     *
     * @param infolist
     */
    public void fillSmartHomeInfo(List<DeviceHomeLifeInfo> infolist) {
        // Info entries whose device id is in neither list are skipped.
        if (infolist == null) {
            return;
        }

        for (DeviceHomeLifeInfo devInfo : infolist) {
            // Looks up through getDeviceById, so both independent and sub devices can receive
            // info.
            SmartHomeDevice dev = getDeviceById(devInfo.getDeviceId());
            if (dev != null) {
                dev.setHomeLifeInfo(devInfo);
            }
        }
    }

    /**
     * @note clear all device list
     */
    public void clearAllDeviceList() {
        if (mIndependDeviceList != null) {
            mIndependDeviceList.clear();
        }

        if (mSubDeviceList != null) {
            mSubDeviceList.clear();
        }
    }
    //===========================================================================================================

    public void putCache(String key, Object value) {
        // Uses the map made in onCreate, so it only works in the default process.
        cache.put(key, value);
    }

    public Object getCache(String key, boolean delete) {
        // With delete true the entry is taken out and returned; otherwise it stays in the cache.
        return delete ? cache.remove(key) : cache.get(key);
    }

    public Object getCache(String key) {
        return getCache(key, false);
    }

    public boolean removeCache(String key) {
        // Returns true when there is no cache at all or when a non-null value was removed, and
        // false when the key was absent or mapped to null.
        return cache == null ? true : cache.remove(key) == null ? false : true;
    }
    /**
     * @Description: 打开设备注册计时器
     */
    public synchronized void autoStartCountDownTimerOfRegist(final String action) {
        // One Timer thread is reused by every register countdown until
        // cancelCountDownTimerOfRegist cancels and drops it.
        if(mTimerOfRegist == null)
            mTimerOfRegist = new Timer();

        // A single intent is reused for every tick; putExtra overwrites the seconds value before
        // each broadcast.
        final Intent intent = new Intent(action);

        // With no task running, the counter already holds 60, from its initial value or from the
        // last stop.
        if(mTimerTaskOfRegist == null)
            mTimerTaskOfRegist = new TimerTask() {
                @Override
                public void run() {
                    mIsCountDownOfRegist = true;
                    LogUtil.d("timer", ""+mCountDownTimeOfRegist);
                    // Runs on the Timer thread: the first tick, right after scheduling, broadcasts
                    // 59, then one more each second down to -1.
                    mCountDownTimeOfRegist--;
                    intent.putExtra("com.velravik.video.extra.SECOND", mCountDownTimeOfRegist);
                    sendBroadcast(intent);
                    if(mCountDownTimeOfRegist == -1) {
                        LogUtil.d("timer", "" + mCountDownTimeOfRegist + " =======   -1");
                        // Locks the same monitor as the synchronized methods, so this check cannot
                        // interleave with a restart.
                        synchronized (VelravikLife.this) {
                            // A task that was cancelled and replaced may still reach -1 in a tick
                            // already in progress; the identity check keeps it from stopping the
                            // newer countdown.
                            if (mTimerTaskOfRegist == this)
                                stopRegisterTimer();
                        }
                    }
                }
            };
        else {
            // The old task is cancelled and the counter reset to 60 before the new task is built,
            // so the new run starts from 60.
            mTimerTaskOfRegist.cancel();
            mTimerTaskOfRegist = null;
            mIsCountDownOfRegist = false;
            mCountDownTimeOfRegist = 60;
            mTimerTaskOfRegist = new TimerTask() {
                @Override
                public void run() {
                    mIsCountDownOfRegist = true;
                    LogUtil.d("timer", ""+mCountDownTimeOfRegist);
                    mCountDownTimeOfRegist--;
                    intent.putExtra("com.velravik.video.extra.SECOND", mCountDownTimeOfRegist);
                    sendBroadcast(intent);
                    if(mCountDownTimeOfRegist == -1) {
                        LogUtil.d("timer", "" + mCountDownTimeOfRegist + " =======   -1");
                        synchronized (VelravikLife.this) {
                            if (mTimerTaskOfRegist == this)
                                stopRegisterTimer();
                        }
                    }
                }
            };
        }

        // The first tick runs at once, then every 1000 ms at fixed rate.
        mTimerOfRegist.scheduleAtFixedRate(mTimerTaskOfRegist, 0, 1000);
    }
    /**
     * @Description: 关闭注册计时器
     */
    public synchronized void stopRegisterTimer() {
        if(mTimerTaskOfRegist != null) {
            mIsCountDownOfRegist = false;
            mTimerTaskOfRegist.cancel();
            mTimerTaskOfRegist = null;
            mCountDownTimeOfRegist = 60;
        }
    }
    /**
     * @Description: 打开设备搜索计时器
     */
    public synchronized void autoStartCountDownTimerOfFind(final String action) {
        if(mTimerOfFind == null)
            mTimerOfFind = new Timer();

        final Intent intent = new Intent(action);

        if(mTimerTaskOfFind == null)
            mTimerTaskOfFind = new TimerTask() {
                @Override
                public void run() {
                    mIsCountDownOfFind = true;
                    LogUtil.d("timer", ""+mCountDownTimeOfFind);
                    mCountDownTimeOfFind--;
                    intent.putExtra("com.velravik.video.extra.SECOND", mCountDownTimeOfFind);
                    sendBroadcast(intent);

                    // Reaching -1 ends the countdown after the -1 broadcast has been sent.
                    if(mCountDownTimeOfFind == -1) {
                        LogUtil.d("timer", "" + mCountDownTimeOfFind + " =======   -1");
                        synchronized (VelravikLife.this) {
                            // Stops only if this task is still the current one; a replaced task
                            // reaching -1 leaves the newer countdown running.
                            if (mTimerTaskOfFind == this)
                                stopFindTimer();
                        }
                    }
                }
            };
        else {
            mTimerTaskOfFind.cancel();
            mTimerTaskOfFind = null;
            mIsCountDownOfFind = false;
            mCountDownTimeOfFind = 60;
            mTimerTaskOfFind = new TimerTask() {
                @Override
                public void run() {
                    mIsCountDownOfFind = true;
                    LogUtil.d("timer", ""+mCountDownTimeOfFind);
                    mCountDownTimeOfFind--;
                    intent.putExtra("com.velravik.video.extra.SECOND", mCountDownTimeOfFind);
                    sendBroadcast(intent);

                    if(mCountDownTimeOfFind == -1) {
                        LogUtil.d("timer", "" + mCountDownTimeOfFind + " =======   -1");
                        synchronized (VelravikLife.this) {
                            if (mTimerTaskOfFind == this)
                                stopFindTimer();
                        }
                    }
                }
            };
        }

        // The first tick runs at once, then every 1000 ms.
        mTimerOfFind.scheduleAtFixedRate(mTimerTaskOfFind, 0, 1000);
    }
    /**
     * @Description: 关闭搜索计时器
     */
    public synchronized void stopFindTimer() {
        if(mTimerTaskOfFind != null) {
            mIsCountDownOfFind = false;
            mTimerTaskOfFind.cancel();
            mTimerTaskOfFind = null;
            mCountDownTimeOfFind = 60;
        }
    }
    /**
     * @Description: 关闭注册计时器
     */
    public void cancelCountDownTimerOfRegist() {
        mIsCountDownOfRegist = false;

        if(mTimerTaskOfRegist != null) {
            mTimerTaskOfRegist.cancel();
            mTimerTaskOfRegist = null;
        }

        if(mTimerOfRegist != null) {
            mTimerOfRegist.cancel();
            mTimerOfRegist = null;
            // The counter is reset only when a Timer existed; if none was ever started it still
            // holds 60.
            mCountDownTimeOfRegist = 60;
        }
    }
    /**
     * @Description: 关闭搜索计时器
     */
    public void cancelCountDownTimerOfFind() {
        mIsCountDownOfFind = false;

        if(mTimerTaskOfFind != null) {
            mTimerTaskOfFind.cancel();
            mTimerTaskOfFind = null;
        }

        if(mTimerOfFind != null) {
            mTimerOfFind.cancel();
            mTimerOfFind = null;
            // Reset only when a Timer existed; otherwise the counter still holds 60.
            mCountDownTimeOfFind = 60;
        }
    }

    public boolean isCountDownTimeOfRegist() {
        return mIsCountDownOfRegist;
    }

    public boolean isCountDownTimeOfFind() {
        return mIsCountDownOfFind;
    }

    /**
     * Orders devices by device id using String.compareTo, so ids compare character by character:
     * "10" comes before "9".
     */
    class SmartHomeDevComparator implements Comparator<SmartHomeDevice> {

        @Override
        public int compare(SmartHomeDevice lhs, SmartHomeDevice rhs) {
            return lhs.getDeviceId().compareTo(rhs.getDeviceId());
        }
    }
}
