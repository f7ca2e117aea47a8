/*
 * Sends an analytics event request as a JSON POST through one shared OkHttp client and turns the
 * HTTP reply into a TmaEventResponse. getResponse serializes the request, runs the call
 * synchronously, and passes the reply to convert, which captures the status code and any JSON
 * body. Any status other than 200 raises a TMA_Exception.
 */
package de.brilevia.tmanalitics.http;

import de.brilevia.core.DebugTimer;
import de.brilevia.core.F;
import de.brilevia.tmanalitics.TMA_Exception;
import de.brilevia.tmanalitics.events.GenericTmaEventRequest;
import de.brilevia.tmanalitics.events.TmaEventResponse;
import de.brilevia.tmanalitics.serialization.Json;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttp {

    OkHttpClient client;

    static OkHttp instance;
    static MediaType APPLICATION_JSON = MediaType.parse("application/json");

    /**
     * Reads may take up to 120 seconds, while connecting and writing each give up after 10
     * seconds.
     */
    public OkHttp() {
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    public static OkHttp getInstance() {
        if (instance == null)
            instance = new OkHttp();

        return instance;
    }

    public TmaEventResponse getResponse(String url, GenericTmaEventRequest request, DebugTimer timer) throws IOException, TMA_Exception {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);

        String json = Json.toJson(request);
        timer.trace("JSON request", json);

        Request httpRequest = requestBuilder.post(RequestBody.create(APPLICATION_JSON, json)).build();

        // Runs the call on the calling thread and blocks until the reply arrives. Connection or
        // timeout failures surface as IOException before the try block, so in that case there is
        // no response to close.
        Response httpResponse = client.newCall(httpRequest).execute();
        try {
            timer.trace("http response");
            TmaEventResponse result = convert(httpResponse);

            // Only exactly 200 counts as success: a 201 or 204 also throws, carrying the status
            // code and whatever JSON body convert read.
            if (httpResponse.code() != 200)
                throw new TMA_Exception(result.HttpCode, result.Data);

            return result;
        } finally {
            httpResponse.close();
        }
    }

    TmaEventResponse convert(Response response) throws IOException {
        TmaEventResponse result = new TmaEventResponse(response.code());

        String contentType = response.header("Content-Type");
        // A contains check also accepts parameters, so "application/json; charset=utf-8" matches.
        // Any other type leaves Data as the constructor set it and the body unread.
        if (contentType != null && contentType.contains("application/json")) {
            ResponseBody responseBody = response.body();
            InputStream inputStream = responseBody.byteStream();

            result.Data = F.read(inputStream);
        }

        return result;
    }

}
