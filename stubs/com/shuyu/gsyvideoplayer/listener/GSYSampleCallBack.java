/*
 * Stand-in for com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack (CarGuo GSYVideoPlayer). A
 * stand-in: the player callbacks the app overrides, each doing nothing by default. The arguments
 * after the URL are the title and the player.
 */
package com.shuyu.gsyvideoplayer.listener;

public class GSYSampleCallBack {
    public void onClickStartIcon(String url, Object... objects) {
    }

    public void onClickResume(String url, Object... objects) {
    }

    public void onClickResumeFullscreen(String url, Object... objects) {
    }
}
