/*
 * Starts a payment through either WeChat's open SDK or Alipay's PayTask, using order data supplied
 * by the caller. Callers get the shared instance through getInstance, which stores the Context in
 * a static field, and pay then parses the data and hands it to payWX or payZFB. The WeChat path
 * sends a PayReq and clears the context at once. The Alipay path runs payV2 on a new thread and
 * posts the result map to mHandler, which shows a toast, broadcasts the wx_appok action and then
 * clears the context. Because both paths null the static context, getInstance must be called again
 * before each payment or nothing happens.
 */
package com.brasato.cons.utils.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.brasato.cons.cache.AppCache;
import com.brasato.cons.view.Toast2;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayUtil {
    /**
     * Message.what value for Alipay results; mHandler ignores any other value.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static PayUtil payUtil;
    /**
     * Shared by payWX, payZFB and mHandler, each of which does nothing while it is null; it is set
     * on every getInstance call and nulled after each payment attempt.
     */
    private static Context context;
    private String money;

    /**
     * Replaces the stored context on every call, even when the instance already exists, so the
     * most recent caller's context is the one used.
     */
    public static PayUtil getInstance(final Context context1) {
        context = context1;
        if (payUtil == null) {
            payUtil = new PayUtil();
        }
        return payUtil;
    }

    /**
     * Here data is the bare payload: for WeChat it is Gson-parsed directly into Appparam, and for
     * Alipay it is passed unchanged as the order string.
     */
    public void pay(String data, boolean iswx) {
        if (iswx) {
            Appparam fromJson = new Gson().fromJson(data, Appparam.class);
            payWX(fromJson);
        } else
            payZFB(data);
    }

    /**
     * Here data is a wrapping JSON object: WeChat reads its "Appparam" member as a string and
     * Gson-parses that, while Alipay reads "pay_string". A missing key throws JSONException, which
     * is only printed, so no payment starts and the context stays set.
     */
    public void pay(String data, boolean isWx, String money) {
        this.money = money;
        try {
            JSONObject json = new JSONObject(data);
            if (isWx) {
                String data1 = json.getString("Appparam");
                Appparam fromJson = new Gson().fromJson(data1, Appparam.class);
                payWX(fromJson);
            } else
                payZFB(json.getString("pay_string"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A Handler built without a Looper attaches to the looper of the thread that constructs
     * PayUtil, because this field initializer runs in the constructor. Results posted from the
     * Alipay thread are therefore handled on that thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Nulling the context after the first result means any later message finds
                        // it null and neither shows a toast nor broadcasts again.
                        if (context != null) {
                            Toast2.Companion.makeLongText(context, "支付成功");
                            Intent intent2 = new Intent(AppCache.Companion.getWx_appok());
                            context.sendBroadcast(intent2);
                            context = null;
                        }

                    } else {
                        // Any status other than "9000", including a null one, takes this branch.
                        if (context != null) {
                            Toast2.Companion.makeText(context, "支付取消");
                            Intent intent2 = new Intent(AppCache.Companion.getWx_appok());
                            // Success and cancel share one broadcast action, so receivers can only
                            // tell them apart by this extra.
                            intent2.putExtra("pay_cancel", true);
                            context.sendBroadcast(intent2);
                            context = null;
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }

        ;
    };

    private void payWX(Appparam fromJson) {
        if (context != null) {
            // The API is created without an app id and then registered with the cached one; the
            // PayReq's own appId comes from the parsed order data.
            IWXAPI api = WXAPIFactory.createWXAPI(context, null);
            api.registerApp(AppCache.Companion.getWx_appid());
            PayReq req = new PayReq();
            req.appId = fromJson.getAppid();
            req.partnerId = fromJson.getPartnerid();
            req.prepayId = fromJson.getPrepayid();
            req.packageValue = fromJson.getPackages();
            req.nonceStr = fromJson.getNoncestr();
            // PayReq.timeStamp is a String, so the parsed value is converted to text.
            req.timeStamp = String.valueOf(fromJson.getTimestamp());
            req.sign = fromJson.getSign();
            api.sendReq(req);
            // Cleared right after sending; the outcome of a WeChat payment is not received by this
            // class.
            context = null;
        }
    }

    private void payZFB(String orderinfo) {
        final String orderInfo = orderinfo;
        // payV2 blocks until the Alipay flow ends, which is why it runs on its own thread and
        // hands its result back through mHandler.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // Checked on the worker thread as well; the cast below requires the context given
                // to getInstance to be an Activity, or a ClassCastException is thrown on this
                // thread.
                if (context != null) {
                    // 构造PayTask 对象
                    PayTask alipay = new PayTask((Activity) context);
                    // 调用支付接口，获取支付结果
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    Log.i("msp", result.toString());
                    // Wraps the raw result map so the handler can rebuild it as a PayResult.
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            }
        };

        // 在子线程中调用支付接口
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
