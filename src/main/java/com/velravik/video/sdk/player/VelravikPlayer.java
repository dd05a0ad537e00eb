/*
 * Receives raw live video packets through onReceive and routes each one either to software
 * decoding threads, one per display position, or to a MediaCodec path that renders straight to the
 * SurfaceView. On the software path, the outer onSoftReceive puts frames into a bounded queue for
 * each position. Each SoftDecodeThread polls its queue, decodes H.264 or H.265, and then either
 * hands the pixel buffer to GlRenderer or draws every position's bitmap into a 2x2 grid on the
 * SurfaceView canvas. The SurfaceHolder callbacks set the shown flags and start decoding. Decode
 * loops exit when isPlay or the shown flags go false, and stop() polls until the threads have
 * cleared their slots. Listener callbacks and view changes are posted to the main looper, and a
 * one-shot 16-second timer reports a timeout if no frame has been decoded by then.
 */
package com.velravik.video.sdk.player;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.velravik.video.jni.Decoder;
import com.velravik.video.jni.H264Decoder;
import com.velravik.video.jni.H265Decoder;
import com.velravik.video.opengl.GlRenderer;
import com.velravik.video.opengl.MyGlSurfaceView;
import com.velravik.video.sdk.device.entity.Connection;
import com.velravik.video.sdk.platform.constant.DeviceType;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 多媒体播放器，可传入SurfaceView及MyGlSurfaceView用于显示视频。
 * 需要在宿主 Activity的onDestroy() 生命周期中调用该类的stop()方法，用以释放资源(尤其是解码线程将有机会得到终止)。
 */
@SuppressLint("NewApi")
public class VelravikPlayer implements Connection.RawLiveVideoReceiver {
	private static final String TAG = VelravikPlayer.class.getSimpleName();

	/**
	 * 视频状态监听器，需要在其任何方法中处理视频播放的问题。
	 *
	 */
	public interface OnPlayerStateChangeListener {
		/**
		 * 当前视频可以播放时调用此方法
		 * 
		 * @param channel
		 */
		void onVideoPlaying(int channel);

		/**
		 * 视频超时
		 */
		void onVideoTimout();

		/**
		 * 视频播放界面大小改变
		 * 
		 * @param channel
		 * @param videoWidth
		 * @param videoHeight
		 */
		void onVideoSizeChange(int channel, int videoWidth, int videoHeight);
	}

	/**
	 * Holds one received packet with its metadata; setData stores the caller's byte array by
	 * reference, so a reused instance in hardCache points at the latest packet given to it.
	 */
	private class VideoFrame {
		public void setData(int channel, int format, long timeStamp, boolean isKeyFrame, byte[] data) {
			this.channel = channel;
			this.format = format;
			this.timeStamp = timeStamp;
			this.isKeyFrame = isKeyFrame;
			this.data = data;
		}

		int channel;
		int format;
		long timeStamp;
		boolean isKeyFrame;
		byte[] data;
	}

	/**
	 * Decoder for one display position. It owns its decoders, and it owns the bitmaps and
	 * rectangles that onSoftFrameReady and refreshVideo read from every thread when they compose
	 * the shared canvas.
	 */
	private class SoftDecodeThread extends Thread {
		private H264Decoder h264Decoder;
		private H265Decoder h265Decoder;
		private Bitmap softBitmap;
		private ByteBuffer softOutputBuffer;
		private Bitmap rgb16Bitmap;
		private Rect softSourceRect;
		private Rect softTargetRect;
		private int softVideoWidth;
		private int softVideoHeight;
		/**
		 * Index into channels, softCacheQueue and softDecodeThread; it also picks the quadrant in
		 * onSoftVideoSizeChange.
		 */
		private int pos;
		/**
		 * Stays true until the first decoded size is seen; after that, a size change on the H.264
		 * path recreates the decoder instead of continuing.
		 */
		private boolean isFirstFrame = true;

		public SoftDecodeThread(int pos) {
			this.pos = pos;
		}

