/*
 * Stand-in for the native part of the device-session library (libdanadevsession), not available:
 * the natives of com.velravik.video.jni.DanaPush and com.velravik.video.jni.CloudPlayback (the
 * device sessions themselves are emulated in Java by the DanaDevSession stand-in, whose static
 * block loads this library). Every call answers success; the push subscriptions are kept (subscribe adds a
 * device, cancel removes it) for the push server stand-in (com.velravik.stubs.platform.DoorbellPush), which asks
 * before it delivers a device's push; a cloud recording plays as the stand-in picture
 * (com.velravik.stubs.StubVideo, one playback at a time) until paused or stopped.
 */
#include <jni.h>
#include <pthread.h>
#include <string.h>

#define PUSH(name) Java_com_velravik_video_jni_DanaPush_##name
#define CLOUD(name) Java_com_velravik_video_jni_CloudPlayback_##name

JNIEXPORT jint JNICALL PUSH(nativeLogout)(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL PUSH(nativeCheckStatus)(JNIEnv *env, jclass cls) { return 0; }

/* The devices (pids) whose pushes are subscribed. */
#define MAX_SUBS 256
#define PID_SIZE 64
static char subscribed[MAX_SUBS][PID_SIZE];
static int sub_count;
static pthread_mutex_t sub_lock = PTHREAD_MUTEX_INITIALIZER;

static int find_sub(const char *pid)
{
    for (int i = 0; i < sub_count; i++) {
        if (strcmp(subscribed[i], pid) == 0) {
            return i;
        }
    }
    return -1;
}

/* Each DanaPush.SubInfo of the list: subAction 1 subscribes its pid, 2 cancels it. */
JNIEXPORT jint JNICALL PUSH(nativeSubMsg)(JNIEnv *env, jclass cls, jint len, jobject subInfos)
{
    jmethodID get = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, subInfos), "get", "(I)Ljava/lang/Object;");
    for (jint i = 0; i < len; i++) {
        jobject info = (*env)->CallObjectMethod(env, subInfos, get, i);
        jclass infoClass = (*env)->GetObjectClass(env, info);
        jstring pid = (*env)->GetObjectField(env, info, (*env)->GetFieldID(env, infoClass, "pid", "Ljava/lang/String;"));
        jint action = (*env)->GetIntField(env, info, (*env)->GetFieldID(env, infoClass, "subAction", "I"));
        if (pid != NULL) {
            const char *chars = (*env)->GetStringUTFChars(env, pid, NULL);
            pthread_mutex_lock(&sub_lock);
            int at = find_sub(chars);
            if (action == 1 && at < 0 && sub_count < MAX_SUBS && strlen(chars) < PID_SIZE) {
                strcpy(subscribed[sub_count++], chars);
            } else if (action == 2 && at >= 0) {
                memmove(subscribed[at], subscribed[--sub_count], PID_SIZE);
            }
            pthread_mutex_unlock(&sub_lock);
            (*env)->ReleaseStringUTFChars(env, pid, chars);
        }
        (*env)->DeleteLocalRef(env, info);
    }
    return 0;
}

/* Whether the device's pushes are subscribed (asked by the push server stand-in). */
JNIEXPORT jboolean JNICALL Java_com_velravik_stubs_platform_DoorbellPush_subscribed(JNIEnv *env, jclass cls, jstring pid)
{
    const char *chars = (*env)->GetStringUTFChars(env, pid, NULL);
    pthread_mutex_lock(&sub_lock);
    jboolean found = find_sub(chars) >= 0;
    pthread_mutex_unlock(&sub_lock);
    (*env)->ReleaseStringUTFChars(env, pid, chars);
    return found;
}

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
