/*
 * Java side of a native H.264 decoder from the "h264decoder" library. The constructor calls
 * nativeInit, and setFormat selects one of the COLOR_FORMAT constants for output. NAL units are
 * fed in from a direct ByteBuffer with a length and timestamp, and the decode, copy, isFrameReady
 * and size methods read results back into direct buffers. destroy is the only method here that
 * calls nativeDestroy.
 */
package com.velravik.video.jni;

import android.graphics.Bitmap;

import com.velravik.video.opengl.GlRenderer;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public class H264Decoder
{

    public final static int COLOR_FORMAT_YUV420   = 0;
    public final static int COLOR_FORMAT_RGB565LE = 1;
    public final static int COLOR_FORMAT_BGR32    = 2;

    private int           cdata;
    private int           colorFormat;
    private Bitmap        bitmap;
    private AtomicBoolean screenShot = new AtomicBoolean(false);
    private GlRenderer glRenderer;

    public H264Decoder()
    {
        nativeInit();
    }

    public void setRenderer(GlRenderer glRenderer)
    {
        this.glRenderer = glRenderer;
    }

    public void setFormat(int colorFormat)
    {
        this.nativeSetFormat(colorFormat);
    }


    /**
     * Only delegates to the superclass; native state is released by destroy, not here.
     */
    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();
    }

    public void destroy()
    {
        nativeDestroy();
    }

    /**
     * Runs once when the class loads, so the library is present before the constructor's
     * nativeInit.
     */
    static
    {
        System.loadLibrary("h264decoder");
    }

    public native int getOutputByteSize();

    public native long decodeFrameToDirectBuffer(ByteBuffer paramByteBuffer);

    public native long copyFrameDataToRGB(ByteBuffer byteDirectBuffer);

    private native void nativeInit();

    private native void nativeDestroy();

    private native void nativeSetFormat(int colorformat);

    public native void consumeNalUnitsFromDirectBuffer(ByteBuffer byteDirectNal, int length, long ts);

    public native boolean isFrameReady();
    
    public native int getWidth();
    
    public native int getHeight();
}
