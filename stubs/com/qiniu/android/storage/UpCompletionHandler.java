/*
 * Stand-in for com.qiniu.android.storage.UpCompletionHandler (Qiniu Android SDK). A stand-in:
 * told, on the main thread, how an upload ended, with its key and the endpoint's JSON reply (null
 * when there was none).
 */
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {
    void complete(String key, ResponseInfo info, JSONObject response);
}
