/*
 * Hosts a native game engine in one Android activity and gives it static helpers for device,
 * display, network, time-zone and UI queries. onCreate initialises the helper subsystems, assigns
 * the static instance, wires the native renderer to the asset manager and the GL surface, and
 * installs the window-inset and system-UI listeners. Lifecycle callbacks are forwarded to Native.
 * Some run on the GL thread through queueEvent or blockingRunOnGlThread, and helpers that touch
 * views post to the UI thread with runOnUiThread. Dialogs hold native function handles as longs,
 * and each handle is either called or released through Native. Every static helper dereferences
 * instance or glSurface, so none may run before onCreate has set them.
 */
package com.garnolia.mahjong.lib;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.garnolia.econ.GooglePlayGamesManager;
import com.garnolia.econ.LocalSnapshot;
import com.garnolia.mahjong.R;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.safedk.android.utils.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The activity whose static methods act as the bridge between the native engine and the Android
 * framework; all shared state lives in the static fields below.
 */
public class Mahjong extends AnalyticsActivity {
   public static final String NAME = "Mahjong";
   public static final String SHARED_PREFS_NAME = "SpecialPrefs";

   /**
    * Found in the layout during onCreate, after which it is never reassigned; runJavaOnGlThread,
    * the back key, the menu key and the blocking lifecycle calls all queue work through it.
    */
   protected static MahjongSurfaceView glSurface;

   public static final String TAG = "Mahjong";
   /**
    * Assigned in onCreate only after the helper Init calls have run; every static helper reads it,
    * so a call made before then throws NullPointerException.
    */
   private static Mahjong instance;
   /**
    * Created only when shouldUseGooglePlayGames returns true, so onPause and onStart check it for
    * null before use.
    */
   private static GooglePlayGamesManager mGooglePlayGamesManager;
   /**
    * Filled once in onCreate from RatingReminderMessage.
    */
   private static String ratingReminderText;

   /**
    * Static, so it survives re-creation of the activity; it is fetched only while null and then
    * handed to Native.SetAssetMgr on every onCreate.
    */
   private static AssetManager mgr;

   private HapticFeedbackManager hapticFeedbackManager;
   private PauseManager pauseManager;
   private final AppLifecycleListener appLifecycleListener = new AppLifecycleListener();

   /**
    * Holds only the UI_MODE_NIGHT_MASK bits of the configuration; it is captured in onCreate and
    * compared in onConfigurationChanged so DarkModeChanged fires only on a real change.
    */
   private int nightMode;

   /**
    * Remembers the requested status-bar state even when SetStatusBarShowing does not apply it, for
    * example on a phone in landscape.
    */
   private boolean statusBarShouldShow = true;

   /**
    * Native function handle, null until SetUICallbackFunc stores the first one.
    */
   private Long UICallbackFunc = null;

