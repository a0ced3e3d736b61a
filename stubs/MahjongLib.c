/*
 * Stand-in for the game's native engine and renderer, the library MahjongLib (in the real app a
 * native library holding the game's rules, state and OpenGL drawing), which is not rebuilt.
 * It has one function for every native method the Java code declares. Each logs its call as
 * "Name(arg, ...)" through android.util.Log.i with tag "MahjongLib" and answers plainly. It keeps
 * only what later answers need (a user id, the achievements reported) and calls nothing back into
 * Java besides the log and a system property read; the callback handles it gets are only logged.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

static void say(JNIEnv *e, const char *fmt, ...)
{
    char buf[8192]; /* longer than any message: the strings put in are cut short by S */
    va_list ap;
    va_start(ap, fmt);
    vsnprintf(buf, sizeof buf, fmt, ap);
    va_end(ap);
    jclass log = (*e)->FindClass(e, "android/util/Log");
    if (!log) { (*e)->ExceptionClear(e); return; }
    jmethodID i = (*e)->GetStaticMethodID(e, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring tag = (*e)->NewStringUTF(e, "MahjongLib"), msg = (*e)->NewStringUTF(e, buf);
    if (i && tag && msg) (*e)->CallStaticIntMethod(e, log, i, tag, msg);
    if ((*e)->ExceptionCheck(e)) (*e)->ExceptionClear(e);
    (*e)->DeleteLocalRef(e, msg);
    (*e)->DeleteLocalRef(e, tag);
    (*e)->DeleteLocalRef(e, log);
}

/* A Java string's UTF chars in one of a few per-thread buffers ("null" for null). */
static const char *S(JNIEnv *e, jstring s)
{
    static __thread char pool[4][1536];
    static __thread int k;
    char *b = pool[k++ & 3];
    if (!s) return "null";
    const char *u = (*e)->GetStringUTFChars(e, s, NULL);
    size_t n = strlen(u);
    if (n >= sizeof pool[0]) /* cut short, at a character's start */
        for (n = sizeof pool[0] - 1; n && (u[n] & 0xC0) == 0x80; n--) ;
    memcpy(b, u, n);
    b[n] = 0;
    (*e)->ReleaseStringUTFChars(e, s, u);
    return b;
}

#define Z(b) ((b) ? "true" : "false")
#define J(R, C, N) JNIEXPORT R JNICALL Java_com_garnolia_##C##_##N
#define V0(C, N) J(void, C, N)(JNIEnv *e, jclass c) { say(e, #N "()"); }
#define VL(C, N) J(void, C, N)(JNIEnv *e, jclass c, jlong a) { say(e, #N "(%lld)", (long long)a); }
#define VS(C, N) J(void, C, N)(JNIEnv *e, jclass c, jstring a) { say(e, #N "(%s)", S(e, a)); }
#define RS(C, N, V) J(jstring, C, N)(JNIEnv *e, jclass c) { say(e, #N "()"); return (*e)->NewStringUTF(e, V); }

static jobjectArray strings(JNIEnv *e, const char *const *v, int n)
{
    jobjectArray a = (*e)->NewObjectArray(e, n, (*e)->FindClass(e, "java/lang/String"), NULL);
    for (int i = 0; i < n; i++) (*e)->SetObjectArrayElement(e, a, i, (*e)->NewStringUTF(e, v[i]));
    return a;
}

/* ---- com.garnolia.mahjong.lib.Native ---- */
V0(mahjong_lib_Native, Update)
V0(mahjong_lib_Native, OnStart)
V0(mahjong_lib_Native, OnRestart)
V0(mahjong_lib_Native, OnStop)
V0(mahjong_lib_Native, MenuPressed)
V0(mahjong_lib_Native, OnPause)
V0(mahjong_lib_Native, OnResume)
V0(mahjong_lib_Native, OnDestroy)
V0(mahjong_lib_Native, GLSetup)
V0(mahjong_lib_Native, GLRender)
V0(mahjong_lib_Native, StartAnimating)
V0(mahjong_lib_Native, StopAnimating)
V0(mahjong_lib_Native, OnAppForeground)
V0(mahjong_lib_Native, OnAppBackground)
V0(mahjong_lib_Native, CalendarDateChanged)
V0(mahjong_lib_Native, CheckForRefunds)
V0(mahjong_lib_Native, RefreshRootRect)
V0(mahjong_lib_Native, DarkModeChanged)
V0(mahjong_lib_Native, ReleaseUnusedResources)
VL(mahjong_lib_Native, CallCppStdFunction)
VL(mahjong_lib_Native, ReleaseCppStdFunction)

