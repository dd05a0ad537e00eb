package com.velravik.video.jni;

import java.nio.ByteBuffer;

/**
 * A one-off H.264 decoder that outputs in a given colour format (an H264Decoder.COLOR_FORMAT_*
 * value), over the native H.264 decoder.
 */
public class Decoder {

    private final H264Decoder decoder = new H264Decoder();

    public Decoder(int colorFormat) {
        decoder.setFormat(colorFormat);
    }

    public void consumeNalUnitsFromDirectBuffer(ByteBuffer nal, int length, long ts) {
        decoder.consumeNalUnitsFromDirectBuffer(nal, length, ts);
    }

    public boolean isFrameReady() {
        return decoder.isFrameReady();
    }

    public int getWidth() {
        return decoder.getWidth();
    }

    public int getHeight() {
        return decoder.getHeight();
    }

    public int getOutputByteSize() {
        return decoder.getOutputByteSize();
    }

    public long decodeFrameToDirectBuffer(ByteBuffer buffer) {
        return decoder.decodeFrameToDirectBuffer(buffer);
    }
}
