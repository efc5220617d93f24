/*
 * Collects a text review, a one-to-five star rating and up to nine pictures for an order, then
 * submits them. Picked image paths live in imgs, with a trailing placeholder entry
 * (AppCache.add_img) that opens the image picker while the limit is not reached. Picker results
 * return through onActivityResult and are merged into imgs without duplicates. On submit, any real
 * images are first uploaded through QiNiuUtil and the returned keys are joined into content_imgs;
 * then orderEvaluate sends the review through OrderModel and finishes with RESULT_OK.
 */
package com.brasato.jinhuiaimall.activity.other

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.brasato.cons.adapter.ChooseImgAdapter
import com.brasato.cons.cache.AppCache
import com.brasato.cons.httpService.ApiInterface
import com.brasato.cons.httpService.ResponseBean
import com.brasato.cons.interfaces.OnItemClickListener2
import com.brasato.cons.utils.ImgSelUtil
import com.brasato.cons.view.Recycler.FullyGridLayoutManager
import com.brasato.cons.view.Recycler.divider.HorizontalDividerItemDecoration
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.base.BaseActivity2
import com.brasato.jinhuiaimall.model.OrderModel
import com.brasato.jinhuiaimall.utils.qiniuyun.OnQiNiuFilesListener
import com.brasato.jinhuiaimall.utils.qiniuyun.QiNiuUtil
import kotlinx.android.synthetic.main.activity_order_evaluation.*

class OrderEvaluationActivity : BaseActivity2() {

    // How many more images the picker may return, always counted without the placeholder entry.
    var se_size: Int = 0

    private val REQUEST_CODE_01: Int = 101

    // Real image paths, followed by the placeholder only while fewer than total_img_size real
    // paths are held.
    var imgs: ArrayList<String> = ArrayList()
    var imgs_temp: ArrayList<String> = ArrayList()
    // Scratch list, rebuilt on each picker result, holding picks that are already in imgs.
    var imgs_temp_: ArrayList<String> = ArrayList()
    var adapterImg: ChooseImgAdapter = ChooseImgAdapter()

    val model: OrderModel = OrderModel()
    var id: String = ""
    var order_id: String = ""
    var content: String = ""
    // Defaults to 5 to match initData, which selects all five stars.
    var star: Int = 5
    var content_imgs: String = ""

    // Upper limit on real images; the placeholder is added only below this count.
    var total_img_size: Int = 9

    override fun init() {
        super.init()
        tv_title.text = getString(R.string.app_text_order_evaluation)

        id = intent.getStringExtra("id") ?: ""
        order_id = intent.getStringExtra("order_id") ?: ""

        initView()
        initData()
    }

    private fun initData() {
        iv_star_01.isSelected = true
        iv_star_02.isSelected = true
        iv_star_03.isSelected = true
        iv_star_04.isSelected = true
        iv_star_05.isSelected = true
    }

    private fun initView() {
        addImgs(rv_imgs)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_order_evaluation
    }

    fun onClickSubmit(view: View) {
        content = et_content.text.toString().trim()
        if (TextUtils.isEmpty(content)) {
            showToast(getString(R.string.app_text_order_evaluate_hint))
            return
        }
        // The highest selected star gives the rating. The star handlers always select a run
        // starting at star one, so after onClickStar03 stars one to three are selected and star
        // becomes 3.
        star = 5
        if (iv_star_05.isSelected) {
            star = 5
        } else if (iv_star_04.isSelected) {
            star = 4
        } else if (iv_star_03.isSelected) {
            star = 3
        } else if (iv_star_02.isSelected) {
            star = 2
        } else if (iv_star_01.isSelected) {
            star = 1
        }

        showLoadingDialog()

        // Reset so that a repeated submit does not append new keys to those of an earlier upload.
        content_imgs = ""
        // A size above 1 means at least one real image is present, since a lone entry is only the
        // placeholder.
        if (imgs.size > 1) {
            QiNiuUtil.uploadFiles(
                "",
                imgs,
                1012,
                object : OnQiNiuFilesListener {

                    override fun onQiNiuConfirmSuccess(url: List<String>?, code: Int) {
                        // Each returned key gets a leading slash and the keys are comma-joined, so
                        // ["a", "b"] gives "/a,/b".
                        url?.let { its ->
                            for (str: String in its) {
                                if (content_imgs == "") {
                                    content_imgs = "/${str}"
                                } else {
                                    content_imgs =
                                        "${content_imgs},/${str}"
                                }
                            }
                        }
                        // The review is sent only after the upload has succeeded, so content_imgs
                        // is complete.
                        orderEvaluate()
                    }

                    override fun onQiNiuConfirmError(url: List<String>?, code: Int) {
                        // On failure the loading dialog is closed on the UI thread and nothing is
                        // submitted.
                        runOnUiThread {
                            showToast(getString(R.string.app_text_order_evaluate_submit_img_error))
                            dismissLoadingDialog()
                        }
                    }
                }
            )
        } else {
            orderEvaluate()
        }
    }


