/*
 * Stand-in for com.qiniu.android.http.ResponseInfo (Qiniu Android SDK). A stand-in: the outcome of
 * an upload to the stand-in endpoint: its HTTP status (-1 when it could not be reached) and, when
 * it failed, the reason ("" on success).
 */
package com.qiniu.android.http;

public class ResponseInfo {
    public final int statusCode;
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error == null ? "" : error;
    }

    public boolean isOK() {
        return statusCode == 200;
    }
}
