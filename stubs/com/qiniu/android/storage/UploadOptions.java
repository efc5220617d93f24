/*
 * Stand-in for com.qiniu.android.storage.UploadOptions (Qiniu Android SDK). A stand-in: this app
 * passes no options (null), so the class has nothing in it.
 */
package com.qiniu.android.storage;

public class UploadOptions {
}