   /**
    * Replaces the primary clip with plain text labelled "GameInfo".
    */
   public static void CopyToClipboard(String str) {
      ClipboardManager clipboard = (ClipboardManager)(instance.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE));
      ClipData clip = ClipData.newPlainText("GameInfo",str);
      clipboard.setPrimaryClip(clip);
   }

   /**
    * Messages sent before onCreate assigns instance are silently dropped.
    */
   public static void CrashlyticsLog(final String msg) {
      if (instance != null) {
         FirebaseCrashlytics.getInstance().log(msg);
      }
   }

   /**
    * The message is logged first so that it is recorded before the exception ends the process.
    */
   public static void ForceCrash(final String msg) {
      CrashlyticsLog(msg);

      throw new RuntimeException("Forcing a crash.");
   }

   /**
    * Reads the manifest versionName of this app's own package; a failed lookup becomes an
    * unchecked RuntimeException rather than a checked one.
    */
   public static String GetGameVersion() {
      final String packageName = instance.getPackageName();
      final PackageInfo packageInfo;

      try {
         packageInfo = instance.getPackageManager().getPackageInfo(packageName, 0);
      } catch (PackageManager.NameNotFoundException e) {
         throw new RuntimeException("Unable to load PackageInfo for package " + packageName);
      }

      return packageInfo.versionName;
   }

   public static int GetPixelsPerInch() {
      WindowManager wm = (WindowManager)(instance.getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
      Display display = wm.getDefaultDisplay();
      DisplayMetrics metrics = new DisplayMetrics();
      display.getMetrics(metrics);
      // Geometric mean of the horizontal and vertical densities, truncated; for example xdpi 400
      // and ydpi 441 give sqrt(176400) = 420.
      int ppi = (int)Math.sqrt(metrics.xdpi * metrics.ydpi);

      return ppi;
   }

   public static float GetScale() {
      final DisplayMetrics metrics = new DisplayMetrics();
      instance.getWindowManager().getDefaultDisplay().getMetrics(metrics);

      // Logical density factor; a value of 2.75 means one dp spans 2.75 pixels.
      return metrics.density;
   }

   public static int GetScreenHeight() {
      final DisplayMetrics displayMetrics = new DisplayMetrics();
      // getRealMetrics counts the full physical display, including areas used by system bars,
      // unlike the getMetrics call in GetScreenInches.
      instance.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
      return displayMetrics.heightPixels;
   }

   public static float GetScreenInches() {
      final DisplayMetrics displayMetrics = new DisplayMetrics();
      instance.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

      final int wPix = displayMetrics.widthPixels;
      final int hPix = displayMetrics.heightPixels;

      final int sdk = Build.VERSION.SDK_INT;
      // From Android N the stable device density is used, which ignores the user's display-size
      // setting; older releases fall back to the current densityDpi.
      final float densityDpi = sdk >= VERSION_CODES.N ? DisplayMetrics.DENSITY_DEVICE_STABLE : displayMetrics.densityDpi;

      // Diagonal in pixels divided by dots per inch; for example 1080 by 1920 at 480 dpi gives
      // sqrt(4852800) ≈ 2202.9 / 480 ≈ 4.59 inches.
      return (float) (Math.sqrt(wPix * wPix + hPix * hPix) / densityDpi);
   }

   public static int GetScreenWidth() {
      final DisplayMetrics displayMetrics = new DisplayMetrics();
      instance.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
      return displayMetrics.widthPixels;
   }

   /**
    * Parses a yyyy-MM-dd date in the default time zone and returns that zone's offset at midnight
    * of the date, daylight saving included; a zone five hours behind GMT yields -18000. A
    * malformed date throws ParseException.
    */
   public static int GetTimeZoneSecondsFromGMT(String date) throws ParseException {
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
      java.util.Date parsedDate = sdf.parse(date);
      TimeZone timeZone = TimeZone.getDefault();
      // getOffset returns milliseconds, so dividing by 1000 gives seconds.
      long offset = timeZone.getOffset(parsedDate.getTime())/1000;
      return (int) offset;
   }

   public static long GetTotalDeviceMemory() {
      ActivityManager actManager = (ActivityManager) instance.getApplicationContext().getSystemService(ACTIVITY_SERVICE);
      ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
      actManager.getMemoryInfo(memInfo);
      // Total memory in bytes, as reported by the kernel to ActivityManager.
      return memInfo.totalMem;
   }

   public static boolean IsAppInstalled(String packageNameToCheck) {
      PackageManager pm = instance.getPackageManager();
      boolean appInstalled = false;

      try
      {
         // The GET_ACTIVITIES flag only shapes the returned info; the result depends solely on
         // whether the lookup throws NameNotFoundException.
         pm.getPackageInfo(packageNameToCheck, PackageManager.GET_ACTIVITIES);
         appInstalled = true;
      }
      catch (PackageManager.NameNotFoundException e)
      {
         appInstalled = false;
      }

      return appInstalled;
   }

   /**
    * Returns true only for a live network; the system service lookup returning null is also
    * treated as offline.
    */
   public static boolean IsConnectedToNetwork() {
      ConnectivityManager manager = (ConnectivityManager)(instance.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE));
      if (manager == null) {
         return false;
      }

      // From Android M the active network counts only when its transports include WiFi or
      // cellular, so a network with neither is reported as not connected.
      if (Build.VERSION.SDK_INT >= VERSION_CODES.M) {
         Network nw = manager.getActiveNetwork();
         if (nw == null) {
            return false;
         }

         NetworkCapabilities nc = manager.getNetworkCapabilities(nw);
         if (nc == null) {
            return false;
         }

         return nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
      }

      // On older releases, connectivity is taken directly from NetworkInfo.isConnected.
      NetworkInfo networkInfo = manager.getActiveNetworkInfo();
      return networkInfo != null && networkInfo.isConnected();
   }

   /**
    * Tries two package names in turn, and an installed but disabled app counts as absent; any
    * other exception is printed and the method returns false.
    */
   public static boolean IsFacebookAppInstalled() {
      try {
         boolean installed = false;
         try {
            ApplicationInfo info = instance.getPackageManager().getApplicationInfo("com.facebook.android", 0);
            if (info.enabled) {
               installed = true;
            }
         } catch (PackageManager.NameNotFoundException e) {}
         if (!installed) {
            try {
               ApplicationInfo info = instance.getPackageManager().getApplicationInfo("com.facebook.katana", 0);
               if (info.enabled) {
                  installed = true;
               }
            } catch (PackageManager.NameNotFoundException e) {}
         }
         return installed;
      } catch (Exception e) {
         e.printStackTrace();
      }

      return false;
   }

   public static boolean IsLongDevice() {
      Resources resources = instance.getResources();
      DisplayMetrics metrics = resources.getDisplayMetrics();
      // Height over width; 1080 by 2340 gives about 2.17, which counts as long, while 1080 by 1920
      // gives about 1.78, which does not. Any landscape layout yields a ratio below 1 and so
      // returns false.
      float ratio = ((float) metrics.heightPixels)/metrics.widthPixels;
      if (ratio > 1.86) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * Asks the Play review API for a ReviewInfo asynchronously, then launches the review flow with
    * it; failures are only logged.
    */
   public static void RatingReminder() {
      final ReviewManager reviewManager = ReviewManagerFactory.create(instance);
      reviewManager.requestReviewFlow().addOnCompleteListener(task -> {
         if (task.isSuccessful()) {
            Log.i("Mahjong", "In app review request recieved");
            final ReviewInfo reviewInfo = task.getResult();
            // Completion of the launch task does not show whether the review dialog actually
            // appeared, so nothing here depends on its result.
            reviewManager.launchReviewFlow(instance, reviewInfo).addOnCompleteListener(task2 -> {
               Log.i("Mahjong", "In app review flow finished. This does not neccesarily mean that the dialog was shown. Look at comments in code for more details.");
            });
         } else {
            Log.i("Mahjong", "An error was encountered while requesting a review");
         }
      });
   }

   /**
    * Always stores the requested state but applies it visually only on tablets or in portrait; a
    * phone in landscape keeps its current window flags.
    */
   public static void SetStatusBarShowing(boolean showStatusBar) {
      Log.i("Mahjong", "SetStatusBarShowing " + showStatusBar);

      instance.statusBarShouldShow = showStatusBar;
      Configuration configuration = instance.getResources().getConfiguration();
      if (IsTablet() || configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
         SetStatusBarShowingVisual(instance.statusBarShouldShow);
      }
   }

   /**
    * Releases the old native handle only when a different handle replaces it, so storing the same
    * handle twice keeps it alive; the first call has nothing to release.
    */
   private void SetUICallbackFunc(long callbackFunc) {
      // Release the previously stored callback if it is being replaced.
      Long previous = instance.UICallbackFunc;
      if (previous != null && previous.longValue() != callbackFunc) {
         Native.ReleaseCppStdFunction(instance.UICallbackFunc);
      }
      instance.UICallbackFunc = callbackFunc;
   }

   /**
    * From Android Q this asks whether vibrator hardware exists; earlier releases read the user's
    * haptic-feedback setting, and a missing setting counts as unsupported.
    */
   public static boolean SupportsHapticFeedback() {
      final int sdk = Build.VERSION.SDK_INT;
      if (sdk >= VERSION_CODES.Q) {
         Vibrator vibrator = (Vibrator)instance.getSystemService(VIBRATOR_SERVICE);
         return vibrator.hasVibrator();
      }

      try {
         return Settings.System.getInt(instance.getApplicationContext().getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED) != 0;
      } catch (Settings.SettingNotFoundException e) {
         return false;
      }
   }

   /**
    * Calls onStop directly so that the native pause and the session stop run before finish() and
    * System.exit(0) end the process.
    */
   public void _CloseApp() {
      onStop();
      finish();
      System.exit(0);
   }

   /**
    * Calls the superclass directly, bypassing this class's override, which would otherwise ask the
    * native engine again and loop.
    */
   public void _CloseViaBackButton() {
      super.onBackPressed();
   }

   /**
    * Blocks the calling thread until the native date-change handler has finished on the GL thread.
    */
   public void FireCalendarDateChangedEvent() {
      glSurface.blockingRunOnGlThread(new Runnable() {
         @Override
         public void run() {
            Native.CalendarDateChanged();
         }
      });
   }

   /**
    * Looks up the platform's status_bar_height dimension by name; when the resource is absent the
    * height is 0.
    */
   public int getStatusBarHeight() {
      int result = 0;
      int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
      if (resourceId > 0) {
         result = getResources().getDimensionPixelSize(resourceId);
      }
      return result;
   }

   public String RatingReminderMessage() {
      return "And we love our players!\nPlease share the love by rating Mahjong on the Google Play Store.";
   }

   public void StartAnimating() {
      Native.StartAnimating();
   }

   public void StopAnimating() {
      Native.StopAnimating();
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      GoogleSignInResult result;
      // Request codes 1, 4 and 5 carry sign-in results, and 4 and 5 also continue to leaderboards
      // or achievements; 2 and 3 return from those views.
      switch (requestCode) {
         // Sign in
         case 1:
            result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
               mGooglePlayGamesManager.onConnected(result.getSignInAccount());
            } else {
               mGooglePlayGamesManager.onDisconnected();
            }
            break;
         // Sign in before showing leaderboards
         case 4:
            result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
               mGooglePlayGamesManager.onConnected(result.getSignInAccount());
               mGooglePlayGamesManager.ShowLeaderboards();
            } else {
               mGooglePlayGamesManager.onDisconnected();
               mGooglePlayGamesManager.onFailedToShowLeaderboards();
            }
            break;
         // Sign in before showing achievements
         case 5:
            result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
               mGooglePlayGamesManager.onConnected(result.getSignInAccount());
               mGooglePlayGamesManager.ShowAchievements();
            } else {
               mGooglePlayGamesManager.onDisconnected();
               mGooglePlayGamesManager.onFailedToShowAchievements();
            }
            break;
         // Returning from the achievements or leaderboards view
         case 2:
         case 3:
            // A result code of 10001 on return from those views is handled as a disconnection.
            if (resultCode == 10001) {
               mGooglePlayGamesManager.onDisconnected();
            }
            break;
      }
   }

   @Override
   public void onBackPressed() {
      // The decision runs on the GL thread under the Native.class lock, which the yes-dialog
      // callback also holds. When the native BackPressed returns false, CloseViaBackButton posts
      // the default back behaviour to the UI thread.
      glSurface.queueEvent(new Runnable() {
         @Override
         public void run() {
            synchronized (Native.class) {
               if (!Native.BackPressed()) {
                  CloseViaBackButton();
               }
            }
         }
      });
   }

   @Override
   public void onConfigurationChanged(final Configuration newConfig) {
      super.onConfigurationChanged(newConfig);

      // Update the safe area for the tablet's new dimensions.
      if (IsTablet()) {
         final int sdk = Build.VERSION.SDK_INT;
         if (sdk >= VERSION_CODES.M) {
            // The rectangle sent to SafeAreaResize runs from the left inset to the screen width
            // minus the right inset and from the top inset to the full height; for example width
            // 1600 with no right inset gives r = 1600.
            final WindowInsets windowInsets = Mahjong.instance.getWindow().getDecorView().getRootWindowInsets();
            final int l = windowInsets.getSystemWindowInsetLeft();
            final int r = GetScreenWidth() - windowInsets.getSystemWindowInsetRight();
            final int t = windowInsets.getSystemWindowInsetTop();
            final int b = GetScreenHeight();
            Native.SafeAreaResize(l, r, t, b, false);
         } else {
            final int l = 0;
            final int r = GetScreenWidth();
            final int t = 0;
            final int b = GetScreenHeight();
            Native.SafeAreaResize(l, r, t, b, false);
         }
      }

      // Determine device's new night mode.
      final int newNightMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
      if (instance.nightMode != newNightMode) {
         instance.nightMode = newNightMode;

         Native.DarkModeChanged();
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      // Observes the whole process lifecycle rather than this activity alone; the observer is
      // removed in onDestroy.
      ProcessLifecycleOwner.get().getLifecycle().addObserver(
              appLifecycleListener);

      Prefs.Init(this, SHARED_PREFS_NAME);

      CalendarDateChangedManager.Init(this);
      BillingManager.Init(this);
      if(shouldUseGooglePlayGames()) {
            mGooglePlayGamesManager = new GooglePlayGamesManager(this);
      }
      LocalSnapshot.Init(this);
      ScoresWithoutGPG.Init(this);
      EventLogger.Get();

      instance = this;

      // Phones are locked to portrait, while tablets keep the orientation the user chooses.
      if (!IsTablet())
      {
         setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      }

      final View decorView = getWindow().getDecorView();
      // Whenever the system UI visibility changes, for example when bars are revealed by a swipe,
      // the orientation rule is applied again and the navigation bar is hidden again.
      decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
         @Override
         public void onSystemUiVisibilityChange(final int visibility) {
            final int orientation = IsTablet() ? ActivityInfo.SCREEN_ORIENTATION_USER : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            instance.setRequestedOrientation(orientation);

            instance.hideNavBar();
         }
      });

      // Seeds the value that onConfigurationChanged compares against.
      nightMode = instance.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;

      decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
         @Override
         public WindowInsets onApplyWindowInsets (View v, WindowInsets insets) {
            final int sdk = Build.VERSION.SDK_INT;
            // From Android P, a display cutout narrows the reported area on every side. The top
            // edge is the larger of the cutout's top inset and the status bar height, so a cutout
            // of 80 px with a 63 px status bar gives t = 80. The final flag is true in this case.
            if (sdk >= VERSION_CODES.P) {
               final DisplayCutout displayCutout = insets.getDisplayCutout();
               if (displayCutout != null) {
                  final int statusBarHeight = getStatusBarHeight();

                  final int l = displayCutout.getSafeInsetLeft();
                  final int r = GetScreenWidth() - displayCutout.getSafeInsetRight();
                  final int t = Math.max(displayCutout.getSafeInsetTop(), statusBarHeight);
                  final int b = GetScreenHeight() - displayCutout.getSafeInsetBottom();
                  Native.SafeAreaResize(l, r, t, b, true);

                  glSurface.HasSurfaceBeenCreated();

                  // Consuming the insets stops them from being passed on to child views.
                  return insets.consumeSystemWindowInsets();
               }
            }

            // Without a cutout, the area uses the system window insets for the left and right
            // edges, the status bar height for the top and the full screen height for the bottom,
            // with the flag false.
            final int l = insets.getSystemWindowInsetLeft();
            final int r = GetScreenWidth() - insets.getSystemWindowInsetRight();
            final int t = getStatusBarHeight();
            final int b = GetScreenHeight();
            Native.SafeAreaResize(l, r, t, b, false);

            glSurface.HasSurfaceBeenCreated();

            return insets.consumeSystemWindowInsets();
         }
      });

      // Makes the hardware volume keys adjust the music stream while this activity is in front.
      setVolumeControlStream(AudioManager.STREAM_MUSIC);

      final Context appContext = getApplication();
      final String sourceDir = appContext.getApplicationInfo().sourceDir;
      final String filesDir = getFilesDir().getAbsolutePath() + "/";

      // The asset manager is handed to Native before InitRenderer, which receives the APK path and
      // the files directory ending in a slash.
      if (mgr == null) {
         mgr = getResources().getAssets();
      }
      Native.SetAssetMgr(mgr);
      Native.InitRenderer(sourceDir, filesDir);

      com.garnolia.bb.Core.SetFileDir(filesDir);

      // The layout must be inflated before findViewById can return the GL surface that the
      // managers below are built on.
      setContentView(R.layout.main);

      // A layout without the glsurface view fails fast here rather than later inside lifecycle
      // callbacks.
      glSurface = findViewById(R.id.glsurface);
      if (glSurface == null) {
         throw new RuntimeException("GLSurfaceView was not created");
      }
      pauseManager = new PauseManager(glSurface);
      hapticFeedbackManager = new HapticFeedbackManager(glSurface);
      new com.garnolia.bb.HapticFeedbackManager(glSurface);
      ratingReminderText = RatingReminderMessage();

      UserTexture.Init(this);
      Sounds.Init(this);
      com.garnolia.bb.Url.Init(this);
      com.garnolia.bb.Prefs.Init(getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE));
      com.garnolia.bb.Core.Init(this, getAppStoreUrl(), NAME);
      com.garnolia.bb.Url.Init(this);
      com.garnolia.bb.ThreadHelper.Init(glSurface);
      InitAppDefinedBundle();

      com.garnolia.bb.Core.GenerateUserId();

      // Applies the native engine's initial status-bar preference; this needs instance, which was
      // assigned earlier in onCreate.
      SetStatusBarShowing(!Native.IsStatusBarHidden());
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // The native teardown runs after the framework's onDestroy has completed.
      Native.OnDestroy();
      ScoresWithoutGPG.onDestroy();
      ProcessLifecycleOwner.get().getLifecycle().removeObserver(appLifecycleListener);

      Log.i(TAG, "onDestroy");
   }

   @Override
   public boolean onKeyUp(int keyCode, KeyEvent event) {
      // The menu key is always reported as handled, and its handler is queued asynchronously on
      // the GL thread; every other key goes to the default handling.
      boolean retval = true;
      switch (keyCode) {
         // Forward the hardware menu key to the game code.
         case KeyEvent.KEYCODE_MENU: {
            glSurface.queueEvent(new Runnable() {
               @Override
               public void run() {
                  Native.MenuPressed();
               }
            });
            break;
         }

         default:
            retval = super.onKeyUp(keyCode, event);
            break;
      }
      return retval;
   }

   @Override
   public void onPause() {
      super.onPause();
      // Pairs with unrequestPause in onResume.
      pauseManager.requestPause();
      ScoresWithoutGPG.onPause();
      // Lets the sign-in manager reset any dialog state when the activity loses the foreground.
      if (mGooglePlayGamesManager != null) {
         mGooglePlayGamesManager.DialogDismissed();
      }
      Log.i(TAG, "onPause");
   }

   @Override
   public void onRestart() {
      super.onRestart();

      Native.OnRestart();
      Log.i(TAG, "onRestart");
   }

   @Override
   public void onResume() {
      super.onResume();

      // The system may have revealed the navigation bar while the activity was paused, so it is
      // hidden again.
      hideNavBar();
      ScoresWithoutGPG.onResume();
      Native.OnResume();
      pauseManager.unrequestPause();
      Log.i(TAG, "onResume");
   }

   @Override
   public void onStart() {
      super.onStart();
      // The GL surface resumes in onStart and pauses in onStop rather than in onResume and
      // onPause, so it keeps rendering while the activity is visible but partly covered.
      glSurface.onResume();

      EventLogger.Get().StartSession(getApplicationContext());

      Native.OnStart();

      if (mGooglePlayGamesManager != null) {
         mGooglePlayGamesManager.initialSignIn();
      }

      Log.i(TAG, "onStart");
   }

   @Override
   public void onStop() {
      super.onStop();
      glSurface.onPause();

      // Waits until the native pause has finished on the GL thread, so it completes before the
      // session stops and before Native.OnStop runs.
      glSurface.blockingRunOnGlThread(new Runnable() {
         @Override
         public void run() {
            Native.OnPause();
         }
      });

      EventLogger.Get().StopSession(getApplicationContext());

      Native.OnStop();
      Log.i(TAG, "onStop");
   }

   @Override
   public void onTrimMemory(final int level) {
      Log.i(TAG, "onTrimMemory called with level " + level + ", releasing unused resources...");

      // Every trim level leads to the same release, and the caller waits until the GL thread has
      // finished it.
      glSurface.blockingRunOnGlThread(new Runnable() {
         @Override
         public void run() {
            Native.ReleaseUnusedResources();
         }
      });
   }

   @Override
   public void onWindowFocusChanged(boolean hasFocus) {
      super.onWindowFocusChanged(hasFocus);

      if (hasFocus) {
         hideNavBar();
      } else {
         // Losing focus, for example to a dialog or the notification shade, already signals a
         // native stop before any onStop.
         Native.OnStop();
      }
   }

   public static void CloseApp() {
      // Callable from any thread; the actual shutdown runs on the UI thread.
      instance.runOnUiThread(new Runnable() {
         @Override
         public void run() {
            instance._CloseApp();
         }
      });
   }

   public static void CloseViaBackButton() {
      instance.runOnUiThread(new Runnable() {
         @Override
         public void run() {
            instance._CloseViaBackButton();
         }
      });
   }

   public static String GetCountryCode() {
      return Locale.getDefault().getCountry();
   }

   public static Mahjong GetInstance() {
      return instance;
   }

   public static String GetLanguageCode() {
      return Locale.getDefault().getLanguage();
   }

   public static String GetModelString() {
      return Build.MANUFACTURER + " " + Build.MODEL;
   }

   public static String GetOSVersion() {
      return Build.VERSION.SDK_INT + " (" + Build.VERSION.RELEASE + ")";
   }

   public static int GetScreenCategory() {
      // Returns the size bucket, from SCREENLAYOUT_SIZE_SMALL (1) to SCREENLAYOUT_SIZE_XLARGE (4),
      // or 0 when it is undefined.
      return instance.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
   }

   public static int GetSystemUiVisibiltyFlags() {
      // Sticky immersive mode with the layout extended under the hidden navigation bar; swiped-in
      // bars hide themselves again.
      return View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
   }

   public static String GetTimeZoneAbbreviation() {
      TimeZone timeZone = TimeZone.getDefault();
      // Chooses the daylight or standard short name from the current moment, so the same zone can
      // return two different abbreviations over a year.
      return timeZone.getDisplayName(IsDaylightSavingsTime(), TimeZone.SHORT);
   }

   public static String GetVersion() {
      return "1.1.10" + ".120";
   }

   private static boolean IsDaylightSavingsTime() {
      return TimeZone.getDefault().inDaylightTime(Calendar.getInstance().getTime());
   }

   public static boolean IsTablet() {
      // A tablet here is any device whose screen layout is at least the large size bucket.
      return IsLargeDevice();
   }

   public static boolean IsWebViewShowing() {
      return HelpPage.IsShowing();
   }

   public static boolean MeetsHelpshiftXVersionRequirements() {
      return Build.VERSION.SDK_INT >= VERSION_CODES.N;
   }

   public static void SetStatusBarShowingVisual(final boolean showStatusBar) {
      instance.runOnUiThread(new Runnable() {
         @Override
         public void run() {
            final int flags = showStatusBar ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
            // The mask limits the change to FLAG_FULLSCREEN: passing 0 clears it to show the
            // status bar, and passing the flag sets it; other window flags are untouched.
            instance.getWindow().setFlags(flags, WindowManager.LayoutParams.FLAG_FULLSCREEN);
         }
      });
   }

   private static native void InitAppDefinedBundle();

   private static boolean IsLargeDevice() {
      // Configuration.SCREENLAYOUT_SIZE_LARGE is 3, so both large and xlarge layouts qualify.
      return (instance.getApplication().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
   }

   private void hideNavBar() {
      getWindow().getDecorView().setSystemUiVisibility(GetSystemUiVisibiltyFlags());
   }

   public boolean shouldUseGooglePlayGames() {
      // Public and non-final, so a subclass can override it to make onCreate create the sign-in
      // manager.
      return false;
   }

   public static void ShowAchievements(final String []titles, final String []descriptions, final String []identifiers, final boolean[] achieved) {
      // Runs on the UI thread so the native engine can call it from the GL thread; the arrays
      // travel to the new activity as intent extras.
      instance.runOnUiThread(() -> {
         Intent intent = new Intent(instance, AchievementsActivity.class);
         intent.putExtra("titles", titles);
         intent.putExtra("descriptions", descriptions);
         intent.putExtra("identifiers", identifiers);
         intent.putExtra("achieved", achieved);
         safedkStartActivity(instance, intent);
      });
   }

   public static void ShowHelpPage(final String relative) {
      instance.runOnUiThread(new Runnable() {
         @Override
         public void run() {
            Intent intent = new Intent();
            // The help activity is targeted by class name within this package.
            intent.setClassName(instance.getPackageName(), "com.garnolia.mahjong.lib.HelpPage");

            Bundle bundle = new Bundle();
            bundle.putBoolean("isTablet", IsTablet());
            // An empty anchor leaves out the "Anchor" extra entirely; a null anchor throws
            // NullPointerException on the UI thread.
            if(relative.length() > 0) {
               bundle.putString("Anchor", relative);
            }
            intent.putExtras(bundle);

            safedkStartActivity(instance, intent);
         }
      });
   }

   public static void ShowLeaderboards(final String []titles, final String []scores, final String []identifiers) {
      instance.runOnUiThread(() -> {
         Intent intent = new Intent(instance, LeaderboardsActivity.class);
         intent.putExtra("titles", titles);
         intent.putExtra("scores", scores);
         intent.putExtra("identifiers", identifiers);
         safedkStartActivity(instance, intent);
      });
   }

   /**
    * Shows an OK dialog which calls the given callback function when the dialog
    * is dismissed.
    **/
   public static void ShowOKDialog(final String title, final String message, final String okButtonTitle,
                                   final long okCallback) {
      instance.runOnUiThread(new Runnable() {
         @Override
         public void run() {
            AlertDialog dialog = new AlertDialog.Builder(instance, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(okButtonTitle, new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int id) {
                       }
                    })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                       public void onDismiss(DialogInterface dialogInterface) {
                          Native.CallCppStdFunction(okCallback);
                       }
                    })
                    .create();

            // Setting NOT focusable rids the dialog of preventing our system UI
            // from hiding.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.show();
            // Setup the flags after showing, otherwise our UI will be prevented
            // from hiding since the new dialog window will have a focus by then.
            dialog.getWindow().getDecorView().setSystemUiVisibility(GetSystemUiVisibiltyFlags());
            // Clearing the flag once the system UI flags are set lets the dialog take focus and
            // key input such as back.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
         }
      });
   }

   /**
    * Shows a dialog with two buttons. Tapping a button calls its function;
    * cancelling the dialog calls the "no" function.
    **/
   public static void ShowYesNoDialog(final String title, final String message, final String yesButtonTitle,
                                      final String noButtonTitle, final long yesCallback, final long noCallback) {
      instance.runOnUiThread(new Runnable() {
         @Override
         public void run() {
            // The yes path runs on the GL thread under the Native.class lock, while the no and
            // cancel paths run on the UI thread. Each path calls one handle and releases the
            // other.
            AlertDialog dialog = new AlertDialog.Builder(instance, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
               .setTitle(title)
               .setMessage(message)
               .setPositiveButton(yesButtonTitle, new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int id) {
                     // Queued asynchronously, so the dialog closes without waiting for the native
                     // yes callback.
                     runJavaOnGlThread(new Runnable() {
                        @Override
                        public void run() {
                           // hang this thread on mutex so function won't get
                           // released just yet
                           synchronized (Native.class) {
                              Native.CallCppStdFunction(yesCallback);
                              // the other callback will never be called so its
                              // corresponding function can be deleted
                              Native.ReleaseCppStdFunction(noCallback);
                           }
                        }
                     });
                  }
               })
               .setNegativeButton(noButtonTitle, new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int id) {
                     Native.CallCppStdFunction(noCallback);
                     // the other callback will never be called so its
                     // corresponding function can be deleted
                     Native.ReleaseCppStdFunction(yesCallback);
                  }
               })
               .setOnCancelListener(new DialogInterface.OnCancelListener() {
                  public void onCancel(DialogInterface dialogInterface) {
                     Native.CallCppStdFunction(noCallback);
                     // the other callback will never be called so its
                     // corresponding function can be deleted
                     Native.ReleaseCppStdFunction(yesCallback);
                  }
               })
               .create();

            // Setting NOT focusable rids the dialog of preventing our system UI
            // from hiding.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.show();
            // Setup the flags after showing, otherwise our UI will be prevented
            // from hiding since the new dialog window will have a focus by then.
            dialog.getWindow().getDecorView().setSystemUiVisibility(GetSystemUiVisibiltyFlags());
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
         }
      });
   }

   public static boolean UseDarkMode() {
      // True only when the night bits captured in nightMode are exactly UI_MODE_NIGHT_YES;
      // undefined and no both give false.
      return instance.nightMode == Configuration.UI_MODE_NIGHT_YES;
   }

   public static String getAppStoreUrl() {
      // A Play Store market URI built from this app's own package name.
      return "market://details?id=" + instance.getPackageName();
   }

   public static void runJavaOnGlThread(Runnable runnable) {
      // Queues the runnable on the GL thread and returns at once, unlike blockingRunOnGlThread.
      glSurface.queueEvent(runnable);
   }

   // Starts the activity after logging the call; a null intent is ignored.
   public static void safedkStartActivity(Activity activity, Intent intent) {
      // The log line is written before the null check, so it appears even when no activity is
      // started.
      Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
      if (intent == null) {
         return;
      }
      activity.startActivity(intent);
   }

}
