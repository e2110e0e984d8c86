// Stand-in replacement, written for this project, of the video SDK's catalog: it asks the video
// service's playback route (the service.url setting when set) for one video with the account's
// policy key, on a background thread, and answers on the main thread.
package com.brightcove.player.edge;

import android.os.Handler;
import android.os.Looper;

import com.brightcove.player.event.EventEmitterImpl;
import com.brightcove.player.media.DeliveryType;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.SourceCollection;
import com.brightcove.player.model.Video;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivonia.professionalPortugese.config.Configuration;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class Catalog {

    private final String account;
    private final String policyKey;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The emitter argument is ignored here, while the SDK's catalog uses the emitter it is given
     * for its events.
     */
    public Catalog(EventEmitterImpl eventEmitter, String account, String policyKey) {
        this.account = account;
        this.policyKey = policyKey;
    }

    /**
     * Calls onVideo with the video, or onError with the service's error text ("No data" for an
     * unknown id, "invalid policy key" for a refused key).
     */
    public void findVideoByID(final String videoId, final VideoListener listener) {
        new Thread(() -> {
            try {
                URL url = new URL(Configuration.baseUrl("https://api.videohost.example/")
                        + "playback/v1/accounts/" + account + "/videos/" + videoId);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestProperty("Authorization", "BCOV-Policy " + policyKey);
                int code = connection.getResponseCode();
                JsonObject json = JsonParser.parseReader(new InputStreamReader(code < 400
                        ? connection.getInputStream() : connection.getErrorStream(), StandardCharsets.UTF_8)).getAsJsonObject();
                if (code != HttpURLConnection.HTTP_OK) {
                    String error = json.get("error").getAsString();
                    mainHandler.post(() -> listener.onError(error));
                    return;
                }
                Video video = toVideo(json);
                mainHandler.post(() -> listener.onVideo(video));
            } catch (Exception e) {
                mainHandler.post(() -> listener.onError(String.valueOf(e.getMessage())));
            }
        }).start();
    }

    private static Video toVideo(JsonObject json) {
        Set<Source> mp4 = new LinkedHashSet<>();
        for (JsonElement element : json.getAsJsonArray("sources")) {
            JsonObject source = element.getAsJsonObject();
            // Only MP4-container sources are kept, with only url and size copied, so unlike the
            // SDK the video never has HLS or DASH sources.
            if ("MP4".equals(source.get("container").getAsString())) {
                Map<String, Object> properties = new HashMap<>();
                properties.put("url", source.get("src").getAsString());
                properties.put("size", source.get("size").getAsInt());
                mp4.add(new Source(properties));
            }
        }
        Map<DeliveryType, SourceCollection> collections = new HashMap<>();
        collections.put(DeliveryType.MP4, new SourceCollection(mp4));
        return new Video(collections, json.has("poster") ? URI.create(json.get("poster").getAsString()) : null);
    }
}
