package com.calbevik.common.net;

import com.calbevik.common.CApplication;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;

import java.util.Map;

import okhttp3.MediaType;

/** Request builders with the app's headers. */
public class HttpBuiler {

    /** POST with a JSON body (set with content()). */
    public static PostStringBuilder postStringBuilder(String url) {
        return OkHttpUtils.postString().url(url)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .headers(CApplication.getInstance().getHeaders());
    }

    /** GET with the params as query parameters. */
    public static GetBuilder getBuilder(String url, Map<String, Object> params) {
        GetBuilder builder = OkHttpUtils.get().url(url).headers(CApplication.getInstance().getHeaders());
        for (Map.Entry<String, Object> param : params.entrySet()) {
            builder.addParams(param.getKey(), String.valueOf(param.getValue()));
        }
        return builder;
    }
}
