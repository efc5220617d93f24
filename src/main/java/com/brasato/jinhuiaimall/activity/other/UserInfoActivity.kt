/*
 * Shows the user's profile screen and saves an edited name and an optional new avatar. Opening the
 * screen asks UserInfoModel.getUserInfo for data under a loading dialog. Tapping the header opens
 * a single-picture picker, whose result is stored in img and shown in a circle. Saving first
 * uploads that picture through QiNiuUtil when one was picked, then passes its name with a leading
 * slash and the trimmed name to editUserInfo; without a new picture an empty img is sent. A
 * successful save returns -1 and closes the screen.
 */
package com.brasato.jinhuiaimall.activity.other

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.brasato.cons.cache.AppCache
import com.brasato.cons.httpService.ApiInterface
import com.brasato.cons.httpService.ResponseBean
import com.brasato.cons.utils.ImgSelUtil
import com.brasato.cons.utils.glide.GlideUtils
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.base.BaseActivity2
import com.brasato.jinhuiaimall.model.UserInfoModel
import com.brasato.jinhuiaimall.utils.qiniuyun.OnQiNiuFilesListener
import com.brasato.jinhuiaimall.utils.qiniuyun.QiNiuUtil

class UserInfoActivity : BaseActivity2()
{

   val model = UserInfoModel()
   /**
    * Request code shared by the picker call in onClickHeader and the check in onActivityResult.
    */
   val CODE_CHOOSE_IMG = 1011
   /**
    * Local path of a newly picked avatar; it stays empty until the picker returns, and an empty
    * value selects the no-upload path on save.
    */
   var img = ""
   override fun init() {
      super.init()
      findViewById<TextView>(R.id.tv_title).text = getString(R.string.app_title_user_info)

      initData()
   }

   private fun initData() {
      getData()
   }

   private fun getData() {
      // A true return from getUserInfo closes the screen without sending the request.
      if(model.getUserInfo()){
         finish()
         return
      }

      showLoadingDialog()
      model.getResult(
         object :ApiInterface
         {
            override fun onSuccess(bean: ResponseBean) {
               dismissLoadingDialog()
            }

            override fun onFailed(bean: ResponseBean) {
               dismissLoadingDialog()
            }
         }
      )
   }

   /** 修改头像 */
   fun onClickHeader(view: View) {
      val imgSelUtil = ImgSelUtil.getInstance()
      // Asks the picker for at most one picture under CODE_CHOOSE_IMG.
      imgSelUtil.chooseImg(this, false, false, 1, CODE_CHOOSE_IMG)
   }

   fun onClickSave(view: View) {
      val et_name = findViewById<EditText>(R.id.et_name)
      val text = et_name.getText().toString()
      val trim = text.trim()

      // The dialog opened here is closed by the upload or submit callbacks.
      showLoadingDialog()
      if (img != "") {
         changeHeader(img, trim)
      } else {
         submit(img, trim)
      }
   }

   /** 更换头像,图片不为空的时候 */
   private fun changeHeader(img: String, name: String) {
      val list: MutableList<String> = ArrayList()
      list.add(img)
      QiNiuUtil.uploadFiles(QiNiuUtil.type_img,(list as ArrayList<String>?)!!,101,
         object : OnQiNiuFilesListener
         {
            override fun onQiNiuConfirmSuccess(url: List<String>?, code: Int) {
               if (url != null) {
                  // Only the first returned name is used, prefixed with a slash; a null list just
                  // closes the dialog.
                  submit("/" + url.get(0), name)
               } else {
                  dismissLoadingDialog()
               }
            }

            override fun onQiNiuConfirmError(url: List<String>?, code: Int) {
               dismissLoadingDialog()
               runOnUiThread { showToast("图片上传失败，请重试") }
            }

         })
   }

   private fun submit(img: String, name: String) {

      // A true return from editUserInfo skips the request.
      if(model.editUserInfo(img,name)){
         return
      }

      model.getResult(
         object : ApiInterface
         {
            override fun onSuccess(bean: ResponseBean) {
               dismissLoadingDialog()
               showToast("保存成功")
               // -1 is Activity.RESULT_OK, signalling the caller that the profile was saved.
               setResult(-1)
               finish()
            }

            override fun onFailed(bean: ResponseBean) {
               dismissLoadingDialog()
            }
         }
      )
   }

   /** 选图回调 */
   override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
      super.onActivityResult(requestCode, resultCode, data)
      if (resultCode == Activity.RESULT_OK && data != null) {
         if (requestCode == CODE_CHOOSE_IMG) {
            val paths: ArrayList<String>? = data.getStringArrayListExtra("result")
            // Only the first returned path is kept, and the avatar is previewed from the local
            // file before any upload.
            img = paths!![0]
            GlideUtils.getInstance().loadImage(findViewById<ImageView>(R.id.iv_header),
               img,
               AppCache.circle,
               mContext)
         }
      }
   }



   override fun getLayoutId(): Int {
      return R.layout.activity_user_info
   }

}
