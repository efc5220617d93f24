/*
 * Checks the server for a newer app version and, when one is offered, walks the user through a
 * full-screen popup, permissions, a progress-tracked APK download and installation. getAppVersion
 * fetches version data and hands off to showPop. The popup's confirm button leads to
 * getPermission, which starts the download and feeds its progress into the popup's seek bar. On
 * completion, installApk launches the installer only after hasSameSigner confirms the package name
 * and signing certificates match the running app. The shared needClick flag locks both popup
 * buttons while a download is running.
 */
package com.brasato.jinhuiaimall.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.FileProvider

import com.brasato.cons.httpService.ApiInterface
import com.brasato.cons.httpService.ResponseBean
import com.brasato.cons.utils.DoubleUtil
import com.brasato.cons.utils.alertDialog.OnAlertDialogListener2
import com.brasato.cons.view.LoadingDialog
import com.brasato.cons.view.Toast2
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.model.AppModel
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import com.yanzhenjie.permission.AndPermission

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.json.JSONObject

@SuppressLint("Range")
object AppVersionPopUtil {
    /**
     * Shared across calls because the object is a singleton. It is reset to true by each
     * getAppVersion call and by a download error, and set to false once a download starts; both
     * popup buttons check it.
     */
    var needClick = true
    /**
     * With showToast true, the loading dialog is shown and dismissed around the request, and an
     * up-to-date result shows a toast; with it false the check is silent. The listener gets
     * onCancel whenever no update popup is shown, including on request failure.
     */
    fun getAppVersion(
        activity: Activity,
        viewP: View,
        showToast: Boolean,
        listener: OnAlertDialogListener2,
    ) {
        needClick = true
        val model = AppModel()
        model.getAppVersion()
        if (showToast) {
            LoadingDialog.showDialog(activity, "")
        }
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                if (showToast) {
                    LoadingDialog.dismissDialog()
                }
                // Missing keys fall back to empty strings, so an absent update_version still
                // differs from the fixed string below and opens the popup.
                val jsonObject = JSONObject(bean.data.toString())
                val downUrl = jsonObject.optString("update_link", "")
                val version = jsonObject.optString("update_version", "")
                val updateContent = jsonObject.optString("update_content", "")
                // Any version string other than this exact literal opens the popup, whether it is
                // higher or lower.
                if ("2.1.1" != version) {
                    showPop(activity, viewP, downUrl, version, updateContent, listener)
                } else {
                    if (showToast) {
                        Toast2.makeText(activity, "当前已是最新版本")
                    }
                    listener.onCancel()
                }
            }

