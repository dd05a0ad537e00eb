/*
 * Stand-in for the native H.264 decoder library (libh264decoder), not available: the natives of
 * com.velravik.video.jni.H264Decoder. It reads an Annex B stream far enough to know the picture size (from the
 * baseline SPS, cropping included) and takes every slice as a decoded frame, which it hands out as a plain picture
 * of one colour (the stand-in streams, stubs/java/com/velravik/stubs/StubVideo.java, carry no picture data) in the
 * chosen format: 0 YUV 4:2:0 planar, 1 RGB565, 2 32-bit RGBA bytes (as Android's ARGB_8888 bitmaps hold them).
 * The decoder's state is a slot whose number the object's cdata field holds.
 */
#include <jni.h>
#include <pthread.h>
#include <string.h>

#define FN(name) Java_com_velravik_video_jni_H264Decoder_##name
#define SLOTS 64

/* The picture's colour (a green, the same whichever way round a host orders red and blue) in RGB and YUV (BT.601). */
#define R 0x30
#define G 0x80
#define B 0x30
#define Y_ (16 + ((66 * R + 129 * G + 25 * B + 128) >> 8))
#define U_ (128 + ((-38 * R - 74 * G + 112 * B + 128) >> 8))
#define V_ (128 + ((112 * R - 94 * G - 18 * B + 128) >> 8))

typedef struct {
    int used, format, width, height, ready;
    jlong pts;
} Decoder;

static Decoder slots[SLOTS];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static jfieldID cdata(JNIEnv *env, jobject self)
{
    return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "cdata", "I");
}

static Decoder *get(JNIEnv *env, jobject self)
{
    int slot = (*env)->GetIntField(env, self, cdata(env, self));
    return slot > 0 && slot < SLOTS && slots[slot].used ? &slots[slot] : NULL;
}

/* Reads an RBSP (emulation prevention bytes removed) bit by bit. */
typedef struct {
    const unsigned char *data;
    int size, pos;
} Bits;

static unsigned bit(Bits *b)
{
    if (b->pos >= b->size * 8) {
        return 0;
    }
    unsigned v = (b->data[b->pos >> 3] >> (7 - (b->pos & 7))) & 1;
    b->pos++;
    return v;
}

static unsigned bits(Bits *b, int n)
{
    unsigned v = 0;
    while (n-- > 0) {
        v = v << 1 | bit(b);
    }
    return v;
}

static unsigned ue(Bits *b)
{
    int zeros = 0;
    while (bit(b) == 0 && zeros < 32) {
        zeros++;
    }
    return ((1u << zeros) - 1) + bits(b, zeros);
}

/* Picture size from a baseline SPS (profiles with chroma format fields and other POC types are not read). */
static void read_sps(Decoder *d, const unsigned char *nal, int size)
{
    unsigned char rbsp[256];
    int n = 0, zeros = 0;
    for (int i = 1; i < size && n < (int) sizeof(rbsp); i++) {
        if (zeros >= 2 && nal[i] == 3) {
            zeros = 0;
            continue;
        }
        rbsp[n++] = nal[i];
        zeros = nal[i] == 0 ? zeros + 1 : 0;
    }
    Bits b = {rbsp, n, 0};
    unsigned profile = bits(&b, 8);
    bits(&b, 16);
    ue(&b);
    if (profile == 100 || profile == 110 || profile == 122 || profile == 244) {
        return;
    }
    ue(&b);
    unsigned poc = ue(&b);
    if (poc == 0) {
        ue(&b);
    } else if (poc == 1) {
        return;
    }
    ue(&b);
    bit(&b);
    unsigned mb_width = ue(&b) + 1, map_height = ue(&b) + 1;
    unsigned frame_mbs_only = bit(&b);
    if (!frame_mbs_only) {
        bit(&b);
    }
    bit(&b);
    unsigned left = 0, right = 0, top = 0, bottom = 0;
    if (bit(&b)) {
        left = ue(&b);
        right = ue(&b);
        top = ue(&b);
        bottom = ue(&b);
    }
    d->width = mb_width * 16 - 2 * (left + right);
    d->height = map_height * 16 * (2 - frame_mbs_only) - 2 * (2 - frame_mbs_only) * (top + bottom);
}

static int output_size(Decoder *d)
{
    int pixels = d->width * d->height;
    switch (d->format) {
    case 1: return pixels * 2;
    case 2: return pixels * 4;
    default: return pixels + 2 * ((d->width / 2) * (d->height / 2));
    }
}

