/*
 * Stand-in for the native H.265 decoder library (libH265Decode), not available: the natives of
 * com.velravik.video.jni.H265Decoder. Every call succeeds; since the stand-in devices send H.264 only
 * (com.velravik.stubs.StubVideo), no frame is ever ready and nothing is written to the output buffers.
 */
#include <jni.h>

#define FN(name) Java_com_velravik_video_jni_H265Decoder_##name

JNIEXPORT void JNICALL FN(decoderInit)(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL FN(decoderDestory)(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL FN(consumeNalUnitsFromDirectBuffer)(JNIEnv *env, jobject self, jbyteArray data, jlong length) {}
JNIEXPORT jboolean JNICALL FN(isFrameReady)(JNIEnv *env, jobject self) { return JNI_FALSE; }
JNIEXPORT jint JNICALL FN(getWidth)(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL FN(getHeight)(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL FN(getOutputByteSize)(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL FN(getRGBOutputByteSize)(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jlong JNICALL FN(decodeFrameToDirectBuffer)(JNIEnv *env, jobject self, jobject out) { return 0; }
JNIEXPORT jlong JNICALL FN(copyFrameDataToRGB)(JNIEnv *env, jobject self, jobject out) { return 0; }
