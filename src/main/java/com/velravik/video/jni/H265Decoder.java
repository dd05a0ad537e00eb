/*
 * Java side of a native H.265 decoder from the "H265Decode" library. The constructor calls
 * decoderInit, and destroy calls decoderDestory. Input arrives as a byte array with a length, and
 * results are read back into direct buffers sized by getOutputByteSize or getRGBOutputByteSize.
 */
package com.velravik.video.jni;

import com.velravik.video.opengl.GlRenderer;

import java.nio.ByteBuffer;

public class H265Decoder
{
    private int cdata;

    private GlRenderer glRenderer;

    public H265Decoder()
    {
        decoderInit();
    }

    public void setRenderer(GlRenderer glRenderer)
    {
        this.glRenderer = glRenderer;
    }

    public void destroy()
    {
        decoderDestory();
    }

    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();
    }

    public native int getOutputByteSize();

    public native int getRGBOutputByteSize();

    public native long decodeFrameToDirectBuffer(ByteBuffer paramByteBuffer);

    public native long copyFrameDataToRGB(ByteBuffer byteDirectBuffer);

    private native void decoderInit();

    private native void decoderDestory();

    public native void consumeNalUnitsFromDirectBuffer(byte[] data, long length);

    public native boolean isFrameReady();

    public native int getWidth();

    public native int getHeight();

    /**
     * Runs once at class load, before the constructor's decoderInit can run.
     */
    static
    {
        System.loadLibrary("H265Decode");
    }
}
