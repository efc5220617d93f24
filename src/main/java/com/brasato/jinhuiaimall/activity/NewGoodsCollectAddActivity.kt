/*
 * Runs a form for requesting a new product: the entered fields are checked, any chosen pictures
 * are uploaded, and the request is sent through NewGoodsCollectModel. The pictures live in imgs,
 * which has a placeholder entry AppCache.add_img at the end while fewer than total_img_size real
 * pictures are held. The grid adapter shows that placeholder as the add button. Tapping it opens
 * the picker, whose result returns through onActivityResult. onClickSubmit stores the trimmed
 * inputs in properties, uploads through QiNiuUtil when imgs holds more than one entry, and hands
 * the resulting URLs to submitInfo, which reads those same properties.
 */
package com.brasato.jinhuiaimall.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brasato.cons.adapter.ChooseImgAdapter
import com.brasato.cons.cache.AppCache
import com.brasato.cons.httpService.ApiInterface
import com.brasato.cons.httpService.ResponseBean
import com.brasato.cons.interfaces.OnItemClickListener2
import com.brasato.cons.utils.CopyUtil
import com.brasato.cons.utils.Dp2PxUtil
import com.brasato.cons.utils.ImgSelUtil
import com.brasato.cons.view.Recycler.EmptyRecyclerView
import com.brasato.cons.view.Recycler.SpaceItemDecoration_gridview3
import com.brasato.cons.view.Recycler.FullyGridLayoutManager
import com.brasato.cons.view.Recycler.divider.HorizontalDividerItemDecoration
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.base.BaseActivity2
import com.brasato.jinhuiaimall.model.NewGoodsCollectModel
import com.brasato.jinhuiaimall.utils.qiniuyun.OnQiNiuFilesListener
import com.brasato.jinhuiaimall.utils.qiniuyun.QiNiuUtil

