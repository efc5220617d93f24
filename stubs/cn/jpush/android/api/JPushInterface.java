/*
 * Stand-in for cn.jpush.android.api.JPushInterface (JPush SDK). A stand-in: there is no push
 * service here, so the calls are accepted and do nothing.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    /** Called by the app's JPushUtil.setAlias. */
    public static void setAlias(Context context, int sequence, String alias) {
    }
}
