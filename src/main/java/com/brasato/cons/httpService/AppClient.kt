/*
 * Builds Retrofit clients with RxJava call adapters, each on a newly built OkHttpClient. Both
 * builders go through timeOutAndReConnection, so the app server and the WeChat endpoints get the
 * same timeouts, retry and response interceptor.
 */
package com.brasato.cons.httpService

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory

/**
 * 创建Retrofit
 */
object AppClient {
    // 创建 OKHttpClient
    fun retrofit(): Retrofit {
        val builder = OkHttpClient.Builder()
        // Must run before build(), because settings added to the builder afterwards would not
        // reach this client.
        timeOutAndReConnection(builder)
        val client = builder.build()

        return Retrofit
                .Builder()
                .baseUrl(ApiConfig.getMyServiceAddress())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(client)
                .build()
    }

    /**
     * 设置超时跟拦截器
     */
    fun timeOutAndReConnection(builder: OkHttpClient.Builder) {

        builder.connectTimeout(60, TimeUnit.SECONDS)
        builder.readTimeout(60, TimeUnit.SECONDS)
        builder.writeTimeout(60, TimeUnit.SECONDS)
        //错误重连
        builder.retryOnConnectionFailure(true)
        //自定义的拦截器，拦截返回的数据
        builder.addInterceptor(TheInterceptor())
    }

    /**
     * The WeChat base URL comes from the wx.api.base system property, with the built-in default
     * used when it is unset.
     */
    fun retrofitQQ(): Retrofit {
        val builder = OkHttpClient.Builder()
        timeOutAndReConnection(builder)

        val client = builder.build()
        return Retrofit
                .Builder()
                .baseUrl(System.getProperty("wx.api.base", "https://api.weixin.qq.com/"))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(client)
                .build()
    }

}
