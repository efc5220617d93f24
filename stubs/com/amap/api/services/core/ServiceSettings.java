/*
 * Stand-in for com.amap.api.services.core.ServiceSettings (AMap search SDK). A stand-in: the
 * privacy consent the real SDK requires before searching; the stand-in search needs none, so the
 * calls are accepted and do nothing.
 */
package com.amap.api.services.core;

import android.content.Context;

public class ServiceSettings {
    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }
}
