/*
 * OkHttp interceptor that adds Authorization, Device-Type and Encrypt-Type headers to every
 * request, with the token taken from UserInfoUtil.INSTANCE. It also adds a Store-Id header when
 * the user info carries a store.
 */
package com.brasato.cons.httpService;

import com.brasato.cons.entity.Store;
import com.brasato.cons.utils.UserInfoUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TheInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        String token=UserInfoUtil.INSTANCE.getToken();
        Store store=null;

        if(UserInfoUtil.INSTANCE.getUserInfo()!=null){
            store=UserInfoUtil.INSTANCE.getUserInfo().getStore();
        }
        Request request = chain.request().newBuilder()
                .addHeader("Authorization",token)
                .addHeader("Device-Type","android")
                .addHeader("Encrypt-Type", "3")
                .build();

        // This rebuilds from the original chain request, not from the one above, so the three
        // common headers appear once plus Store-Id.
        if(store!=null){
            request = chain.request().newBuilder()
                    .addHeader("Authorization",token)
                    .addHeader("Device-Type","android")
                    .addHeader("Encrypt-Type", "3")
                    .addHeader("Store-Id",store.getId())
                    .build();
        }

        return chain.proceed(request);
    }
}
