/*
 * Bundles six lists into one value: banners, label menu items, notices, recommendations, seckill
 * goods and activities.
 */
package com.brasato.jinhuiaimall.entity

import com.brasato.jinhuiaimall.banner.Banner

data class HomeData(
    val banner: List<Banner>,
    //商城产品标签分类菜单
    val label: List<Menu>,
    val notice: List<Announcement>,
    //推荐部分
    val recommend: ArrayList<HomeRecommend>,
    val seckill: List<GoodsKill>,
    val activity: List<ActivityHot>
) {
    /**
     * Only url may be null here.
     */
    data class ActivityHot(
        val id: String,
        val title: String,
        val url: String?,
        val banner_image: String
    )
}
