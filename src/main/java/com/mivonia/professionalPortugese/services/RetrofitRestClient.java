/*
 * Creates a Retrofit implementation of ApiService for a given base address. Each method takes its
 * request path through @Url and its query parameters as named, and Gson turns the JSON reply into
 * the model types. DownloadActivity executes a Call on a background thread, while SyncNowFragment
 * enqueues one, and its callback is then posted to the main thread.
 */
package com.mivonia.professionalPortugese.services;

import android.os.Handler;
import android.os.Looper;

import com.mivonia.professionalPortugese.config.Configuration;
import com.mivonia.professionalPortugese.model.MediaResponse;
import com.mivonia.professionalPortugese.model.NewsMediaResponse;
import com.mivonia.professionalPortugese.model.TopicSync;
import com.mivonia.professionalPortugese.model.VideokeyResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Builds the REST API of the content, publisher and video services on a base address, which
 * the service.url setting replaces when it is set. Callbacks run on the main thread.
 */
public class RetrofitRestClient {

    public interface ApiService {

        @GET
        Call<TopicSync> getTopicSyncResponse(@Url String path, @Query("audience") String audience,
                @Query("language") String language);

        /**
         * Each argument becomes a query parameter, and Retrofit leaves a null argument out of the
         * URL.
         */
        @GET
        Call<List<MediaResponse>> getResourceResponse(@Url String path, @Query("audience") String audience,
                @Query("language") String language, @Query("region") String region,
                @Query("type") String type, @Query("since") String since);

        @GET
        Call<VideokeyResponse> getvideoKeyResponse(@Url String path);

        @GET
        Call<List<NewsMediaResponse>> getNewsResponse(@Url String path, @Query("audience") String audience,
                @Query("language") String language);
    }

    public ApiService urlInfoRetrofit(String baseUrl) {
        // A new Retrofit instance and service object are built on every call. The executor posts
        // enqueued callbacks to the main looper, so they can update views.
        return new Retrofit.Builder()
                .baseUrl(Configuration.baseUrl(baseUrl))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(ApiService.class);
    }
}
