/*
 * Stand-in for the native game library libgame.so (the cocos2d-x game itself is not part of this
 * project). Built by the pom with gcc into target/libgame.so, it implements every native method of
 * org.cocos2dx.lib.NativeWrapper: the feature switches answer "on", the ids answer fixed plain
 * strings, and each callback prints one line through Java's System.out, such as
 * "native: nativeRedeemSuccess 500 true".
 */
#include <jni.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *line) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jfieldID outField = (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;");
    jobject out = (*env)->GetStaticObjectField(env, system, outField);
    jclass printStream = (*env)->GetObjectClass(env, out);
    jmethodID println = (*env)->GetMethodID(env, printStream, "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

static void sayText(JNIEnv *env, const char *name, jstring text) {
    char line[1024];
    const char *chars = text ? (*env)->GetStringUTFChars(env, text, NULL) : NULL;
    snprintf(line, sizeof line, "native: %s %s", name, chars ? chars : "null");
    if (chars) {
        (*env)->ReleaseStringUTFChars(env, text, chars);
    }
    say(env, line);
}

#define CALLBACK(name) \
    JNIEXPORT void JNICALL Java_org_cocos2dx_lib_NativeWrapper_##name(JNIEnv *env, jclass cls) { say(env, "native: " #name); }
#define CALLBACK_TEXT(name) \
    JNIEXPORT void JNICALL Java_org_cocos2dx_lib_NativeWrapper_##name(JNIEnv *env, jclass cls, jstring text) { sayText(env, #name, text); }
#define CALLBACK_FLAG(name) \
    JNIEXPORT void JNICALL Java_org_cocos2dx_lib_NativeWrapper_##name(JNIEnv *env, jclass cls, jboolean flag) { say(env, flag ? "native: " #name " true" : "native: " #name " false"); }
#define SWITCH(name) \
    JNIEXPORT jboolean JNICALL Java_org_cocos2dx_lib_NativeWrapper_##name(JNIEnv *env, jclass cls) { return JNI_TRUE; }
#define ID(name, value) \
    JNIEXPORT jstring JNICALL Java_org_cocos2dx_lib_NativeWrapper_##name(JNIEnv *env, jclass cls) { return (*env)->NewStringUTF(env, value); }

CALLBACK(nativeAdViewWillHide)
CALLBACK(nativeAdViewWillShow)
CALLBACK(nativeDidShareSuccess)
CALLBACK(nativeExitGame)
CALLBACK(nativeMoreGameViewClosed)
CALLBACK(nativeMultiModeDidLogin)
CALLBACK(nativeRedeemFailed)
CALLBACK(nativeResetDownloadState)
CALLBACK_TEXT(nativeDidCompleteTransaction)
CALLBACK_TEXT(nativeDidFailedTransaction)
CALLBACK_TEXT(nativeDidReceivedProducts)
CALLBACK_TEXT(nativeMultiModeGotFriendCanInvited)
CALLBACK_FLAG(nativeOnWindowFocusChanged)
CALLBACK_FLAG(nativeSetGameActived)

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_NativeWrapper_nativeClickedButtonAtIndex(JNIEnv *env, jclass cls, jint index, jint tag) {
    char line[128];
    snprintf(line, sizeof line, "native: nativeClickedButtonAtIndex %d %d", (int) index, (int) tag);
    say(env, line);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_NativeWrapper_nativeRedeemSuccess(JNIEnv *env, jclass cls, jint value, jboolean isCoin) {
    char line[128];
    snprintf(line, sizeof line, "native: nativeRedeemSuccess %d %s", (int) value, isCoin ? "true" : "false");
    say(env, line);
}

SWITCH(nativeDataStatEnabled)
SWITCH(nativeIsSupportAds)
SWITCH(nativeMoreGameEnabled)
SWITCH(nativeNetworkingEnabled)
SWITCH(nativeShortCutEnabled)
SWITCH(nativeSupportCMGC)
SWITCH(nativeSupportCU)

ID(nativeGetAdmobID, "admob-id")
ID(nativeGetPunchboxID, "punchbox-id")
ID(nativeGetSerectKey, "punchbox-secret")
