/*
 * Stand-in for libehome, the native talk library behind com.hikvision.ehome.EhomeTalkNative.
 *
 * A talk is kept in memory: startTalk checks the library was initialised and the talk server
 * address it is given, then reports the outcome through the registered BaseMsgCBk (type 2000:
 * code 2005 with the audio type as decimal text, or 2004 when a talk already runs; type 1000,
 * code 1001 when there is no server address). The device's audio type is voiceChan % 3
 * (0 G.722, 1 G.711 mu-law, 2 G.711 A-law). The device echoes the audio it receives: each
 * inputAudioData block comes back through the audio data callback. stopTalk reports 3000/3001.
 * Callbacks run on the calling thread. Built by the Maven build with gcc (see pom.xml) and found
 * through java.library.path.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <string.h>

#define TYPE_CONNECT 1000
#define CONNECT_ERROR 1001
#define TYPE_START_TALK 2000
#define START_ERROR_CHAN_TALKING 2004
#define START_SUCCESS 2005
#define TYPE_STOP_TALK 3000
#define STOP_TALK_SUCCESS 3001

#define DATA_TYPE_AUDIO 1

static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
static int g_inited = 0;
static int g_talking = 0;
static long long g_bytes_in = 0;
static jobject g_msg_cb = NULL;
static jobject g_data_cb = NULL;

/* Takes a new local reference to a callback under the lock, or NULL. */
static jobject take_ref(JNIEnv *env, jobject *slot)
{
    jobject ref = NULL;
    pthread_mutex_lock(&g_lock);
    if (*slot != NULL) {
        ref = (*env)->NewLocalRef(env, *slot);
    }
    pthread_mutex_unlock(&g_lock);
    return ref;
}

static void send_msg(JNIEnv *env, int type, int code, const char *text)
{
    jobject cb = take_ref(env, &g_msg_cb);
    if (cb == NULL) {
        return;
    }
    jclass cls = (*env)->GetObjectClass(env, cb);
    jmethodID mid = (*env)->GetMethodID(env, cls, "onBaseMsgCBK", "(II[B)V");
    if (mid != NULL) {
        jsize len = (jsize) strlen(text);
        jbyteArray arr = (*env)->NewByteArray(env, len);
        if (arr != NULL) {
            (*env)->SetByteArrayRegion(env, arr, 0, len, (const jbyte *) text);
            (*env)->CallVoidMethod(env, cb, mid, (jint) type, (jint) code, arr);
            (*env)->DeleteLocalRef(env, arr);
        }
    }
    (*env)->DeleteLocalRef(env, cls);
    (*env)->DeleteLocalRef(env, cb);
}

static void set_ref(JNIEnv *env, jobject *slot, jobject value)
{
    pthread_mutex_lock(&g_lock);
    if (*slot != NULL) {
        (*env)->DeleteGlobalRef(env, *slot);
        *slot = NULL;
    }
    if (value != NULL) {
        *slot = (*env)->NewGlobalRef(env, value);
    }
    pthread_mutex_unlock(&g_lock);
}

