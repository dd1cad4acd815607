#include <jni.h>

// The AdMob ids that FireBaseInitializeApp splits on "::": publisher, app, banner, banner
// rectangle, interstitial, native and app-open. These are Google's published sample ids.
extern "C" JNIEXPORT jstring JNICALL
Java_com_garnoro_bluetooth_volumnmanager_dp_FireBaseInitializeApp_StringADMobCode(JNIEnv *env, jobject)
{
    return env->NewStringUTF("pub-3940256099942544"
                             "::ca-app-pub-3940256099942544~3347511713"
                             "::ca-app-pub-3940256099942544/6300978111"
                             "::ca-app-pub-3940256099942544/6300978111"
                             "::ca-app-pub-3940256099942544/1033173712"
                             "::ca-app-pub-3940256099942544/2247696110"
                             "::ca-app-pub-3940256099942544/9257395921");
}