J(void, mahjong_lib_Native, SetAssetMgr)(JNIEnv *e, jclass c, jobject m) { say(e, "SetAssetMgr(%s)", m ? "AssetManager" : "null"); }
J(void, mahjong_lib_Native, InitRenderer)(JNIEnv *e, jclass c, jstring a, jstring b) { say(e, "InitRenderer(%s, %s)", S(e, a), S(e, b)); }
J(void, mahjong_lib_Native, GLResize)(JNIEnv *e, jclass c, jint w, jint h, jboolean ch) { say(e, "GLResize(%d, %d, %s)", w, h, Z(ch)); }
J(void, mahjong_lib_Native, CallCppStdFunctionWithIntParam)(JNIEnv *e, jclass c, jlong f, jlong p) { say(e, "CallCppStdFunctionWithIntParam(%lld, %lld)", (long long)f, (long long)p); }
J(void, mahjong_lib_Native, CallCppStringFunction)(JNIEnv *e, jclass c, jlong f, jstring p) { say(e, "CallCppStringFunction(%lld, %s)", (long long)f, S(e, p)); }
J(void, mahjong_lib_Native, SafeAreaResize)(JNIEnv *e, jclass c, jint x, jint y, jint w, jint h, jboolean l) { say(e, "SafeAreaResize(%d, %d, %d, %d, %s)", x, y, w, h, Z(l)); }
J(jboolean, mahjong_lib_Native, BackPressed)(JNIEnv *e, jclass c) { say(e, "BackPressed()"); return JNI_FALSE; }
J(jboolean, mahjong_lib_Native, IsStatusBarHidden)(JNIEnv *e, jclass c) { say(e, "IsStatusBarHidden()"); return JNI_FALSE; }
J(void, mahjong_lib_Native, ImplTouch)(JNIEnv *e, jclass c, jint a, jfloat x, jfloat y) { say(e, "ImplTouch(%d, %.1f, %.1f)", a, x, y); }
J(void, mahjong_lib_Native, SetUnseenMessageCount)(JNIEnv *e, jclass c, jint n) { say(e, "SetUnseenMessageCount(%d)", n); }
J(void, mahjong_lib_Native, ProcessProductPurchase)(JNIEnv *e, jclass c, jstring p, jint d) { say(e, "ProcessProductPurchase(%s, %d)", S(e, p), d); }
J(jboolean, mahjong_lib_Native, IsAmazon)(JNIEnv *e, jclass c) { say(e, "IsAmazon()"); return JNI_FALSE; }
/* Sound effects are on unless the player turned them off: here, the system property
 * MahjongLib.soundEffectsOff set to "true" (the stand-in keeps no settings screen). */
J(jboolean, mahjong_lib_Native, GetSoundEffectsOn)(JNIEnv *e, jclass c)
{
    say(e, "GetSoundEffectsOn()");
    jclass boolean = (*e)->FindClass(e, "java/lang/Boolean");
    jmethodID get = (*e)->GetStaticMethodID(e, boolean, "getBoolean", "(Ljava/lang/String;)Z");
    jstring key = (*e)->NewStringUTF(e, "MahjongLib.soundEffectsOff");
    jboolean off = (*e)->CallStaticBooleanMethod(e, boolean, get, key);
    (*e)->DeleteLocalRef(e, key);
    return !off;
}
J(void, mahjong_lib_Native, SetDontRequestRating)(JNIEnv *e, jclass c, jboolean b) { say(e, "SetDontRequestRating(%s)", Z(b)); }
J(void, mahjong_lib_Native, HandleDeepLink)(JNIEnv *e, jclass c, jstring l, jboolean b) { say(e, "HandleDeepLink(%s, %s)", S(e, l), Z(b)); }
J(jobject, mahjong_lib_Native, MakeCustomerSupportManagerInstance)(JNIEnv *e, jclass c) { say(e, "MakeCustomerSupportManagerInstance()"); return NULL; }
J(void, mahjong_lib_Native, BlockingRunOnGLThread)(JNIEnv *e, jclass c, jint f) { say(e, "BlockingRunOnGLThread(%d)", f); }

