/*
 * Stand-in for the native part of the device-session library (libdanadevsession), not available:
 * the natives of com.velravik.video.jni.DanaPush and com.velravik.video.jni.CloudPlayback (the
 * device sessions themselves are emulated in Java by the DanaDevSession stand-in, whose static
 * block loads this library). Every call answers success; no push message is delivered; a cloud recording
 * plays as the stand-in picture (com.velravik.stubs.StubVideo, one playback at a time) until paused or stopped.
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

/* The StubVideo stream of the playing cloud recording, or NULL. */
static jobject cloud_stream;

static void stream_call(JNIEnv *env, const char *method, const char *sig, jboolean arg)
{
    if (cloud_stream != NULL) {
        jmethodID id = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, cloud_stream), method, sig);
        (*env)->CallVoidMethod(env, cloud_stream, id, arg);
    }
}

static void stop_stream(JNIEnv *env)
{
    stream_call(env, "stop", "()V", JNI_FALSE);
    if (cloud_stream != NULL) {
        (*env)->DeleteGlobalRef(env, cloud_stream);
        cloud_stream = NULL;
    }
}

JNIEXPORT jint JNICALL CLOUD(nativeUninit)(JNIEnv *env, jobject self)
{
    stop_stream(env);
    set_session(env, self, 0);
    return 0;
}

JNIEXPORT jint JNICALL CLOUD(nativePlayByRtsp)(JNIEnv *env, jobject self, jstring uri, jstring bucket, jstring key,
        jlong offset, jint videoFormat, jint audioFormat, jobject audioRec) { return 0; }

JNIEXPORT jint JNICALL CLOUD(nativePlayByVideoRaw)(JNIEnv *env, jobject self, jstring uri, jstring bucket, jstring key,
        jlong offset, jint videoFormat, jint audioFormat, jobject videoRec, jobject audioRec)
{
    stop_stream(env);
    jclass cls = (*env)->FindClass(env, "com/velravik/stubs/StubVideo");
    if (cls == NULL) {
        return -1;
    }
    jmethodID start = (*env)->GetStaticMethodID(env, cls, "start",
            "(ILcom/velravik/video/jni/DanaDevSession$VideoRawReceiver;)Lcom/velravik/stubs/StubVideo;");
    jobject stream = (*env)->CallStaticObjectMethod(env, cls, start, 1, videoRec);
    cloud_stream = stream == NULL ? NULL : (*env)->NewGlobalRef(env, stream);
    return cloud_stream == NULL ? -1 : 0;
}

JNIEXPORT void JNICALL CLOUD(nativePause)(JNIEnv *env, jobject self) { stream_call(env, "pause", "(Z)V", JNI_TRUE); }
JNIEXPORT void JNICALL CLOUD(nativeResume)(JNIEnv *env, jobject self) { stream_call(env, "pause", "(Z)V", JNI_FALSE); }
JNIEXPORT void JNICALL CLOUD(nativeStop)(JNIEnv *env, jobject self) { stop_stream(env); }