JNIEXPORT jboolean JNICALL Java_com_hikvision_ehome_EhomeTalkNative_init(JNIEnv *env, jobject self)
{
    pthread_mutex_lock(&g_lock);
    g_inited = 1;
    pthread_mutex_unlock(&g_lock);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_hikvision_ehome_EhomeTalkNative_finit(JNIEnv *env, jobject self)
{
    pthread_mutex_lock(&g_lock);
    int was = g_inited;
    g_inited = 0;
    g_talking = 0;
    pthread_mutex_unlock(&g_lock);
    set_ref(env, &g_msg_cb, NULL);
    set_ref(env, &g_data_cb, NULL);
    return was ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_hikvision_ehome_EhomeTalkNative_setCallBack(JNIEnv *env, jobject self,
        jobject cb)
{
    if (cb == NULL || !g_inited) {
        return JNI_FALSE;
    }
    set_ref(env, &g_msg_cb, cb);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_hikvision_ehome_EhomeTalkNative_setAudioDataCallBack(JNIEnv *env,
        jobject self, jobject cb)
{
    if (cb == NULL || !g_inited) {
        return JNI_FALSE;
    }
    set_ref(env, &g_data_cb, cb);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_hikvision_ehome_EhomeTalkNative_startTalk(JNIEnv *env, jobject self,
        jobject info)
{
    if (info == NULL) {
        return JNI_FALSE;
    }
    pthread_mutex_lock(&g_lock);
    int inited = g_inited;
    int talking = g_talking;
    pthread_mutex_unlock(&g_lock);
    if (!inited) {
        return JNI_FALSE;
    }

    jclass cls = (*env)->GetObjectClass(env, info);
    jfieldID ipField = (*env)->GetFieldID(env, cls, "toIp", "Ljava/lang/String;");
    jfieldID portField = (*env)->GetFieldID(env, cls, "toPort", "I");
    jfieldID chanField = (*env)->GetFieldID(env, cls, "voiceChan", "I");
    (*env)->DeleteLocalRef(env, cls);
    if (ipField == NULL || portField == NULL || chanField == NULL) {
        return JNI_FALSE;
    }
    jstring ip = (jstring) (*env)->GetObjectField(env, info, ipField);
    jint port = (*env)->GetIntField(env, info, portField);
    jint chan = (*env)->GetIntField(env, info, chanField);
    jsize ipLen = ip == NULL ? 0 : (*env)->GetStringUTFLength(env, ip);
    if (ip != NULL) {
        (*env)->DeleteLocalRef(env, ip);
    }

    if (ipLen == 0 || port <= 0 || port > 65535) {
        send_msg(env, TYPE_CONNECT, CONNECT_ERROR, "");
        return JNI_FALSE;
    }
    if (talking) {
        send_msg(env, TYPE_START_TALK, START_ERROR_CHAN_TALKING, "");
        return JNI_TRUE;
    }
    pthread_mutex_lock(&g_lock);
    g_talking = 1;
    g_bytes_in = 0;
    pthread_mutex_unlock(&g_lock);

    char text[16];
    snprintf(text, sizeof(text), "%d", (int) ((chan < 0 ? -chan : chan) % 3));
    send_msg(env, TYPE_START_TALK, START_SUCCESS, text);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_hikvision_ehome_EhomeTalkNative_stopTalk(JNIEnv *env, jobject self)
{
    pthread_mutex_lock(&g_lock);
    int talking = g_talking;
    g_talking = 0;
    pthread_mutex_unlock(&g_lock);
    if (!talking) {
        return JNI_FALSE;
    }
    send_msg(env, TYPE_STOP_TALK, STOP_TALK_SUCCESS, "");
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_hikvision_ehome_EhomeTalkNative_inputAudioData(JNIEnv *env, jobject self,
        jbyteArray data, jint len)
{
    if (data == NULL || len <= 0) {
        return;
    }
    jsize size = (*env)->GetArrayLength(env, data);
    if (len > size) {
        len = size;
    }
    pthread_mutex_lock(&g_lock);
    int talking = g_talking;
    if (talking) {
        g_bytes_in += len;
    }
    pthread_mutex_unlock(&g_lock);
    if (!talking) {
        return;
    }
    /* the device plays what it gets and sends its own audio: here the same block back */
    jobject cb = take_ref(env, &g_data_cb);
    if (cb == NULL) {
        return;
    }
    jclass cls = (*env)->GetObjectClass(env, cb);
    jmethodID mid = (*env)->GetMethodID(env, cls, "onAudioDataBack", "([BII)V");
    if (mid != NULL) {
        (*env)->CallVoidMethod(env, cb, mid, data, len, (jint) DATA_TYPE_AUDIO);
    }
    (*env)->DeleteLocalRef(env, cls);
    (*env)->DeleteLocalRef(env, cb);
}
