package com.velravik.stubs;

import com.velravik.video.jni.DanaDevSession;

import java.io.ByteArrayOutputStream;

/**
 * The picture of the stand-in cameras and cloud recordings (no camera is here): an H.264 stream (Annex B, format 1)
 * of 640x360 at ten frames a second, a key frame (SPS, PPS, IDR slice) every second, whose slices carry no
 * picture data; the decoder stand-in (stubs/native/h264decoder.c) reads the size from the SPS and shows each slice
 * as a plain frame. A stream runs on its own thread until stopped; a paused one sends nothing.
 */
public final class StubVideo {

    public static final int WIDTH = 640;
    public static final int HEIGHT = 360;
    /** H.264 in the receivers' format numbers. */
    private static final int FORMAT_H264 = 1;
    private static final int FRAME_MILLIS = 100;
    private static final int KEY_INTERVAL = 10;

    /** The streams running now. */
    private static final java.util.Set<StubVideo> RUNNING = java.util.concurrent.ConcurrentHashMap.newKeySet();

    private final int channel;
    private final DanaDevSession.VideoRawReceiver receiver;
    private volatile boolean running = true;
    private volatile boolean paused;

    private StubVideo(int channel, DanaDevSession.VideoRawReceiver receiver) {
        this.channel = channel;
        this.receiver = receiver;
    }

    /** Starts sending the channel's frames to the receiver (none when it is null). */
    public static StubVideo start(int channel, DanaDevSession.VideoRawReceiver receiver) {
        final StubVideo stream = new StubVideo(channel, receiver);
        if (receiver != null) {
            RUNNING.add(stream);
            Thread thread = new Thread(stream::run, "stub-video-" + channel);
            thread.setDaemon(true);
            thread.start();
        }
        return stream;
    }

    public void pause(boolean pause) {
        paused = pause;
    }

    public void stop() {
        running = false;
        RUNNING.remove(this);
    }

    /** Stops every stream: a new run of the host (a test) has none of an earlier one's players to show them. */
    public static void stopAll() {
        for (StubVideo stream : RUNNING) {
            stream.stop();
        }
    }

    private void run() {
        long start = System.currentTimeMillis();
        for (int frame = 0; running; frame++) {
            if (!paused) {
                boolean key = frame % KEY_INTERVAL == 0;
                try {
                    receiver.onReceive(channel, FORMAT_H264, System.currentTimeMillis() - start, key, key ? KEY : P);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            } else {
                frame = -1; // a resumed stream starts on a key frame
            }
            try {
                Thread.sleep(FRAME_MILLIS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static final byte[] KEY;
    private static final byte[] P;

    static {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        nal(out, 0x67, sps());
        nal(out, 0x68, new Bits().ue(0).ue(0).bit(0).bit(0).ue(0).ue(0).ue(0).bit(0).bits(0, 2).se(0).se(0).se(0).bit(0).bit(0).bit(0).trailing());
        nal(out, 0x65, new Bits().ue(0).ue(7).ue(0).bits(0, 4).ue(0).trailing()); // first_mb, I slice, pps 0, frame_num, idr_pic_id
        KEY = out.toByteArray();
        out.reset();
        nal(out, 0x41, new Bits().ue(0).ue(5).ue(0).bits(1, 4).trailing()); // P slice
        P = out.toByteArray();
    }

    /** Baseline profile, level 3.0, WIDTH x HEIGHT in macroblocks with the last rows cropped. */
    private static byte[] sps() {
        int mbWidth = (WIDTH + 15) / 16;
        int mbHeight = (HEIGHT + 15) / 16;
        int cropBottom = (mbHeight * 16 - HEIGHT) / 2;
        Bits b = new Bits().bits(66, 8).bits(0xc0, 8).bits(30, 8).ue(0).ue(0).ue(2).ue(1).bit(0)
                .ue(mbWidth - 1).ue(mbHeight - 1).bit(1).bit(1);
        if (cropBottom > 0) {
            b.bit(1).ue(0).ue(0).ue(0).ue(cropBottom);
        } else {
            b.bit(0);
        }
        return b.bit(0).trailing();
    }

    /** A NAL unit after a start code, with emulation prevention bytes. */
    private static void nal(ByteArrayOutputStream out, int header, byte[] rbsp) {
        out.write(0);
        out.write(0);
        out.write(0);
        out.write(1);
        out.write(header);
        int zeros = 0;
        for (byte value : rbsp) {
            if (zeros >= 2 && (value & 0xff) <= 3) {
                out.write(3);
                zeros = 0;
            }
            out.write(value);
            zeros = value == 0 ? zeros + 1 : 0;
        }
    }

    /** Writes a bit string, exp-Golomb codes included. */
    private static final class Bits {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private int current;
        private int count;

        Bits bit(int value) {
            current = current << 1 | (value & 1);
            if (++count == 8) {
                out.write(current);
                current = 0;
                count = 0;
            }
            return this;
        }

        Bits bits(int value, int n) {
            for (int i = n - 1; i >= 0; i--) {
                bit(value >> i);
            }
            return this;
        }

        Bits ue(int value) {
            int code = value + 1;
            int n = 32 - Integer.numberOfLeadingZeros(code);
            return bits(0, n - 1).bits(code, n);
        }

        Bits se(int value) {
            return ue(value > 0 ? 2 * value - 1 : -2 * value);
        }

        byte[] trailing() {
            bit(1);
            while (count != 0) {
                bit(0);
            }
            return out.toByteArray();
        }
    }
}
