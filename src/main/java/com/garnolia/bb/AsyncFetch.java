/*
 * Downloads the body at a URL into a byte array away from the calling thread and reports the
 * outcome to native code under the caller's fetchId. doFetch builds a new fetcher with its own
 * task runner and posts to the main looper. From there it hands the runner a callable that opens
 * the connection, rejects any status but 200 and copies the stream into memory. The follow-up
 * callback turns an empty result or an exception into FetchFailed and anything else into
 * FetchSucceeded, and both forward to native methods.
 */
package com.garnolia.bb;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

public class AsyncFetch {
    AsyncSingleThreadTaskRunner taskRunner = new AsyncSingleThreadTaskRunner();

    public static void doFetch(final long fetchId, final String url) {
        final AsyncFetch fetcher = new AsyncFetch();
        final String TAG = "FetchManager";
        Log.i(TAG, "Execute(" + url + ")");

        // The task is always handed to the runner from the main thread, whatever thread called
        // doFetch.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                fetcher.taskRunner.executeAsync(new Callable<byte[]>() {
                    @Override
                    public byte[] call() throws Exception {
                        InputStream urlInputStream = null;
                        HttpURLConnection connection = null;

                        try {
                            URL u = new URL(url);
                            connection = (HttpURLConnection) u.openConnection();
                            connection.connect();

                            // Only exactly 200 passes; a 204 or a 404 throws here instead of
                            // returning bytes.
                            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                                throw new Exception("Http Response Code was not OK while fetching AngiJson");
                            }

                            urlInputStream = connection.getInputStream();

                            final ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            transfer(urlInputStream, bos);

                            return bos.toByteArray();
                        } finally {
                            if (urlInputStream != null) {
                                try {
                                    urlInputStream.close();
                                } catch (IOException e) {
                                    // ignore
                                }
                            }
                            if (connection != null) {
                                connection.disconnect();
                            }
                        }
                    }

                }, new AsyncSingleThreadTaskRunner.After<byte[]>() {
                    @Override
                    public void after(byte[] byteBuffer) {
                        // A 200 response with an empty body is reported as a failure, the same as
                        // a null result.
                        if (byteBuffer == null || byteBuffer.length < 1) {
                            FetchFailed(fetchId);
                            return;
                        }
                        FetchSucceeded(fetchId, byteBuffer);
                    }

                    @Override
                    public void exception(Exception e) {
                        FetchFailed(fetchId);
                    }
                });
            }
        });
    }


    /**
     * Copies until read returns -1 and writes only the n bytes each read filled; a 10000-byte body
     * takes at least three reads, for example 4096, 4096 and 1808.
     */
    private static void transfer(InputStream __in, OutputStream __out) throws IOException {
        byte[] buf = new byte[4096];
        int n;
        while ((n = __in.read(buf)) != -1) {
            __out.write(buf, 0, n);
        }
    }

    private static native void ImplFetchFailed(long fetchId);
    public static void FetchFailed(long fetchId) {
        ImplFetchFailed(fetchId);
    }

    private static native void ImplFetchSucceeded(long fetchId, byte[] data);
    public static void FetchSucceeded(long fetchId, byte[] data) {
        ImplFetchSucceeded(fetchId, data);
    }
}
