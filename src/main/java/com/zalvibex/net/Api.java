/*
 * Keeps one shared Retrofit instance and one proxy per service interface, built lazily from the
 * static base URL and interceptors. getService builds the OkHttp client and Retrofit on first use
 * and caches each created service by its class. Either setter clears both, so later requests use
 * the new settings. All of this state is read and written only inside synchronized static methods.
 */
package com.zalvibex.net;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 服务入口：setInterceptors / setBaseUrl 之后用 getService 取得（缓存的）服务
 */
public class Api {
    /**
     * 是否输出请求与返回数据日志
     */
    public static boolean sHttpLoggingEnable;

    private static String sBaseUrl;
    /**
     * Stays an empty list until setInterceptors is called, so by default the client gets no
     * interceptors.
     */
    private static List<Interceptor> sInterceptors = Arrays.asList();
    private static Retrofit sRetrofit;
    private static final Map<Class<?>, Object> sServices = new HashMap<>();

    private Api() {
        throw new UnsupportedOperationException();
    }

    /**
     * Either setter drops the built client and the cached services; the next getService builds
     * them again with the current base URL and interceptors.
     */
    public static synchronized void setBaseUrl(String baseUrl) {
        sBaseUrl = baseUrl;
        reset();
    }

    public static synchronized void setInterceptors(Interceptor... interceptors) {
        sInterceptors = Arrays.asList(interceptors);
        reset();
    }

    private static void reset() {
        sRetrofit = null;
        sServices.clear();
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getService(Class<T> service) {
        Object cached = sServices.get(service);
        if (cached == null) {
            if (sRetrofit == null) {
                OkHttpClient.Builder client = new OkHttpClient.Builder();
                for (Interceptor interceptor : sInterceptors) {
                    client.addInterceptor(interceptor);
                }
                // setBaseUrl must have been called first, because Retrofit rejects a null or
                // malformed base URL here.
                sRetrofit = new Retrofit.Builder()
                        .baseUrl(sBaseUrl)
                        .client(client.build())
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
            }
            cached = sRetrofit.create(service);
            // Example: calling getService(A) twice returns the same proxy; after setBaseUrl, the
            // next getService(A) builds a new Retrofit and a new proxy.
            sServices.put(service, cached);
        }
        return (T) cached;
    }
}
