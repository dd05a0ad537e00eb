/*
 * Wraps the native CloudPlayback so one object plays cloud recordings either as an RTSP audio
 * stream or as raw video and audio frames. isInit tracks whether the native side is initialised.
 * Each play call first tears down any earlier session, then initialises with the store site number
 * and credentials and starts playback. After that, pause, resume and stop act on the current
 * session. All public calls are synchronized, so a play cannot interleave with stop. Native errors
 * are passed on to the registered PlaybackErrorListener with this wrapper as the argument.
 */
package com.velravik.video.sdk.cloudplayer;

import com.velravik.video.jni.CloudPlayback;
import com.velravik.video.jni.DanaDevSession;
import com.velravik.video.sdk.cloud.storage.constant.RecordStoreSite;
import com.velravik.video.sdk.cloud.storage.entity.CloudRecordPlayInfo;
import com.velravik.video.sdk.device.entity.Connection;
import com.velravik.video.sdk.utils.DanaLog;

public class CloudRecordPlayback {
	private static final String TAG = "DanaDevSession";
	public interface PlaybackErrorListener {
		void onPlaybackError(CloudRecordPlayback session);
	}
	/**
	 * Read from the native error callback, so set it before playing to avoid missing early errors.
	 */
	private PlaybackErrorListener listener = null;

	public void setOnErrorListener(PlaybackErrorListener listener) {
		this.listener = listener;
	}

	/**
	 * Volatile because finalize reads it outside the synchronized methods.
	 */
	private volatile boolean isInit = false;
	private CloudPlayback cloudPlayBack;

	/**
	 * The native error callback is registered once here and forwards to whatever listener is set
	 * at the time of the error.
	 */
	public CloudRecordPlayback() {
		cloudPlayBack = new CloudPlayback();
		cloudPlayBack.setOnErrorListener(new CloudPlayback.ErrorListener() {
			@Override
			public void onError(CloudPlayback cloud) {
				if (listener != null) {
					listener.onPlaybackError(CloudRecordPlayback.this);
				}
			}
		});
	}

	/**
	 * Returns false without touching the native side if either argument is null. Otherwise it
	 * re-initialises and reports success only when the native play returns 0.
	 */
	public synchronized boolean playByRtsp(CloudRecordPlayInfo cloudRecordPlayInfo, final Connection.LiveAudioReceiver audioReceiver) {
		boolean success = false;
		if (cloudRecordPlayInfo != null && audioReceiver != null) {
			// Releasing the previous session first means a second play call replaces the stream
			// instead of leaking the old native session.
			if (isInit) { // 已经打开
				cloudPlayBack.uninit();
				isInit = false;
			}
			RecordStoreSite storeSite = cloudRecordPlayInfo.getSite();
			cloudPlayBack.init(storeSite.getNum(), cloudRecordPlayInfo.getSecretId(), cloudRecordPlayInfo.getSecretKey());
			isInit = true;
			// The delegate adapts the native audio callback to the caller's receiver, so audio
			// arrives on whatever thread the native side uses.
			DanaDevSession.AudioReceiver delegate = new DanaDevSession.AudioReceiver() {
				@Override
				public void onReceiveAudio(byte[] rawAudio) {
					audioReceiver.onReceiveAudio(rawAudio);
				}
			};
			int ret = cloudPlayBack.playByRtsp(storeSite.getHost(), cloudRecordPlayInfo.getBucket(), cloudRecordPlayInfo.getPath(), cloudRecordPlayInfo.getPlayTime(), cloudRecordPlayInfo.getVideoType(), cloudRecordPlayInfo.getAudioType(), delegate);
			DanaLog.d("Host:"+storeSite.getHost());
			DanaLog.d("Bucket:"+cloudRecordPlayInfo.getBucket());
			DanaLog.d("Url:"+cloudRecordPlayInfo.getPath());
			DanaLog.d("PlayTime:"+cloudRecordPlayInfo.getPlayTime());
			DanaLog.d("VideoType:"+cloudRecordPlayInfo.getVideoType());
			DanaLog.d("AudioType:"+cloudRecordPlayInfo.getAudioType());
			DanaLog.e("ret:"+ret);
			success = ret == 0;
		}

		return success;
	}

