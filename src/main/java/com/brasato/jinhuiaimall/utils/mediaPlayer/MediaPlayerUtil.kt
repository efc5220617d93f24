/*
 * Plays one audio source at a time, from an asset descriptor, a URL or a context-resolved path,
 * through a single MediaPlayer held in this object. Every start path releases any previous player,
 * creates a new one, sets the source and prepares it. Once the player is ready it reaches the
 * caller through OnPlayerEndListener.startPlayer. On completion, error or IOException, stopVoice
 * releases it before finshPlayer fires. pauseVoice and playVoice act on the current player and do
 * nothing after it has been released.
 */
package com.brasato.jinhuiaimall.utils.mediaPlayer

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build

import java.io.IOException

/**
 *
 *     desc   : mp3播放工具类
 *
 */
object MediaPlayerUtil {

    /**
     * 播放器
     */
    private var player: MediaPlayer?=null

    /**
     * 播放文件描述符对应的音频文件
     */
    fun startVoice(file: AssetFileDescriptor, onPlayerEndListener: OnPlayerEndListener?){
        startVoiceAll(null,file,"",onPlayerEndListener,false,true)
    }


    /**
     * 播放文件描述符对应的音频文件，可设置循环播放
     */
    fun startVoice(file: AssetFileDescriptor, onPlayerEndListener: OnPlayerEndListener?,needLooping: Boolean){
        startVoiceAll(null,file,"",onPlayerEndListener,needLooping,true)
    }

    /**
     * 播放在线文件
     */
    fun startVoiceOnline(url: String, onPlayerEndListener: OnPlayerEndListener?){
        startVoiceAll(null,null,url,onPlayerEndListener,false,true)
    }

    /**
     * 播放在线文件
     */
    fun startVoiceOnline(url: String, onPlayerEndListener: OnPlayerEndListener?,needPlayStart: Boolean){
        // With needPlayStart false the stream is prepared but not started, and the caller starts
        // it later, for example with playVoice.
        startVoiceAll(null,null,url,onPlayerEndListener,false,needPlayStart)
    }


    /**
     * 播放在手机中存储的文件
     */
    fun startVoiceUnline(context: Context,path: String, onPlayerEndListener: OnPlayerEndListener?){
        // The path is parsed into a Uri and opened through the context; the context branch is
        // chosen before the URL branch.
        startVoiceAll(context,null,path,onPlayerEndListener,false,true)
    }

    /**
     *  播放mp3
     */
    private fun startVoiceAll(context: Context?, file: AssetFileDescriptor?, onlineUrl: String, onPlayerEndListener: OnPlayerEndListener?,needLooping: Boolean,needStart: Boolean) {
        // Both branches end with a fresh MediaPlayer, and an existing one is stopped and released
        // first, so only one player is ever held.
        if (null == player){
            player = MediaPlayer()
        } else {
            stopVoice()
            player = MediaPlayer()
        }
        try {
            //播放本地文件
            if (null!=context){
                player?.setDataSource(context, Uri.parse(onlineUrl))
            } else if(file != null) {
                //播放录音
                player!!.setDataSource(file.fileDescriptor, file.startOffset, file.length)
                // The player keeps its own reference to the source, so the descriptor can be
                // closed as soon as setDataSource returns.
                file.close()
            } else {
                //在线播放
                player?.setDataSource(onlineUrl)
            }
            player?.isLooping = needLooping
            // Preparation runs asynchronously, and nothing plays until the onPrepared callback
            // below.
            player?.prepareAsync()
            //设置监听器
            player?.setOnPreparedListener(object : MediaPlayer.OnPreparedListener{
                override fun onPrepared(mp: MediaPlayer?) {
                    //播放
                    if(player != null) {
                        // When needStart is false, startPlayer still receives the prepared player,
                        // which stays unstarted.
                        if(needStart)player?.start()

                        onPlayerEndListener?.startPlayer(player!!)
                    }
                }

            })

            //是否播放结束
            player?.setOnCompletionListener {
                // The player is released and nulled before finshPlayer runs, so the listener sees
                // no current player.
                stopVoice()
                onPlayerEndListener?.finshPlayer()
            }

            //错误监听
            player?.setOnErrorListener { mp, what, extra ->
                stopVoice()
                onPlayerEndListener?.finshPlayer()
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                true
            }
        } catch (e: IOException) {
            // Only IOException is caught. On that path the player is released and finshPlayer fires.
            e.printStackTrace()
            stopVoice()
            onPlayerEndListener?.finshPlayer()
        }
    }


    /**
     * 停止播放
     */
    fun stopVoice() {
        // stop throws IllegalStateException in states where it is not allowed, such as before
        // prepare; the finally block still releases and clears.
        try {
            if (player != null){
                player?.stop()//首先停止播放
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            player?.release()//销毁资源
            player = null//最后赋值为空
        }

    }

    /**
     * 暂停
     */
    fun pauseVoice() {
        player?.pause()
    }

    /**
     * 播放
     */
    fun playVoice() {
        player?.start()
    }


    /**
     * 往前和往后拖动播放
     */
    fun startVoiceOnline(url: String,seekTotime: Long, onPlayerEndListener: OnPlayerEndListener?) {
        // seekTotime is in milliseconds, so 90000 starts playback at 1:30.
        startVoiceAll(null,null,url,seekTotime,onPlayerEndListener)
    }


    /**
     *  往前和往后拖动播放mp3
     */
    private fun startVoiceAll(context: Context?, file: AssetFileDescriptor?, onlineUrl: String,seekTotime: Long, onPlayerEndListener: OnPlayerEndListener?) {
        if (null == player){
            player = MediaPlayer()
        } else {
            // A playing player goes through stopVoice, which already releases and nulls it, so the
            // release below does nothing; a paused or idle one is released directly.
            if (player!!.isPlaying){
                stopVoice()
            }
            player?.release()
            player = MediaPlayer()
        }
        try {
            //播放本地文件
            if (null!=context){
                player?.setDataSource(context, Uri.parse(onlineUrl))
            } else if(file != null) {
                //播放录音
                player!!.setDataSource(file.fileDescriptor, file.startOffset, file.length)
                file.close()
            } else {
                //在线播放
                player?.setDataSource(onlineUrl)
            }
            player?.isLooping = false
            // prepare blocks the calling thread until the source is ready, including a network
            // fetch for a URL, so the seek can follow at once.
            player?.prepare()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // API 26 and later seek to the closest frame. Older versions use the Int overload,
                // where toInt truncates values beyond Int range.
                player?.seekTo(seekTotime, MediaPlayer.SEEK_CLOSEST)
            }else{
                player?.seekTo(seekTotime.toInt())
            }

            player?.setOnSeekCompleteListener(object : MediaPlayer.OnSeekCompleteListener{
                override fun onSeekComplete(mp: MediaPlayer?) {
                    //播放
                    if(player != null) {
                        // Playback starts only after the seek finishes, so audio begins at
                        // seekTotime rather than at zero.
                        player?.start()
                        onPlayerEndListener?.startPlayer(player!!)
                    }
                }

            })

            //是否播放结束
            player?.setOnCompletionListener {
                stopVoice()
                onPlayerEndListener?.finshPlayer()
            }

            //错误监听
            player?.setOnErrorListener { mp, what, extra ->
                stopVoice()
                onPlayerEndListener?.finshPlayer()
                true
            }
        } catch (e: IOException) {
            e.printStackTrace()
            stopVoice()
            onPlayerEndListener?.finshPlayer()
        }
    }



}
