package com.pelrevel;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import retrofit.RestAdapter;

/**
 * Holds the REST interface on BASE_URL and reads fields of a decoded reply.
 */
public class RestClient implements Constants {

    // Log level FULL keeps the raw reply as a TypedByteArray, which SplashActivity reads.
    RestRequest APICONTROL = new RestAdapter.Builder().setEndpoint(BASE_URL)
            .setLogLevel(RestAdapter.LogLevel.FULL).build().create(RestRequest.class);

    /**
     * The value of key in the JSON object data, or null when the key is missing or data isn't JSON.
     */
    public String YParser(String data, String key) {
        try {
            // A key holding JSON null, an object or an array makes getAsString throw. The catch
            // turns that into null, as it does for a non-object top level or bad JSON.
            JsonElement value = JsonParser.parseString(data).getAsJsonObject().get(key);
            return value == null ? null : value.getAsString();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
