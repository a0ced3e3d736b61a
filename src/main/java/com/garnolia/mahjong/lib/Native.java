/*
 * Static JNI entry points into the native game code. Every native method except ImplTouch and
 * HandleDeepLink is static synchronized, so those calls hold the Native.class lock and never
 * overlap. Touch queues ImplTouch onto the GL thread, where it takes that same lock explicitly.
 */
package com.garnolia.mahjong.lib;

import android.content.res.AssetManager;

import java.util.ArrayList;

/**
 * JNI access to main C++ game code.
 */
public class Native 
{
    public static synchronized native void Update();
    
    public static synchronized native void OnStart();
    public static synchronized native void OnRestart();
    public static synchronized native void OnStop();

    public static synchronized native void MenuPressed();
    public static synchronized native void OnPause();
    public static synchronized native void OnResume();
    public static synchronized native void OnDestroy();

	public static synchronized native void SetAssetMgr(AssetManager assetManager);
	public static synchronized native void InitRenderer(String sourceDir, String filesDir);
    public static synchronized native void GLSetup();
	/**
	 * changed is true when the size differs from the previous resize, as MahjongSurfaceView
	 * computes it.
	 */
	public static synchronized native void GLResize(int width, int height, boolean changed);
    public static synchronized native void GLRender();

    public static synchronized native void StartAnimating();
    public static synchronized native void StopAnimating();
    
    public static synchronized native void OnAppForeground();
    public static synchronized native void OnAppBackground();
    
    public static synchronized native void CalendarDateChanged();

	// Calls a C++ std::function<void()> passed as a pointer (long value).
	public static synchronized native void CallCppStdFunction(long function);
    /**
     * Like CallCppStdFunction, but a long argument is passed along with the pointer.
     */
    public static synchronized native void CallCppStdFunctionWithIntParam(long function, long param);
	// Calls a C++ std::function<void(const std::string&)> passed as a pointer.
	public static synchronized native void CallCppStringFunction(long pFunction, String param);
	
	public static synchronized native void SafeAreaResize(int x, int y, int width, int height, boolean landscape);
    
	// True if Touch() should return true for the back button.
    public static synchronized native boolean BackPressed();

    public static synchronized native boolean IsStatusBarHidden();

    /**
     * Not synchronized; Touch calls it on the GL thread inside the class lock.
     */
    public static native void ImplTouch(int action, float x, float y);

    public static void Touch(final int action, final float x, final float y)
    {
		// Returns at once; the touch is handled later on the GL thread, with the action and
		// coordinates captured as final copies.
		Mahjong.runJavaOnGlThread(new Runnable()
		{
			public void run()
			{
                // This is the monitor the synchronized natives use, so the touch never runs
                // alongside any of them.
                synchronized (Native.class) {
                    ImplTouch(action, x, y);
                }
			}
		});
    }

    public static synchronized native void SetUnseenMessageCount(int count);
    
    public static synchronized native void CheckForRefunds();
    public static synchronized native void RefreshRootRect();

    public static synchronized native void ProcessProductPurchase(String product, int transactionDate);
    
    public static synchronized native boolean IsAmazon();
    
    public static synchronized native void DarkModeChanged();

	public static synchronized native ArrayList<String> GetInAppIdentifiers();
	public static synchronized native boolean GetSoundEffectsOn();
	
    public static synchronized native void ReleaseUnusedResources();
    
    public static synchronized native void SetDontRequestRating(boolean dontRequest);
    
    /**
     * Takes no class lock, unlike its neighbours; DeepLinks calls it from the AppsFlyer callback
     * too.
     */
    public static native void HandleDeepLink(String deepLink, boolean eventLoggingAppsFlyer);
	
	public static synchronized native Object MakeCustomerSupportManagerInstance();

	/** @noinspection JniMissingFunction*/
	public static synchronized native void ReleaseCppStdFunction(long function);

	public static synchronized native void BlockingRunOnGLThread(int function);
}
