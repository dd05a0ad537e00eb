/*
 * Manages a native push-notification connection and the app's list of device subscriptions. start
 * blocks until the dev session has started and the policy server has moved off a fixed literal,
 * then starts the native link once. setAppInfo, checkStatus and stop act on the same static flags
 * under the class lock. Subscriptions live in a static list mirrored to shared preferences as a
 * pid set, and cmdSubscribePush sends batches to native code on an AsyncTask. nativeReceiveMsg
 * delivers messages to the listener, shuts down on a login-limit code and resubscribes the stored
 * list on a reconnect notice.
 */
package com.velravik.video.jni;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.TextUtils;

import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.utils.DanaLog;
import com.velravik.video.sdk.utils.TelephonyUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class DanaPush
{
    private static final int    PUSH_AUTH_ERR      = 1;
    private static final int    PUSH_MEM_ERR       = 2;
    private static final int    PUSH_RECONN_NOTICE = 3;
    private static final int    PUSH_CODE_SUCCESS  = 0;
    private static final int    PUSH_LOGIN_LIMIT   = 1252;
    private static final String TAG                = DanaPush.class.getSimpleName();

    /**
     * In-memory subscription list. Only the pids are persisted, under "push_info_list" in the
     * "Velravik_push" prefs.
     */
    private static final List<SubInfo>    mSubInfos = new ArrayList<SubInfo>();
    /**
     * Set only by a successful start and cleared by stop; a message that arrives while it is null
     * is dropped.
     */
    private static OnReceiveDanaPushMessageListener listener = null;
    /**
     * True after nativeStart returned success. It prevents a second nativeStart and gates
     * checkStatus and nativeStop.
     */
    private static boolean isStart = false;
    /**
     * Set to true by setAppInfo and to false when a login-limit code arrives; read through
     * canAutoStart.
     */
    private static boolean autoStart = true;

    public synchronized static void setHbInterval(long hbInterval)
    {
        DanaLog.d("push setHbInterval:" + hbInterval);
        nativeSetHbInterval(hbInterval);
    }

    /*
     * 建立连接之前等待policy服务器已确定且devSession的状态为started
     */
    public static boolean start(OnReceiveDanaPushMessageListener listener, long heartbeatInterval)
    {
        // Polls every 100 ms outside the lock, with no timeout, so the calling thread blocks until
        // VIDEO_POLICY_SERVER differs from this literal and DanaDevSession reports started.
        while ("video-policy.example".equals(DanaDevSession.VIDEO_POLICY_SERVER) ||
                DanaDevSession.getInitState() != DanaDevSession.State.started)
        {
            SystemClock.sleep(100);
        }

        // The heartbeat interval is applied on every call, even when the connection is already
        // started.
        setHbInterval(heartbeatInterval);
        synchronized (DanaPush.class)
        {
            // A later call after a success skips nativeStart but still replaces the listener and
            // returns true. A failed start leaves the previous listener in place and returns
            // false.
            if (!isStart)
            {
                int result = nativeStart();
                DanaLog.d("push start:" + result);
                isStart = (result == PUSH_CODE_SUCCESS);
            }
            if (isStart)
            {
                DanaPush.listener = listener;
            }
            return isStart;
        }
    }

    public synchronized static boolean isStart()
    {
        return isStart;
    }

    public synchronized static boolean canAutoStart()
    {
        return autoStart;
    }

    /**
     * 检查现在的连接状态
     */
    public synchronized static boolean checkStatus()
    {
        boolean ret = false;
        // When the link is not started, returns false without asking native code.
        if (isStart)
        {
            int status = nativeCheckStatus();
            DanaLog.d(TAG,"push checkStatus:" + status);
            ret = status == PUSH_CODE_SUCCESS;
        }
        return ret;
    }

    public synchronized static boolean setAppInfo(int accessType)
    {
        // The app device id comes from "app_did" in the "Velravik" prefs. It falls back to
        // TelephonyUtil's device id when the context is null or the entry is null or empty.
        Context mContext = Velravik.getContext();

        String did = null;
        if (mContext != null)
        {
            SharedPreferences preferences = mContext.getSharedPreferences("Velravik", Context.MODE_PRIVATE);
            did = preferences.getString("app_did", null);
        }

        if (TextUtils.isEmpty(did))
        {
            did = TelephonyUtil.getDeviceId(mContext);
        }

        // Re-enables autoStart before passing the access type, API type number and device id to
        // native code; success is code 0.
        autoStart = true;
        int code = nativeSetAppInfo(accessType, Velravik.getApiType().getNum(), did);
        DanaLog.d(TAG, "set App info:ret = " + code + "; app type = " + accessType + "; api type = " + Velravik.getApiType().getNum() + "; appDid = " + did);
        return code == PUSH_CODE_SUCCESS;
    }

    public static synchronized void stop()
    {
        // The listener and in-memory subscriptions are cleared on every call. Only a started link
        // is stopped natively and has its "Velravik_push" prefs wiped, and isStart ends false
        // either way.
        listener = null;
        mSubInfos.clear();
        if(isStart)
        {
            nativeStop();
            DanaPush.clearPushInfoFromPrefs();
            DanaLog.d("push stop");
        }
        isStart = false;
    }

    static boolean subMsg(final List<SubInfo> subInfos)
    {
        // Batches over five entries return false without reaching native code; for example, six
        // dids sent together subscribe none of them.
        if (subInfos.size() > 5)
        {
            return false;
        }

        int ret = DanaPush.nativeSubMsg(subInfos.size(), subInfos);
        return ret == PUSH_CODE_SUCCESS;
    }

    /**
     * 在后台线程中订阅设备推送
     */
    public static void cmdSubscribePush(final List<SubInfo> subInfos)
    {
        // Returns at once; subMsg runs on an AsyncTask worker with the same list object the caller
        // passed in.
        DanaDevSession.setDebugInfo("cmdSubPush:" + subInfos.size() + " num==============");
        new AsyncTask<List<SubInfo>, Integer, Void>()
        {
            @Override
            protected Void doInBackground(List<DanaPush.SubInfo>... params)
            {
                List<DanaPush.SubInfo> infos = params[0];

                subMsg(infos);
                return null;
            }
        }.execute(subInfos);
    }

    /**
     * 设置订阅消息列表，触发订阅信息的本地存储
     */
    public synchronized static void setPushSubInfoList(List<SubInfo> subInfos)
    {
        // Copies the entries into the shared list, so later changes to the argument are not seen;
        // only their pids are persisted.
        mSubInfos.clear();
        mSubInfos.addAll(subInfos);
        writePushInfoToPrefs();
    }

    public synchronized static List<SubInfo> getSubInfoList()
    {
        // Rebuilds the list from the stored pid set before returning the shared list itself, not a
        // copy. Every rebuilt entry is an alert-topic ACTION_SUB record with msgType 0 and the
        // current session's user id.
        readPushInfoFromPrefs();
        return mSubInfos;
    }

    /**
     * Adds the entry only when no stored entry has the same pid, so duplicates are ignored; prefs
     * are rewritten in either case.
     */
    public synchronized static void addPushSubInfo(SubInfo info)
    {
        boolean isAlreadyExist = false;
        for (SubInfo subInfo : mSubInfos)
        {
            if (subInfo.pid.equals(info.pid))
            {
                isAlreadyExist = true;
                break;
            }
        }

        if (!isAlreadyExist)
        {
            mSubInfos.add(info);
        }
        writePushInfoToPrefs();
    }

    /**
     * Removes only the first entry with that pid. Prefs are rewritten afterwards.
     */
    public synchronized static void removePushSubInfo(SubInfo subInfo)
    {
        // Removing through the iterator lets the entry be dropped while the list is being walked.
        Iterator<SubInfo> iterator = mSubInfos.iterator();
        while (iterator.hasNext())
        {
            SubInfo info = iterator.next();
            if (info.pid.equals(subInfo.pid))
            {
                iterator.remove();
                break;
            }
        }
        writePushInfoToPrefs();
    }

    /**
     * Writes a fresh pid set, so duplicate pids collapse and list order is not kept. commit writes
     * synchronously, and nothing is written when there is no context.
     */
    private static void writePushInfoToPrefs() {
        Context mContext = Velravik.getContext();
        if (mContext != null) {
            SharedPreferences sp = mContext.getSharedPreferences("Velravik_push",
                    Context.MODE_PRIVATE);
            HashSet<String> set = new HashSet<>();
            for (SubInfo info : mSubInfos) {
                set.add(info.pid);
            }
            sp.edit().putStringSet("push_info_list", set).commit();
        }
    }

    private static void readPushInfoFromPrefs() {
        Context mContext = Velravik.getContext();
        if (mContext != null) {
            SharedPreferences sp = mContext.getSharedPreferences("Velravik_push",
                    Context.MODE_PRIVATE);
            HashSet<String> infoset = new HashSet<>();
            // Gets the stored set, or the empty default when none is stored; with no context the
            // in-memory list is left unchanged.
            HashSet<String> set = (HashSet<String>) sp.getStringSet("push_info_list", infoset);
            if (set != null) {
                mSubInfos.clear();
                for (String pid : set) {
                    DanaPush.SubInfo subInfo = new DanaPush.SubInfo();
                    subInfo.hasCid = true;
                    subInfo.hasMsgType = true;
                    subInfo.hasPid = true;
                    subInfo.pid = pid;
                    // Without a session there is no cid to fill in, so that pid is skipped. With
                    // no session at all the rebuilt list is empty.
                    if (Session.getSession() == null) {
                        continue;
                    } else {
                        subInfo.cid = Session.getSession().getUserId();
                    }
                    subInfo.msgType = 0;
                    subInfo.topic = "alert";
                    subInfo.subAction = DanaPush.SubInfo.ACTION_SUB;
                    mSubInfos.add(subInfo);
                }
            }
        }
    }

    private static void clearPushInfoFromPrefs() {
        Context mContext = Velravik.getContext();
        if (mContext != null) {
            SharedPreferences sp = mContext.getSharedPreferences("Velravik_push",
                    Context.MODE_PRIVATE);
            // Clears every key in the "Velravik_push" file, not only the pid set.
            sp.edit().clear().commit();
        }
    }

    /**
     * Dispatches on errCode. 0 delivers the message to the listener, 1252 (login limit) disables
     * autoStart and stops, and 3 (reconnect notice) resubscribes the stored list. Any other code,
     * such as 1 or 2, is ignored. A successful message must carry a non-null danaMsgBody, because
     * its pushId is logged.
     */
    private static void nativeReceiveMsg(int errCode, PushMsgInfo pushMsgInfo)
    {
        if (errCode == PUSH_CODE_SUCCESS)
        {
            DanaLog.d(TAG, "push ReceiveMsg---deviceid:" + pushMsgInfo.pid);
            DanaLog.d(TAG, "push ReceiveMsg---pushId:" + pushMsgInfo.danaMsgBody.pushId);
            if (listener != null)
            {
                listener.onReceiveDanaPushMessage(pushMsgInfo);
            }
        }
        else if (errCode == PUSH_LOGIN_LIMIT)
        {
            autoStart = false;
            DanaPush.stop();
        }
        else if (errCode == PUSH_RECONN_NOTICE)
        {
            List<SubInfo> infos;
            synchronized (DanaPush.class)
            {
                // Copies the list under the class lock, so the background subscribe works on a
                // snapshot rather than on mSubInfos itself.
                infos = new ArrayList<SubInfo>(DanaPush.getSubInfoList());
            }
            DanaPush.cmdSubscribePush(infos);
        }
    }

    public static interface OnReceiveDanaPushMessageListener
    {
        public void onReceiveDanaPushMessage(PushMsgInfo msg);
    }

    public static class PushMsgInfo
    {
        public long         createTime;
        public DanaMsgBody  danaMsgBody;
        public OtherMsgBody otherMsgBody;
        public int          authType;
        public int          msgType;
        public String       cid;
        public String       msgId;
        public String       topic;
        public String       pid;
    }

    public static class OtherMsgBody
    {
        public long   size;
        public byte[] bytes;
    }

    public static class DanaMsgBody
    {
        public String deviceId;
        public int    alarmLevel;
        public long   occurrenceTime;
        public String body;
        public long   timeLen;
        public long   startTime;
        public int    type;
        public String attType;
        public String attPath;
        public String title;
        public int    recordFlag;
        public String pushId;
        public String savePath;
        public int    channel;
        public int    attFlag;
        public int    saveSite;
        public String alarmRawDeviceId;
    }

    /**
     * One subscription request passed to nativeSubMsg. Every SubInfo built in this code sets all
     * three has flags, topic "alert", msgType 0, and ACTION_SUB or ACTION_CANCEL_SUB.
     */
    public static class SubInfo
    {
        public final static String TOPIC_ALERT = "alert";
        public final static int ACTION_SUB = 1;
        public final static int ACTION_CANCEL_SUB = 2;

        public String  topic;
        public boolean hasCid;
        public boolean hasMsgType;
        public boolean hasPid;
        public String  pid;
        public String  cid;
        public int     msgType;
        public int     subAction;
    }
    
    private static native int nativeLogout();

    private static native int nativeCheckStatus();

    private static native int nativeSubMsg(int len, List<SubInfo> subInfos);

    private static native int nativeStart();

    private static native void nativeStop();

    private static native int nativeSetAppInfo(int accessType, int plat_type, String sdid);

    private static native int nativeSetHbInterval(long interval);

}
