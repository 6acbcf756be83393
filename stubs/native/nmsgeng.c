/* Stand-in for the closed NMSG security engine (libnmsgeng): the JNI side of nmsg.app.NmsgMid. */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

static char g_game[128];
static char g_user[128];

static void copy_jstring(JNIEnv *env, jstring s, char *out, size_t size)
{
    out[0] = '\0';
    if (s == NULL) return;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(out, size, "%s", c);
    (*env)->ReleaseStringUTFChars(env, s, c);
}

/* Prints one line through Java's System.out, so it lands in order with the other stand-ins' lines. */
static void say(JNIEnv *env, const char *format, ...)
{
    char line[768];
    va_list args;
    va_start(args, format);
    vsnprintf(line, sizeof line, format, args);
    va_end(args);
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jfieldID outField = (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;");
    jobject out = (*env)->GetStaticObjectField(env, system, outField);
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

JNIEXPORT void JNICALL Java_nmsg_app_NmsgMid_nmsgNativeInit(JNIEnv *env, jobject self, jobject activity,
        jobject nmsg, jstring gameName, jstring userId)
{
    copy_jstring(env, gameName, g_game, sizeof g_game);
    copy_jstring(env, userId, g_user, sizeof g_user);
    say(env, "nmsg: init game=%s user=%s", g_game, g_user);
}

/* FNV-1a over game, user and token: the answer depends on the token and on who asked. */
JNIEXPORT jstring JNICALL Java_nmsg_app_NmsgMid_nmsgNativeGetCertValue(JNIEnv *env, jobject self, jobject activity,
        jstring token)
{
    char tok[512];
    char cert[64];
    const char *parts[3] = { g_game, g_user, tok };
    unsigned long long h = 1469598103934665603ULL;
    int i;
    copy_jstring(env, token, tok, sizeof tok);
    for (i = 0; i < 3; i++) {
        const unsigned char *p = (const unsigned char *) parts[i];
        for (; *p; p++) { h ^= *p; h *= 1099511628211ULL; }
        h ^= '|'; h *= 1099511628211ULL;
    }
    snprintf(cert, sizeof cert, "%016llx", h);
    say(env, "nmsg: getCertValue %s -> %s", tok, cert);
    return (*env)->NewStringUTF(env, cert);
}

JNIEXPORT void JNICALL Java_nmsg_app_NmsgMid_nmsgNativeSendLogApkIntgError(JNIEnv *env, jobject self)
{
    say(env, "nmsg: sendLogApkIntgError game=%s user=%s", g_game, g_user);
}
