/*
 * Routes deep-link command text to native code from two sources: a URI on the activity's launch
 * intent and the AppsFlyer deep-link callback. Both paths end in HandleCommandText, which drops
 * null text and passes the rest to Native.HandleDeepLink. The flag it passes along says whether
 * the text came through AppsFlyer.
 */
package com.garnolia.mahjong.lib;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;

public final class DeepLinks 
{
    private static final String gameName = "mahjong";

	private static void HandleCommandText(String commandText, boolean eventLoggingAppsFlyer)
	{
		if(commandText == null)
			return;

		Log.d(Mahjong.TAG, "Handling DeepLink '" + commandText + "'");

		Native.HandleDeepLink(commandText, eventLoggingAppsFlyer);
	}

    public static void LoaderActivityCreatedWithIntent(Intent intent)
    {
        Uri data = intent.getData();
        if(data == null)
            return;

        String scheme = data.getScheme();
        // A null scheme also fails equalsIgnoreCase, so URIs without a scheme are ignored too.
        if(!"brainiummahjong".equalsIgnoreCase(scheme))
            return;
        else
        {
            // URIs carrying af_sub1 are skipped here; the AppsFlyer subscriber reads that value
            // instead.
            String check = data.getQueryParameter("af_sub1");
            if(check != null)
                return;
        }

        // The URI's host part is the command text; a null host is dropped by HandleCommandText.
        String value = data.getHost();
        HandleCommandText(value, false);
    }

    private DeepLinks() {}

    public static void SetUpAppsFlyerDeepLinkSubscriber(AppsFlyerLib appsFlyerLib)
    {
        appsFlyerLib.subscribeForDeepLink(new DeepLinkListener(){
            @Override
            public void onDeepLinking(@NonNull DeepLinkResult deepLinkResult) {
                DeepLinkResult.Status dlStatus = deepLinkResult.getStatus();
                // NOT_FOUND is ignored. Only the found case forwards a command, and any exception
                // while reading it is swallowed, so then nothing is handled.
                if (dlStatus == DeepLinkResult.Status.NOT_FOUND) {
                }
                else if (dlStatus == DeepLinkResult.Status.ERROR) {
                    DeepLinkResult.Error dlError = deepLinkResult.getError();
                    Log.d(Mahjong.TAG, "Error getting DeepLink data: " + dlError.toString());
                }
                else
                {
                    String token = "";
                    try
                    {
                        DeepLink deepLink = deepLinkResult.getDeepLink();
                        token = deepLink.getAfSub1();

                        HandleCommandText(token, true);
                    }
                    catch(Exception e)
                    {
                    }
                }
            }
        });
    }
}
