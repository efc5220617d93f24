/*
 * Runs RxJava requests on the IO scheduler and observes them on the Android main thread. Each
 * response body becomes a ResponseBean for the single registered ApiInterface. dealResult reads
 * the JSON envelope: code 200 with a data object is decrypted through RSAUtil before onSuccess,
 * while other codes go to onFailed, optionally with a toast. Some of those codes end the session
 * through SystemUtil. The listener must be set with getResult before a response arrives, because
 * results are dropped while it is null.
 */
package com.brasato.cons.httpService

import android.text.TextUtils
import android.util.Log

import com.brasato.cons.application.ConsApplication
import com.brasato.cons.cache.AppCache
import com.brasato.cons.entity.User
import com.brasato.cons.utils.GsonUtil
import com.brasato.cons.utils.SystemUtil
import com.brasato.cons.utils.UserInfoUtil
import com.brasato.cons.utils.encode.RSAUtil
import com.brasato.cons.view.LoadingDialog
import com.brasato.cons.view.Toast2

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody

import org.json.JSONException
import org.json.JSONObject

import rx.Observable
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

open class ApiHttp {

    /**
     * Written by every queryAll call, so it only reflects the most recent request.
     */
    private var tag = ""

    var mContext: ConsApplication = ConsApplication.instance()

    /**
     * 是否要提醒用户登录
     */
    fun isLogin(): User? {
        // Prompts and exits only when both mid and token are empty; if either exists, the stored
        // user is returned, which may itself be null.
        if (TextUtils.isEmpty(UserInfoUtil.getMid()) && TextUtils.isEmpty(UserInfoUtil.getToken())) {
            Toast2.makeText(ConsApplication.instance(), "请登录")
            SystemUtil.exit(mContext, true)
            return null
        } else {
            return UserInfoUtil.getUserInfo()
        }
    }

    fun createRequestBody(data: String): RequestBody {
        return data.toRequestBody("application/json".toMediaTypeOrNull())
    }


    fun query(ob: Observable<ResponseBody>, tag: String) {
        queryAll(ob, tag, true)
    }

    fun query(ob: Observable<ResponseBody>, tag: String, needToast: Boolean) {
        queryAll(ob, tag, needToast)
    }


    fun queryAll(ob: Observable<ResponseBody>, tag: String, needToast: Boolean) {
        this.tag = tag
        // Observing on the main thread keeps dealResult, the listener callbacks and the toasts on
        // the UI thread.
        ob.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResponseBody> {
                override fun onCompleted() {

                }

                // Transport errors become code -1 carrying the exception text, and never show a
                // toast whatever needToast is.
                override fun onError(e: Throwable?) {
                    if (AppCache.isNeedTag) {
                        Log.d("TQQ", tag + "_request_error = " + e)
                    }
                    onFailed(ResponseBean(-1, e.toString(), ""))
                }

                override fun onNext(t: ResponseBody) {
                    dealResult(t, needToast)
                }

            })
    }

    private fun dealResult(result: ResponseBody?, needToast: Boolean) {
        result?.also {
            // string() consumes the body, so it is read once; s is reused for the raw fallback and
            // the failure log.
            val s = it.string()
            try {
                val jsonObject = JSONObject(s)
                // A body without a code field falls into the -1 branch below.
                val code = jsonObject.optInt(AppCache.code, -1)
                val msg = jsonObject.optString(AppCache.msg, "")
                if (code == AppCache.code_200) {
                    val data = jsonObject.optString(AppCache.data, "")
                    // An empty data value or "[]" succeeds with empty data and skips decryption.
                    if (data != null && data.isNotEmpty() && data != "[]") {
                        // data must be an object whose "encrypted" field holds a JSON array of
                        // strings. Success is only reported when RSAUtil calls back. A value such
                        // as "[1]" makes JSONObject throw, which reaches the catch as code -1.
                        val optString = JSONObject(data).optString("encrypted")
                        RSAUtil.getDecryptString(
                            GsonUtil.getObjectList(
                                optString,
                                String::class.java
                            ) as ArrayList<String>?,
                            object : RSAUtil.DecryptStringInterface {
                                override fun decryptString(data: String) {
                                    onSuccess(ResponseBean(code, msg, data))
                                }
                            })
                    } else {
                        onSuccess(ResponseBean(code, msg, ""))
                    }
                } else if (code == -1) {
                    // 响应中带有 openid 和 unionid 时按成功处理
                    if (s.contains("openid") && s.contains("unionid")) {
                        // The whole raw body, not a data field, is passed on as data.
                        onSuccess(ResponseBean(code, msg, s))
                    } else {
                        onFailed(ResponseBean(code, msg, ""))
                        if (needToast) {
                            Toast2.makeText(mContext, msg)
                        }
                    }
                } else if (code == AppCache.code_1003) {
                    // Token expiry is reported as code -1 with a fixed message, while the toast
                    // shows the server's message.
                    onFailed(ResponseBean(-1, "1003-token失效", ""))
                    SystemUtil.exit(mContext, true)
                    if (needToast) {
                        Toast2.makeText(mContext, msg)
                    }
                } else {
                    onFailed(ResponseBean(code, msg, ""))
                    if (needToast) {
                        Toast2.makeText(mContext, msg)
                    }
                    // These are exact string matches: one closes the current screen, the other
                    // ends the session.
                    if (msg == "store_id关联异常") {
                        SystemUtil.closeCurrActivity(mContext)
                    }
                    if (msg == "store_id错误") {
                        SystemUtil.exit(mContext, true)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Parse failures carry an empty message and show no toast.
                onFailed(ResponseBean(-1, "", ""))
                if (AppCache.isNeedTag) {
                    Log.i("TQQ", "-----数据解析失败-----$s")
                }
            }
        }
    }

    /**
     * One listener serves every request on this instance; each getResult call replaces it.
     */
    var apiInterface: ApiInterface? = null

    fun getResult(apiInterface: ApiInterface) {
        this.apiInterface = apiInterface
    }

    fun onSuccess(bean: ResponseBean) {
        apiInterface?.also {
            it.onSuccess(bean)
        }
    }

    fun onFailed(bean: ResponseBean) {
        apiInterface?.also {
            it.onFailed(bean)
        }
    }

    /**
     * 刷新 token
     */
    private fun flushToken() {
        val mid = UserInfoUtil.getMid()
        // Without a mid there is nothing to refresh, so the session is ended instead.
        if (mid == null || mid.isNullOrEmpty()) {
            LoadingDialog.dismissDialog()
            SystemUtil.exit(mContext, true)
            return
        }
        val model = BaseModel()
        model.flushToken(mid)
        LoadingDialog.makeDialog(mContext)
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                LoadingDialog.dismissDialog()
                try {
                    // A missing token saves "", and empty or non-JSON data throws JSONException,
                    // leaving the stored user unchanged.
                    val s = JSONObject(bean.data).optString("token", "")
                    // If no user is stored, the new token is discarded.
                    UserInfoUtil.getUserInfo()?.also {
                        it.token = s
                        UserInfoUtil.saveUserInfo(it)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            override fun onFailed(bean: ResponseBean) {
                LoadingDialog.dismissDialog()
            }
        })
    }
}
