/*
 * Activity that the WeChat SDK opens to deliver request and response callbacks, other than
 * payment, and it closes itself once one is handled. onCreate passes the launching intent to the
 * SDK, which calls back onReq or onResp. On success it broadcasts an intent with the action stored
 * in AppCache, limited to this app and carrying the login code when the response is an auth
 * response. On failure it opens ErrorActivity with the response text.
 */
package com.brasato.jinhuiaimall.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.brasato.cons.activity.ErrorActivity;
import com.brasato.cons.cache.AppCache;
import com.brasato.cons.view.Toast2;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The false argument is the SDK's checkSignature flag.
        api = WXAPIFactory.createWXAPI(this, AppCache.Companion.getWx_appid(), false);
        try {
            // handleIntent returns false for an intent that is not a WeChat callback, and the
            // activity closes at once.
            if (!api.handleIntent(getIntent(), this)) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Incoming requests are only logged before the activity closes.
        Log.e("===share--BaseReq===", baseReq.toString());
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // 0 is the SDK's success code. Every other code takes the failure branch.
        if (baseResp.errCode == 0) {
            runOnUiThread(new Runnable() {
                public void run() {
                    Log.i("ShareSDK", "--操作成功----");
                    Toast2.Companion.makeText(WXEntryActivity.this, "操作成功");
                }
            });
            Intent intent = new Intent(AppCache.Companion.getWx_appok());
            // Setting the package means only this app's receivers get the result.
            intent.setPackage(getPackageName());
            if (baseResp instanceof SendAuth.Resp) {
                String code = ((SendAuth.Resp)baseResp).code;
                // The code extra is added only for non-empty login codes. Other successful
                // responses are broadcast with no extras.
                if(!TextUtils.isEmpty(code)){
                    intent.putExtra("code", code);
                }
            }
            sendBroadcast(intent);
        } else {
            Log.i("ShareSDK", "--操作失败----");
            Log.e("===share--failed===", "原因:"+baseResp.errStr);
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast2.Companion.makeText(WXEntryActivity.this, "操作失败");
                }
            });
            Intent intent = new Intent(this, ErrorActivity.class);
            // NEW_TASK is set on the intent that opens the error screen, together with CLEAR_TOP.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("content", baseResp.toString());
            startActivity(intent);
        }
        // Runs after both branches, so each response ends this activity.
        finish();
    }
}
