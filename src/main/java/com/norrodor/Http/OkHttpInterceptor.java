/*
 * Logs each request and its response as one text block when logging is enabled: the URL, the
 * method, the decoded form fields of POSTs, the body of text responses and the elapsed time.
 * Responses with no content type, or with an "application" major type such as JSON or an APK
 * download, pass through unread and unlogged. A text body can only be read once, so it is read
 * into a string and the response is rebuilt around that string.
 */
package com.norrodor.Http;

import com.norrodor.Utils.LogConstants;

import java.io.IOException;
import java.net.URLDecoder;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Okhttp拦截器，记录请求日志
 */

public class OkHttpInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        String contenttext = "";
        // Timing starts before proceed, so the measured duration also includes reading a text
        // body.
        long t1 = System.currentTimeMillis();
        Request request = chain.request();
        Response response = chain.proceed(chain.request());
        MediaType mediaType = response.body().contentType();
        if (mediaType == null) return response;
        try {
            // mediaType.type() is the major type only; for example, "application/json" gives
            // "application".
            if ("application".equals(mediaType.type()))
                return response;
        } catch (Exception e) {
            e.printStackTrace();
        }

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("\n");
        stringBuilder.append("----------网络请求开始----------------");
        stringBuilder.append("\n" + "*服务器地址：" + request.url());
        String method = request.method();
        stringBuilder.append("\n" + "*获取数据方式：" + method);
        if ("POST".equals(method)) {
            StringBuilder sb = new StringBuilder();
            if (request.body() instanceof FormBody) {
                FormBody body = (FormBody) request.body();
                for (int i = 0; i < body.size(); i++) {
                    // Decoded as UTF-8, so a value sent as "a%20b" appears as "a b" in the log.
                    String encodeString = URLDecoder.decode(body.encodedValue(i), "UTF-8");
                    sb.append("\n" + "    " + String.format("\"%s\"=\"%s\"", body.encodedName(i), encodeString));
                }
                stringBuilder.append("\n" + "*上传服务器数据:｛" + sb.toString() + "\n}");
            }
        }
        // Other major types, such as "image", are logged without their body.
        if ("text".equals(mediaType.type())) {
            contenttext = response.body().string();
            stringBuilder.append("\n" + "*服务器返回数据:" + contenttext + "\n");
        }
        long t2 = System.currentTimeMillis();
        stringBuilder.append("\n");
        stringBuilder.append("----------网络请求结束,耗时:" + (t2 - t1) + "毫秒----------");
        // Strips every backslash from the log text, including those escaping quotes inside JSON
        // bodies.
        String log = stringBuilder.toString().replace("\\", "");

        LogConstants.getInstance().Log(log);

        // 文本响应体已被读取，需重新构建
        if ("text".equals(mediaType.type())) {
            return response.newBuilder().body(ResponseBody.create(mediaType, contenttext)).build();
        } else {
            return response;
        }
    }
}