            override fun onFailed(bean: ResponseBean) {
                if (showToast) {
                    LoadingDialog.dismissDialog()
                }
                listener.onCancel()
            }
        })

    }

    @SuppressLint("SdCardPath")
    fun showPop(
        activity: Activity,
        viewP: View,
        url: String,
        version: String,
        content: String,
        listener: OnAlertDialogListener2,
    ) {
        val view = LayoutInflater.from(activity).inflate(R.layout.layout_pop_app_version, null)
        // Both -1 values are MATCH_PARENT, so the popup covers the whole window and receives taps
        // outside its content.
        val popupWindow = PopupWindow(view, -1, -1)
        popupWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow.animationStyle = R.style.pop_anim
        popupWindow.showAtLocation(viewP, Gravity.CENTER, 0, 0)
        // Every dismissal reports onCancel, including the dismiss performed after a completed
        // download.
        popupWindow.setOnDismissListener {
            listener.onCancel()
        }
        val tv_title: TextView = view.findViewById(R.id.tv_title)
        val tv_content: TextView = view.findViewById(R.id.tv_content)
        val seek_bar: SeekBar = view.findViewById(R.id.seek_bar)
        val lly_bom: LinearLayout = view.findViewById(R.id.lly_bom)
        val tv_cancel: TextView = view.findViewById(R.id.tv_cancel)
        val tv_ok: TextView = view.findViewById(R.id.tv_ok)
        tv_content.text = "发现新版本${version}, 请点击确定更新\n${content}"
        // While a download runs (needClick false), cancel only shows a toast and the popup cannot
        // be closed this way.
        tv_cancel.setOnClickListener {
            if (needClick) {
                popupWindow.dismiss()
            } else {
                Toast2.makeText(activity, "软件更新中...")
            }
        }
        tv_ok.setOnClickListener {
            if (needClick) {
                // From Android O, installing APKs needs the per-app unknown-sources grant. Without
                // it, this tap only opens that settings screen with request code 101, and the
                // download starts on a later tap once the grant exists.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val haveInstallPermission = activity.packageManager.canRequestPackageInstalls()
                    if (!haveInstallPermission) {
                        Toast2.makeText(activity, "请开启应用安装权限")
                        val packageURI: Uri = Uri.parse("package:" + activity.packageName)
                        val intent =
                            Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                        activity.startActivityForResult(intent, 101)
                    } else {
                        getPermission(
                            activity,
                            viewP,
                            url,
                            version,
                            content,
                            listener,
                            popupWindow,
                            tv_content,
                            lly_bom,
                            seek_bar
                        )
                    }
                } else {
                    getPermission(
                        activity,
                        viewP,
                        url,
                        version,
                        content,
                        listener,
                        popupWindow,
                        tv_content,
                        lly_bom,
                        seek_bar
                    )
                }
            } else {
                Toast2.makeText(activity, "软件更新中...")
            }

        }

    }

    /**
     * Requests both storage permissions at runtime; the download begins only inside onGranted, and
     * denial only shows a toast. listener.onConfirm is called once here when permission is granted
     * and again in completed.
     */
    private fun getPermission(
        activity: Activity,
        viewP: View,
        url: String,
        version: String,
        content: String,
        listener: OnAlertDialogListener2,
        popupWindow: PopupWindow,
        tv_content: TextView,
        lly_bom: LinearLayout,
        seek_bar: SeekBar,
    ) {
        AndPermission.with(activity).runtime()
            .permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
            .onGranted { permissions ->
                listener.onConfirm()

                // From here on, taps on cancel and confirm are refused until the popup is
                // dismissed or the download fails.
                tv_content.text = "新版本${version}正在更新中...\n${content}"
                needClick = false
                seek_bar.visibility = View.VISIBLE
                // The file path is taken once here and reused by completed, so the installer opens
                // exactly the file the downloader wrote.
                val spkUrl = getApkPath(activity)
                FileDownloader.getImpl().create(url)
                    .setPath(spkUrl)
                    .setListener(object : FileDownloadListener() {
                        override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                        }

                        override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                            // The downloaded fraction is scaled to a percentage and truncated: for
                            // 2,500,000 of 10,000,000 bytes the ratio is 0.25, giving 25 on the
                            // seek bar.
                            val soFar = DoubleUtil.div(soFarBytes.toFloat(), totalBytes.toFloat(), 4)
                            val value = DoubleUtil.mul(soFar, 100f)
                            seek_bar.progress = value.toInt()
                        }

                        // Closes the popup first, then hands the finished file to installApk.
                        override fun completed(task: BaseDownloadTask) {
                            popupWindow.dismiss()
                            installApk(activity, File(spkUrl))
                            listener.onConfirm()
                        }

                        override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                        }

                        // Re-enables both buttons so the user can retry with confirm or close the
                        // popup; the progress bar stays visible at its last value.
                        override fun error(task: BaseDownloadTask?, e: Throwable?) {
                            needClick = true
                            e!!.printStackTrace()
                            Log.i("TQQ", "e:${e}")
                        }

                        override fun warn(task: BaseDownloadTask?) {
                        }

                        override fun blockComplete(task: BaseDownloadTask?) {
                        }

                        override fun connected(task: BaseDownloadTask?, etag: String?, isContinue: Boolean, soFarBytes: Int, totalBytes: Int) {
                        }

                        override fun retry(task: BaseDownloadTask?, ex: Throwable?, retryingTimes: Int, soFarBytes: Int) {
                        }
                    }).start()
            }
            .onDenied { permissions ->
                Toast2.makeText(activity, "请先开启应用安装相关权限")
            }
            .start()
    }


    /**
     * If hasSameSigner rejects the file, it is deleted and no installer is launched. Otherwise the
     * intent is started only if some activity resolves it, so a device without a handler simply
     * does nothing.
     */
    fun installApk(activity: Activity, apkFile: File) {
        if (!hasSameSigner(activity, apkFile)) {
            apkFile.delete()
            return
        }
        val intent = Intent()
        intent.also { install ->
            install.action = Intent.ACTION_VIEW
            install.addCategory(Intent.CATEGORY_DEFAULT)
            install.flags = Intent.FLAG_ACTIVITY_NEW_TASK //设置标记
            // Above M, the file is shared through a content URI from the FileProvider with
            // authority packageName + ".image_provider" plus a temporary read grant; older
            // versions pass a plain file URI.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                val contentUri =
                    FileProvider.getUriForFile(activity.applicationContext, activity.packageName + ".image_provider" , apkFile)
                install.setDataAndType(
                    contentUri, "application/vnd.android.package-archive"
                )
                // 给目标应用一个临时的授权
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } else {
                install.setDataAndType(
                    Uri.fromFile(apkFile),
                    "application/vnd.android.package-archive"
                )
            }

        }
        val lists = activity.packageManager.queryIntentActivities(intent, 0)
        if (lists.size > 0) {  //防止打不开应用
            activity.startActivity(intent)
        }


    }

    /**
     * Returns true only if the archive parses, declares this app's package name, and its signature
     * set equals the installed app's non-empty signature set. Any null result or thrown exception
     * yields false.
     */
    @Suppress("DEPRECATION")
    private fun hasSameSigner(activity: Activity, apkFile: File): Boolean {
        return try {
            val pm = activity.packageManager
            val archive = pm.getPackageArchiveInfo(apkFile.path, PackageManager.GET_SIGNATURES)
                ?: return false
            if (archive.packageName != activity.packageName) return false
            val installed = pm.getPackageInfo(activity.packageName, PackageManager.GET_SIGNATURES)
            val archiveSigs = archive.signatures ?: return false
            val installedSigs = installed.signatures ?: return false
            // Comparing as sets ignores order and duplicates; an empty archive signature list is
            // rejected even if the installed list is empty too.
            archiveSigs.isNotEmpty() && archiveSigs.toSet() == installedSigs.toSet()
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Names the file with a 14-digit timestamp down to the second, so downloads get distinct names
     * unless two start within the same second.
     */
    private fun getApkPath(context: Context): String {
        val currentDateTime =
            SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(
                Date()
            ) //获取当前时间并处理成想要的格式
        return getDiskCachePath(context) + "/app" + currentDateTime + ".apk"
    }

    /**
     * 获取缓存的路径
     * 获取SD卡的缓存目录
     */
    fun getDiskCachePath(context: Context): String {
        // Uses the external cache when storage is mounted or non-removable; otherwise it uses
        // internal cache. If externalCacheDir is null, the returned path stays empty.
        var cachePath = ""

        //如果存储卡存在或者是不可移除的存储器就调用getExternalCacheDir()方法来获取缓存路径
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() ||
            !Environment.isExternalStorageRemovable()
        ) {
            context.externalCacheDir?.path?.let {
                cachePath = it
            }
        } else {
            cachePath = context.cacheDir.path
        }
        return cachePath
    }


}
