/*
 * Opens URLs through the system and makes HTTP requests for native code, using the activity stored
 * by Init. Open and OpenWithAttachment post a view intent to the UI thread, optionally adding a
 * text file written to the external cache, and fall back to a support page when no app can handle
 * it. MakeGetRequest and MakePostRequest send a Volley string request and pass the body, or an
 * empty string on error, to native code on the GL thread.
 */
package com.garnolia.bb;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.safedk.android.utils.Logger;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Url {
    private static final String TAG = "Url";
    private static Activity parentActivity;

    public static void Init(Activity activity) {
        parentActivity = activity;
    }

    public static void Open(String url) {
        OpenWithOptionalAttachment(url, null, null);
    }

    public static void OpenWithAttachment(String url, String attachmentFilename, String attachmentContents) {
        OpenWithOptionalAttachment(url, attachmentFilename, attachmentContents);
    }

    /**
     * The attachment is added only when both arguments are non-null and the file was written;
     * otherwise the plain URL opens.
     */
    private static void OpenWithOptionalAttachment(String url, String attachmentFilename, final String attachmentContents) {
        parentActivity.runOnUiThread(new Runnable() { public void run() {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));

            if (attachmentFilename != null && attachmentContents != null) {
                File attachmentFile = SaveTextFileToExternalCache(attachmentFilename, attachmentContents);
                if (attachmentFile != null && attachmentFile.exists()) {
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(attachmentFile));
                }
            }

            try
            {
                startActivityWithLog(parentActivity, intent);
            }
            catch (ActivityNotFoundException e)
            {
                // Reached when no installed app handles the view intent for this URL.
                Url.OpenSupportSite();
            }
        }});
    }
    private static Intent GetEmailIntentSelector() {
        Intent emailSelectorIntent = new Intent(Intent.ACTION_VIEW);
        emailSelectorIntent.setData(Uri.parse("mailto:"));
        return emailSelectorIntent;
    }

    private static void OpenSupportSite() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse("https://publisher.example/support/"));
        startActivityWithLog(parentActivity, browserIntent);
    }

    /**
     * Returns null when there is no external cache, when it is not writable, or when writing
     * fails; an existing file of that name is overwritten.
     */
    private static File SaveTextFileToExternalCache(String filename, String contents) {
        File externalCacheDir = parentActivity.getExternalCacheDir();
        if(externalCacheDir == null || !externalCacheDir.canWrite()) {
            return null;
        }

        try {
            File file = new File(externalCacheDir, filename);
            try (FileOutputStream fos = new FileOutputStream(file.getAbsolutePath())) {
                // Encodes with the platform default charset, which on Android is UTF-8.
                fos.write(contents.getBytes());
            }
            // Try-with-resources has already closed the stream here, so the returned file holds
            // all the bytes.
            return file;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch(IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static void MakeGetRequest(String url, long callbackId) {
        MakeRequest(url, Request.Method.GET, callbackId);
    }

    public static void MakePostRequest(String url, long callbackId) {
        MakeRequest(url, Request.Method.POST, callbackId);
    }

    private static void MakeRequest(String url, int method, final long callbackId) {
        // Each request builds a new Volley queue from the application context.
        Context context = parentActivity.getApplicationContext();

        // Responses reach native code on the GL thread. An error hands it an empty response, so
        // callbackId is called on failure too.
        Volley.newRequestQueue(context).add(new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Volley calls its listeners on the main thread, so the body is moved to the GL
                // thread before native code sees it.
                ThreadHelper.runJavaOnGLThread(() -> deliverResponse(callbackId, response));
            }

            private void deliverResponse(long callbackId, String response) {
                Core.CallCppStringFunction(callbackId, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An empty body and a failure reach the callback in the same way.
                ThreadHelper.runJavaOnGLThread(() -> Core.CallCppStringFunction(callbackId, ""));
            }
        }));
    }

    // Starts the activity after logging the call; a null intent is ignored.
    public static void startActivityWithLog(Activity activity, Intent intent) {
        // The log line is written before the null check, so it appears even when no activity
        // starts.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