/* The in-app product ids, as the java.util.ArrayList<String> the declaration returns. */
J(jobject, mahjong_lib_Native, GetInAppIdentifiers)(JNIEnv *e, jclass c)
{
    static const char *const ids[] = { "remove_ads", "hint_pack" };
    say(e, "GetInAppIdentifiers()");
    jclass al = (*e)->FindClass(e, "java/util/ArrayList");
    jobject list = (*e)->NewObject(e, al, (*e)->GetMethodID(e, al, "<init>", "()V"));
    jmethodID add = (*e)->GetMethodID(e, al, "add", "(Ljava/lang/Object;)Z");
    for (int i = 0; i < 2 && !(*e)->ExceptionCheck(e); i++) {
        jstring id = (*e)->NewStringUTF(e, ids[i]);
        (*e)->CallBooleanMethod(e, list, add, id);
        (*e)->DeleteLocalRef(e, id);
    }
    return list;
}

/* ---- LibraryIds, Mahjong, RemoteConfig ---- */
RS(mahjong_lib_LibraryIds, getGoogleAnalytics, "google-analytics-id")
RS(mahjong_lib_LibraryIds, getAppsFlyer, "appsflyer-dev-key")
V0(mahjong_lib_Mahjong, InitAppDefinedBundle)
RS(mahjong_lib_RemoteConfig, GetMaximumCrownsPerDayKey, "maximum_crowns_per_day")
RS(mahjong_lib_RemoteConfig, GetPreIDFAPopupStyleKey, "pre_idfa_popup_style")
RS(mahjong_lib_RemoteConfig, GetGDPRShowDelayKey, "gdpr_show_delay")
J(jint, mahjong_lib_RemoteConfig, GetPreIDFAPopupStyleValue)(JNIEnv *e, jclass c) { say(e, "GetPreIDFAPopupStyleValue()"); return 0; }
V0(mahjong_lib_RemoteConfig, FetchComplete)

/* ---- achievements and leaderboards: econ.Native reports, ScoresWithoutGPG reads ---- */
static const char *const ach_ids[] = { "standard", "vegas", "daily" };
static const char *const ach_titles[] = { "Standard win", "Vegas win", "Daily puzzle" };
static const char *const ach_texts[] = { "Win a standard game", "Win a Vegas game", "Solve a daily puzzle" };
static volatile jboolean achieved[3];

static void mark(const char *id)
{
    for (int i = 0; i < 3; i++) if (!strcmp(id, ach_ids[i])) achieved[i] = JNI_TRUE;
}

J(void, econ_Native, ActivatedAchievement)(JNIEnv *e, jclass c, jstring id)
{
    const char *s = S(e, id);
    say(e, "ActivatedAchievement(%s)", s);
    mark(s);
}

/* Reads each GooglePlayGamesManager.ReceivedAchievement's fields; percent 1 or more marks it. */
J(void, econ_Native, SyncAchievements)(JNIEnv *e, jclass c, jobjectArray a)
{
    char buf[4096] = "";
    size_t n = 0;
    jsize len = a ? (*e)->GetArrayLength(e, a) : 0;
    for (jsize i = 0; i < len; i++) {
        jobject r = (*e)->GetObjectArrayElement(e, a, i);
        if (!r) continue;
        jclass rc = (*e)->GetObjectClass(e, r);
        jobject js = (*e)->GetObjectField(e, r, (*e)->GetFieldID(e, rc, "id", "Ljava/lang/String;"));
        const char *id = S(e, js);
        jfloat p = (*e)->GetFloatField(e, r, (*e)->GetFieldID(e, rc, "percentComplete", "F"));
        if (p >= 1) mark(id);
        if (n < sizeof buf - 1600) n += snprintf(buf + n, sizeof buf - n, "%s%s %.2f", i ? ", " : "", id, p);
        (*e)->DeleteLocalRef(e, js);
        (*e)->DeleteLocalRef(e, rc);
        (*e)->DeleteLocalRef(e, r);
    }
    say(e, "SyncAchievements([%s])", buf);
}

