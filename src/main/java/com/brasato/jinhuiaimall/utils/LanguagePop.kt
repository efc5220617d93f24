/*
 * Shows a dimmed, centred popup for choosing between two languages; on confirm it saves the choice
 * and reapplies the language environment.
 */
package com.brasato.jinhuiaimall.utils

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow

import com.brasato.cons.base.BasicActivity
import com.brasato.cons.cache.AppCache
import com.brasato.cons.utils.SystemUtil
import com.brasato.cons.utils.language.LanguageType
import com.brasato.cons.utils.language.LanguageUtil
import com.brasato.cons.utils.language.SpLanguageUtil
import com.brasato.jinhuiaimall.R

object LanguagePop {

    @SuppressLint("UseCompatLoadingForDrawables")
    fun showPopLanguage(activity: BasicActivity, root_view: View) {
        // Opening the popup clears the first-start flag, whether or not a language is then
        // confirmed.
        AppCache.isOneStartApp = false
        val view = LayoutInflater.from(activity).inflate(R.layout.layout_pop_choose_language, null)
        // Dims the activity behind the popup to half opacity; the dismiss listener restores full
        // opacity.
        SystemUtil.backgroundAlpha(activity, 0.5f)
        val popupWindow = PopupWindow(view, -1, -2)
        popupWindow.animationStyle = R.style.pop_anim
        popupWindow.showAtLocation(root_view, Gravity.CENTER, 0, 0)
        popupWindow.setOnDismissListener {
            SystemUtil.backgroundAlpha(activity, 1f)
        }
        val lly_language_cn: LinearLayout = view.findViewById(R.id.lly_language_cn)
        val lly_language_tn: LinearLayout = view.findViewById(R.id.lly_language_tn)
        val iv_cn: ImageView = view.findViewById(R.id.iv_language_cn_tag)
        val iv_tn: ImageView = view.findViewById(R.id.iv_language_tn_tag)
        val tv_sure: Button = view.findViewById(R.id.tv_sure)
        // The second row is preselected only when the saved language is EN; any other saved value
        // preselects the first row.
        if (SpLanguageUtil.getAppLanguage() == LanguageType.EN){
            iv_cn.isSelected = false
            iv_tn.isSelected = true
        } else {
            iv_cn.isSelected = true
            iv_tn.isSelected = false
        }
        lly_language_cn.setOnClickListener {
            iv_cn.isSelected = true
            iv_tn.isSelected = false
        }
        lly_language_tn.setOnClickListener {
            iv_cn.isSelected = false
            iv_tn.isSelected = true
        }
        // The two selection icons are kept mutually exclusive by the row clicks, so exactly one is
        // selected here: the first saves ZH, otherwise EN is saved.
        tv_sure.setOnClickListener {
            popupWindow.dismiss()
            AppCache.isChangeLanguageHomePop = true
            if (iv_cn.isSelected){
                SpLanguageUtil.saveLanguage(LanguageType.ZH)
            } else {
                SpLanguageUtil.saveLanguage(LanguageType.EN)
            }
            // Runs after the choice has been saved, so the language update sees the new value.
            LanguageUtil.autoUpdateLanguageEnviroment(activity, false)

        }
    }
}
