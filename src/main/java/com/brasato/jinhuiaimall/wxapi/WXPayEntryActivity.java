/*
 * Activity that the WeChat SDK opens to report payment results. It sends every outcome to the app
 * as one broadcast action read from AppCache and limited to this app. Success sends the broadcast
 * with no extra. User cancel (-2), the general error (-1) and any other code add "pay_cancel" =
 * true, so receivers can tell success only by that extra being absent. Each branch shows a long
 * toast and closes the activity. onNewIntent passes later intents to the same API object, so a
 * reused instance still handles new results.
 */
package com.brasato.jinhuiaimall.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.brasato.cons.cache.AppCache;
import com.brasato.cons.view.Toast2;
import com.brasato.jinhuiaimall.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;
    private final static int TIMELINE_SUPPORTED_VERSION = 0x21020001;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The entry layout stays on screen until a response arrives and the activity finishes.
        setContentView(R.layout.entry);

        api = WXAPIFactory.createWXAPI(this, AppCache.Companion.getWx_appid(), false);

        try {
            Intent intent = getIntent();
            // The result of handleIntent is ignored, so the activity closes only from onResp.
            api.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent means later getIntent calls return it rather than the one that
        // created the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests are logged only, and the activity stays open.
        Log.i("TAG", "--onReq----" + req);
        req.getType();
    }

    private void goToGetMsg() {
    }

    private void goToShowMsg(ShowMessageFromWX.Req showReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.i("TAG", "--onResp----" + resp);
        Intent intent = new Intent(AppCache.Companion.getWx_appok());
        intent.setPackage(getPackageName());
        // Each branch shows a toast, broadcasts the same intent and finishes. The branches differ
        // only in the message and in whether "pay_cancel" is added.
        switch (resp.errCode) {
            case -2://用户取消
                Toast2.Companion.makeLongText(this,getResources().getText(R.string.app_text_money_pay_cancel_user));
                intent.putExtra("pay_cancel",true);
                sendBroadcast(intent);
                finish();
                break;
            case -1:
                Toast2.Companion.makeLongText(this,getResources().getText(R.string.app_text_money_pay_cancel));
                intent.putExtra("pay_cancel",true);
                sendBroadcast(intent);
                finish();
                break;
            // The success broadcast carries no extras, so the missing "pay_cancel" extra is what
            // marks success.
            case 0:  // success
                Toast2.Companion.makeLongText(this,getResources().getText(R.string.app_text_money_pay_successful));
                sendBroadcast(intent);
                finish();
                break;
            default:
                Toast2.Companion.makeLongText(this,getResources().getText(R.string.app_text_money_pay_cancel));
                intent.putExtra("pay_cancel",true);
                sendBroadcast(intent);
                finish();
                break;
        }
    }
}
