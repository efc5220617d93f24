/*
 * Stand-in for com.yuyh.library.imgsel.ISNav (yuyh ImageSelector). A stand-in: opens the stand-in
 * picker (ui.ISListActivity) for a result; the picked files' paths come back as the string list
 * extra "result".
 */
package com.yuyh.library.imgsel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.yuyh.library.imgsel.common.ImageLoader;
import com.yuyh.library.imgsel.config.ISListConfig;
import com.yuyh.library.imgsel.ui.ISListActivity;

public class ISNav {
    private static final ISNav instance = new ISNav();
    public static ISNav getInstance() {
        return instance;
    }

    /** The stand-in picker shows no thumbnails of its own, so the loader is not needed. */
    public void init(ImageLoader loader) {
    }

    public void toListActivity(Activity activity, ISListConfig config, int requestCode) {
        activity.startActivityForResult(intent(activity, config), requestCode);
    }

    public void toListActivity(Fragment fragment, ISListConfig config, int requestCode) {
        fragment.startActivityForResult(intent(fragment.requireContext(), config), requestCode);
    }

    private static Intent intent(Context context, ISListConfig config) {
        return new Intent(context, ISListActivity.class).putExtra(ISListActivity.EXTRA_CONFIG, config);
    }
}
