/*
 * Lets the user file a return request for one order: a text reason plus up to three pictures
 * chosen in a grid. The order id comes from the launching intent. The picked paths live in imgs,
 * and a placeholder entry AppCache.add_img stays as the last grid item while fewer than three
 * pictures are held. On submit the reason must be non-empty, and any real pictures are uploaded
 * through QiNiuUtil first. Their returned names are joined into content_imgs, and only then is
 * orderReturnApply sent. A successful reply returns result -1 to the caller and closes the screen.
 */
package com.brasato.jinhuiaimall.activity.other

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView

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

class OrderReturnActivity : BaseActivity2() {

   /**
    * Request code used both to open the picture picker and to recognise its reply in
    * onActivityResult.
    */
   private val REQUEST_CODE_01 = 101

   //选图
   var imgs = arrayListOf<String>()
   var imgs_temp = arrayListOf<String>()
   /**
    * Scratch list used only inside onActivityResult to collect returned paths that are already in
    * imgs; it is cleared right after each use.
    */
   var imgs_temp_ = arrayListOf<String>()
   var adapterImg = ChooseImgAdapter()
   /**
    * How many more pictures the picker may return; it is recomputed on each tap, long press and
    * pick result.
    */
   var se_size = 0


   val model = OrderModel()
   var order_id = ""
   var content = ""
   var content_imgs =""
   /**
    * Maximum number of pictures; the placeholder is only shown while imgs holds fewer entries than
    * this.
    */
   var total_img_size = 3
   override fun init() {
      super.init()
      findViewById<TextView>(R.id.tv_title).text = getString(R.string.app_text_order_return_apply)
      // A missing extra becomes an empty id rather than null.
      order_id = intent.getStringExtra("order_id") ?:""
      initView()
   }

   private fun initView() {



      val rv_imgs = findViewById<RecyclerView>(R.id.rv_imgs);
      addImgs(rv_imgs)

   }

   //提交
   fun onClickSubmit(view: View) {
      val et_text = findViewById<EditText>(R.id.et_content)
      val getContent = et_text.getText().toString()
      // Leading and trailing spaces are removed, so a reason made only of whitespace is rejected
      // below.
      content = getContent.trim()

      if(TextUtils.isEmpty(content)){
         showToast(getString(R.string.app_text_order_evaluate_hint))
         return
      }

      showLoadingDialog()
      // Reset so a retried submit does not append to names left from an earlier upload.
      content_imgs = ""
      // imgs always holds at least the placeholder, so more than one entry means at least one real
      // picture is present.
      if(imgs.size > 1){
         QiNiuUtil.uploadFiles("",
            imgs,
            1012,
            object : OnQiNiuFilesListener {
               override fun onQiNiuConfirmSuccess(url: List<String>?, code: Int) {
                  if(url != null){
                     for(ulr:String in url){
                        // Builds a comma list with a slash before each name, e.g. names a and b
                        // give /a,/b.
                        if(content_imgs == ""){
                           content_imgs ="/"+ulr;}else
                        {content_imgs += ",/"+ulr;}

                     }
                  }
                  // The request is sent only after the upload reports success, so content_imgs is
                  // complete by then.
                  orderEvaluate()
               }

               override fun onQiNiuConfirmError(url: List<String>?, code: Int) {
                  // Dialog and toast work is posted to the UI thread.
                  runOnUiThread {
                     dismissLoadingDialog()
                     showToast(getString(R.string.app_text_order_evaluate_submit_img_error))
                  }
               }
            })
      }else{
         // With only the placeholder present, the request goes out with an empty content_imgs.
         orderEvaluate()
      }
   }

   private fun orderEvaluate(){

         // The request parameters go through orderReturnApply; getResult then takes the listener
         // whose callbacks close the loading dialog.
         model.orderReturnApply(order_id,content,content_imgs)
         model.getResult(
            object : ApiInterface
            {
               override fun onSuccess(bean:ResponseBean) {
                  dismissLoadingDialog()
                  showToast(getString(R.string.app_text_submit_successful))
                  // -1 equals Activity.RESULT_OK, telling the caller opened via startThis that the
                  // return was filed.
                  setResult(-1)
                  finish()
               }

               override fun onFailed(bean:ResponseBean) {
                  dismissLoadingDialog()
               }

            }
         )
   }


