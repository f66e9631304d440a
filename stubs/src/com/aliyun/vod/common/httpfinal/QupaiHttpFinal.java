// Stand-in for the VOD upload SDK's HTTP setup (stubs/): no registry here serves the SDK. It makes
// the OkHttp client through which VODUploadClientImpl sends files.
package com.aliyun.vod.common.httpfinal;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class QupaiHttpFinal {

    private static final QupaiHttpFinal instance = new QupaiHttpFinal();

    private OkHttpClient okHttpClient;

    public static QupaiHttpFinal getInstance() {
        return instance;
    }

    public void initOkHttpFinal() {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Null until initOkHttpFinal has run.
     */
    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
