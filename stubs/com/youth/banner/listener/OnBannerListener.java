/*
 * Stand-in for com.youth.banner.listener.OnBannerListener (banner 1.4). A stand-in: the click
 * callback of the Banner stand-in, with the position of the tapped image.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