static jlong write_frame(JNIEnv *env, jobject self, jobject out)
{
    Decoder *d = get(env, self);
    unsigned char *p = out == NULL ? NULL : (*env)->GetDirectBufferAddress(env, out);
    if (d == NULL || p == NULL || d->width <= 0) {
        return -1;
    }
    long capacity = (long) (*env)->GetDirectBufferCapacity(env, out);
    long size = output_size(d);
    if (size > capacity) {
        size = capacity;
    }
    long pixels = (long) d->width * d->height;
    if (d->format == 1) {
        unsigned short c = (R >> 3) << 11 | (G >> 2) << 5 | (B >> 3);
        for (long i = 0; i + 1 < size; i += 2) {
            p[i] = c & 0xff;
            p[i + 1] = c >> 8;
        }
    } else if (d->format == 2) {
        for (long i = 0; i + 3 < size; i += 4) {
            p[i] = R;
            p[i + 1] = G;
            p[i + 2] = B;
            p[i + 3] = 0xff;
        }
    } else {
        long chroma = (d->width / 2) * (d->height / 2);
        memset(p, Y_, pixels < size ? pixels : size);
        if (size > pixels) {
            memset(p + pixels, U_, size - pixels < chroma ? size - pixels : chroma);
        }
        if (size > pixels + chroma) {
            memset(p + pixels + chroma, V_, size - pixels - chroma);
        }
    }
    return d->pts;
}

JNIEXPORT void JNICALL FN(nativeInit)(JNIEnv *env, jobject self)
{
    pthread_mutex_lock(&lock);
    for (int i = 1; i < SLOTS; i++) {
        if (!slots[i].used) {
            memset(&slots[i], 0, sizeof(Decoder));
            slots[i].used = 1;
            (*env)->SetIntField(env, self, cdata(env, self), i);
            break;
        }
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL FN(nativeDestroy)(JNIEnv *env, jobject self)
{
    pthread_mutex_lock(&lock);
    Decoder *d = get(env, self);
    if (d != NULL) {
        d->used = 0;
        (*env)->SetIntField(env, self, cdata(env, self), 0);
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL FN(nativeSetFormat)(JNIEnv *env, jobject self, jint format)
{
    Decoder *d = get(env, self);
    if (d != NULL) {
        d->format = format;
    }
}

JNIEXPORT void JNICALL FN(consumeNalUnitsFromDirectBuffer)(JNIEnv *env, jobject self, jobject nal, jint length, jlong ts)
{
    Decoder *d = get(env, self);
    const unsigned char *p = nal == NULL ? NULL : (*env)->GetDirectBufferAddress(env, nal);
    if (d == NULL || p == NULL) {
        return;
    }
    d->ready = 0;
    for (int i = 0; i + 3 < length; i++) {
        if (p[i] != 0 || p[i + 1] != 0 || p[i + 2] != 1) {
            continue;
        }
        int start = i + 3, end = start;
        while (end + 2 < length && !(p[end] == 0 && p[end + 1] == 0 && (p[end + 2] == 1 || p[end + 2] == 0))) {
            end++;
        }
        if (end + 2 >= length) {
            end = length;
        }
        int type = p[start] & 0x1f;
        if (type == 7) {
            read_sps(d, p + start, end - start);
        } else if ((type == 1 || type == 5) && d->width > 0) {
            d->ready = 1;
            d->pts = ts;
        }
        i = end - 1;
    }
}

JNIEXPORT jboolean JNICALL FN(isFrameReady)(JNIEnv *env, jobject self)
{
    Decoder *d = get(env, self);
    return d != NULL && d->ready ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jint JNICALL FN(getWidth)(JNIEnv *env, jobject self)
{
    Decoder *d = get(env, self);
    return d == NULL ? 0 : d->width;
}

JNIEXPORT jint JNICALL FN(getHeight)(JNIEnv *env, jobject self)
{
    Decoder *d = get(env, self);
    return d == NULL ? 0 : d->height;
}

JNIEXPORT jint JNICALL FN(getOutputByteSize)(JNIEnv *env, jobject self)
{
    Decoder *d = get(env, self);
    return d == NULL ? 0 : output_size(d);
}

JNIEXPORT jlong JNICALL FN(decodeFrameToDirectBuffer)(JNIEnv *env, jobject self, jobject out)
{
    return write_frame(env, self, out);
}

JNIEXPORT jlong JNICALL FN(copyFrameDataToRGB)(JNIEnv *env, jobject self, jobject out)
{
    return write_frame(env, self, out);
}
