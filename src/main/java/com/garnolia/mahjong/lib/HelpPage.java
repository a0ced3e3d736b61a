/*
 * Full-screen activity that shows the bundled help page in a WebView. It picks the
 * language-specific copy when one exists and can jump to an anchor given in the launch extras. A
 * static flag, read through IsShowing, is set in onCreate and cleared in finish, so it reports
 * whether a help page is open.
 */
package com.garnolia.mahjong.lib;

import android.annotation.TargetApi;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class HelpPage extends AnalyticsActivity 
{
	public static final String TAG = "Mahjong";
	
	protected String getLocalizedPath() 
    {
		String languageCode = Mahjong.GetLanguageCode();
		String path = languageCode + "/";
		try 
	    {
		    // Opening and closing the asset only checks that it exists; any exception, such as a
		    // missing file, falls through to the default page.
		    this.getApplicationContext().getAssets().open("Help/" + path + "help.html").close();
		    return "file:///android_asset/Help/" + path + "help.html";
	    }
	    catch (Exception exc)
	    {
			Log.d(TAG, "doesn't exists " + exc.toString());
	    }
		
		return "file:///android_asset/Help/help.html";
    }

    @Override
    public void onBackPressed() 
    {
        super.onBackPressed();

        finish();
    }

    private static boolean showing = false;
    
    @Override 
    public void finish()
    {
		showing = false;
	    super.finish();
    }

    @TargetApi(Build.VERSION_CODES.Q)
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

		showing = true;
        
        Bundle extras = getIntent().getExtras(); 

        if (extras != null)
        {
            // A missing key reads as false, so without it the page is locked to portrait.
            boolean isTablet = extras.getBoolean("isTablet");
        
            if (!isTablet)
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }       
        }
     
        // Android requires window features to be requested before setContentView, which comes
        // later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        WebView webView = new WebView(this);
        WebSettings webSettings = webView.getSettings();
        
    	webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);

		// Force dark is applied only on API 29 and up while the system is in night mode.
		boolean isDarkModeOn = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && isDarkModeOn)
		{
			webView.getSettings().setForceDark(WebSettings.FORCE_DARK_ON);
		}

        setContentView(webView);   

        String path = getLocalizedPath();
        webView.loadUrl(path);
        
        if (extras != null) 
        {
            String anchor = extras.getString("Anchor");
            
            if (anchor != null)
            {
		        String url = path + "#" + anchor;
		        
		        // The Handler is bound to the UI thread's looper; after 400 ms the same page is
		        // loaded again with '#' and the anchor appended.
		        Handler handler = new Handler();
		        handler.postDelayed(() -> {
                    webView.loadUrl(url);
                }, 400);
            }
        }
    }
    
	public static boolean IsShowing()
	{
		return showing;
	}
}