J(jobject, mahjong_lib_ScoresWithoutGPG, GetAllAchievementsInfo)(JNIEnv *e, jclass c)
{
    say(e, "GetAllAchievementsInfo()");
    jclass k = (*e)->FindClass(e, "com/garnolia/mahjong/lib/ScoresWithoutGPG$AllAchievementsInfo");
    jmethodID m = (*e)->GetMethodID(e, k, "<init>", "([Ljava/lang/String;[Ljava/lang/String;[Ljava/lang/String;[Z)V");
    jbooleanArray got = (*e)->NewBooleanArray(e, 3);
    jboolean now[3] = { achieved[0], achieved[1], achieved[2] };
    (*e)->SetBooleanArrayRegion(e, got, 0, 3, now);
    return (*e)->NewObject(e, k, m, strings(e, ach_titles, 3), strings(e, ach_texts, 3), strings(e, ach_ids, 3), got);
}

/* One score board and one time board (scores in milliseconds). */
J(jobjectArray, mahjong_lib_ScoresWithoutGPG, GetAllLeaderboardInfos)(JNIEnv *e, jclass c)
{
    say(e, "GetAllLeaderboardInfos()");
    jclass k = (*e)->FindClass(e, "com/garnolia/mahjong/lib/ScoresWithoutGPG$LeaderboardInfo");
    jmethodID m = (*e)->GetMethodID(e, k, "<init>", "(Ljava/lang/String;Ljava/lang/String;Z)V");
    jobjectArray a = (*e)->NewObjectArray(e, 2, k, NULL);
    (*e)->SetObjectArrayElement(e, a, 0, (*e)->NewObject(e, k, m, (*e)->NewStringUTF(e, "standard_score"), (*e)->NewStringUTF(e, "Standard score"), JNI_FALSE));
    (*e)->SetObjectArrayElement(e, a, 1, (*e)->NewObject(e, k, m, (*e)->NewStringUTF(e, "fastest_time"), (*e)->NewStringUTF(e, "Fastest time"), JNI_TRUE));
    return a;
}

/* ---- com.garnolia.econ.Native ---- */
VL(econ_Native, CallCppStdFunction)
VL(econ_Native, ReleaseCppStdFunction)
J(void, econ_Native, CallCppStdFunctionWithIntParam)(JNIEnv *e, jclass c, jlong f, jlong p) { say(e, "CallCppStdFunctionWithIntParam(%lld, %lld)", (long long)f, (long long)p); }
V0(econ_Native, AuthenticationChanged)
V0(econ_Native, PlayGamesInitialLogInRequested)
V0(econ_Native, FailedToShowPlayGamesAchievements)
V0(econ_Native, FailedToShowPlayGamesLeaderboards)
J(jstring, econ_Native, GetCategoryTitleText)(JNIEnv *e, jclass c, jstring k) { say(e, "GetCategoryTitleText(%s)", S(e, k)); return (*e)->NewStringUTF(e, "Daily puzzle"); }
J(jstring, econ_Native, GetCategoryDescriptionText)(JNIEnv *e, jclass c, jstring k) { say(e, "GetCategoryDescriptionText(%s)", S(e, k)); return (*e)->NewStringUTF(e, "Reminds you of the daily puzzle"); }
RS(econ_Native, GetStringArraySeparator, "~~")
J(void, econ_Native, IntegralChangedExternally)(JNIEnv *e, jclass c, jstring k, jlong v) { say(e, "IntegralChangedExternally(%s, %lld)", S(e, k), (long long)v); }
J(void, econ_Native, StringChangedExternally)(JNIEnv *e, jclass c, jstring k, jstring v) { say(e, "StringChangedExternally(%s, %s)", S(e, k), S(e, v)); }
J(void, econ_Native, StringArrayChangedExternally)(JNIEnv *e, jclass c, jstring k, jobjectArray v)
{
    char buf[4096] = "";
    size_t n = 0;
    jsize len = v ? (*e)->GetArrayLength(e, v) : 0;
    for (jsize i = 0; i < len && n < sizeof buf - 1600; i++) {
        jobject s = (*e)->GetObjectArrayElement(e, v, i);
        n += snprintf(buf + n, sizeof buf - n, "%s%s", i ? ", " : "", S(e, s));
        (*e)->DeleteLocalRef(e, s);
    }
    say(e, "StringArrayChangedExternally(%s, [%s])", S(e, k), buf);
}
VS(econ_Native, ValueChangedExternally)

