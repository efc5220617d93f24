/*
 * Turns each String in the list into a video player row and uses the string as the video URL.
 * setData hides the player's title, back and fullscreen controls and makes a thumbnail from the
 * app logo. It then configures the player through GSYVideoOptionBuilder, whose settings take
 * effect when build(videoPlayer) is called. Start and resume clicks are reported to the inherited
 * onItemClickListener2 with the player view and a fixed position of 0.
 */
package com.brasato.jinhuiaimall.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.brasato.cons.base.BaseHolder
import com.brasato.cons.base.BaseMoreDataAdapter
import com.brasato.cons.cache.AppCache
import com.brasato.cons.utils.glide.GlideUtils
import com.brasato.jinhuiaimall.R
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

class GoodsVideoAdapter : BaseMoreDataAdapter<String>() {


    override fun getHolder(itemView: View): BaseHolder<*> {
        return ViewHolder(itemView)
    }

    override fun getItemLayoutId(): Int {
        return R.layout.layout_goods_detail_video
    }


    /**
     * Unlike the other holders this one is public, so code outside the adapter can reach
     * videoPlayer.
     */
    inner class ViewHolder(view: View) : BaseHolder<String>(view) {

        val videoPlayer: StandardGSYVideoPlayer = view.findViewById(R.id.videoPlayer)

        override fun setData(data: String) {
            //封面图
            val context: Context = videoPlayer.context
            // A new ImageView is made on each bind and handed to the builder as the thumbnail. It
            // is loaded with R.mipmap.ico_logo and not with a frame from the video.
            val imageView = ImageView(context)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            GlideUtils.getInstance().loadNoResourceImage(imageView,R.mipmap.ico_logo, AppCache.normal, context)
            // These controls are hidden on every bind, so a recycled row never shows them.
            videoPlayer.titleTextView.visibility = View.GONE

            videoPlayer.backButton.visibility = View.GONE
            // The builder chain that follows passes data as the URL and keeps touch gestures on.
            // It turns off auto rotation and size-based auto fullscreen, and plays without
            // caching.
            videoPlayer.fullscreenButton.visibility = View.GONE
            //通过 GSYVideoOptionBuilder 构建所需的参数
            GSYVideoOptionBuilder()
                .setThumbImageView(imageView)
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setAutoFullWithSize(false)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setUrl(data)
                .setCacheWithPlay(false)
                .setVideoTitle("")
                .setVideoAllCallBack(object : GSYSampleCallBack() {
                    override fun onClickStartIcon(url: String?, vararg objects: Any?) {
                        super.onClickStartIcon(url, *objects)
                        // The index is always 0, so the listener learns which player view was
                        // clicked but not which row. The resume and fullscreen-resume overrides
                        // pass 0 as well.
                        onItemClickListener2.onItemClick(videoPlayer,0)
                    }

                    override fun onClickResume(url: String?, vararg objects: Any?) {
                        super.onClickResume(url, *objects)
                        onItemClickListener2.onItemClick(videoPlayer,0)
                    }

                    override fun onClickResumeFullscreen(url: String?, vararg objects: Any?) {
                        super.onClickResumeFullscreen(url, *objects)
                        onItemClickListener2.onItemClick(videoPlayer,0)
                    }
                })
                .setLockClickListener { view, lock ->

                }
                .build(videoPlayer)
            videoPlayer.fullscreenButton.setOnClickListener { view ->


            }
        }

    }
}
