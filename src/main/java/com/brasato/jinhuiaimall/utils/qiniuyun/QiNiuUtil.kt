/*
 * Uploads local files to Qiniu cloud storage and reports their public URLs through listener
 * callbacks. A single upload goes through uploadImg2QiNiuAll on a new thread. uploadFiles runs a
 * batch: it stores the list, counters and listener in object-wide fields, then uploads one file at
 * a time, and each success callback starts the next index. The upload token is cached in AppCache
 * and fetched through AppModel when it is empty. Because the batch state is shared, only one batch
 * should run at a time.
 */
package com.brasato.jinhuiaimall.utils.qiniuyun

import android.os.Handler
import android.text.TextUtils
import android.util.Log

import com.brasato.cons.cache.AppCache
import com.brasato.cons.httpService.ApiConfig
import com.brasato.cons.httpService.ApiInterface
import com.brasato.cons.httpService.ResponseBean
import com.brasato.jinhuiaimall.model.AppModel
import com.qiniu.android.storage.UploadManager

import java.text.SimpleDateFormat
import java.util.Date

import org.json.JSONObject

object QiNiuUtil : OnQiNiuListener {

    var type_img = "img"
    var type_audio = "audio"
    var type_video = "video"
    /**
     * Batch state: files is the filtered list, url_file collects result URLs in upload order,
     * files_all_size counts the files to upload, and current_code is the caller's code, echoed
     * back when the batch ends.
     */
    var files: List<String> = ArrayList()
    var url_file: MutableList<String> = ArrayList()
    var files_all_size = 0
    var current_code = 0
    var type = ""

    var onQiNiuFilesListener: OnQiNiuFilesListener? = null

    /**
     * 获取七牛token
     */
    fun getQiniuToken(onQiNiuTokenListener: OnQiNiuTokenListener?) {
        val appModel = AppModel()
        appModel.getQiniuToken()
        appModel.getResult(object : ApiInterface {

            override fun onSuccess(bean: ResponseBean) {
                // bean.data is parsed as JSON, and a missing "token" field caches an empty string,
                // which uploadImgs treats as no token.
                val jsonObject = JSONObject(bean.data)
                AppCache.qiniuToken = jsonObject.optString("token", "")

                onQiNiuTokenListener?.onQiNiuTokenConfirm(AppCache.qiniuToken)
            }

            override fun onFailed(bean: ResponseBean) {

            }
        })
    }

    fun uploadImg2QiNiu(
        type: String,
        filePath: String,
        fileName: String,
        end_name: String,
        qiniuToken: String,
        onQiNiuListener: OnQiNiuListener,
        code: Int
    ) {
        // Delegates unchanged; uploadImgs always passes an explicit fileName, so batch uploads
        // skip the type-based naming.
        uploadImg2QiNiuAll(type, filePath, fileName, end_name, qiniuToken, onQiNiuListener, code)
    }

    fun uploadImg2QiNiuAll(
        type: String,
        filePath: String,
        fileName: String,
        end_name: String,
        qiniuToken: String,
        onQiNiuListener: OnQiNiuListener,
        code: Int
    ) {
        Thread {
            // A non-empty fileName wins; otherwise the type picks a prefix joined to a
            // yyyyMMddHHmmss timestamp and end_name, e.g. "icon_" + timestamp + ".jpg" for images,
            // and an unknown type yields an empty key.
            val file_name: String =
                if (!TextUtils.isEmpty(fileName)) {

                    fileName

                } else if (type == type_img) {

                    "icon_" + SimpleDateFormat("yyyyMMddHHmmss").format(Date()) + end_name

                } else if (type == type_audio) {

                    "audio_" + SimpleDateFormat("yyyyMMddHHmmss").format(Date()) + end_name

                } else if (type == type_video) {

                    "video_" + SimpleDateFormat("yyyyMMddHHmmss").format(Date()) + end_name

                } else {

                    ""
                }

            val uploadManager = UploadManager()
            uploadManager.put(filePath, file_name, qiniuToken,
                { key, info, response ->

                    if (info.isOK) {

                        // The public URL is the image service address followed by the stored key.
                        onQiNiuListener.onQiNiuConfirmSuccess(
                            ApiConfig.service_address_img + key,
                            code
                        )
                    } else {

                        val error = info.error

                        // Clearing the cached token makes the next uploadImgs call fetch a fresh
                        // one instead of reusing the expired one.
                        if (error.contains("expired token")) {
                            AppCache.qiniuToken = ""

                            Log.i("TQQ", "qiniu expired token")
                        }

                        // In batch mode this listener is QiNiuUtil itself, so any failure here
                        // ends the whole batch.
                        onQiNiuListener.onQiNiuConfirmError("", code)
                    }

                }, null
            )
        }.start()
    }

