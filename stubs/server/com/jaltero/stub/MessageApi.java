/* Stand-in backend: the user's messages (state list "messages"), read and unread, with the unread count. */
package com.jaltero.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class MessageApi {

    private static final int PAGE_SIZE = 10;

    static void register(StubServer s) {
        s.on("api/customer/customer_message/message_list", r ->
                StubServer.page(messages(s, r.user()), r.page(), PAGE_SIZE, "messageListResponses"));
        s.on("api/customer/customer_message/message_details", r -> {
            JsonObject message = own(s, r.user(), r.number("id", -1));
            message.addProperty("readed", true);
            JsonObject detail = new JsonObject();
            for (String key : new String[]{"messageType", "time", "messageContent"}) {
                detail.add(key, message.get(key));
            }
            JsonObject result = new JsonObject();
            result.add("messageDetailResponseDTO", detail);
            return result;
        });
        s.on("api/customer/customer_message/message_delete", r -> {
            s.list("messages").remove(own(s, r.user(), r.number("id", -1)));
            return null;
        });
        s.on("api/customer/customer_message/message_amount", r -> {
            int unread = 0;
            for (JsonElement e : messages(s, r.user())) {
                if (!e.getAsJsonObject().get("readed").getAsBoolean()) {
                    unread++;
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("amount", unread);
            return result;
        });
    }

    /** The user's messages, newest first. */
    private static JsonArray messages(StubServer s, JsonObject user) {
        java.util.List<JsonObject> mine = new java.util.ArrayList<>();
        for (JsonElement e : s.list("messages")) {
            if (e.getAsJsonObject().get("userId").getAsLong() == user.get("id").getAsLong()) {
                mine.add(e.getAsJsonObject());
            }
        }
        mine.sort((a, b) -> b.get("time").getAsString().compareTo(a.get("time").getAsString()));
        JsonArray sorted = new JsonArray();
        mine.forEach(sorted::add);
        return sorted;
    }

    private static JsonObject own(StubServer s, JsonObject user, long id) throws StubServer.ApiError {
        JsonObject message = StubServer.find(s.list("messages"), id);
        if (message == null || message.get("userId").getAsLong() != user.get("id").getAsLong()) {
            throw new StubServer.ApiError("消息不存在");
        }
        return message;
    }
}
