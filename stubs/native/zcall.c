/*
 * Stand-in for the app's native library libuser1.so (extracted by cool.FileUtils.extractNativeLibs
 * to files/zuser1 and loaded by ZNativeCall.init), whose original binary is not in the sources.
 * It implements the natives of com.telvitra.util.ZNativeCall:
 *   int    b0(String path)          use the store file at path (values already there are read in)
 *   int    b1(int type, String v)   keep v under type (0 user name, 1 password, 2 token) and save;
 *                                   "null" clears the entry; non-zero when kept
 *   String b2(int type)             the kept value, or null
 *   void   a1(boolean, String pkg)  nothing to do
 *   int    a26()                    number of emulator traces found on the device (0 on a phone)
 * Until b0 names a file, the store is the file ".zstore" beside the loaded library (files/).
 * File format: for each entry, int32 type, int32 length, bytes (modified UTF-8 as JNI gives it).
 */
#define _GNU_SOURCE
#include <jni.h>
#include <dlfcn.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#define TYPES 3

static char *values[TYPES];
static char store_path[4096];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static void set_value(int type, const char *v) {
    free(values[type]);
    values[type] = v ? strdup(v) : NULL;
}

static void load_store(void) {
    FILE *f = fopen(store_path, "rb");
    if (!f) return;
    int32_t type, len;
    while (fread(&type, sizeof type, 1, f) == 1 && fread(&len, sizeof len, 1, f) == 1) {
        if (len < 0 || len > (1 << 20)) break;
        char *buf = malloc((size_t) len + 1);
        if (!buf || fread(buf, 1, (size_t) len, f) != (size_t) len) { free(buf); break; }
        buf[len] = 0;
        if (type >= 0 && type < TYPES) { free(values[type]); values[type] = buf; } else free(buf);
    }
    fclose(f);
}

static int save_store(void) {
    char tmp[4200];
    snprintf(tmp, sizeof tmp, "%s.tmp", store_path);
    FILE *f = fopen(tmp, "wb");
    if (!f) return -1;
    for (int32_t type = 0; type < TYPES; type++) {
        if (!values[type]) continue;
        int32_t len = (int32_t) strlen(values[type]);
        fwrite(&type, sizeof type, 1, f);
        fwrite(&len, sizeof len, 1, f);
        fwrite(values[type], 1, (size_t) len, f);
    }
    if (fclose(f) != 0) return -1;
    return rename(tmp, store_path);
}

/* The default store: ".zstore" in the folder of this library. */
static void ensure_store(void) {
    if (store_path[0]) return;
    Dl_info info;
    if (dladdr((void *) ensure_store, &info) && info.dli_fname) {
        const char *slash = strrchr(info.dli_fname, '/');
        int dirlen = slash ? (int) (slash - info.dli_fname) : 1;
        snprintf(store_path, sizeof store_path, "%.*s/.zstore", dirlen, slash ? info.dli_fname : ".");
    } else {
        snprintf(store_path, sizeof store_path, ".zstore");
    }
    load_store();
}

JNIEXPORT jint JNICALL Java_com_telvitra_util_ZNativeCall_b0(JNIEnv *env, jclass cls, jstring path) {
    if (!path) return -1;
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    if (!p) return -1;
    pthread_mutex_lock(&lock);
    ensure_store();
    snprintf(store_path, sizeof store_path, "%s", p);
    load_store();
    int rc = save_store();
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, path, p);
    return rc == 0 ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_telvitra_util_ZNativeCall_b1(JNIEnv *env, jclass cls, jint type, jstring value) {
    if (type < 0 || type >= TYPES || !value) return 0;
    const char *v = (*env)->GetStringUTFChars(env, value, NULL);
    if (!v) return 0;
    pthread_mutex_lock(&lock);
    ensure_store();
    set_value(type, strcmp(v, "null") == 0 ? NULL : v);
    save_store();
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, value, v);
    return 1;
}

JNIEXPORT jstring JNICALL Java_com_telvitra_util_ZNativeCall_b2(JNIEnv *env, jclass cls, jint type) {
    if (type < 0 || type >= TYPES) return NULL;
    jstring result = NULL;
    pthread_mutex_lock(&lock);
    ensure_store();
    if (values[type]) result = (*env)->NewStringUTF(env, values[type]);
    pthread_mutex_unlock(&lock);
    return result;
}

JNIEXPORT void JNICALL Java_com_telvitra_util_ZNativeCall_a1(JNIEnv *env, jclass cls, jboolean flag, jstring pkg) {
}

JNIEXPORT jint JNICALL Java_com_telvitra_util_ZNativeCall_a26(JNIEnv *env, jclass cls) {
    static const char *traces[] = {
        "/dev/qemu_pipe", "/dev/goldfish_pipe", "/dev/socket/qemud", "/system/bin/qemu-props",
        "/system/lib/libc_malloc_debug_qemu.so",
    };
    int found = 0;
    for (size_t i = 0; i < sizeof traces / sizeof traces[0]; i++) {
        if (access(traces[i], F_OK) == 0) found++;
    }
    return found;
}
