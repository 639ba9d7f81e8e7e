/*
 * libmangofun: the natives of com.cyvenor.fusion.common.Cryptography and com.cyvenor.fusion.Coordinator
 * that the SDK calls. Text is encoded as Base64 of its UTF-8 bytes XOR-ed with the app key bytes
 * (key byte i % key length); decoding is the reverse.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static const char B64[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

static jobject userPlugin = NULL;
static jobject payPlugin = NULL;

/* The app key (meta-data MGFUSION_APPKEY) as Coordinator holds it; NULL when it is not there. */
static jstring appKey(JNIEnv *env) {
    jclass cls = (*env)->FindClass(env, "com/cyvenor/fusion/Coordinator");
    if (cls == NULL) return NULL;
    jmethodID getInstance = (*env)->GetStaticMethodID(env, cls, "getInstance", "()Lcom/cyvenor/fusion/Coordinator;");
    jmethodID getAppKey = (*env)->GetMethodID(env, cls, "getAppKey", "()Ljava/lang/String;");
    if (getInstance == NULL || getAppKey == NULL) return NULL;
    jobject coordinator = (*env)->CallStaticObjectMethod(env, cls, getInstance);
    if ((*env)->ExceptionCheck(env) || coordinator == NULL) return NULL;
    return (jstring) (*env)->CallObjectMethod(env, coordinator, getAppKey);
}

/* UTF-8 bytes of a Java string, through String.getBytes("UTF-8"). */
static jbyteArray utf8Bytes(JNIEnv *env, jstring text) {
    jclass cls = (*env)->FindClass(env, "java/lang/String");
    jmethodID getBytes = (*env)->GetMethodID(env, cls, "getBytes", "(Ljava/lang/String;)[B");
    return (jbyteArray) (*env)->CallObjectMethod(env, text, getBytes, (*env)->NewStringUTF(env, "UTF-8"));
}

static jstring utf8String(JNIEnv *env, const unsigned char *data, jsize len) {
    jbyteArray bytes = (*env)->NewByteArray(env, len);
    (*env)->SetByteArrayRegion(env, bytes, 0, len, (const jbyte *) data);
    jclass cls = (*env)->FindClass(env, "java/lang/String");
    jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "([BLjava/lang/String;)V");
    return (jstring) (*env)->NewObject(env, cls, init, bytes, (*env)->NewStringUTF(env, "UTF-8"));
}

/* XOR data in place with the app key bytes. */
static void xorWithKey(JNIEnv *env, unsigned char *data, jsize len) {
    jstring key = appKey(env);
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
    if (key == NULL) return;
    jbyteArray keyBytes = utf8Bytes(env, key);
    jsize keyLen = (*env)->GetArrayLength(env, keyBytes);
    if (keyLen == 0) return;
    jbyte *k = (*env)->GetByteArrayElements(env, keyBytes, NULL);
    for (jsize i = 0; i < len; i++) data[i] ^= (unsigned char) k[i % keyLen];
    (*env)->ReleaseByteArrayElements(env, keyBytes, k, JNI_ABORT);
}

static int b64Value(char c) {
    const char *p = c ? strchr(B64, c) : NULL;
    return p ? (int) (p - B64) : -1;
}

/* encrypt: Base64(utf8(text) XOR key) */
JNIEXPORT jstring JNICALL
Java_com_cyvenor_fusion_common_Cryptography_O00oo00o0Oo0(JNIEnv *env, jclass clazz, jstring text) {
    if (text == NULL) return NULL;
    jbyteArray bytes = utf8Bytes(env, text);
    jsize len = (*env)->GetArrayLength(env, bytes);
    unsigned char *data = malloc(len + 1);
    (*env)->GetByteArrayRegion(env, bytes, 0, len, (jbyte *) data);
    xorWithKey(env, data, len);
    char *out = malloc(((len + 2) / 3) * 4 + 1);
    jsize o = 0;
    for (jsize i = 0; i < len; i += 3) {
        unsigned int n = data[i] << 16;
        if (i + 1 < len) n |= data[i + 1] << 8;
        if (i + 2 < len) n |= data[i + 2];
        out[o++] = B64[(n >> 18) & 63];
        out[o++] = B64[(n >> 12) & 63];
        out[o++] = i + 1 < len ? B64[(n >> 6) & 63] : '=';
        out[o++] = i + 2 < len ? B64[n & 63] : '=';
    }
    out[o] = 0;
    jstring result = (*env)->NewStringUTF(env, out);
    free(out);
    free(data);
    return result;
}

