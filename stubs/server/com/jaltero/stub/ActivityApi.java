/*
 * Stand-in backend: activities (state list "activities") and their sign-ups ("activitySignups").
 * Sign-up is open from startTime to endTime while places are left; numberLimit true means no limit.
 * A free sign-up is done at once; a paid one waits for its payment as an "activityOrder".
 */
package com.jaltero.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class ActivityApi {

    private static final int PAGE_SIZE = 10;

    static void register(StubServer s) {
        s.on("api/xuan_chuan/huo_dong/lei_biao", r -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : s.list("activities")) {
                rows.add(row(e.getAsJsonObject(), "startTime", "endTime"));
            }
            return StubServer.page(rows, r.page(), PAGE_SIZE, "activityResponse");
        });
        s.on("api/xuan_chuan/huo_dong/huo_dong_xiang_qing", r -> {
            JsonObject activity = activity(s, r.number("id", -1));
            JsonObject detail = activity.deepCopy();
            detail.addProperty("remainder", remainder(s, activity));
            detail.addProperty("enable", open(s, activity));
            detail.addProperty("free", activity.get("price").getAsDouble() <= 0);
            JsonObject user = r.token == null ? null : s.tokens.get(r.token);
            JsonObject mine = user == null ? null : signUp(s, user, activity, true);
            detail.addProperty("signUp", mine != null);
            detail.addProperty("number", mine == null ? 0 : mine.get("number").getAsInt());
            detail.addProperty("cost", mine == null ? 0 : mine.get("cost").getAsDouble());
            JsonObject result = new JsonObject();
            result.add("activityDetailsResponse", detail);
            return result;
        });
        s.on("api/xuan_chuan/huo_dong/bao_ming", r -> {
            JsonObject user = r.user();
            JsonObject activity = activity(s, r.number("id", -1));
            int number = (int) r.number("number", 0);
            if (isBlank(r.string("contact")) || isBlank(r.string("telephone")) || number < 1) {
                throw new StubServer.ApiError("请填写联系人、电话和报名人数");
            }
            if (signUp(s, user, activity, true) != null) {
                throw new StubServer.ApiError("您已报名该活动");
            }
            if (!inTime(activity)) {
                throw new StubServer.ApiError("报名已截止");
            }
            // a new sign-up takes the place of the user's one still waiting for payment
            JsonObject unpaid = signUp(s, user, activity, false);
            int left = remainder(s, activity) + (unpaid == null ? 0 : unpaid.get("number").getAsInt());
            if (!activity.get("numberLimit").getAsBoolean() && number > left) {
                throw new StubServer.ApiError("名额不足，剩余" + left + "个名额");
            }
            s.list("activitySignups").remove(unpaid);
            double cost = OrderApi.round(activity.get("price").getAsDouble() * number);
            JsonObject signUp = new JsonObject();
            signUp.addProperty("id", s.newId());
            signUp.add("userId", user.get("id"));
            signUp.add("activityId", activity.get("id"));
            signUp.addProperty("number", number);
            signUp.addProperty("cost", cost);
            signUp.addProperty("paid", cost <= 0);
            signUp.addProperty("contact", r.string("contact"));
            signUp.addProperty("telephone", r.string("telephone"));
            signUp.addProperty("purchaseTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            s.list("activitySignups").add(signUp);
            JsonObject order = new JsonObject();
            order.add("id", signUp.get("id"));
            order.add("cost", signUp.get("cost"));
            JsonObject result = new JsonObject();
            result.add("activitySignUpRequest", order);
            return result;
        });
        s.on("api/xuan_chuan/huo_dong_bao_ming/lei_biao", r -> {
            JsonObject user = r.user();
            JsonArray rows = new JsonArray();
            JsonArray all = s.list("activitySignups");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject signUp = all.get(i).getAsJsonObject();
                if (signUp.get("paid").getAsBoolean() && signUp.get("userId").getAsLong() == user.get("id").getAsLong()) {
                    JsonObject row = row(activity(s, signUp.get("activityId").getAsLong()));
                    row.add("purchaseTime", signUp.get("purchaseTime"));
                    rows.add(row);
                }
            }
            return StubServer.page(rows, r.page(), PAGE_SIZE, "activityResponse");
        });
    }

    /** What an "activityOrder" (a sign-up of this user) costs, or -1 when there is none to pay. */
    static double amountToPay(StubServer s, JsonObject user, long id) {
        JsonObject signUp = StubServer.find(s.list("activitySignups"), id);
        if (signUp == null || signUp.get("paid").getAsBoolean() || signUp.get("userId").getAsLong() != user.get("id").getAsLong()) {
            return -1;
        }
        return signUp.get("cost").getAsDouble();
    }

    static boolean isPaid(StubServer s, long id) {
        JsonObject signUp = StubServer.find(s.list("activitySignups"), id);
        return signUp != null && signUp.get("paid").getAsBoolean();
    }

    static void paid(StubServer s, long id) {
        StubServer.find(s.list("activitySignups"), id).addProperty("paid", true);
    }

    private static JsonObject row(JsonObject activity, String... more) {
        JsonObject row = new JsonObject();
        for (String key : new String[]{"id", "image", "title"}) {
            row.add(key, activity.get(key));
        }
        for (String key : more) {
            row.add(key, activity.get(key));
        }
        return row;
    }

    private static JsonObject activity(StubServer s, long id) throws StubServer.ApiError {
        JsonObject activity = StubServer.find(s.list("activities"), id);
        if (activity == null) {
            throw new StubServer.ApiError("活动不存在");
        }
        return activity;
    }

    /** The user's sign-up to the activity, paid or waiting for payment; null if none. */
    private static JsonObject signUp(StubServer s, JsonObject user, JsonObject activity, boolean paid) {
        for (JsonElement e : s.list("activitySignups")) {
            JsonObject signUp = e.getAsJsonObject();
            if (signUp.get("userId").getAsLong() == user.get("id").getAsLong()
                    && signUp.get("activityId").getAsLong() == activity.get("id").getAsLong()
                    && signUp.get("paid").getAsBoolean() == paid) {
                return signUp;
            }
        }
        return null;
    }

    /** Places left: the limit less the people of every sign-up, paid or waiting for payment. */
    private static int remainder(StubServer s, JsonObject activity) {
        int taken = 0;
        for (JsonElement e : s.list("activitySignups")) {
            if (e.getAsJsonObject().get("activityId").getAsLong() == activity.get("id").getAsLong()) {
                taken += e.getAsJsonObject().get("number").getAsInt();
            }
        }
        return Math.max(0, activity.get("applicantUpperLimit").getAsInt() - taken);
    }

    private static boolean inTime(JsonObject activity) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        return now.compareTo(activity.get("startTime").getAsString()) >= 0 && now.compareTo(activity.get("endTime").getAsString()) <= 0;
    }

    private static boolean open(StubServer s, JsonObject activity) {
        return inTime(activity) && (activity.get("numberLimit").getAsBoolean() || remainder(s, activity) > 0);
    }

    private static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
