/*
 * Stand-in for the native packet-filtering router: it filters nothing. switchFilter records the
 * switch; startTunnel holds the tunnel's descriptor until stopTunnel is called. Each stopTunnel ends
 * one startTunnel, also one whose thread has not yet got here.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t stopped = PTHREAD_COND_INITIALIZER;
static long starts = 0, stops = 0;
static int filter_on = 0;

JNIEXPORT void JNICALL Java_com_galdanex_ui_MainActivity_switchFilter(JNIEnv *env, jobject self, jboolean enabled) {
    filter_on = enabled;
    fprintf(stderr, "VpnRouter: switchFilter %s\n", filter_on ? "on" : "off");
}

JNIEXPORT void JNICALL Java_com_galdanex_services_VpnRouterService_startTunnel(JNIEnv *env, jobject self, jint fd, jobject ctx) {
    fprintf(stderr, "VpnRouter: startTunnel fd %d\n", fd);
    pthread_mutex_lock(&lock);
    long mine = ++starts;
    while (stops < mine)
        pthread_cond_wait(&stopped, &lock);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jint JNICALL Java_com_galdanex_services_VpnRouterService_stopTunnel(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    fprintf(stderr, "VpnRouter: stopTunnel\n");
    stops++;
    pthread_cond_broadcast(&stopped);
    pthread_mutex_unlock(&lock);
    return 0;
}
