/*
 * Sends HTTP requests through the shared long-timeout OkHttp client and turns each reply into a
 * call on an AbsDataManager.OnDataListener, posted to the main thread. GET requests go either to
 * startJsonCall, which hands over the raw body, or to startCall, which, like POST requests, runs
 * the body through handleResponse to unwrap a CommonResponse envelope. Each request replaces
 * mCall, so cancelHttpCall stops only the most recent one. Listener callbacks run on the main
 * looper, except the IOException report of a synchronous POST, which runs on the caller's thread.
 */
package com.minovex.http.connection;

import android.os.Handler;
import android.os.Looper;

import com.minovex.http.HttpHelper;
import com.minovex.http.manager.AbsDataManager;
import com.minovex.http.model.CommonResponse;
import com.minovex.util.GsonUtil;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class AbsConnection {
    public static final String TAG = "AbsConnection";
    /**
     * Bound to the main looper, so every posted listener callback runs on the UI thread, whichever
     * thread OkHttp answered on.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Last call started by this instance; it is overwritten on each request, so earlier calls keep
     * running but can no longer be cancelled here.
     */
    private Call mCall;

    /**
     * Delivers the raw response body, without unwrapping the status envelope that readInfo
     * applies.
     */
    protected void readJson(final HttpUrl httpUrl, final AbsDataManager.OnDataListener onDataListener) {
        getJsonData(httpUrl, onDataListener);
    }

    /**
     * Expects the body to be a CommonResponse envelope; the listener receives only its data field,
     * serialized back to JSON.
     */
    protected void readInfo(final HttpUrl httpUrl, final AbsDataManager.OnDataListener onDataListener) {
        getData(httpUrl, onDataListener);
    }

    protected void writeAction(final String url, final RequestBody formBody, final AbsDataManager.OnDataListener listener) {
        writeAction(url, formBody, listener, false);
    }

    /**
     * With sync true, the request runs on the calling thread, which is blocked until the reply has
     * been handled.
     */
    protected void writeAction(final String url, final RequestBody formBody, final AbsDataManager.OnDataListener listener, final boolean sync) {
        postData(url, formBody, listener, sync);
    }

    private void getJsonData(final HttpUrl httpUrl, final AbsDataManager.OnDataListener onDataListener) {
        Request request = new Request.Builder()
                .url(httpUrl)
                .build();
        startJsonCall(request, onDataListener);
    }

    private void getData(final HttpUrl httpUrl, final AbsDataManager.OnDataListener onDataListener) {
        Request request = new Request.Builder()
                .url(httpUrl)
                .build();
        startCall(request, onDataListener, false);
    }

    private void postData(final String url, final RequestBody formBody, final AbsDataManager.OnDataListener onDataListener, final boolean sync) {
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        startCall(request, onDataListener,sync);
    }

    /**
     * A cancelled async call is reported through onDataCancel, either from onFailure or from the
     * cancel check in handleResponse.
     */
    public void cancelHttpCall() {
        if (mCall != null && !mCall.isCanceled()) {
            mCall.cancel();
        }
    }

    /**
     * In synchronous mode the reply is executed and handled before this method returns; otherwise
     * the call is queued and handled on an OkHttp worker thread.
     */
    private void startCall(Request request, final AbsDataManager.OnDataListener onDataListener, boolean sync) {
        mCall = HttpHelper.INSTANCE.getLongTimeHttpClient().newCall(request);
        if (sync) {
            try {
                Response response = mCall.execute();
                handleResponse(mCall, onDataListener, response);
            } catch (IOException e) {
                e.printStackTrace();
                // Called directly on the caller's thread, unlike the handler-posted callbacks.
                onDataListener.onDataFailed(e.getMessage());
            }
            return;
        }
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // A call cancelled before its answer arrives fails here, and is reported as cancelled.
                if (onDataListener != null && call.isCanceled()) {
                    mHandler.post(() -> onDataListener.onDataCancel(e.getMessage()));
                } else if (onDataListener != null) {
                    mHandler.post(() -> onDataListener.onDataFailed(e.getMessage()));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handleResponse(call, onDataListener, response);
            }
        });
    }

    /**
     * Unlike startCall, this neither parses the body nor checks for cancellation once a reply
     * arrives; any 200 body is passed on as text.
     */
    private void startJsonCall(Request request, final AbsDataManager.OnDataListener onDataListener) {
        mCall = HttpHelper.INSTANCE.getLongTimeHttpClient().newCall(request);
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                if (onDataListener != null) {
                    mHandler.post(() -> onDataListener.onDataFailed(e.getMessage()));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only status 200 counts as success; other 2xx codes, such as 204, fall to the
                // failure branch.
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    String jsonString;
                    try {
                        jsonString = response.body().string();
                    } catch (IOException e) {
                        // A body that breaks off midway is a failure, as in handleResponse.
                        if (onDataListener != null) {
                            mHandler.post(() -> onDataListener.onDataFailed(e.getMessage()));
                        }
                        return;
                    }
                    try {
                        if (onDataListener != null) {
                            mHandler.post(() -> onDataListener.onDataSuccess(jsonString));
                        }
                    } catch (Exception e) {
                        if (onDataListener != null) {
                            mHandler.post(() -> onDataListener.onDataFailed(response.body().contentType() + "==== " + jsonString));
                        }
                    } finally {
                        response.body().close();
                    }

                } else {
                    if (onDataListener != null) {
                        // Message and code are joined with no separator, giving for example "Not
                        // Found404".
                        mHandler.post(() -> onDataListener.onDataFailed(response.message() + response.code()));
                    }
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    /**
     * Shared by the async and sync paths. On a 200 it reads the body once, parses it as a
     * CommonResponse and reports at most one of cancel, success or failure, closing the body in
     * each branch.
     */
    final void handleResponse(Call call, final AbsDataManager.OnDataListener onDataListener, Response response)
            throws IOException {
        if (response.code() == HttpURLConnection.HTTP_OK) {
            // A read failure is only logged and leaves result null, which the next check turns
            // into a "jsonString is null" failure.
            String result = null;
            try {
                result = response.body().string();
            } catch (Exception e) {
                e.printStackTrace();
            }
            final String jsonString = result;
            if (jsonString == null) {
                try {
                    if (onDataListener != null) {
                        mHandler.post(() -> onDataListener.onDataFailed("jsonString is null"));
                    }
                } finally {
                    response.body().close();
                }
                return;
            }
            try {
                CommonResponse commonResponse = GsonUtil.fromJson(jsonString, CommonResponse.class);
                // Cancellation is checked after parsing, so a call cancelled while its body was
                // being read reports onDataCancel(null) instead of its data.
                if (call != null && call.isCanceled()) {
                    if (onDataListener != null) {
                        mHandler.post(() -> onDataListener.onDataCancel(null));
                    }
                } else if (commonResponse.status.code == 0) {
                    if (onDataListener != null) {
                        if (commonResponse.data == null) {
                            mHandler.post(() -> onDataListener.onDataSuccess(null));
                        } else {
                            final String content = GsonUtil.toJson(commonResponse.data);
                            mHandler.post(() -> onDataListener.onDataSuccess(content));
                        }
                    }
                } else if (onDataListener != null) {
                    // For a status with code 5 and message "denied", the text is the content type
                    // followed by "==== denied#5".
                    mHandler.post(() -> onDataListener.onDataFailed(response.body().contentType() + "==== " + commonResponse.status.message + "#" + commonResponse.status.code));
                }
            } catch (Exception e) {
                if (onDataListener != null) {
                    // Any exception while parsing or reading the status, for example a body
                    // without a status object, reports the raw body with its content type.
                    mHandler.post(() -> onDataListener.onDataFailed(response.body().contentType() + "==== " + jsonString));
                }
            } finally {
                response.body().close();
            }

        } else {
            if (onDataListener != null) {
                // Non-200 replies become text such as "Not Found code:404"; the body is closed
                // only when it is present.
                mHandler.post(() -> onDataListener.onDataFailed(response.message() + " code:" + response.code()));
            }
            if (response.body() != null) {
                response.body().close();
            }
        }
    }
}
