/*
 * Stand-in for Google Drive (Google Play services Drive API), which is not served here and needs
 * Play services and a Google account. Only the members the app calls.
 */
package com.google.android.gms.drive;

/**
 * Options of a change: whether the app's DriveEventService gets a CompletionEvent once it is done.
 */
public class ExecutionOptions {

    final boolean mNotifyOnCompletion;

    private ExecutionOptions(boolean notifyOnCompletion) {
        mNotifyOnCompletion = notifyOnCompletion;
    }

    public static class Builder {

        private boolean mNotifyOnCompletion;

        public Builder setNotifyOnCompletion(boolean notify) {
            mNotifyOnCompletion = notify;
            return this;
        }

        public ExecutionOptions build() {
            return new ExecutionOptions(mNotifyOnCompletion);
        }
    }
}
