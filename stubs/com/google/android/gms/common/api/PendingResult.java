/*
 * Stand-in for Google Play services (Google Drive API), which is not served here and needs Play
 * services and a Google account. Only the members the app calls.
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

/**
 * The result of a Drive call. The stand-in does the work when the call is made, so the result is
 * known at once: await() returns it, and a callback gets it on the main thread, as Play services
 * delivers it.
 */
public class PendingResult<R extends Result> {

    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    public R await() {
        return mResult;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(mResult);
            }
        });
    }
}
