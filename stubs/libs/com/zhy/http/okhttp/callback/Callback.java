/*
 * Replacement for the okhttputils library: what a request hands its result to. Every method but
 * parseNetworkResponse runs on the main thread.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {
    /** Download progress, from 0 to 1, of a body of total bytes. */
    public void inProgress(float progress, long total, int id) {
    }

    /** Runs off the main thread. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
