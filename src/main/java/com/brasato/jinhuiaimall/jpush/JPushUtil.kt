package com.brasato.jinhuiaimall.jpush

import cn.jpush.android.api.JPushInterface
import com.brasato.jinhuiaimall.application.TheApplication

/**
 * Push messages addressed to a member: the member id is this device's alias.
 */
object JPushUtil {
    private var sequence = 0

    fun setAlias(alias: String) {
        JPushInterface.setAlias(TheApplication.instance(), ++sequence, alias)
    }
}