   companion object{
      /**
       * Starts the screen for a result, so after a successful submit the caller gets -1 under its
       * own request code.
       */
      fun startThis(activity: Activity, order_id: String, code:Int) {
         val intent = Intent(activity, OrderReturnActivity::class.java)
         intent.putExtra("order_id", order_id)
         activity.startActivityForResult(intent, code)
      }
   }

   //添加图片（可复制使用）
   private fun addImgs(rv_imgs: RecyclerView) {
      // Clearing first means the placeholder is always added here as the only entry.
      imgs.clear()
      if (imgs.size < total_img_size) {
         imgs.add(AppCache.add_img)
      }
      rv_imgs.adapter = adapterImg
      adapterImg.clear()
      adapterImg.addDataRange(imgs)
      rv_imgs.addItemDecoration(HorizontalDividerItemDecoration.Builder(mContext).color(
         Color.TRANSPARENT).space(0).build())
      // Three columns, with vertical scrolling turned off so the grid itself does not scroll.
      rv_imgs.layoutManager = object : FullyGridLayoutManager(mContext, 3) {
         override fun canScrollVertically(): Boolean { //注意此处使用的FullyGridLayoutManager
            return false
         }
      }
      adapterImg.setOnItemClickListener(object : OnItemClickListener2 {
         override fun onItemClick(view: View, position: Int) {
            val size = imgs.size
            // Remaining slots, e.g. imgs = [a, placeholder] gives 3 - (2 - 1) = 2.
            se_size = total_img_size - (size - 1)
            //位置 == size-1证明是点击了最后一张图片
            //并且size<maxSize才弹出选择框
            //最后一个位置一定是+图片 不同是有没有￥ 增加he删除图片
            if (position == size - 1) {
               // The picker opens only when the tapped last item is the placeholder, so tapping a
               // real picture in the last slot does nothing.
               if (size <= total_img_size && imgs[size - 1] == AppCache.add_img) {
                  val imgSelUtil = ImgSelUtil.getInstance()
                  imgSelUtil.chooseImg(this@OrderReturnActivity,
                     true,
                     se_size,
                     REQUEST_CODE_01)
               }
            }
         }

         override fun onItemLongClick(view: View, position: Int) {
            // The placeholder is taken out first so the index points at a real picture and the
            // placeholder can be re-added at the end, e.g. [a, b, placeholder] long-pressed at 0
            // becomes [b], then [b, placeholder].
            imgs.remove(AppCache.add_img)
            imgs.removeAt(position)
            se_size = total_img_size - imgs.size
            //移除一张刷新一张 始终保证最后一张添加图片️
            if (imgs.size < total_img_size) {
               imgs.add(AppCache.add_img)
            }
            adapterImg.clear()
            adapterImg.addDataRange(imgs)
         }
      })
   }

   /** 选图回调 */
   override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
      super.onActivityResult(requestCode, resultCode, data)
      if (resultCode == Activity.RESULT_OK && data != null) {
         //选择图片回调
         if (requestCode == REQUEST_CODE_01) {
            //返回图片
            val paths: ArrayList<String>? = data.getStringArrayListExtra("result")
            //过滤，如果是添加的路径，不处理
            for (path in imgs) {
               // Every returned path already in imgs is collected into imgs_temp_ so it is not
               // added twice.
               if (paths != null && paths.size > 0) {
                  if (imgs.size > 0) {
                     for (pat in paths) {
                        if (path == pat) {
                           imgs_temp_.add(pat)
                        }
                     }
                  }
               }
            }
            paths?.removeAll(imgs_temp_)
            imgs_temp_.clear()
            // New paths are appended after the placeholder, which is then removed and re-added so
            // it ends up last, e.g. [a, placeholder] with result [a, b] becomes [a, b,
            // placeholder].
            imgs.addAll(paths!!)
            imgs.remove(AppCache.add_img)
            if (imgs.size < total_img_size) {
               imgs.add(AppCache.add_img)
            }
            // This count includes the placeholder, so the example above leaves se_size at 0.
            se_size = total_img_size - imgs.size
            adapterImg.clear()
            adapterImg.addDataRange(imgs)
         }
      }
   }

   override fun getLayoutId(): Int {
      return R.layout.activity_order_return
   }
}
