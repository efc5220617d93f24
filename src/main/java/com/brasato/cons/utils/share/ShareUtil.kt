/*
 * Shows a bottom share popup over an activity and, when a WeChat option is tapped, calls a
 * WeiXinShare method picked from the stored share data. showPopData must run first: it stores the
 * type, the mini-program flag and the data in object-wide fields, and the click handlers read them
 * later. The same popupWindow field is dismissed by the handlers, by shareWx and by
 * saveToPhotoAlbum. It also has helpers that save a bitmap to the media store and render a view
 * into a bitmap.
 */
package com.brasato.cons.utils.share

import android.app.Activity
import android.content.ContentUris
import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView

import com.brasato.cons.R
import com.brasato.cons.application.ConsApplication
import com.brasato.cons.utils.SystemUtil
import com.brasato.cons.view.LoadingDialog
import com.brasato.cons.view.Toast2

/**
 * State lives in a singleton, so a second showPopData call overwrites the fields of the first.
 */
object ShareUtil {
    /**
     * Set only by showPopData; shareWx reads it with !!, so sharing before showPopData throws.
     */
    private var shareData: ShareData? = null
    private var type = ""
    private var popupWindow: PopupWindow? = null
    /**
     * When true, shareWx takes the initWeiXcx path whatever the bitmap or cover holds.
     */
    private var isXcx: Boolean = false;
    fun isXcx(): Boolean {
        return isXcx
    }

    fun setXcx(isXcx: Boolean) {
        this.isXcx = isXcx
    }

    /**
     * The fields are stored before the popup is built because the listeners read them only when
     * tapped.
     */
    fun showPopData(activity: Activity, view_P: View, type: String, shareData: ShareData,isXcx:Boolean) {
        this.type = type
        this.isXcx = isXcx
        this.shareData = shareData
        showSharePop(activity, view_P)
    }


    private fun showSharePop(activity: Activity, view_P: View) {
        val view = LayoutInflater.from(activity).inflate(R.layout.view_share, null)
        // Dims the activity to half alpha; the dismiss listener below restores it to 1.
        SystemUtil.backgroundAlpha(activity, 0.5f)
        popupWindow = PopupWindow(
            view,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        popupWindow!!.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        // A fully transparent background with focusable and outside-touchable set lets a tap
        // outside the popup, or back, close it.
        popupWindow!!.setBackgroundDrawable(ColorDrawable(0x00000000))
        popupWindow!!.isFocusable = true
        popupWindow!!.isOutsideTouchable = true
        popupWindow!!.animationStyle = R.style.animation
        popupWindow!!.showAtLocation(view_P, Gravity.BOTTOM, 0, 0)
        // This fires on every dismissal, including the cancel and share buttons, so the dim is
        // always undone.
        popupWindow!!.setOnDismissListener { SystemUtil.backgroundAlpha(activity, 1f) }
        //分享
        val tvWchat = view.findViewById<TextView>(R.id.tv_wx_wchat)
        val tvWchatCircle = view.findViewById<TextView>(R.id.tv_wx_wchat_circle)
        val tvWeibo = view.findViewById<TextView>(R.id.tv_wx_weibo)
        val tvQq = view.findViewById<TextView>(R.id.tv_qq)
        val tv_cancel = view.findViewById<TextView>(R.id.tv_cancel)
        tv_cancel.setOnClickListener(View.OnClickListener { popupWindow!!.dismiss() })
        // Chat passes false and moments passes true, so isFriend is true for moments.
        tvWchat.setOnClickListener(View.OnClickListener {
            popupWindow!!.dismiss()
            shareWx(false)
        })
        tvWchatCircle.setOnClickListener(View.OnClickListener {
            popupWindow!!.dismiss()
            shareWx(true)
        })
        // Weibo and QQ only close the popup.
        tvWeibo.setOnClickListener(View.OnClickListener {
            popupWindow!!.dismiss()
        })
        tvQq.setOnClickListener(View.OnClickListener {
            popupWindow!!.dismiss()
        })
    }

    private fun shareWx(isFriend: Boolean) {
        // The click handler has already dismissed the popup; dismissing a PopupWindow that is not
        // showing does nothing.
        popupWindow!!.dismiss()
            // The mini-program call receives !isFriend, the inverse of what the other calls get.
            if (isXcx) {
                val wc = WeiXinShare(ConsApplication.instance())
                wc.initWeiXcx(shareData!!.title,
                    shareData!!.content,
                    shareData!!.url,
                    shareData!!.cover,!isFriend)
            }else{
                // Order: bitmap first, then an image-only share, then a link with cover, else a
                // link with cover2.
                if (shareData!!.bitmap != null) {
                    val wc = WeiXinShare(ConsApplication.instance())
                    wc.initWeiXinShare(shareData!!.bitmap, isFriend)
                }else {
                    // The url must be exactly null. Example: cover "a.png" with url null gives an
                    // image share, while url "" goes on to the link share.
                    if (!TextUtils.isEmpty(shareData!!.cover) && shareData!!.url==null) {
                        val wc = WeiXinShare(ConsApplication.instance())
                        wc.initWeiXinShareImg(
                            shareData!!.cover,
                            isFriend
                        )
                        return
                    }
                    if (!TextUtils.isEmpty(shareData!!.cover)) {
                        val wc = WeiXinShare(ConsApplication.instance())
                        wc.initWeiXinShare(
                            shareData!!.title,
                            shareData!!.content,
                            shareData!!.url,
                            shareData!!.cover,
                            isFriend
                        )
                    } else {
                        //没有 cover 的时候，使用 cover2。
                        val wc = WeiXinShare(ConsApplication.instance())
                        wc.initWeiXinShare(
                            shareData!!.title,
                            shareData!!.content,
                            shareData!!.url,
                            shareData!!.cover2,
                            isFriend
                        )
                    }
                }
            }
    }



    /**
     * Inserts a PNG row into external images and writes bmp into it. If bmp is null or a step
     * throws, the inserted row is deleted. UI work goes through runOnUiThread so this can run on a
     * worker thread.
     */
    private fun saveToPhotoAlbum(activity: Activity, bmp: Bitmap?) {
        val resolver = activity.contentResolver
        var uri: Uri? = null
        try {
            val values = ContentValues(4)
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis())
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png")
            values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0)
            values.put(MediaStore.Images.ImageColumns.TITLE, "APP")
            values.put("description", "内容")
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)