/* Merges keep the snapshot's string and the larger number. */
J(jstring, econ_Native, GetStringMergeConflictResolution)(JNIEnv *e, jclass c, jstring k, jstring local, jstring snap)
{
    say(e, "GetStringMergeConflictResolution(%s, %s, %s)", S(e, k), S(e, local), S(e, snap));
    return snap;
}
J(jlong, econ_Native, GetIntegralMergeConflictResolution)(JNIEnv *e, jclass c, jstring k, jlong local, jlong snap)
{
    say(e, "GetIntegralMergeConflictResolution(%s, %lld, %lld)", S(e, k), (long long)local, (long long)snap);
    return local > snap ? local : snap;
}

/* ---- com.garnolia.bb ---- */
static char user_id[40];

J(void, bb_Core, SetAssetMgr)(JNIEnv *e, jclass c, jobject m) { say(e, "SetAssetMgr(%s)", m ? "AssetManager" : "null"); }
VS(bb_Core, SetFileDir)
J(void, bb_Core, CallCppStringFunction)(JNIEnv *e, jclass c, jlong f, jstring r) { say(e, "CallCppStringFunction(%lld, %s)", (long long)f, S(e, r)); }
J(void, bb_Core, GenerateUserId)(JNIEnv *e, jclass c)
{
    if (!user_id[0]) { /* made once: "user-" then 16 hex digits from the clock and the pid */
        struct timespec t;
        clock_gettime(CLOCK_REALTIME, &t);
        snprintf(user_id, sizeof user_id, "user-%08lx%08lx", (unsigned long)t.tv_sec & 0xffffffffUL,
                 ((unsigned long)t.tv_nsec ^ ((unsigned long)getpid() << 12)) & 0xffffffffUL);
    }
    say(e, "GenerateUserId() -> %s", user_id);
}
J(jstring, bb_Core, GetUserId)(JNIEnv *e, jclass c) { say(e, "GetUserId()"); return (*e)->NewStringUTF(e, user_id); }
VL(bb_AsyncFetch, ImplFetchFailed)
J(void, bb_AsyncFetch, ImplFetchSucceeded)(JNIEnv *e, jclass c, jlong id, jbyteArray d) { say(e, "ImplFetchSucceeded(%lld, %d bytes)", (long long)id, d ? (int)(*e)->GetArrayLength(e, d) : 0); }
VL(bb_Timing, ImplScheduleCallback)
VL(bb_Native, ImplBlockingRunOnGLThread)

/* ---- com.garnolia.brad ---- */
VL(brad_Native, ImplAdDismissed)
VL(brad_Native, ImplAdExpired)
VL(brad_Native, ImplAdFetchFailed)
VL(brad_Native, ImplAdFetchSucceeded)
VL(brad_Native, ImplCheckForAdFetchTimeout)
J(void, brad_Native, ImplMediatedInfoAvailable)(JNIEnv *e, jclass c, jlong a, jstring s) { say(e, "ImplMediatedInfoAvailable(%lld, %s)", (long long)a, S(e, s)); }

/* Logs an AdRevenueData's revenue and currency, read from its fields. */
static void revenue(JNIEnv *e, const char *name, jlong a, jobject d)
{
    if (!d) { say(e, "%s(%lld, null)", name, (long long)a); return; }
    jclass k = (*e)->GetObjectClass(e, d);
    jdouble v = (*e)->GetDoubleField(e, d, (*e)->GetFieldID(e, k, "revenue", "D"));
    jstring cur = (*e)->GetObjectField(e, d, (*e)->GetFieldID(e, k, "currency", "Ljava/lang/String;"));
    say(e, "%s(%lld, %g %s)", name, (long long)a, v, S(e, cur));
}
J(void, brad_Native, ImplAdRevenue)(JNIEnv *e, jclass c, jlong a, jobject d) { revenue(e, "ImplAdRevenue", a, d); }
J(void, brad_Native, ImplAdWillShow)(JNIEnv *e, jclass c, jlong a, jobject d) { revenue(e, "ImplAdWillShow", a, d); }
V0(brad_Brad, UpdatePrivacyPreferences)
