/*
 * Stand-in for com.shuyu.gsyvideoplayer.listener.LockClickListener (CarGuo GSYVideoPlayer). A
 * stand-in: the screen-lock button callback; the stand-in player has no lock button, so it is
 * never called.
 */
package com.shuyu.gsyvideoplayer.listener;

import android.view.View;

public interface LockClickListener {
    void onClick(View view, boolean lock);
}