    fun uploadFiles(
        type: String,
        files: ArrayList<String>,
        code: Int,
        onQiNiuFilesListener: OnQiNiuFilesListener
    ) {
        files_all_size = 0

        // Entries equal to AppCache.add_img are dropped here and skipped in the count below, so
        // files_all_size equals this.files.size.
        this.files = files.filter { it != AppCache.add_img }
        current_code = code
        this.type = type
        this.onQiNiuFilesListener = onQiNiuFilesListener
        url_file.clear()

        // An empty list, or one holding only AppCache.add_img entries, reports an error with a
        // null list and uploads nothing.
        if (files.isNotEmpty()) {

            if (files.size > 0) {

                for (str in files) {

                    if (str != AppCache.add_img) {

                        files_all_size++
                    }
                }

                if (files_all_size > 0) {
                    uploadImgs(type, 0)
                } else {
                    onQiNiuFilesListener.onQiNiuConfirmError(null, code)
                }
            }
        } else {
            onQiNiuFilesListener.onQiNiuConfirmError(null, code)
        }
    }

    /**
     * Uploads the entry at index pos of the filtered list and passes pos as the per-file code, so
     * the success callback knows which index finished.
     */
    private fun uploadImgs(type: String, pos: Int) {

        val file = files[pos]

        if (!TextUtils.isEmpty(AppCache.qiniuToken)) {

            val name = file.split(".")

            // The key is "img/", then a timestamp, the index, a random double from 1 to 1001, and
            // the text after the last dot; "a.jpg" at index 0 gives a key ending in "0", the
            // random number and ".jpg".
            uploadImg2QiNiu(
                type,
                file,
                "img/" + SimpleDateFormat("yyyyMMddHHmmss").format(Date()) + pos + (1 + Math.random() * 1000) + "." + name.last(),
                "",
                AppCache.qiniuToken,
                this,
                pos
            )

        } else {

            val appModel = AppModel()
            appModel.getQiniuToken()
            appModel.getResult(object : ApiInterface {

                override fun onSuccess(bean: ResponseBean) {

                    // The token sits under "token", as getQiniuToken reads it.
                    AppCache.qiniuToken = JSONObject(bean.data).optString("token", "")

                    val name = file.split(".")

                    uploadImg2QiNiu(
                        type,
                        file,
                        "img/" + SimpleDateFormat("yyyyMMddHHmmss").format(Date()) + pos + (1 + Math.random() * 1000) + "." + name.last(),
                        "",
                        AppCache.qiniuToken,
                        this@QiNiuUtil,
                        pos
                    )
                }

                override fun onFailed(bean: ResponseBean) {
                    // A failed token fetch is reported like a failed upload, which ends the batch.
                    this@QiNiuUtil.onQiNiuConfirmError("", pos)
                }
            })
        }
    }

    override fun onQiNiuConfirmSuccess(url: String, code: Int) {

        url_file.add(url)

        // code is the index just uploaded: with two files, index 0 schedules index 1 after 200 ms,
        // and index 1 reports every URL with current_code.
        if (code < files_all_size - 1) {

            val handler = Handler()
            handler.postDelayed({ uploadImgs(type, code + 1) }, 200)

        } else {

            onQiNiuFilesListener?.onQiNiuConfirmSuccess(url_file, current_code)
        }
    }

    override fun onQiNiuConfirmError(url: String, code: Int) {
        // A single failure reports a null list, so URLs already collected in url_file are not
        // passed on.
        onQiNiuFilesListener?.onQiNiuConfirmError(null, current_code)
    }
}
