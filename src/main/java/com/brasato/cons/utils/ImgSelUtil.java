/*
 * Opens an image picker from an activity or a fragment. Every chooseImg overload forwards to
 * showChooseImg, filling in false for cropping and true for needCamera when they are not given.
 * showChooseImg checks the external storage write permission, and if it is not granted it shows an
 * explanation dialog and continues only on confirm. to then builds the picker config and starts
 * the list screen with reqCode, from the fragment if one was given and otherwise from the
 * activity.
 */
package com.brasato.cons.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.brasato.cons.R;
import com.brasato.cons.utils.alertDialog.AlertDialogUtil;
import com.brasato.cons.utils.alertDialog.OnAlertDialogListener;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.config.ISListConfig;

public class ImgSelUtil {
    /**
     * Shared instance, created on the first getInstance call and returned by every later one.
     */
    private static ImgSelUtil imgSelUtil = null;

    public static ImgSelUtil getInstance() {
        if (imgSelUtil == null) {
            imgSelUtil = new ImgSelUtil();
        }
        return imgSelUtil;
    }

    //    activity中
    public void chooseImg(Activity activity, boolean isMore, int maxNum, int reqCode) {
        // Activity variant: single or multi selection, no cropping, camera option on.
        showChooseImg(activity, null, isMore, false, maxNum, reqCode,true);
    }

    //    activity中
    public void chooseImg(Activity activity, boolean isMore,boolean cropping, int maxNum, int reqCode) {
        showChooseImg(activity, null, isMore, cropping, maxNum, reqCode,true);
    }

    //    activity中
    public void chooseImg(Activity activity, boolean isMore,boolean cropping, int maxNum, int reqCode, boolean needCamera) {
        showChooseImg(activity, null, isMore, cropping, maxNum, reqCode,needCamera);
    }

    //    fragment中
    public void chooseImg(Activity activity, Fragment fragment, boolean isMore, int maxNum, int reqCode) {
        // Fragment variant with the same defaults. activity is still needed for the permission
        // check and the colours.
        showChooseImg(activity, fragment, isMore, false, maxNum, reqCode, true);
    }

    //    fragment中
    public void chooseImg(Activity activity, Fragment fragment, boolean isMore, boolean cropping, int maxNum, int reqCode) {
        showChooseImg(activity, fragment, isMore, cropping, maxNum, reqCode, true);
    }

    private void showChooseImg(Activity activity, Fragment fragment, boolean isMore, boolean cropping, int maxNum, int reqCode, boolean needCamera) {
        // Only the confirm callback continues to the picker; this method never requests the
        // permission itself.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //未获得存储权限时先弹出说明对话框，确认后再进入选图
            new AlertDialogUtil().showDialog(activity,
                    "从相册/相机中选择图片完善药房详细信息\n访问您的相册，以便保存头像和商品图片",
                    new OnAlertDialogListener() {
                        @Override
                        public void onConfirm() {
                            to(activity, fragment, isMore, cropping, maxNum, reqCode,needCamera);
                        }
                    });
        } else {
            to(activity, fragment, isMore, cropping, maxNum, reqCode, needCamera);
        }
    }


    /**
     * Colours come from the activity's resources, so activity must be non-null even when a
     * fragment is given.
     */
    private void to(Activity activity, Fragment fragment, boolean isMulti, boolean cropping, int maxNum, int reqCode, boolean needCamera) {
        ISListConfig config = new ISListConfig.Builder()
                // 是否多选
                .multiSelect(isMulti)
                // 是否记住上次选中记录
                .rememberSelected(false)
                // “确定”和“取消”按钮的背景色
                .btnBgColor(activity.getResources().getColor(R.color.statusbar_bg))
                // “确定”和“取消”按钮的文字颜色
                .btnTextColor(activity.getResources().getColor(R.color.app_color0))
                // 状态栏颜色
                .statusBarColor(activity.getResources().getColor(R.color.statusbar_bg))
                // 返回图标ResId
                .backResId(R.mipmap.icon_left_white)
                .title("图片")
                // 标题文字颜色
                .titleColor(activity.getResources().getColor(R.color.app_color0))
                // TitleBar背景色
                .titleBgColor(activity.getResources().getColor(R.color.statusbar_bg))
                // 裁剪大小
                .cropSize(1, 1, 200, 200)
                .needCrop(cropping)
                // 第一个是否显示相机
                .needCamera(needCamera)
                // 最大选择图片数量
                .maxNum(maxNum)
                .build();


        // A non-null fragment takes priority over activity as the launch point, with reqCode
        // passed along either way.
        if (fragment != null) {
            ISNav.getInstance().toListActivity(fragment, config, reqCode);
        } else {
            ISNav.getInstance().toListActivity(activity, config, reqCode);
        }
    }


}
