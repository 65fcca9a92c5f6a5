/*
 * Builds Retrofit instances whose base URL comes from a system property and whose bodies Gson
 * converts.
 */
package com.dn.casual.galaxyshooter;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    /** The game's server is a setting, the system property "game.server.url"; this machine by default. */
    public static final String BASE_URL_PROPERTY = "game.server.url";

    /**
     * Each call builds a new instance and reads the property again.
     */
    public static Retrofit getClient() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, "http://localhost:8080/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
