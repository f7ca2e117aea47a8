package de.brilevia.modules.admin.repository;

import android.os.Handler;

import de.brilevia.app.AppContext;
import de.brilevia.app.firebase.Firebase;
import de.brilevia.modules.admin.repository.data.NotificationRequest;
import de.brilevia.modules.admin.repository.data.NotifyTarget;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.teccat.core.R;
import de.brilevia.tools.Json;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends push messages through the push service (R.string.push_service_url): one POST per topic
 * with the JSON body {"to": topic, "data": {"title", "message"[, "messageid_dev"]}}. The topics
 * are the ones the apps subscribe to (see Firebase.subscribeToTopics), e.g.
 * /topics/release.trader.hd.android for Android tablets. Returns true when every send was taken;
 * a refused send throws.
 */
public class PushNotificationSender extends AsyncDataLoader<NotificationRequest, Boolean>
{
    static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    @Override
    protected Boolean run(Handler handler, NotificationRequest request) throws Exception
    {
        AppContext appContext = getAppContext();
        String buildKey = Firebase.getBuildKey();
        String traderName = appContext.getConfig().getClientConfig().getPushNotificationTraderName();

        for (NotifyTarget target : request.Targets)
        {
            if (!target.Checked)
                continue;

            String topic = String.format("/topics/%s.%s.%s.%s", buildKey, traderName, target.Device, target.Platform);

            Map<String, String> data = getData(request.Title, request.Message);
            // This device must not show the message it sent itself.
            Firebase.stampIgnoreSelfMessage(appContext.getContext(), data);

            send(appContext, topic, data);
        }

        return true;
    }

    /**
     * Sends one message to a topic. It is not stamped, so this device shows it too when it
     * subscribed to the topic.
     */
    public static void sendTopic(AppContext appContext, String topic, String title, String message) throws IOException
    {
        send(appContext, topic, getData(title, message));
    }

    static Map<String, String> getData(String title, String message)
    {
        Map<String, String> data = new HashMap<>();
        data.put("title", title);
        data.put("message", message);
        return data;
    }

    static void send(AppContext appContext, String topic, Map<String, String> data) throws IOException
    {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("to", topic);
        body.put("data", data);

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        Request request = new Request.Builder()
                .url(appContext.getString(R.string.push_service_url))
                .post(RequestBody.create(JSON, Json.toJson(body)))
                .build();

        Response response = client.newCall(request).execute();
        try
        {
            if (!response.isSuccessful())
                throw new IOException(String.format("%s %s", response.code(), response.message()));
        }
        finally
        {
            response.close();
        }
    }
}
