/*
 * Callbacks: player prepared or positioned, then ended, failed or stopped.
 */
package com.brasato.jinhuiaimall.utils.mediaPlayer

import android.media.MediaPlayer

/**
 *
 *     desc   : mp3播放监听
 *
 */
interface OnPlayerEndListener {
    fun startPlayer(player: MediaPlayer)
    fun finshPlayer()
}
