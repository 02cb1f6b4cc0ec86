/* Stand-in backend: the Home tab's and the splash screen's paths. */
package com.jaltero.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class HomeApi {

    static void register(StubServer s) {
        s.on("api/xuan_chuan/guang_gao/guang_gao_lei_xing", r -> {
            JsonObject result = new JsonObject();
            result.add("adResponse", first(s.list("ads"), r.string("type")));
            return result;
        });
        s.on("api/xuan_chuan/lun_bo/lun_bo_lei_xing", r -> {
            JsonObject result = new JsonObject();
            result.add("swiper", ofType(s.list("banners"), r.string("type")));
            return result;
        });
        s.on("api/combo/tui_jian", r -> {
            JsonObject result = new JsonObject();
            result.add("subscriptionRecommendResponse", recommended(s.list("subscriptions")));
            return result;
        });
        s.on("api/product/home_product_recommend", r -> {
            JsonObject result = new JsonObject();
            result.add("commodityResponse", recommended(s.list("goods")));
            return result;
        });
        s.on("api/notice/show", r -> {
            JsonObject result = new JsonObject();
            result.add("notice", s.list("notices"));
            return result;
        });
    }

    private static JsonArray ofType(JsonArray all, String type) {
        JsonArray out = new JsonArray();
        for (JsonElement e : all) {
            if (e.getAsJsonObject().get("type").getAsString().equals(type)) {
                out.add(e);
            }
        }
        return out;
    }

    private static JsonElement first(JsonArray all, String type) throws StubServer.ApiError {
        JsonArray found = ofType(all, type);
        if (found.size() == 0) {
            throw new StubServer.ApiError("没有广告");
        }
        return found.get(0);
    }

    private static JsonArray recommended(JsonArray all) {
        JsonArray out = new JsonArray();
        for (JsonElement e : all) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("recommend") && o.get("recommend").getAsBoolean()) {
                out.add(o);
            }
        }
        return out;
    }
}
