/*
 * Receives push-agent callbacks: a new push token is stored on the application singleton, and
 * pass-through messages are decoded as UTF-8 JSON only while login is authed. Returns false when
 * not authed and true in every other case, including when decoding or parsing fails.
 */
package com.velravik.life.broadcast.recevier;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.velravik.life.VelravikLife;
import com.velravik.life.manager.ConfigManager;
import com.huawei.android.pushagent.api.PushEventReceiver;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class VelravikPushReceiver extends PushEventReceiver {
    public static final String PUSH = "push";

    public static final String TOKEN = "token";
    /**
     * JSON keys read from the pass-through message body.
     */
    public static final String BODY_DEVICE_ID = "device_id";
    public static final String BODY_MSG_TYPE = "msg_type";
    private static final String TAG = "VelravikPushReceiver";
    /**
     * 获取到token时回调该方法
     *
     * @param context 上下文
     * @param token   Push Token
     * @param extras  附加数据 可为空
     */
    @Override
    public void onToken(Context context, String token, Bundle extras) {
        // Token kept on the application singleton for later use.
        VelravikLife.getInstance().setPushToken(token);
        Log.d(TAG, "获取到token: " + token);

    }

    /**
     * 接收透传消息时回调该方法
     *
     * @param context 上下文
     * @param  pushMsg
     *            自定义
     * @param extras
     *            消息扩展信息 可为空
     * @return 返回true代表消息已处理，false代表未处理
     */
    @Override
    public boolean onPushMsg(Context context, byte[] pushMsg, Bundle extras) {
        // Not logged in: report the message as unhandled.
        if (!ConfigManager.isLoginAuthed()) {
            return false;
        } else {
            try {

                String strMsg = new String(pushMsg, "utf-8");
                Log.d(TAG, "接收到的推送消息: " + strMsg);

                if(!TextUtils.isEmpty(strMsg)){

                    JSONObject push = new JSONObject(strMsg);
                    // getString and getInt throw JSONException when a key is missing or the wrong
                    // type; it is caught below.
                    String deviceId = push.getString(BODY_DEVICE_ID);

                    int msgType =push.getInt(BODY_MSG_TYPE);
                    if(!TextUtils.isEmpty(deviceId)){

                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reached for every authed message, even after a caught exception.
        return true;
    }


}