class NewGoodsCollectAddActivity : BaseActivity2(){
    val model = NewGoodsCollectModel()
    var name = ""
    var company = ""
    var option = ""
    var time = ""
    var number = ""
    var price = ""
    var content = ""
    override fun init() {
        super.init()
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.app_title_new_goods_collect_add)
        initView()
    }

    private fun initView() {
        val rv_content_img = findViewById<EmptyRecyclerView>(R.id.rv_content_img)
        //内容图片
        addImgs(rv_content_img)
    }

    /**
     * Fields are checked in screen order and the first empty one shows its toast and stops. The
     * description field (content) is never required.
     */
    fun onClickSubmit(view:View){
        name = findViewById<EditText>(R.id.et_name).text.toString().trim()
        company = findViewById<EditText>(R.id.et_company).text.toString().trim()
        option = findViewById<EditText>(R.id.et_option).text.toString().trim()
        time = findViewById<EditText>(R.id.et_time).text.toString().trim()
        number = findViewById<EditText>(R.id.et_number).text.toString().trim()
        price = findViewById<EditText>(R.id.et_price).text.toString().trim()
        content = findViewById<EditText>(R.id.et_content).text.toString().trim()
        if(name.isEmpty()){
            showToast("请输入药品名称")
            return
        }
        if(company.isEmpty()){
            showToast("请输入生产厂家")
            return
        }
        if(option.isEmpty()){
            showToast("请输入规格")
            return
        }
        if(time.isEmpty()){
            showToast("请输入有效期")
            return
        }
        if(number.isEmpty()){
            showToast("请输入需求量")
            return
        }
        if(price.isEmpty()){
            showToast("请输入价格")
            return
        }
        showLoadingDialog()
        // A list with one entry at this point is only the placeholder, so the upload runs once at
        // least one picture sits beside it.
        if(imgs.isNotEmpty()&&imgs.size>1){
            QiNiuUtil.uploadFiles(QiNiuUtil.type_img, imgs, 102, object: OnQiNiuFilesListener {
                override fun onQiNiuConfirmSuccess(url: List<String>?, code: Int) {
                    submitInfo(CopyUtil.copyObj(url) as ArrayList<String>)
                }
                // The toast is posted with runOnUiThread, but the loading dialog is dismissed on
                // whatever thread this callback runs on.
                override fun onQiNiuConfirmError(url: List<String>?, code: Int) {
                    runOnUiThread {
                        showToast("图片上传失败,请重新选择")
                    }
                    dismissLoadingDialog()
                }

            })
        }else{
            // Only the placeholder: no images to send.
            submitInfo(ArrayList(imgs.filter { it != AppCache.add_img }))
        }
    }

    /**
     * Joins the URLs with commas and drops the trailing comma, so ["a","b"] builds "a,b," and
     * becomes "a,b". An empty list leaves an empty string.
     */
    private fun submitInfo(imgs_: ArrayList<String>) {
        //格式是逗号分隔
        var req_product_imgs = ""
        for(s in imgs_){
            req_product_imgs = "$req_product_imgs$s,"
        }
        if(req_product_imgs.isNotEmpty()){
            req_product_imgs = req_product_imgs.substring(0,req_product_imgs.length-1)
        }
        // When the model call returns true, the dialog is closed and nothing more happens.
        // Otherwise the outcome arrives through getResult.
        if(model.addNewGoodsCollect(name, company, option, time, number, price, content, req_product_imgs)) {
            dismissLoadingDialog()
            return
        }
        showLoadingDialog()
        model.getResult(object:ApiInterface{
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                showToast("提交成功")
                // RESULT_OK tells the opening screen that a request was saved before this screen
                // closes.
                setResult(RESULT_OK)
                finish()
            }
            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    override fun getLayoutId(): Int  = R.layout.activity_new_goods_collect_add
    /**
     * The base class places the status-bar spacer view from this layout.
     */
    override fun immersionStatusBarView(): View = findViewById(R.id.view_statusBar)
    override fun needImmersion(): Boolean  = true
    override fun statusBarLight(): Boolean = false




    /**
     * Holds how many more pictures the picker may still return. It is recomputed after every
     * change to imgs.
     */
    var se_size:Int = 0
    /**
     * Matched in onActivityResult to pick out the image picker's reply.
     */
    val REQUEST_CODE_IMG = 10101
    var imgs = ArrayList<String>()
    /**
     * Scratch list for picker results that imgs already holds.
     */
    var imgs_temp_ = ArrayList<String>()
    val adapterImg = ChooseImgAdapter()
    /**
     * Cap on real pictures. The placeholder is appended only while imgs holds fewer than this.
     */
    var total_img_size = 9
    /*** 添加图片 item点击事件*/
    @SuppressLint("NotifyDataSetChanged")
    private fun addImgs(rv_imgs: RecyclerView) {
        // The grid always starts with just the placeholder.
        imgs.clear()
        if (imgs.size < total_img_size) {
            imgs.add(AppCache.add_img)
        }
        adapterImg.clear()
        adapterImg.addDataRange(imgs)
        rv_imgs.adapter = adapterImg

        //添加间隔线  横间隔线
        val divider = HorizontalDividerItemDecoration.Builder(mContext)
            .color(Color.TRANSPARENT).space(Dp2PxUtil.dip2px(mContext, 10f)).build()
        rv_imgs.addItemDecoration(divider)
        //格子间隔线
        val mDivider = ContextCompat.getDrawable(mContext, R.drawable.shape_item_ge)
        val itemDecoration = SpaceItemDecoration_gridview3(mContext,
            0, 10)
        itemDecoration.setDrawable(mDivider!!)
        rv_imgs.addItemDecoration(itemDecoration)
        // Three columns with vertical scrolling turned off, so the grid keeps its full height
        // inside the page.
        val mLinearLayoutManager: LinearLayoutManager =
            object : FullyGridLayoutManager(mContext, 3) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
        rv_imgs.layoutManager = mLinearLayoutManager
        adapterImg.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {
                var imgs_size = imgs.size
                if (imgs_size == 0) {
                    imgs.add(AppCache.add_img)
                    imgs_size = imgs.size
                }
                // Counts the placeholder out. For example, three pictures plus the placeholder
                // give a size of 4, so se_size is 9 - 3 = 6.
                se_size =
                    total_img_size - (imgs_size - 1)
                // The picker opens only when the tapped cell is the last one and that cell is the
                // placeholder.
                if (position == imgs_size - 1 && imgs_size <= total_img_size
                    && imgs[imgs_size - 1] == AppCache.add_img
                ) {
                    ImgSelUtil.getInstance().chooseImg(
                        this@NewGoodsCollectAddActivity,
                        true,
                        se_size,
                        REQUEST_CODE_IMG
                    )
                }
            }

            override fun onItemLongClick(view: View, position: Int) {
                // Removing the placeholder first makes position index the real pictures.
                // Long-pressing the placeholder itself then matches nothing, so nothing is
                // removed.
                imgs.removeAll { it == AppCache.add_img }
                if (position < imgs.size) imgs.removeAt(position)
                se_size =
                    total_img_size - imgs.size
                // For example, with [a,b,+] a long press on 1 leaves [a], then becomes [a,+] with
                // se_size 8.
                if (imgs.size < total_img_size) {
                    imgs.add(AppCache.add_img)
                }
                adapterImg.clear()
                adapterImg.addDataRange(imgs)
            }
        })
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (RESULT_OK == resultCode && REQUEST_CODE_IMG == requestCode && null != data) {
            val list = data.getStringArrayListExtra("result")
            imgs_temp_.clear()
            // Collects every picked path that imgs already contains, so the removeAll below stops
            // duplicates.
            for (str in imgs) {
                if (list != null && list.size > 0 && imgs.size > 0)
                    for (str_s in list) {
                        if (str == str_s) {
                            imgs_temp_.add(str_s)
                        }
                    }
            }
            //去除已经选过的
            list?.removeAll(imgs_temp_)
            imgs.addAll(list!!)
            var b = false
            for (s in imgs) {
                if (s == AppCache.add_img) b = true
            }
            // The placeholder is taken out so the new pictures are not left behind it. For
            // example, [a,+] with a pick of [a,b,c] becomes [a,+,b,c] and then [a,b,c].
            if (b) imgs.remove(AppCache.add_img)
            se_size = total_img_size - imgs.size
            // Continuing that example, three pictures give se_size 6 and the placeholder returns,
            // giving [a,b,c,+].
            if (imgs.size < total_img_size) {
                imgs.add(AppCache.add_img)
            }
            adapterImg.clear()
            adapterImg.addDataRange(imgs)
        }
    }
}
