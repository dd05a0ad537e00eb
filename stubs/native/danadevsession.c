/*
 * Stand-in for the native part of the device-session library (libdanadevsession), not available:
 * the natives of com.velravik.video.jni.DanaPush and com.velravik.video.jni.CloudPlayback (the
 * device sessions themselves are emulated in Java by the DanaDevSession stand-in, whose static
 * block loads this library). Every call answers success; no push message and no frame of a cloud
 * recording is ever delivered.
 */
#include <jni.h>

#define PUSH(name) Java_com_velravik_video_jni_DanaPush_##name
#define CLOUD(name) Java_com_velravik_video_jni_CloudPlayback_##name

JNIEXPORT jint JNICALL PUSH(nativeLogout)(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL PUSH(nativeCheckStatus)(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL PUSH(nativeSubMsg)(JNIEnv *env, jclass cls, jint len, jobject subInfos) { return 0; }
JNIEXPORT jint JNICALL PUSH(nativeStart)(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT void JNICALL PUSH(nativeStop)(JNIEnv *env, jclass cls) {}
JNIEXPORT jint JNICALL PUSH(nativeSetAppInfo)(JNIEnv *env, jclass cls, jint accessType, jint platType, jstring sdid) { return 0; }
JNIEXPORT jint JNICALL PUSH(nativeSetHbInterval)(JNIEnv *env, jclass cls, jlong interval) { return 0; }

/* The playback's session field holds the native handle: non-zero from init until uninit. */
static void set_session(JNIEnv *env, jobject self, jlong value)
{
    jclass cls = (*env)->GetObjectClass(env, self);
    jfieldID field = (*env)->GetFieldID(env, cls, "session", "J");
    if (field != NULL) {
        (*env)->SetLongField(env, self, field, value);
    }
}

JNIEXPORT jboolean JNICALL CLOUD(nativeInit)(JNIEnv *env, jobject self, jint cloudType, jstring accessId, jstring accessKey)
{
    set_session(env, self, 1);
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL CLOUD(nativeUninit)(JNIEnv *env, jobject self)
{
    set_session(env, self, 0);
    return 0;
}

JNIEXPORT jint JNICALL CLOUD(nativePlayByRtsp)(JNIEnv *env, jobject self, jstring uri, jstring bucket, jstring key,
        jlong offset, jint videoFormat, jint audioFormat, jobject audioRec) { return 0; }
JNIEXPORT jint JNICALL CLOUD(nativePlayByVideoRaw)(JNIEnv *env, jobject self, jstring uri, jstring bucket, jstring key,
        jlong offset, jint videoFormat, jint audioFormat, jobject videoRec, jobject audioRec) { return 0; }
JNIEXPORT void JNICALL CLOUD(nativePause)(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL CLOUD(nativeResume)(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL CLOUD(nativeStop)(JNIEnv *env, jobject self) {}