		@Override
		public void run() {
			// Format 0 feeds the OpenGL path, where the output goes to glRenderer. Format 2 feeds
			// the canvas path, where the output is copied into the ARGB_8888 softBitmap.
			if (canUseOpenglDisplay(devType)) {
				h264Decoder = new H264Decoder();
				h264Decoder.setFormat(0);
			} else {
				h264Decoder = new H264Decoder();
				h264Decoder.setFormat(2);
			}
			// Shared with the timeout task: the 16-second timer reports a timeout while this is
			// still true, and it is cleared only when a frame is decoded.
			isSoftFirstFrame = true;
			VideoFrame frame = null;
			// The 100 ms poll timeout makes the loop recheck isPlay and the shown flags at least
			// that often even when no packets arrive, which is what lets softStop finish.
			while (isPlay && (isNormalShown || isGlShown)) {
				frame = null;
				try {
					// An interrupt is swallowed, so frame stays null and the loop simply checks
					// its conditions again.
					frame = softCacheQueue[pos].poll(100, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
				}
				if (frame != null) {
					try {
						// A RuntimeException from decoding ends the thread, and the thread then
						// runs the same cleanup as a normal exit.
						onSoftReceive(pos, frame.format, frame.timeStamp, frame.isKeyFrame, frame.data);
					} catch (RuntimeException e) {
						e.printStackTrace();
						break;
					}
				}
			}
			// softStop polls these slots until all four are null, and softStart refuses to spawn
			// while any slot is set, so the slots must be cleared on every exit.
			softCacheQueue[pos] = null;
			softDecodeThread[pos] = null;
			if (glRenderer != null && canUseOpenglDisplay(devType)) {
				glRenderer.stopDisplay();
			}
			if (h264Decoder != null) {
				h264Decoder.destroy();
				h264Decoder = null;
			}
			// Decrementing under the class lock, matching the increment, lets this or another
			// player create an H.265 decoder again.
			if (h265Decoder != null) {
				h265Decoder.destroy();
				h265Decoder = null;
				synchronized (VelravikPlayer.class) {
					h265DecoderCount--;
				}
			}
		}

		/**
		 * Reports playback to the listener on the main thread 500 ms after the first decoded
		 * frame.
		 */
		private void onSoftPrepared(final int channel) {
			if (listener != null) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						listener.onVideoPlaying(channel);
					}
				}, 500);
			}
		}

		/**
		 * The source rectangle covers the whole video. The target is the full surface for one
		 * channel, otherwise a quadrant chosen by pos; for example, a 1920x1080 surface gives pos
		 * 3 the rectangle (960,540,1920,1080). Both bitmaps are reallocated at the video size.
		 * This runs on the decode thread and from surfaceChanged on the main thread.
		 */
		private void onSoftVideoSizeChange(int pos) {
			if (softVideoWidth > 0 && softVideoHeight > 0 && surfaceWidth > 0 && surfaceHeight > 0) {
				softSourceRect = new Rect(0, 0, softVideoWidth, softVideoHeight);
				if (channels.length == 1) {
					softTargetRect = new Rect(0, 0, surfaceWidth, surfaceHeight);
				} else {
					if (pos == 0) {
						softTargetRect = new Rect(0, 0, surfaceWidth >> 1, surfaceHeight >> 1);
					} else if (pos == 1) {
						softTargetRect = new Rect(surfaceWidth >> 1, 0, surfaceWidth, surfaceHeight >> 1);
					} else if (pos == 2) {
						softTargetRect = new Rect(0, surfaceHeight >> 1, surfaceWidth >> 1, surfaceHeight);
					} else if (pos == 3) {
						softTargetRect = new Rect(surfaceWidth >> 1, surfaceHeight >> 1, surfaceWidth, surfaceHeight);
					}
				}
				softBitmap = Bitmap.createBitmap(softVideoWidth, softVideoHeight, Bitmap.Config.ARGB_8888);
				rgb16Bitmap = Bitmap.createBitmap(softVideoWidth, softVideoHeight, Bitmap.Config.RGB_565);
				final int channel = channels[pos];
				final int videoWidth = softVideoWidth;
				final int videoHeight = softVideoHeight;
				if (listener != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onVideoSizeChange(channel, videoWidth, videoHeight);
						}
					});
				}
			}
		}

		/**
		 * Because all positions share one canvas, each decoded frame on any thread repaints the
		 * black background and every thread's latest bitmap.
		 */
		private void onSoftFrameReady(int pos, long pts) {
			if (surfaceHolder != null && softBitmap != null && softOutputBuffer != null && softSourceRect != null && softTargetRect != null) {
				Canvas canvas = null;
				try {
					// Any exception while drawing is logged and the thread sleeps one second. The
					// canvas is posted in finally only if it was actually locked.
					canvas = surfaceHolder.lockCanvas();
					// Fills this thread's bitmap from the buffer that decodeFrameToDirectBuffer
					// just wrote in format 2.
					softBitmap.copyPixelsFromBuffer(softOutputBuffer);
					canvas.drawColor(Color.BLACK);
					for (int i = 0; i < channels.length; i++) {
						if (softDecodeThread[i] == null) {
							continue;
						}
						Bitmap bitmap = softDecodeThread[i].softBitmap;
						Rect sourceRect = softDecodeThread[i].softSourceRect;
						Rect targetRect = softDecodeThread[i].softTargetRect;
						if (bitmap != null && sourceRect != null && targetRect != null) {
							canvas.drawBitmap(bitmap, sourceRect, targetRect, null);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					SystemClock.sleep(1000);
				} finally {
					if (canvas != null) {
						surfaceHolder.unlockCanvasAndPost(canvas);
					}
				}
			}
		}

		// format 1: H.264, format 4: H.265
		private void onSoftReceive(int pos, int format, long timeStamp, boolean isKeyFrame, byte[] data) {
			// Only format 1 (H.264) and format 4 (H.265) are handled. The H.265 branch also needs
			// h264Decoder to be non-null, because the check covers both.
			if ((isNormalShown || isGlShown) && h264Decoder != null && data != null && (format == 1 || format == 4)) {
				long pkt_pts = 0;
				if (format == 1) {
					// Visibility changes are posted to the main thread for every H.264 packet. The
					// guards change a view only when its state differs, showing the GL view or the
					// plain SurfaceView according to device type.
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (!canUseOpenglDisplay(devType)) {
								if (glSurfaceView != null && glSurfaceView.getVisibility() == View.VISIBLE) {
									glSurfaceView.setVisibility(View.GONE);
								}
								if (surfaceView != null && surfaceView.getVisibility() != View.VISIBLE) {
									surfaceView.setVisibility(View.VISIBLE);
								}
							} else {
								if (glSurfaceView != null && glSurfaceView.getVisibility() != View.VISIBLE) {
									glSurfaceView.setVisibility(View.VISIBLE);
								}
								if (surfaceView != null && surfaceView.getVisibility() == View.VISIBLE) {
									surfaceView.setVisibility(View.GONE);
								}
							}
						}
					});
					// The decoder reads from a direct buffer, so each packet is copied into a
					// freshly allocated one.
					ByteBuffer buffer = ByteBuffer.allocateDirect(data.length);
					buffer.put(data);
					h264Decoder.consumeNalUnitsFromDirectBuffer(buffer, data.length, timeStamp);
					if (h264Decoder.isFrameReady()) {
						int width = h264Decoder.getWidth();
						int height = h264Decoder.getHeight();
						// Sizes start at 0, so the first ready frame always lands here: it fires
						// onSoftPrepared, allocates the output buffer and bitmaps, clears the
						// first-frame flags and decodes on. A later resolution change resizes
						// everything, then replaces the H.264 decoder and drops the current frame.
						if (width != softVideoWidth || height != softVideoHeight) {
							if (isFirstFrame) {
								onSoftPrepared(channels[pos]);
							}
							int outBufferSize = h264Decoder.getOutputByteSize();
							softOutputBuffer = ByteBuffer.allocateDirect(outBufferSize);
							softVideoWidth = width;
							softVideoHeight = height;
							onSoftVideoSizeChange(pos);
							if (!isFirstFrame) {
								h264Decoder.destroy();
								if (canUseOpenglDisplay(devType)) {
									h264Decoder = new H264Decoder();
									h264Decoder.setFormat(0);
								} else {
									h264Decoder = new H264Decoder();
									h264Decoder.setFormat(2);
								}
								return;
							}
							isFirstFrame = false;
							isSoftFirstFrame = false;
						} else {
							// Same size as before, so the existing output buffer is reused;
							// rewinding makes the decoder write from position 0.
							softOutputBuffer.rewind();
						}
						if (canUseOpenglDisplay(devType)) {
							h264Decoder.decodeFrameToDirectBuffer(softOutputBuffer);
							glRenderer.update(softOutputBuffer, softVideoWidth, softVideoHeight);
							 softOutputBuffer.position();
							 // A screenshot request switches the decoder to format 2 for one copy
							 // into softBitmap, then back to format 0. Clearing prepareToShot
							 // afterwards is what getScreenshot waits for.
							 if (prepareToShot.get()) {
							 h264Decoder.setFormat(2);
							 int bitmapSize = h264Decoder.getOutputByteSize();
							 ByteBuffer bitmapBuf = ByteBuffer.allocateDirect(bitmapSize);
							 h264Decoder.copyFrameDataToRGB(bitmapBuf);
							 bitmapBuf.position(0);
							 softBitmap.copyPixelsFromBuffer(bitmapBuf);
							 h264Decoder.setFormat(0);
							 prepareToShot.set(false);
							 }
							
						} else {
							// Canvas path: decode into the buffer, then repaint the grid.
							pkt_pts = h264Decoder.decodeFrameToDirectBuffer(softOutputBuffer);
							onSoftFrameReady(pos, pkt_pts);
						}
					}
				} else if (format == 4) {
					// The static count allows one live H.265 decoder per process. While another
					// exists, each H.265 packet is dropped and reported as a timeout, and creation
					// is retried on the next packet because h265Decoder stays null.
					if (h265Decoder == null) {
						synchronized (VelravikPlayer.class) {
							if (h265DecoderCount > 0) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										if (listener != null) {
											listener.onVideoTimout();
										}
									}
								});
								return;
							} else {
								h265Decoder = new H265Decoder();
								h265Decoder.setRenderer(glRenderer);
								h265DecoderCount++;
							}
						}
					}
					
					// H.265 is always shown through the GL view, whatever the device type.
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (surfaceView != null && surfaceView.getVisibility() == View.VISIBLE) {
								surfaceView.setVisibility(View.GONE);
							}
							if (glSurfaceView != null && glSurfaceView.getVisibility() != View.VISIBLE) {
								glSurfaceView.setVisibility(View.VISIBLE);
							}
						}
					});

					h265Decoder.consumeNalUnitsFromDirectBuffer(data, timeStamp);
					if (h265Decoder.isFrameReady()) {
						int width = h265Decoder.getWidth();
						int height = h265Decoder.getHeight();
						// Unlike H.264, a later size change here only resizes the buffers and
						// drops the current frame; the decoder itself is kept.
						if (width != softVideoWidth || height != softVideoHeight) {
							if (isFirstFrame) {
								onSoftPrepared(channels[pos]);
							}
							int outBufferSize = h265Decoder.getOutputByteSize();
							softOutputBuffer = ByteBuffer.allocateDirect(outBufferSize);
							softVideoWidth = width;
							softVideoHeight = height;
							onSoftVideoSizeChange(pos);
							if (!isFirstFrame) {
								return;
							}
							isFirstFrame = false;
							isSoftFirstFrame = false;
						} else {
							softOutputBuffer.rewind();
						}
						h265Decoder.decodeFrameToDirectBuffer(softOutputBuffer);
						glRenderer.update(softOutputBuffer, softVideoWidth, softVideoHeight);
							// H.265 screenshots go into rgb16Bitmap, and isShotRgb16 tells
							// getScreenshot to return that bitmap instead of softBitmap.
							if (prepareToShot.get()) {
								isShotRgb16 = true;
								int bitmapSize = h265Decoder.getRGBOutputByteSize();
								ByteBuffer bitmapBuf = ByteBuffer.allocateDirect(bitmapSize);
								h265Decoder.copyFrameDataToRGB(bitmapBuf);
								bitmapBuf.position(0);
								rgb16Bitmap.copyPixelsFromBuffer(bitmapBuf);
								
								prepareToShot.set(false);
							}

					}
				}
			}
		}
	}

	/**
	 * Configures a MediaCodec H.264 decoder that renders directly onto the SurfaceView's surface.
	 * onHardReceive queues input from the receiving thread, while this loop only drains output
	 * buffers and releases them with rendering enabled.
	 */
	private class HardDecodeThread extends Thread {
		@Override
		public void run() {
			try {
				mediaCodec = MediaCodec.createDecoderByType(H264);
				// 1280x720 is just the configured starting size; the real size is read when the
				// codec reports INFO_OUTPUT_FORMAT_CHANGED.
				MediaFormat mediaFormat = MediaFormat.createVideoFormat(H264, 1280, 720);
				mediaCodec.configure(mediaFormat, surfaceHolder.getSurface(), null, 0);
				mediaCodec.start();
				while (isPlay && isNormalShown) {
					MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
					while (true) {
						// Waits up to 40 ms, since the timeout is in microseconds. Any negative
						// index ends the inner drain loop, and the outer loop then rechecks isPlay
						// and isNormalShown.
						int outputBufferIndex = mediaCodec.dequeueOutputBuffer(info, 40000);
						if (outputBufferIndex < 0) {
							if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
								MediaFormat format = mediaCodec.getOutputFormat();
								int width = format.getInteger(MediaFormat.KEY_WIDTH);
								int height = format.getInteger(MediaFormat.KEY_HEIGHT);
								// An unchanged size skips the listener callback.
								if (hardVideoWidth == width && hardVideoHeight == height) {
									break;
								}
								hardVideoWidth = width;
								hardVideoHeight = height;
								if (listener != null) {
									handler.post(new Runnable() {
										@Override
										public void run() {
											listener.onVideoSizeChange(hardChannel, hardVideoWidth, hardVideoHeight);
										}
									});
								}
							}
							break;
						}
						mediaCodec.releaseOutputBuffer(outputBufferIndex, true);
					}
				}
				if (mediaCodec != null) {
					mediaCodec.stop();
					mediaCodec.release();
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (mediaCodec != null) {
					mediaCodec.release();
				}
				hardToSoftDecode();
			}
			// Clearing hardDecodeThread is the signal that hardStop's wait loop polls for.
			SystemClock.sleep(50);
			mediaCodec = null;
			hardDecodeThread = null;
		}
	}
	/**
	 * MIME types passed to MediaCodec.
	 */
	private static final String H264 = "video/avc";

	private static final String H265 = "video/hevc";
	/**
	 * Static handler on the main looper, so every listener callback and view change runs on the UI
	 * thread.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Number of live H.265 decoders across all players, read and written only under the
	 * VelravikPlayer.class lock.
	 */
	private static int h265DecoderCount = 0;
	/**
	 * Set by the surface callbacks; the decode threads use these together with isPlay as their
	 * loop conditions.
	 */
	public boolean isNormalShown;
	public boolean isGlShown;
	public boolean isPlay;
	public boolean isHardwareDecoder;

	private boolean canRecord = true;

	public boolean canRecord() {
		return canRecord;
	}

	public void setCanRecord(boolean canRecord) {
		this.canRecord = canRecord;
	}

	private SurfaceView surfaceView;
	private MyGlSurfaceView glSurfaceView;

	private GlRenderer glRenderer;

	public void setRenderer(GlRenderer glRenderer) {
		this.glRenderer = glRenderer;
	}

	private OnPlayerStateChangeListener listener;
	/**
	 * Set by getScreenshot() on the caller's thread and cleared by the decode thread once it has
	 * copied a frame; being atomic lets both threads see the handoff.
	 */
	private AtomicBoolean prepareToShot = new AtomicBoolean(false);
	private boolean isShotRgb16 = false;
	/**
	 * One-shot first-frame timeout, armed by preStart and cancelled by stop.
	 */
	private Timer timeoutTimer;
	private TimerTask timeoutTask;

	public VelravikPlayer() {
	}

	public VelravikPlayer(SurfaceView surfaceView) {
		this.surfaceView = surfaceView;
		surfaceHolder = surfaceView.getHolder();
		setDisplay(surfaceHolder);
	}

	public VelravikPlayer(SurfaceView surfaceView, MyGlSurfaceView glSurfaceView) {
		this.surfaceView = surfaceView;
		this.glSurfaceView = glSurfaceView;
		surfaceHolder = surfaceView.getHolder();
		glSurfaceHolder = glSurfaceView.getHolder();
		setDisplay(surfaceHolder);
		setDisplay(glSurfaceHolder);
	}

	private DeviceType devType;
	private SurfaceHolder surfaceHolder;
	private SurfaceHolder glSurfaceHolder;
	private int surfaceWidth;
	private int surfaceHeight;
	/**
	 * A false entry means that position's queue accepts only a key frame next, so decoding always
	 * begins, or resumes after an overflow, on a key frame.
	 */
	private boolean[] softCacheInsert = new boolean[4];
	private SoftDecodeThread[] softDecodeThread = new SoftDecodeThread[4];
	/**
	 * Four slots exist, but only the first channels.length are used.
	 */
	private BlockingQueue<VideoFrame>[] softCacheQueue = new BlockingQueue[4];
	private final int SOFT_CACHE_SIZE = 32;
	private boolean isSoftDecodeStarted;
	private boolean isSoftFirstFrame;

	private MediaCodec mediaCodec;
	private int hardVideoWidth;
	private int hardVideoHeight;
	private boolean isHardFirstFrame = true;
	private boolean isHardDecodeStarted;
	private HardDecodeThread hardDecodeThread;
	/**
	 * hardCache keeps the latest key frame plus up to four following frames, so getScreenshotHard
	 * can decode them in software.
	 */
	private final int HARD_CACHE_SIZE = 5;
	private VideoFrame[] hardCache;
	private int hardCachePos = 0;

	private int hardChannel;

	/**
	 * Removing before adding keeps a repeated call from registering the same callback twice on one
	 * holder.
	 */
	public synchronized void setDisplay(SurfaceHolder surfaceHolder) {
		if (surfaceHolder != null && holderCallback != null) {
			surfaceHolder.removeCallback(holderCallback);
		}
		surfaceHolder.addCallback(holderCallback);
		surfaceHolder.setFormat(PixelFormat.RGBA_8888);
	}

	/**
	 * One callback serves both holders; comparing against glSurfaceHolder decides which shown flag
	 * to change.
	 */
	private SurfaceHolder.Callback holderCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			synchronized (VelravikPlayer.this) {
				Rect rect = holder.getSurfaceFrame();
				surfaceWidth = rect.width();
				surfaceHeight = rect.height();
				if (holder == glSurfaceHolder) {
					isGlShown = true;
				} else {
					isNormalShown = true;
				}
				if (isPlay) {
					if (isHardwareDecoder) {
						hardStart();
					} else {
						softStart();
					}
				}
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			synchronized (VelravikPlayer.this) {
				surfaceWidth = width;
				surfaceHeight = height;
				if (holder == glSurfaceHolder) {
					isGlShown = true;
				} else {
					isNormalShown = true;
				}
				if (!isHardwareDecoder) {
					for (int i = 0; i < channels.length; i++) {
						if (softDecodeThread[i] != null) {
							softDecodeThread[i].onSoftVideoSizeChange(i);
						}
					}
				}
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			synchronized (VelravikPlayer.this) {
				if (holder == glSurfaceHolder) {
					isGlShown = false;
				} else {
					isNormalShown = false;
				}
			}
		}
	};

	/**
	 * Repaints the last decoded bitmaps in the same grid as onSoftFrameReady without waiting for
	 * new frames; it does nothing on the hardware path or before a surface size is known.
	 */
	public synchronized void refreshVideo() {
		if (!isHardwareDecoder && surfaceHolder != null && surfaceWidth > 0 && surfaceHeight > 0) {
			Canvas canvas = surfaceHolder.lockCanvas();
			if (canvas != null) {
				canvas.drawColor(Color.BLACK);
				for (int i = 0; i < channels.length; i++) {
					if (softDecodeThread[i] == null) {
						continue;
					}
					Bitmap bitmap = softDecodeThread[i].softBitmap;
					Rect sourceRect = softDecodeThread[i].softSourceRect;
					Rect targetRect = softDecodeThread[i].softTargetRect;
					if (bitmap != null && sourceRect != null && targetRect != null) {
						canvas.drawBitmap(bitmap, sourceRect, targetRect, null);
					}
				}
				surfaceHolder.unlockCanvasAndPost(canvas);
			}
		}
	}

	/**
	 * 填充黑色，用于某些没有数据的情形，比如，播放关闭
	 */
	public synchronized void drawBlack() {
		if (!isHardwareDecoder && surfaceHolder != null && surfaceView != null && surfaceView.getVisibility() == View.VISIBLE) {
			Canvas canvas = surfaceHolder.lockCanvas();
			if (canvas != null) {
				canvas.drawColor(Color.BLACK);
				surfaceHolder.unlockCanvasAndPost(canvas);
			}
		}
	}

	/**
	 * Requests a fresh copy from the decode thread, then reads position 0.
	 */
	public Bitmap getScreenshot() {
		prepareToShot.set(true);
		return getScreenshot(0);
	}

	/**
	 * On the canvas path this returns the thread's live softBitmap, which later frames keep
	 * overwriting. On the GL path it waits while prepareToShot is set, checking 11 times at 20 ms
	 * each for up to about 220 ms. Called directly, it does not set prepareToShot, so it returns
	 * whatever was last copied.
	 */
	public Bitmap getScreenshot(int pos) {
		Bitmap bitmap = null;
		if (isPlay) {
			if (isHardwareDecoder) {
				bitmap = getScreenshotHard();
			} else {

				if (!canUseOpenglDisplay(devType)) { // 当不使用GLsurfaceview时
					if (pos < channels.length) {
						if (softDecodeThread[pos] != null) {
							bitmap = softDecodeThread[pos].softBitmap;
						}
					}
				} else {
					int waitTime = 0;
					while (prepareToShot.get() && waitTime <= 200) {
						waitTime += 20;
						SystemClock.sleep(20);
					}
					if (pos < channels.length) {
						if (softDecodeThread[pos] != null) {
							if (isShotRgb16) {
								// Resetting the flag makes the next screenshot default to
								// softBitmap unless H.265 sets it again.
								isShotRgb16 = false;
								bitmap = softDecodeThread[pos].rgb16Bitmap;
							} else {
								bitmap = softDecodeThread[pos].softBitmap;
							}
						}
					}
				}
			}
		}
		return bitmap;
	}

	/**
	 * Decodes the cached packets with a separate Decoder in format 2. It makes up to 10 passes
	 * over the cache with 100 ms pauses, about one second at most, and returns the first ready
	 * frame as an ARGB_8888 bitmap. Any exception, including a null cache, yields null.
	 */
	public Bitmap getScreenshotHard() {
		try {
			Bitmap bitmap = null;
			Decoder decoder;
			decoder = new Decoder(2);
			for (int i = 0; i < 10; i++) {
				for (int j = 0; j < HARD_CACHE_SIZE; j++) {
					if (hardCache[j] == null) {
						break;
					} else {
						ByteBuffer inputBuffer = ByteBuffer.allocateDirect(hardCache[j].data.length);
						inputBuffer.put(hardCache[j].data);
						decoder.consumeNalUnitsFromDirectBuffer(inputBuffer, hardCache[j].data.length, hardCache[j].timeStamp);
						if (decoder.isFrameReady()) {
							int width = decoder.getWidth();
							int height = decoder.getHeight();
							int outBufferSize = decoder.getOutputByteSize();
							ByteBuffer outputBuffer = ByteBuffer.allocateDirect(outBufferSize);
							decoder.decodeFrameToDirectBuffer(outputBuffer);
							bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
							bitmap.copyPixelsFromBuffer(outputBuffer);
							return bitmap;
						}
					}
				}
				SystemClock.sleep(100);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			System.gc();
		}
		return null;
	}

	public int getVideoWidth() {
		return getVideoWidth(0);
	}

	// DVR_2和NVR_2不使用OpenGL播放
	public boolean canUseOpenglDisplay(DeviceType devType) {
		boolean canUseopengl = devType != DeviceType.DVR_2 &&  devType != DeviceType.NVR_2; 
		return canUseopengl;
	}

	/**
	 * On the hardware path this returns the codec output size; on the soft path it returns the
	 * size of the thread at pos, or 0 if there is no thread or pos is past the last channel.
	 */
	public int getVideoWidth(int pos) {
		if (isHardwareDecoder) {
			return hardVideoWidth;
		} else {
			if (pos < channels.length) {
				if (softDecodeThread[pos] != null) {
					return softDecodeThread[pos].softVideoWidth;
				}
			}
		}
		return 0;
	}

	public int getVideoHeight() {
		return getVideoHeight(0);
	}

	public int getVideoHeight(int pos) {
		if (isHardwareDecoder) {
			return hardVideoHeight;
		} else {
			if (pos < channels.length) {
				if (softDecodeThread[pos] != null) {
					return softDecodeThread[pos].softVideoHeight;
				}
			}
		}
		return 0;
	}

	@Override
	protected void finalize() throws Throwable {
		if (surfaceHolder != null && holderCallback != null) {
			surfaceHolder.removeCallback(holderCallback);
		}
		if (glSurfaceHolder != null && holderCallback != null) {
			glSurfaceHolder.removeCallback(holderCallback);
		}
		super.finalize();
	}

	/**
	 * After 16 seconds, if the active path still has its first-frame flag set, onVideoTimout is
	 * posted 600 ms later. The task runs on the Timer's own thread.
	 */
	private void initTimeout() {
		uninitTimeout();
		timeoutTimer = new Timer();
		timeoutTask = new TimerTask() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (isHardwareDecoder) {
					if (isHardFirstFrame) {
						handler.postDelayed(new Runnable() {
							public void run() {
								listener.onVideoTimout();
							}
						}, 600);
					}
				} else {
					if (isSoftFirstFrame) {
						handler.postDelayed(new Runnable() {
							public void run() {
								listener.onVideoTimout();
							}
						}, 600);
					}
				}
				// Clearing the fields after firing makes a later uninitTimeout skip the cancel.
				timeoutTimer = null;
				timeoutTask = null;
			}
		};
		timeoutTimer.schedule(timeoutTask, 16 * 1000);
	}

	private void uninitTimeout() {
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
			timeoutTimer = null;
		}
		if (timeoutTask != null) {
			timeoutTask.cancel();
			timeoutTask = null;
		}
	}

	/**
	 * Arms the timeout, records the device type and sets isPlay. The last assignment leaves
	 * isHardwareDecoder false, so this always returns false and selects software decoding.
	 */
	public synchronized boolean preStart(boolean hardwareDecoder, DeviceType devType) {
		initTimeout();
		if (hardwareDecoder) {
			isHardwareDecoder = isSupportHardDecode();
		} else {
			isHardwareDecoder = hardwareDecoder;
		}

		isHardwareDecoder = false;
		this.devType = devType;
		isPlay = true;
		return isHardwareDecoder;
	}

	/**
	 * Clearing isPlay is what ends the decode loops; resume starts new threads through softStart
	 * or hardResume.
	 */
	public synchronized void pause() {
		isPlay = false;
		if (isHardwareDecoder) {
			hardPause();
		} else {
			softPause();
		}
	}

	public synchronized void resume() {
		isPlay = true;
		if (isHardwareDecoder) {
			hardResume();
		} else {
			softResume();
		}
	}

	/**
	 * Blocks the caller until the decode threads exit, checking every 100 ms.
	 */
	public synchronized void stop() {
		uninitTimeout();
		isPlay = false;
		if (isHardwareDecoder) {
			hardStop();
		} else {
			softStop();
		}
	}

	public void setOnPlayerStateChangeListener(OnPlayerStateChangeListener stateListener) {
		this.listener = stateListener;
	}

	/**
	 * The default single entry 0 makes the outer onSoftReceive accept packets from any channel for
	 * position 0.
	 */
	private int[] channels = new int[1];

	/**
	 * Stops the current threads, clears the canvas and starts one thread per given channel.
	 * softStop resets channels before the new array is stored, and there are only four slots.
	 */
	public synchronized void setChannels(int... channels) {
		if (!isHardwareDecoder) {
			softStop();
			isPlay = true;
			this.channels = channels;
			if (surfaceHolder != null) {
				Canvas canvas = surfaceHolder.lockCanvas();
				if (canvas != null) {
					canvas.drawColor(Color.BLACK);
					surfaceHolder.unlockCanvasAndPost(canvas);
				}
			}
			softStart();
		}
	}

	private void softStart() {
		// If any slot is still occupied, nothing starts, so repeated calls from callbacks and
		// onReceive are harmless.
		if (!isPlay || !(isNormalShown || isGlShown) || (softDecodeThread[0] != null || softDecodeThread[1] != null || softDecodeThread[2] != null || softDecodeThread[3] != null)) {
			return;
		}
		for (int i = 0; i < channels.length; i++) {
			softCacheInsert[i] = false;
			softCacheQueue[i] = new ArrayBlockingQueue<VideoFrame>(SOFT_CACHE_SIZE);
			softDecodeThread[i] = new SoftDecodeThread(i);
			softDecodeThread[i].start();
		}
		isSoftDecodeStarted = true;
	}

	private void softPause() {
		isPlay = false;
	}

	private void softResume() {
		isPlay = true;
		softStart();
	}

	/**
	 * Spins until every thread has cleared its slot; each thread sees isPlay false within about
	 * one 100 ms poll. It then resets channels to a single entry.
	 */
	private void softStop() {
		isPlay = false;
		while (softDecodeThread[0] != null || softDecodeThread[1] != null || softDecodeThread[2] != null || softDecodeThread[3] != null) {
			isPlay = false;
			SystemClock.sleep(100);
		}
		channels = new int[1];
		System.gc();
		isSoftDecodeStarted = false;
	}

	/**
	 * Sends the packet to the first position whose channel matches, or to position 0 when channels
	 * is the single entry 0. Until a position accepts a key frame, packets are dropped. A key
	 * frame is also refused while the queue holds more than 27 frames, for example 28. If offer
	 * fails because all 32 slots are full, the frame is lost and the next accepted packet must
	 * again be a key frame.
	 */
	private void onSoftReceive(int channel, int format, long timeStamp, boolean isKeyFrame, byte[] data) {
		for (int i = 0; i < channels.length; i++) {
			if (channel == channels[i] || (channels.length == 1 && channels[0] == 0)) {
				if (!softCacheInsert[i]) {
					if (softCacheQueue[i].size() > SOFT_CACHE_SIZE - 5) {
						return;
					} else if (!isKeyFrame) {
						return;
					} else {
						softCacheInsert[i] = true;
					}
				}
				VideoFrame frame = new VideoFrame();
				frame.setData(channel, format, timeStamp, isKeyFrame, data);
				if (!softCacheQueue[i].offer(frame)) {
					softCacheInsert[i] = false;
				}
				return;
			}
		}
	}

	/**
	 * Hardware decoding requires API level 16 or higher and a manufacturer without SAMSUNG in its
	 * name, plus either XIAOMI in the name or more than 1000 MB of total memory.
	 */
	private boolean isSupportHardDecode() {
		boolean isSupport = false;
		if (Build.VERSION.SDK_INT >= 16) {
			if (!checkNotSupportDevice()) {
				if (checkSupportDevice()) {
					isSupport = true;
				} else if (getTotalMemory() > 1000) {
					isSupport = true;
				}
			}
		}
		return isSupport;
	}

	private boolean checkSupportDevice() {
		String manufacturer = android.os.Build.MANUFACTURER.toUpperCase(Locale.US);
		if (manufacturer.contains("XIAOMI")) {
			return true;
		}
		return false;
	}

	private boolean checkNotSupportDevice() {
		String manufacturer = android.os.Build.MANUFACTURER.toUpperCase(Locale.US);
		if (manufacturer.contains("SAMSUNG")) {
			return true;
		}
		return false;
	}

	/**
	 * Reads the second token of the first /proc/meminfo line as kilobytes and divides by 1024; for
	 * example, 2048000 gives 2000. It returns 0 on IOException.
	 */
	private long getTotalMemory() {
		long initial_memory = 0;
		String path = "/proc/meminfo";
		try {
			FileReader fileReader = new FileReader(path);
			BufferedReader bufferedReader = new BufferedReader(fileReader);
			initial_memory = Long.valueOf(bufferedReader.readLine().split("\\s+")[1]).intValue();
			initial_memory /= 1024;
			bufferedReader.close();
		} catch (IOException e) {
		}
		return initial_memory;
	}

	/**
	 * Starts with five empty cache frames and the first-frame flag set, and only when no hard
	 * thread is running.
	 */
	private void hardStart() {
		if (isPlay && (isNormalShown || isGlShown) && hardDecodeThread == null) {
			hardCachePos = 0;
			hardCache = new VideoFrame[] { new VideoFrame(), new VideoFrame(), new VideoFrame(), new VideoFrame(), new VideoFrame() };
			isHardFirstFrame = true;
			hardDecodeThread = new HardDecodeThread();
			hardDecodeThread.start();
			isHardDecodeStarted = true;
		}
	}

	private void hardPause() {
	}

	/**
	 * Starts a new thread only if the previous one has already exited.
	 */
	private void hardResume() {
		if (hardDecodeThread == null) {
			hardDecodeThread = new HardDecodeThread();
			hardDecodeThread.start();
		}
	}

	/**
	 * Waits for the hard thread to clear its reference, then resets the size, the cache and the
	 * started flag.
	 */
	private void hardStop() {
		while (hardDecodeThread != null) {
			isPlay = false;
			SystemClock.sleep(100);
		}
		hardVideoWidth = 0;
		hardVideoHeight = 0;
		isHardFirstFrame = true;
		hardCache = null;
		hardCachePos = 0;
		isHardDecodeStarted = false;
		System.gc();
	}

	/**
	 * Handles only H.264. A key frame restarts the cache at slot 0, and later frames fill the
	 * remaining four slots; a sixth frame is not cached until the next key frame. The first packet
	 * triggers onVideoPlaying 500 ms later. If no input buffer frees up within 40 ms, the packet
	 * is dropped, and each queued packet gets presentation time 0.
	 */
	private void onHardReceive(final int channel, int format, long timeStamp, boolean isKeyFrame, byte[] data) {
		if (mediaCodec == null || data == null) {
			return;
		}
		if (format == 1) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (glSurfaceView != null && glSurfaceView.getVisibility() != View.GONE) {
						glSurfaceView.setVisibility(View.GONE);
					}
					if (surfaceView.getVisibility() != View.VISIBLE) {
						surfaceView.setVisibility(View.VISIBLE);
					}
				}
			});
			if (hardCache != null) {
				if (isKeyFrame) {
					hardCachePos = 0;
					hardCache[hardCachePos++].setData(channel, format, timeStamp, isKeyFrame, data);
				} else if (hardCachePos < HARD_CACHE_SIZE) {
					hardCache[hardCachePos++].setData(channel, format, timeStamp, isKeyFrame, data);
				}
			}
			if (isHardFirstFrame) {
				hardChannel = channel;
				isHardFirstFrame = false;
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onVideoPlaying(channel);
						}
					}
				}, 500);
			}

			try {
				ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
				int inputBufferIndex = mediaCodec.dequeueInputBuffer(40000);
				if (inputBufferIndex >= 0) {
					ByteBuffer buffer = inputBuffers[inputBufferIndex];
					buffer.clear();
					buffer.put(data);
					mediaCodec.queueInputBuffer(inputBufferIndex, 0, data.length, 0, 0);
				}
			} catch (Exception e) {
				e.printStackTrace();
				hardToSoftDecode();
			}
		}
	}

	/**
	 * This runs on the hard thread or the receiving thread. Nulling hardDecodeThread first lets
	 * hardStop's wait loop end at once instead of waiting on the caller's own thread. After a 500
	 * ms pause, software decoding starts.
	 */
	private void hardToSoftDecode() {
		isPlay = false;
		hardDecodeThread = null;
		hardStop();
		isHardwareDecoder = false;
		SystemClock.sleep(500);
		isPlay = true;
		softStart();
	}

	// format 1: H.264, format 4: H.265
	@Override
	public synchronized void onReceive(int channel, int format, long timeStamp, boolean isKeyFrame, byte[] data) {
		if (!(isNormalShown || isGlShown) || !isPlay) {
			return;
		}
		if (format == 4) {
			if (canRecord()) {
				setCanRecord((false));
			}
			if (!isSoftDecodeStarted) {
				softStart();
				isHardwareDecoder = false;
			}
			onSoftReceive(channel, format, timeStamp, isKeyFrame, data);
		}

		if (format == 1) {
			if (!canRecord()) {
				setCanRecord((true));
			}
			if (isHardwareDecoder) {
				if (!isHardDecodeStarted) {
					hardStart();
				}
				onHardReceive(channel, format, timeStamp, isKeyFrame, data);
			} else {
				if (!isSoftDecodeStarted) {
					softStart();
				}
				onSoftReceive(channel, format, timeStamp, isKeyFrame, data);
			}

		}
	}
}
