/*
 * OkHttp interceptor that logs each call at error level, first before sending and again after a
 * response arrives. Both entries hold the method, URL and headers, with the request body in the
 * first and the response body in the second. The Authorization value is masked only in the logged
 * copy of the headers, and the request passed on keeps it.
 */
package com.brasato.cons.httpService;

import android.util.Log;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public class LoggingInterceptor implements Interceptor {
    private final Charset UTF8 = Charset.forName("UTF-8");

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        RequestBody requestBody = request.body();
        String rBody = null;
        // The body is written into a separate Buffer and decoded with the Content-Type charset,
        // falling back to UTF-8 when none is declared.
        if (requestBody != null) {
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);


            Charset charset = UTF8;
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(UTF8);
            }


            rBody = buffer.readString(charset);
        }
        Headers headers = request.headers();
        // 日志中不输出认证令牌
        if (headers.get("Authorization") != null) {
            headers = headers.newBuilder().set("Authorization", "***").build();
        }
        String message="method："+request.method()
                +"\nurl："+request.url()
                +"\nheaders："+headers
                +"\nbody："+rBody;
        Log.e("发送请求",message);


        //打印返回的json数据
        Response mResponse;
        String rstring;
        final long startNs = System.nanoTime();
        mResponse = chain.proceed(request);
        final long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);
        // Any failure while reading the response body is caught and printed, so the response is
        // still returned to the caller.
        try {
            //这里不能直接使用response.body().string()的方式输出日志
            //因为response.body().string()之后，response中的流会被关闭，程序会报错
            ResponseBody responseBody = mResponse.body();
            BufferedSource source = responseBody.source();
            // Requesting Long.MAX_VALUE bytes pulls the whole body into the source's buffer.
            // Reading from a clone of that buffer leaves the original bytes for whoever consumes
            // the response next.
            source.request(Long.MAX_VALUE); // Buffer the entire body.
            Buffer buffer = source.buffer();

            Charset charset = UTF8;
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                try {
                    charset = contentType.charset(UTF8);
                } catch (UnsupportedCharsetException e) {
                    e.printStackTrace();
                }
            }

            rstring = buffer.clone().readString(charset);

            String rmessage="method："+request.method()
                    +"\nurl："+request.url()
                    +"\nheaders："+headers
                    +"\nbody："+rstring;
            Log.e("发送请求",rmessage);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return mResponse;
    }
}