	/**
	 * Same flow as playByRtsp, but it needs both receivers and delivers raw video frames as well
	 * as audio.
	 */
	public synchronized boolean playByVideoRaw(CloudRecordPlayInfo cloudRecordPlayInfo, final Connection.RawLiveVideoReceiver videoReceiver, final Connection.LiveAudioReceiver audioReceiver) {
		boolean success = false;
		if (cloudRecordPlayInfo != null && videoReceiver != null && audioReceiver != null) {
			if (isInit) { // 已经打开
				cloudPlayBack.uninit();
				isInit = false;
			}
			RecordStoreSite storeSite = cloudRecordPlayInfo.getSite();

			int num;
			// Site numbers are clamped for init. For example, site 37 initialises with 5, while
			// site 3 or 120 initialises with its own number. The host still comes from the real
			// site.
			if (storeSite.getNum() >= 5 && storeSite.getNum() <= 100) { // 站点编号5到100统一按5初始化
				num = 5;

				// The init result is only logged, and isInit is set true either way.
				boolean ret = cloudPlayBack.init(num, cloudRecordPlayInfo.getSecretId(), cloudRecordPlayInfo.getSecretKey());
				DanaLog.d(TAG, "init ret = " + ret);
				DanaLog.d(TAG, "Session = " + cloudPlayBack.session);

			} else {
				cloudPlayBack.init(storeSite.getNum(), cloudRecordPlayInfo.getSecretId(), cloudRecordPlayInfo.getSecretKey());
			}

			isInit = true;
			DanaDevSession.AudioReceiver audioDelegate = new DanaDevSession.AudioReceiver() {
				@Override
				public void onReceiveAudio(byte[] rawAudio) {
					audioReceiver.onReceiveAudio(rawAudio);
				}
			};
			DanaDevSession.VideoRawReceiver videoDelegate = new DanaDevSession.VideoRawReceiver() {
				@Override
				public void onReceive(int chNo, int frame_type, long timeStamp, boolean isKeyFrame, byte[] rawVideo) {
					videoReceiver.onReceive(chNo, frame_type, timeStamp, isKeyFrame, rawVideo);
				}
			};

			int ret = cloudPlayBack.playByVideoRaw(storeSite.getHost(), cloudRecordPlayInfo.getBucket(), cloudRecordPlayInfo.getPath(), cloudRecordPlayInfo.getPlayTime(), cloudRecordPlayInfo.getVideoType(),cloudRecordPlayInfo.getAudioType(), videoDelegate, audioDelegate);
			DanaLog.d(TAG, "Host:"+storeSite.getHost());
			DanaLog.d(TAG, "Bucket:"+cloudRecordPlayInfo.getBucket());
			DanaLog.d(TAG, "Url:"+cloudRecordPlayInfo.getPath());
			DanaLog.d(TAG, "PlayTime:"+cloudRecordPlayInfo.getPlayTime());
			DanaLog.d(TAG, "VideoType:"+cloudRecordPlayInfo.getVideoType());
			DanaLog.d(TAG, "AudioType:"+cloudRecordPlayInfo.getAudioType());
			DanaLog.d(TAG, "ret:"+ret);
			success = ret == 0;
		}

		return success;
	}

	/**
	 * Pause and resume do nothing when no session is initialised.
	 */
	public synchronized void pause() {
		if (isInit) {
			cloudPlayBack.pause();
		}
	}

	public synchronized void resume() {
		if (isInit) {
			cloudPlayBack.resume();
		}
	}

	/**
	 * Stops playback and releases the native session. isInit is cleared even when nothing was
	 * open, so repeated stop calls do no harm.
	 */
	public synchronized void stop() {
		if (isInit) {
			cloudPlayBack.stop();
			cloudPlayBack.uninit();
		}
		isInit = false;
	}

	/**
	 * Releases a native session left open if stop was never called.
	 */
	@Override
	protected void finalize() throws Throwable {
		if (isInit) {
			cloudPlayBack.uninit();
		}
		super.finalize();
	}
}
