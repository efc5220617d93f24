/*
 * Stand-in for com.qiniu.android.storage.UploadManager (Qiniu Android SDK). A stand-in: Qiniu's
 * cloud storage can't be reached here, so put() POSTs the file, off the main thread, as a
 * multipart form (fields "key", "token" and the file as "file") to the backend replacement's
 * upload endpoint at the system property qiniu.upload (default http://127.0.0.1:8700/upload), then
 * calls the handler on the main thread with the key, a ResponseInfo whose isOK says whether the
 * endpoint answered 200, and the endpoint's JSON reply if it sent one.
 */
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UploadManager {
    private static final OkHttpClient client = new OkHttpClient();

    public void put(final String filePath, final String key, final String token, final UpCompletionHandler handler, UploadOptions options) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ResponseInfo info;
                JSONObject json = null;
                try {
                    File file = new File(filePath);
                    if (!file.isFile()) throw new java.io.FileNotFoundException("no file " + filePath);
                    MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                            .addFormDataPart("token", token == null ? "" : token);
                    if (key != null) form.addFormDataPart("key", key);
                    form.addFormDataPart("file", file.getName(), RequestBody.create(file, MediaType.parse("application/octet-stream")));
                    Request request = new Request.Builder()
                            .url(System.getProperty("qiniu.upload", "http://127.0.0.1:8700/upload"))
                            .post(form.build()).build();
                    try (Response response = client.newCall(request).execute()) {
                        String body = response.body() == null ? "" : response.body().string();
                        try {
                            json = new JSONObject(body);
                        } catch (Exception notJson) {
                            json = null;
                        }
                        info = new ResponseInfo(response.code(), response.code() == 200 ? "" : (json != null ? json.optString("error", body) : body));
                    }
                } catch (Exception e) {
                    info = new ResponseInfo(-1, String.valueOf(e.getMessage()));
                }
                final ResponseInfo result = info;
                final JSONObject reply = json;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        handler.complete(key, result, reply);
                    }
                });
            }
        }).start();
    }
}