/* decrypt: utf8(Base64-decode(text) XOR key); "" when text is not Base64 */
JNIEXPORT jstring JNICALL
Java_com_cyvenor_fusion_common_Cryptography_O00oo00OO0o0(JNIEnv *env, jclass clazz, jstring text) {
    if (text == NULL) return NULL;
    const char *in = (*env)->GetStringUTFChars(env, text, NULL);
    size_t inLen = strlen(in);
    unsigned char *data = malloc(inLen / 4 * 3 + 3);
    jsize len = 0;
    unsigned int n = 0;
    int bits = 0, pad = 0, valid = 1, count = 0;
    for (size_t i = 0; i < inLen && valid; i++) {
        char c = in[i];
        if (c == ' ' || c == '\n' || c == '\r' || c == '\t') continue;
        count++;
        if (c == '=') { pad++; continue; }
        int v = b64Value(c);
        if (v < 0 || pad > 0) { valid = 0; break; }
        n = (n << 6) | v;
        bits += 6;
        if (bits >= 8) {
            bits -= 8;
            data[len++] = (unsigned char) ((n >> bits) & 0xFF);
        }
    }
    (*env)->ReleaseStringUTFChars(env, text, in);
    if (!valid || count % 4 != 0 || pad > 2) {
        free(data);
        return (*env)->NewStringUTF(env, "");
    }
    xorWithKey(env, data, len);
    jstring result = utf8String(env, data, len);
    free(data);
    return result;
}

/* Keeps the Fusion user and pay plugins that launching a payment hands on to. */
JNIEXPORT void JNICALL
Java_com_cyvenor_fusion_Coordinator_oOoooo0OOo00OOoo(JNIEnv *env, jclass clazz, jobject user, jobject pay) {
    if (userPlugin != NULL) (*env)->DeleteGlobalRef(env, userPlugin);
    if (payPlugin != NULL) (*env)->DeleteGlobalRef(env, payPlugin);
    userPlugin = user != NULL ? (*env)->NewGlobalRef(env, user) : NULL;
    payPlugin = pay != NULL ? (*env)->NewGlobalRef(env, pay) : NULL;
}

/*
 * Opens the cashier for a created order: the pay plugin's pay(Context, user key, order id, extension,
 * cp order id, extra, tm, order user key, parameters).
 */
JNIEXPORT void JNICALL
Java_com_cyvenor_fusion_Coordinator_o0OO000Oo0oooo00(JNIEnv *env, jclass clazz, jobject context,
        jstring ukey, jstring ouid, jstring goodsId, jstring goodsName, jstring goodsDesc, jstring price,
        jstring currency, jstring basePrice, jstring ext, jstring amount, jobject parameters) {
    if (payPlugin == NULL) {
        jclass error = (*env)->FindClass(env, "java/lang/IllegalStateException");
        (*env)->ThrowNew(env, error, "pay plugin is not initialized");
        return;
    }
    jclass cls = (*env)->GetObjectClass(env, payPlugin);
    jmethodID pay = (*env)->GetMethodID(env, cls, "pay",
            "(Landroid/content/Context;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;"
            "Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Lcom/cyvenor/fusion/parameters/PaymentParameters;)V");
    if (pay == NULL) return;
    (*env)->CallVoidMethod(env, payPlugin, pay, context, ukey, goodsId, amount, goodsName, ext, basePrice, ouid, parameters);
}
