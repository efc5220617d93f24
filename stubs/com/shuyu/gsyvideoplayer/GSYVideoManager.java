/*
 * Stand-in for com.shuyu.gsyvideoplayer.GSYVideoManager (CarGuo GSYVideoPlayer). A stand-in: keeps
 * the one player that was started last, so pausing and releasing reach it; no media is held.
 */
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoManager {
    private static StandardGSYVideoPlayer current;

    /** Called by the stand-in player when it starts: any other player stops. */
    public static void playing(StandardGSYVideoPlayer player) {
        if (current != null && current != player) current.setState(StandardGSYVideoPlayer.STATE_NORMAL);
        current = player;
    }

    public static void onPause() {
        if (current != null && current.getCurrentState() == StandardGSYVideoPlayer.STATE_PLAYING) {
            current.setState(StandardGSYVideoPlayer.STATE_PAUSE);
        }
    }

    public static void releaseAllVideos() {
        if (current != null) current.setState(StandardGSYVideoPlayer.STATE_NORMAL);
        current = null;
    }
}
