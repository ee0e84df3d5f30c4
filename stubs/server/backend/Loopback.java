// Part of the backend stand-in (tests and the start only): the client setting that points the app at it.
package backend;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * Part of the backend stand-in (see BackendServer): the OkHttp client the start and the tests hand
 * to OkHttpUtils.initClient. Its interceptor sends every request to the stand-in on 127.0.0.1:port,
 * keeping path and query; the hosts the app names are never looked up.
 */
public final class Loopback {
    private Loopback() {
    }

    public static OkHttpClient client(int port) {
        return new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    HttpUrl url = chain.request().url().newBuilder()
                            .scheme("http").host("127.0.0.1").port(port).build();
                    return chain.proceed(chain.request().newBuilder().url(url).build());
                })
                // OCR of several images takes a few seconds
                .readTimeout(120, TimeUnit.SECONDS)
                .build();
    }
}
