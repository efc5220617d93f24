/*
 * Builds WeChat share messages and sends them through the open SDK: web pages with a thumbnail,
 * plain images, or mini program cards. Each public method creates and registers a fresh IWXAPI in
 * wxApi, turns the friends flag into p (1 for true, 0 for false) and calls a private share
 * overload. Variants that take an image URL first load the bitmap with Glide and share from its
 * callback, so sending is asynchronous. The share overloads map p 0 to a chat session and p 1 to
 * the Moments timeline, and they return silently when WeChat is not installed. initWeiXcx sends
 * its own mini program request and maps the flag the other way.
 */
package com.brasato.cons.utils.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.brasato.cons.R;
import com.brasato.cons.application.ConsApplication;
import com.brasato.cons.cache.AppCache;
import com.brasato.cons.view.Toast2;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeiXinShare {
    /**
     * Used to create the API, to decode resources and for Glide.with, which ties image loads to
     * this context's lifecycle.
     */
    private Context context;
    /**
     * Read by every share overload, so each public method assigns it before calling one of them.
     */
    private IWXAPI wxApi;

    public WeiXinShare(Context context) {
        this.context = context;
    }

    /**
     * 把资源id对应的图片转换成bitmap作为缩略图，与标题、描述一起封装成网页分享到微信
     *
     * @param dpi 图片资源的id，为0或-1时使用应用图标
     */
    public void initWeiXinShare(String title,
                                String des, String url, int dpi, boolean is_fineds) {
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        wxApi = WXAPIFactory.createWXAPI(context, AppCache.Companion.getWx_appid(), true);
        //将应用的appId注册到微信
        wxApi.registerApp(AppCache.Companion.getWx_appid());

        // If decoding yields null, share shows the retry toast instead of sending.
        Bitmap bitmap;
        if (dpi == -1 || dpi == 0) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_app);
        } else {
            bitmap = BitmapFactory.decodeResource(context.getResources(), dpi);
        }
        // 0 selects the chat session and 1 the timeline in share.
        int p = 0;
        if (is_fineds)
            p = 1;
        share(title, des, url, bitmap, p);
    }

    /**
     * Same as the resource variant, but the caller supplies the thumbnail; a null bitmap shows the
     * retry toast and nothing is sent.
     */
    public void initWeiXinShare(String title,
                                String des, String url, Bitmap bitmap, boolean is_fineds) {
        wxApi = WXAPIFactory.createWXAPI(context, AppCache.Companion.getWx_appid(), true);
        wxApi.registerApp(AppCache.Companion.getWx_appid());

        int p = 0;
        if (is_fineds)
            p = 1;
        share(title, des, url, bitmap, p);
    }

    /**
     * The thumbnail is loaded asynchronously from imgUrl by the String share overload, which
     * checks for WeChat before loading.
     */
    public void initWeiXinShare(String title,
                                String des, String url, String imgUrl, boolean is_fineds) {
        wxApi = WXAPIFactory.createWXAPI(context, AppCache.Companion.getWx_appid(), true);
        wxApi.registerApp(AppCache.Companion.getWx_appid());

        int p = 0;
        if (is_fineds)
            p = 1;
        share(title, des, url, imgUrl, p);
    }

    /**
     * Behaves the same as initWeiXinShareImg3: it shares the bitmap as a full image, and share
     * recycles that bitmap.
     */
    public void initWeiXinShare(Bitmap bitmap, boolean is_fineds) {
        wxApi = WXAPIFactory.createWXAPI(context, AppCache.Companion.getWx_appid(), true);
        wxApi.registerApp(AppCache.Companion.getWx_appid());
        int p = 0;
        if (is_fineds)
            p = 1;
        share(bitmap, p);
    }
    /**
     * Loads imgUrl into a random square between 500 and 700 px; for example, getRandom returning
     * 137 gives 637 by 637.
     */
    public void initWeiXinShareImg(String imgUrl, final boolean is_fineds) {
        wxApi = WXAPIFactory.createWXAPI(context, AppCache.Companion.getWx_appid(), true);
        wxApi.registerApp(AppCache.Companion.getWx_appid());
        final int p = is_fineds ? 1 : 0;
        int dpi = getRandom();
        Glide.with(context)
                .asBitmap()
                .load(imgUrl)
                .override(dpi + 500, dpi + 500)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // share recycles the bitmap it receives, so it is handed a copy and
                        // Glide's own resource is never recycled.
                        share(resource.copy(Bitmap.Config.ARGB_8888, false), p);
                    }

                    // No failure callback is overridden, so a failed load shares nothing and shows
                    // no message.
                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });
    }

    /**
     * Same as initWeiXinShareImg, except that the caller chooses the extra size: dpi 100 loads 600
     * by 600.
     */
    public void initWeiXinShareImg2(String imgUrl, final boolean is_fineds, int dpi) {
        wxApi = WXAPIFactory.createWXAPI(context, AppCache.Companion.getWx_appid(), true);
        wxApi.registerApp(AppCache.Companion.getWx_appid());

        final int p = is_fineds ? 1 : 0;
        Glide.with(context)
                .asBitmap()
                .load(imgUrl)
                .override(dpi + 500, dpi + 500)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        share(resource.copy(Bitmap.Config.ARGB_8888, false), p);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });
    }
    public void initWeiXinShareImg3(Bitmap bitmap, boolean is_fineds) {
        wxApi = WXAPIFactory.createWXAPI(context, AppCache.Companion.getWx_appid(), true);
        wxApi.registerApp(AppCache.Companion.getWx_appid());
        int p = 0;
        if (is_fineds)
            p = 1;
        share(bitmap, p);
    }

    /**
     * Sends the bitmap as a full image with a 500 by 500 thumbnail; the source bitmap is recycled,
     * so callers must not use it afterwards.
     */
    private void share(Bitmap bitmap, int p) {
        if (!wxApi.isWXAppInstalled())
            return;
        try {
            WXImageObject imageObj = new WXImageObject(bitmap);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imageObj;
            // Scaled to a fixed square whatever the source's aspect ratio.
            Bitmap s1 = Bitmap.createScaledBitmap(bitmap, 500, 500, true);
            bitmap.recycle();
            if (s1 != null) {

                msg.thumbData = WxUtil.bmpToByteArray(s1, true); // 设置缩略图

// 构造一个Req
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // Tags the request with "img" followed by the current millisecond count.
                req.transaction = buildTransaction("img");
                req.message = msg;
                req.scene = p == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

// 调用api接口，发送数据到微信
                wxApi.sendReq(req);
            } else {
                Toast2.Companion.makeText(ConsApplication.Companion.instance(), "分享失败，请重试");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int getRandom() {
        // Math.random() lies in [0, 1), so num lies in [0, 201) and the cast truncates it to
        // 0..200; for example, 0.999 gives 200.
        double num = Math.random() * 201 + 0;
        return (int) num;
    }

    /**
     * Shares a web page whose thumbnail is scaled from a local bitmap to 250 by 250; a null bitmap
     * shows the retry toast, so this path never sends without a thumbnail.
     */
    private void share(String title,
                       String des, String url, Bitmap bitmap, int p) {
        if (!wxApi.isWXAppInstalled())
            return;
        try {
            WXWebpageObject localWXMediaMessage = new WXWebpageObject();
            localWXMediaMessage.webpageUrl = url;


            WXMediaMessage msg = new WXMediaMessage(localWXMediaMessage);
            msg.title = title;
            msg.description = des;
            if (bitmap != null) {
                // Unlike the image share, the source bitmap is not recycled here.
                Bitmap s1 = Bitmap.createScaledBitmap(bitmap, 250, 250, true);

                msg.thumbData = WxUtil.bmpToByteArray(s1, true); // 设置缩略图

// 构造一个Req
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                req.scene = p == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
// 调用api接口，发送数据到微信
                wxApi.sendReq(req);
            } else {
                Toast2.Companion.makeText(ConsApplication.Companion.instance(), "分享失败，请重试");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The message is built at once but sent only when Glide delivers a 250 by 250 bitmap; msg and
     * p are final so the callback can capture them.
     */
    private void share(String title,
                       String des, String url, final String imgurl, final int p) {

        Log.i("TQQ", "--cover--" + imgurl);
        // Returns before starting the image load, so nothing is fetched when WeChat is missing.
        if (!wxApi.isWXAppInstalled())
            return;

        WXWebpageObject localWXMediaMessage = new WXWebpageObject();
        localWXMediaMessage.webpageUrl = url;
        final WXMediaMessage msg = new WXMediaMessage(localWXMediaMessage);
        msg.title = title;
        msg.description = des;
        Glide.with(context)

                .asBitmap()
                .load(imgurl)
                .override(250, 250)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        try {
                            if (resource != null) {
                                msg.thumbData = WxUtil.bmpToByteArray(resource, false); // 设置缩略图
                                // 构造一个Req
                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                // Tags the request with "webpage" followed by the current
                                // millisecond count.
                                req.transaction = buildTransaction("webpage");
                                req.message = msg;
                                req.scene = p == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                                // 调用api接口，发送数据到微信
                                wxApi.sendReq(req);
                            } else {
                                Toast2.Companion.makeText(ConsApplication.Companion.instance(), "分享失败，请重试");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });
    }

    private String buildTransaction(String type) {
        // A null type gives the bare millisecond count; otherwise the type is prefixed, so "img"
        // becomes "img" plus the digits.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Shares a mini program card whose page path is url and whose mini program id comes from
     * AppCache; webpageUrl is fixed. This method does not check whether WeChat is installed.
     */
    public void initWeiXcx(String title,
                           String des, String url, final String imgurl, final boolean is_fineds) {
        wxApi = WXAPIFactory.createWXAPI(context, AppCache.Companion.getWx_appid(), true);
        wxApi.registerApp(AppCache.Companion.getWx_appid());

        WXMiniProgramObject appBrand = new WXMiniProgramObject();
        appBrand.webpageUrl = "https://www.bejson.com/json/format/"; // 网页链接
        appBrand.userName = AppCache.Companion.getWx_cxc_id();     // 小程序原始id
        appBrand.path = url;            //小程序页面路径
        final WXMediaMessage mediaMessage = new WXMediaMessage(appBrand);
        mediaMessage.title = title;                    // 小程序消息title
        mediaMessage.description = des;             // 小程序消息desc
        // A null or empty imgurl shows a toast and sends nothing, because the card needs its cover
        // image.
        if (imgurl != null && !imgurl.equals("")) {
            Glide.with(context)
                    .asBitmap()
                    .load(imgurl)
                    .override(500, 500)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            try {
                                if (resource != null) {
                                    mediaMessage.thumbData = WxUtil.bmpToByteArray(resource, false);  // 小程序消息封面图片
                                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                                    // Uses an empty transaction rather than buildTransaction.
                                    req.transaction = "";
                                    // Here true selects the chat session and false the timeline,
                                    // the opposite of p in the share overloads.
                                    req.scene = is_fineds ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                                    req.message = mediaMessage;
                                    wxApi.sendReq(req);
                                } else {
                                    Toast2.Companion.makeText(ConsApplication.Companion.instance(), "分享失败，请重试");
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                            // Glide calls this when the target is cleared, for example when the
                            // context's lifecycle stops, not when a load fails.
                            Toast2.Companion.makeText(ConsApplication.Companion.instance(), "没有，请重试");
                        }
                    });
        } else {
            Toast2.Companion.makeText(ConsApplication.Companion.instance(), "没有商品图片，请重试");
        }


    }

}
