/*
 * Stand-in for the native H.264 decoder library (libh264decoder), not available: the natives of
 * com.velravik.video.jni.H264Decoder. Every call succeeds; since the stand-in devices send no
 * picture, no frame is ever ready and nothing is written to the output buffers.
 */
#include <jni.h>

#define FN(name) Java_com_velravik_video_jni_H264Decoder_##name

JNIEXPORT void JNICALL FN(nativeInit)(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL FN(nativeDestroy)(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL FN(nativeSetFormat)(JNIEnv *env, jobject self, jint format) {}
JNIEXPORT void JNICALL FN(consumeNalUnitsFromDirectBuffer)(JNIEnv *env, jobject self, jobject nal, jint length, jlong ts) {}
JNIEXPORT jboolean JNICALL FN(isFrameReady)(JNIEnv *env, jobject self) { return JNI_FALSE; }
JNIEXPORT jint JNICALL FN(getWidth)(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL FN(getHeight)(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL FN(getOutputByteSize)(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jlong JNICALL FN(decodeFrameToDirectBuffer)(JNIEnv *env, jobject self, jobject out) { return 0; }
JNIEXPORT jlong JNICALL FN(copyFrameDataToRGB)(JNIEnv *env, jobject self, jobject out) { return 0; }