            if (bmp != null) {
                // If insert returned null, uri!! throws here; the catch then finds uri null and
                // deletes nothing.
                resolver.openOutputStream(uri!!).use { stream ->
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, stream)
                }
                // Asks the media store for a mini thumbnail; the returned value is not kept.
                MediaStore.Images.Thumbnails.getThumbnail(
                    resolver, ContentUris.parseId(uri),
                    MediaStore.Images.Thumbnails.MINI_KIND, null
                )
                activity.runOnUiThread {
                    LoadingDialog.dismissDialog()
                    popupWindow!!.dismiss()
                    Toast2.makeText(activity, "保存成功")
                }
                return
            }
            // Reached only when bmp is null, so the empty row inserted above is removed.
            Log.e("SAVE", "Failed to create thumbnail, removing original")
            resolver.delete(uri!!, null, null)
            activity.runOnUiThread { LoadingDialog.dismissDialog() }
        } catch (e: Exception) {
            Log.e("SAVE", "Failed to insert image", e)
            if (uri != null) {
                resolver.delete(uri!!, null, null)
            }
            activity.runOnUiThread { LoadingDialog.dismissDialog() }
        }

    }








    /**
     * Math.random() is in [0,1), times 501, truncated to 0..500. Example: 0.999 gives 500.499,
     * which becomes 500.
     */
    private fun getRandom(): Int {
        return (0 + Math.random() * (500 - 0 + 1)).toInt()
    }

    /**
     * The view must already be laid out, because createBitmap throws on a zero width or height.
     * Translating by the negative scroll draws the scrolled-to region at the origin, and ARGB_4444
     * stores 2 bytes per pixel.
     */
    fun convertViewToBitmap(view: View): Bitmap {
        val bitmap =
            Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_4444)
        val canvas = Canvas(bitmap)
        canvas.translate(-view.scrollX.toFloat(), -view.scrollY.toFloat())
        view.draw(canvas)
        return bitmap
    }

}
