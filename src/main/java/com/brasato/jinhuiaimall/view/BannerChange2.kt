package com.brasato.jinhuiaimall.view

import android.content.Context
import android.util.AttributeSet
import com.youth.banner.Banner

/**
 * The goods detail picture banner.
 */
class BannerChange2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : Banner(context, attrs)
