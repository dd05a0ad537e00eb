/*
 * Draws planar YUV video frames into a GLSurfaceView through GLProgram. Frames come in two ways.
 * Whole-frame ByteBuffers go into a bounded queue, and a copy thread splits them into Y, U and V
 * planes. Separate plane arrays are copied in directly. Both paths and onDrawFrame share the plane
 * buffers under lockObj. A change in decoded size reallocates the planes, refits the quad to the
 * screen aspect ratio and restarts the copy thread. stopRenderData drops the planes and the queue,
 * and clearGlCache makes the next draw paint black.
 */
package com.velravik.video.opengl;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.velravik.video.sdk.player.VelravikPlayer;

import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GlRenderer implements GLSurfaceView.Renderer {
    private GLProgram prog = new GLProgram(0);
    private ByteBuffer yBuffer, uBuffer, vBuffer;
    private byte[] yByteArr, uByteArr,vByteArr;
    private int mVideoWidth=-1, mVideoHeight=-1;
    private int mScreenWidth=1024,mScreenHeight=1280;
    /**
     * Holds at most 8 frames; update(ByteBuffer, ...) uses offer, so a frame that arrives while
     * the queue is full is dropped rather than blocking the caller.
     */
    private BlockingQueue<YUVBuffer> mBufQueue=new LinkedBlockingQueue<YUVBuffer>(8);
    private Object lockObj=new Object();
    /**
     * Set by clearGlCache and consumed by onDrawFrame, which clears one black frame and then
     * resets it.
     */
    private volatile boolean isClearCache=false;
    /**
     * Loop condition of the copy thread; stopRenderData clears it, and a size change sets it
     * again.
     */
    private volatile boolean startReceiveBuf=true;
    private GLSurfaceView mTargetSurface;
    private VelravikPlayer mPlayr;
    private volatile YUVBufferThread mCopyThread;

    public GlRenderer(GLSurfaceView surface,VelravikPlayer player)
    {
        mTargetSurface=surface;
        mPlayr=player;
        // Stores this renderer as the view's tag so holders of the surface can reach it.
        mTargetSurface.setTag(this);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        if(!prog.isProgramBuilt()) {
            prog.buildProgram();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
        GLES20.glViewport(0, 0, width, height);
        mScreenHeight=height;
        mScreenWidth=width;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        synchronized (lockObj)
        {
            // Nothing is drawn until all three planes exist; after a black clear the flag is reset
            // so later frames draw again.
            if (!isClearCache) {
                if(yBuffer!=null&&uBuffer!=null&&vBuffer!=null) {
                    yBuffer.position(0);
                    uBuffer.position(0);
                    vBuffer.position(0);
                    prog.buildTextures(yBuffer, uBuffer, vBuffer, mVideoWidth, mVideoHeight);
                    GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                    prog.drawFrame();
                }
            }
            else
            {
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                isClearCache=false;
            }
        }
    }

    public void update(int w, int h)
    {
        if(w>0&&h>0)
        {
            if(mScreenWidth>0&&mScreenHeight>0)
            {
                // Example: a 1024x1280 screen gives 1.25 and a 640x480 video gives 0.75; the
                // screen is relatively taller, so the last branch sets heightScale 0.6, and the
                // quad spans full width and 60% of the height.
                float screenRatio=(1.0f*mScreenHeight)/(1.0f*mScreenWidth);
                float videoRatio=(1.0f*h)/(1.0f*w);
                float ratio=screenRatio;
                if(ratio==videoRatio)
                {
                    prog.createBuffers(GLProgram.squareVertices);
                }
                else if(ratio<videoRatio)
                {
                    // Video relatively taller than the screen: the quad keeps full height and its
                    // width shrinks by this factor.
                    float widScale=ratio/videoRatio;
                    prog.createBuffers(new float[]{-widScale, -1.0f,widScale, -1.0f,-widScale, 1.0f,widScale, 1.0f});
                }
                else
                {
                    float heightScale=videoRatio/ratio;
                    prog.createBuffers(new float[]{-1.0f, -heightScale,1.0f, -heightScale,-1.0f, heightScale,1.0f, heightScale});
                }
            }
            // Planes are sized for 4:2:0 chroma, e.g. 640x480 gives Y 307200 bytes and U and V
            // 76800 each; they are reallocated only when the size changes.
            if (w != mVideoWidth || h != mVideoHeight) {
                this.mVideoWidth = w;
                this.mVideoHeight = h;
                int yarraySize = w * h;
                int uvarraySize = yarraySize / 4;
                synchronized (this) {
                    yBuffer = ByteBuffer.allocate(yarraySize);
                    uBuffer = ByteBuffer.allocate(uvarraySize);
                    vBuffer = ByteBuffer.allocate(uvarraySize);
                    yByteArr = new byte[yarraySize];
                    uByteArr = new byte[uvarraySize];
                    vByteArr = new byte[uvarraySize];
                }
            }
            System.gc();
        }
    }

    public void update(ByteBuffer buf,int decWidth,int decHeight)
    {
        synchronized (lockObj)
        {
            // On a size change the planes are rebuilt, receiving is re-enabled after any
            // stopRenderData, and a fresh copy thread is started.
            if(decWidth!=mVideoWidth||decHeight!=mVideoHeight) {
                update(decWidth,decHeight);
                startReceiveBuf=true;
                restartCopyThread();
            }
        }
        // Queued outside lockObj; the copy thread reads it later under the lock.
        mBufQueue.offer(new YUVBuffer(buf));
    }

    private void restartCopyThread()
    {
        // Interrupting wakes the old thread from take(); its loop then exits because mCopyThread
        // no longer refers to it.
        if(mCopyThread!=null) {
            mCopyThread.interrupt();
        }
        mCopyThread=new YUVBufferThread();
        mCopyThread.start();
    }

    public void update(byte[] y, byte[]u, byte[]v, int yStride, int uvStride, int decWidth, int decHeight)
    {
        synchronized (lockObj)
        {
            if (decWidth != mVideoWidth || decHeight != mVideoHeight) {
                update(decWidth,decHeight);
                startReceiveBuf=true;
                restartCopyThread();
            }
            // Each array must fit its plane (w*h or w*h/4 bytes), otherwise put throws
            // BufferOverflowException.
            yBuffer.clear();uBuffer.clear();vBuffer.clear();
            yBuffer.put(y, 0, y.length);
            uBuffer.put(u, 0, u.length);
            vBuffer.put(v, 0, v.length);
        }
    }

    public void clearGlCache() {
        isClearCache=true;
        mTargetSurface.requestRender();
    }

    public void stopRenderData(boolean isStop) {
        // Passing false does nothing.
        if(isStop)
        {   if(startReceiveBuf)
            {
                synchronized (lockObj)
                {
                    startReceiveBuf=false;
                    yBuffer=null;
                    uBuffer=null;
                    vBuffer=null;
                    // Resetting the size to -1 forces the next frame to reallocate planes and
                    // restart the copy thread.
                    mVideoWidth = -1;
                    mVideoHeight = -1;
                }
            }
            if(mBufQueue!=null){mBufQueue.clear();}
        }
    }

    public void stopDisplay()
    {
        stopRenderData(true);
        clearGlCache();
    }

    class YUVBufferThread extends Thread
    {
        private YUVBuffer yuvBuf;
        @Override
        public void run()
        {
            // A thread blocked in take() only rechecks this after the next frame or an interrupt.
            while (startReceiveBuf && mCopyThread==this)
            {
                try
                {
                    yuvBuf=mBufQueue.take();
                    synchronized (lockObj)
                    {
                        if(yBuffer!=null&&uBuffer!=null&&vBuffer!=null)
                        {
                            yBuffer.clear();uBuffer.clear();vBuffer.clear();
                            yuvBuf.buf.position(0);
                            // The queued buffer holds the Y, U and V planes back to back; the
                            // relative gets read them in that order, sized by the current plane
                            // arrays.
                            yuvBuf.buf.get(yByteArr,0,yByteArr.length);
                            yuvBuf.buf.get(uByteArr,0,uByteArr.length);
                            yuvBuf.buf.get(vByteArr,0,vByteArr.length);
                            yuvBuf.buf.position(0);
                            yBuffer.put(yByteArr,0,yByteArr.length);
                            uBuffer.put(uByteArr, 0, uByteArr.length);
                            vBuffer.put(vByteArr, 0, vByteArr.length);
                        }
                        // Requests a redraw for each dequeued frame, even when the planes are
                        // null.
                        mTargetSurface.requestRender();
                    }
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Wraps one queued whole frame for the copy thread.
     */
    class YUVBuffer
    {
        public ByteBuffer buf;
        public YUVBuffer(ByteBuffer buf)
        {
            // wrap() shares the backing array of buf and does not copy it; a buffer with no
            // accessible array (the player's direct buffer outside Android) is copied.
            this.buf=buf.hasArray()?ByteBuffer.wrap(buf.array()):(ByteBuffer)ByteBuffer.allocate(buf.capacity()).put((ByteBuffer)buf.duplicate().clear());
        }
    }
}
