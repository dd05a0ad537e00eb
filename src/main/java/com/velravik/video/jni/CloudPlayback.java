/*
 * Wraps a native cloud-recording playback engine. init hands the cloud access type, id and token
 * to native code. playByRtsp or playByVideoRaw then play the object named by host, bucket and key
 * from an offset, and pause, resume, stop and uninit control it. The public session field acts as
 * the guard: uninit and both play calls return -1, and stop does nothing, while it is 0. Errors
 * reported through nativeErrorCallBack are forwarded to the listener set with setOnErrorListener.
 */
package com.velravik.video.jni;

import android.text.TextUtils;

import com.velravik.video.sdk.utils.DanaLog;

/**
 * 云录放互操作SDK
 *
 *
 */

public class CloudPlayback
{
    /**
     * A value of 0 means no session; uninit, both play methods and stop check it before calling
     * native code.
     */
    public long          session;
    private final String TAG = "DanaDevSession";
    private ErrorListener listener;

    /**
     * Logs the access type and id but not the token, then returns the native result directly; no
     * session check is made here.
     */
    public boolean init(int accessType, String accessId, String accessToken)
    {
        DanaLog.d(TAG, "init cloudType:" + accessType + " accessId:" + accessId);
        return nativeInit(accessType, accessId, accessToken);
    }

    public int uninit()
    {
        if (session == 0) {
            return -1;
        } else {
            return nativeUninit();
        }
    }

    /**
     * Returns -1 without logging when session is 0, host, bucket or key is null or empty, offset
     * or either format is negative, or audioRec is null. Only an audio receiver is taken here,
     * unlike playByVideoRaw.
     */
    public int playByRtsp(String host,String bucket,String key,long offset,int videoFormat,int audioFormat,DanaDevSession.AudioReceiver audioRec)
    {
        if (session == 0 || TextUtils.isEmpty(host) || TextUtils.isEmpty(bucket) || TextUtils.isEmpty(key) || offset < 0 || videoFormat < 0 || audioFormat < 0 || audioRec == null) {
            return -1;
        } else {
            DanaLog.d(TAG, "playByRtsp host:" + host + " bucket:" + bucket + " file:" + key + " offset:" + offset + " videoType:" + videoFormat + " audioType:" + audioFormat);
            return nativePlayByRtsp(host, bucket, key, offset, videoFormat, audioFormat, audioRec);
        }
    }

    /**
     * Applies the same checks as playByRtsp plus a non-null videoRec. On failure each condition is
     * logged on its own line so the failing one can be seen; for example, an offset of -1 appears
     * as "offset = -1".
     */
    public int playByVideoRaw(String host,String bucket,String key,long offset,int videoFormat,int audioFormat,DanaDevSession.VideoRawReceiver videoRec,DanaDevSession.AudioReceiver audioRec)
    {
        if (session == 0 || TextUtils.isEmpty(host) || TextUtils.isEmpty(bucket) || TextUtils.isEmpty(key) || offset < 0 || videoFormat < 0 || audioFormat < 0 || videoRec == null || audioRec == null)
        {
            DanaLog.d(TAG, "Session == 0:" + (session == 0));
            DanaLog.d(TAG, "host is empty:" + TextUtils.isEmpty(host));
            DanaLog.d(TAG, "bucket is empty:" + TextUtils.isEmpty(bucket));
            DanaLog.d(TAG, "file is empty:" + TextUtils.isEmpty(key));
            DanaLog.d(TAG, "videoRec is empty:" + (videoRec == null));
            DanaLog.d(TAG, "audioRec is empty:" + (audioRec == null));
            DanaLog.d(TAG, "offset = " + offset);
            DanaLog.d(TAG, "video type = " + videoFormat);
            DanaLog.d(TAG, "audio type = " + audioFormat);
            return -1;
        }
        else
        {
            // Records the key and its length in DanaDevSession's debug info before the native
            // call.
            DanaDevSession.setDebugInfo("file name = " + key + "; fileNameLength = " + key.length());
            DanaLog.d(TAG, "playByVideoRaw host:" + host + " bucket:" + bucket + " file:" + key + " offset:" + offset + " videoType:" + videoFormat + " audioType:" + audioFormat);
            return nativePlayByVideoRaw(host, bucket, key, offset, videoFormat, audioFormat, videoRec, audioRec);

        }
    }

    /**
     * pause and resume call native code without the session check that stop performs.
     */
    public void pause()
    {
        nativePause();
    }

    public void resume()
    {
        nativeResume();
    }

    public void stop()
    {
        if (session != 0)
        {
            nativeStop();
        }
    }

    public void setOnErrorListener(ErrorListener listener)
    {
        this.listener = listener;
    }

    /**
     * Passes this playback instance to the registered listener; does nothing if none is set.
     */
    private void nativeErrorCallBack()
    {
        if (listener != null) {
            listener.onError(this);
        }
    }

    public interface ErrorListener{
        public void onError(CloudPlayback playback);
    }

    private native int nativeUninit();

    private native boolean nativeInit(int cloudType, String accessId, String accessKey);

    private native int nativePlayByRtsp(String uri,String bucket,String key,long offset,int videoFormat,int audioFormat,DanaDevSession.AudioReceiver audioRec);

    private native int nativePlayByVideoRaw(String uri,String bucket,String key,long offset,int videoFormat,int audioFormat,DanaDevSession.VideoRawReceiver videoRec,DanaDevSession.AudioReceiver audioRec);

    private native void nativePause();

    private native void nativeResume();

    private native void nativeStop();
}
