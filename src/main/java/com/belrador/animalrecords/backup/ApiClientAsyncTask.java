package com.belrador.animalrecords.backup;

import android.os.AsyncTask;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * An AsyncTask whose background work uses a GoogleApiClient: the client is connected first.
 */
public abstract class ApiClientAsyncTask<Params, Progress, Result>
        extends AsyncTask<Params, Progress, Result> {

    private final GoogleApiClient mClient;

    public ApiClientAsyncTask(GoogleApiClient client) {
        mClient = client;
    }

    @Override
    protected final Result doInBackground(Params... params) {
        if (!mClient.isConnected()) {
            mClient.blockingConnect();
        }
        return doInBackgroundConnected(params);
    }

    /**
     * The background work, run once the client is connected.
     */
    protected abstract Result doInBackgroundConnected(Params... params);

    protected GoogleApiClient getGoogleApiClient() {
        return mClient;
    }
}
