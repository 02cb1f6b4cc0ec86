/*
 * Stand-in backend: farms, their videos and the game token. The pages the videos name (data
 * mediaPages) are served from this machine; StubServer answers them as full addresses on it.
 */
package com.jaltero.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;

class MediaApi {

    private static final int PAGE_SIZE = 10;

    static void register(StubServer s) {
        JsonObject files = s.state.getAsJsonObject("files");
        if (s.state.has("mediaPages")) {
            for (Map.Entry<String, JsonElement> e : s.state.getAsJsonObject("mediaPages").entrySet()) {
                files.addProperty(e.getKey(), Base64.getEncoder().encodeToString(e.getValue().getAsString().getBytes(StandardCharsets.UTF_8)));
            }
        }

        s.on("api/pasdture/pasdture/list", r -> StubServer.page(s.list("farms"), r.page(), PAGE_SIZE, "pastureListResponse"));
        s.on("api/propagnda/video/list", r -> {
            long farm = r.number("id", -1);
            JsonArray videos = new JsonArray();
            for (JsonElement e : s.list("videos")) {
                JsonObject v = e.getAsJsonObject();
                if (v.get("farmId").getAsLong() == farm) {
                    videos.add(v);
                }
            }
            return StubServer.page(videos, r.page(), PAGE_SIZE, "videoListResponse");
        });
        s.on("api/game/game/token", r -> {
            JsonObject user = r.user();
            JsonObject issued = new JsonObject();
            issued.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
            issued.add("userId", user.get("id"));
            s.list("gameTokens").add(issued);
            JsonObject token = new JsonObject();
            token.add("token", issued.get("token"));
            JsonObject result = new JsonObject();
            result.add("tokenResponse", token);
            return result;
        });
    }
}