    // Each star handler selects stars one up to its own number and clears the rest.
    fun onClickStar01(view: View) {
        iv_star_01.isSelected = true
        iv_star_02.isSelected = false
        iv_star_03.isSelected = false
        iv_star_04.isSelected = false
        iv_star_05.isSelected = false
    }

    fun onClickStar02(view: View) {
        iv_star_01.isSelected = true
        iv_star_02.isSelected = true
        iv_star_03.isSelected = false
        iv_star_04.isSelected = false
        iv_star_05.isSelected = false
    }

    fun onClickStar03(view: View) {
        iv_star_01.isSelected = true
        iv_star_02.isSelected = true
        iv_star_03.isSelected = true
        iv_star_04.isSelected = false
        iv_star_05.isSelected = false
    }

    fun onClickStar04(view: View) {
        iv_star_01.isSelected = true
        iv_star_02.isSelected = true
        iv_star_03.isSelected = true
        iv_star_04.isSelected = true
        iv_star_05.isSelected = false
    }

    fun onClickStar05(view: View) {
        iv_star_01.isSelected = true
        iv_star_02.isSelected = true
        iv_star_03.isSelected = true
        iv_star_04.isSelected = true
        iv_star_05.isSelected = true
    }

    private fun addImgs(rv_imgs: RecyclerView) {
        // Starts the grid with a single "add" cell.
        imgs.clear()
        if (imgs.size < total_img_size) imgs.add(AppCache.add_img)
        rv_imgs.adapter = adapterImg
        adapterImg.clear()
        adapterImg.addDataRange(imgs)
        rv_imgs.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(mContext)
                .color(Color.TRANSPARENT)
                .space(0)
                .build()
        )
        // Three-column grid with vertical scrolling turned off.
        rv_imgs.layoutManager = object : FullyGridLayoutManager(mContext, 3) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        adapterImg.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {
                // Free slots equal the limit minus the real images (size minus the placeholder),
                // e.g. four real images plus the placeholder give 9 - 4 = 5.
                se_size = total_img_size - (imgs.size - 1)
                // The trailing "add" placeholder opens the image picker
                if (position == imgs.size - 1 && imgs.size <= total_img_size) {
                    // When nine real images are held there is no placeholder, so the last cell is
                    // an image and must not open the picker.
                    if (imgs.get(position) == AppCache.add_img) {
                        ImgSelUtil.getInstance()
                            .chooseImg(this@OrderEvaluationActivity, true, se_size, REQUEST_CODE_01)
                    }
                }

            }

            override fun onItemLongClick(view: View, position: Int) {
                // The placeholder sits at the end, so removing it first leaves the positions of
                // the real images unchanged before removeAt.
                imgs.remove(AppCache.add_img)
                imgs.removeAt(position)
                // imgs now holds only real images here, so no placeholder is subtracted.
                se_size = total_img_size - imgs.size
                if (imgs.size < total_img_size) imgs.add(AppCache.add_img)
                adapterImg.clear()
                adapterImg.addDataRange(imgs)
            }
        })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && null != data) {
            if (requestCode == REQUEST_CODE_01) {
                val se_imgs: ArrayList<String>? = data.getStringArrayListExtra("result")
                imgs_temp_.clear()
                // Collects picks that are already in imgs so removeAll drops them; with imgs [a,
                // add] and picks [a, b], only b is appended.
                for (s: String in imgs) {
                    if (se_imgs != null && se_imgs.size > 0 && imgs.size > 0) {
                        for (s1: String in se_imgs) {
                            if (s == s1) {
                                imgs_temp_.add(s1)
                            }
                        }
                    }
                }
                se_imgs?.removeAll(imgs_temp_)

                imgs.addAll(se_imgs!!)
                // Appending put the new paths after the placeholder; removing and re-adding it
                // moves it back to the end, or leaves it out once the limit is reached.
                imgs.remove(AppCache.add_img)
                if (imgs.size < total_img_size) imgs.add(AppCache.add_img)
                se_size = total_img_size - imgs.size
                adapterImg.clear()
                adapterImg.addDataRange(imgs)
            }
        }
    }

    private fun orderEvaluate() {
        // The request is issued before getResult registers the callbacks that close the dialog.
        model.orderEvaluation(order_id, content, star, content_imgs)
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                showToast(getString(R.string.app_text_submit_successful))
                // Tells the caller that started this screen for a result that the review was
                // saved.
                setResult(Activity.RESULT_OK)
                finish()
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    companion object {
        /**
         * Puts the extras under the same keys that init reads back.
         */
        fun startThis(activity: Activity, id: String, order_id: String, code: Int) {
            activity.startActivityForResult(
                Intent(activity, OrderEvaluationActivity::class.java).apply {
                    putExtra("id", id)
                    putExtra("order_id", order_id)
                }, code
            )
        }
    }
}
