/*
 * Turns postAction calls into Retrofit POST requests. The constructor builds ApiService from the
 * given Retrofit, and each call is enqueued, so the caller returns at once while the response or
 * failure is only logged.
 */
package com.dn.casual.galaxyshooter;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Posts the game's actions ("install", "complete") to the game's server as JSON, in the
 * background. A failed post is only logged, so the game goes on.
 */
public class MainRepositoryImpl implements MainRepository {
    private static final String TAG = "MainRepository";
    private final ApiService apiService;

    /**
     * The action fills the relative path, so "install" posts to the base URL plus "install". The
     * map becomes the request body through the Retrofit's converter.
     */
    interface ApiService {
        @POST("{action}")
        Call<ResponseBody> postAction(@Path("action") String action, @Body Map<String, String> body);
    }

    public MainRepositoryImpl(Retrofit retrofit) {
        apiService = retrofit.create(ApiService.class);
    }

    @Override
    public void postAction(String action, Map<String, String> body) {
        apiService.postAction(action, body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // Any HTTP status lands here, error codes included, and only the code is logged.
                Log.d(TAG, "postAction " + action + ": " + response.code());
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Log.e(TAG, "postAction " + action + " failed: " + t.getMessage());
            }
        });
    }
}
