/* Stand-in backend: the area tree and the user's delivery addresses, one of them the default. */
package com.jaltero.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class AddressApi {

    static void register(StubServer s) {
        s.on("api/area/find", r -> {
            long parent = r.number("id", 1);
            JsonArray found = new JsonArray();
            for (JsonElement e : s.list("areas")) {
                if (e.getAsJsonObject().get("parentId").getAsLong() == parent) {
                    JsonObject area = new JsonObject();
                    area.add("id", e.getAsJsonObject().get("id"));
                    area.add("name", e.getAsJsonObject().get("name"));
                    found.add(area);
                }
            }
            JsonObject result = new JsonObject();
            result.add("areaResponseDTOs", found);
            return result;
        });
        s.on("api/customer/shipping_address/address_list", r -> {
            JsonObject result = new JsonObject();
            result.add("deliveryAddress", addresses(s, r.user()));
            return result;
        });
        s.on("api/customer/shipping_address/address_details", r -> {
            JsonObject result = new JsonObject();
            result.add("deliveryAddress", own(s, r.user(), r.number("id", 0)));
            return result;
        });
        s.on("api/customer/shipping_address/default_address", r -> {
            JsonObject result = new JsonObject();
            for (JsonElement e : addresses(s, r.user())) {
                if (e.getAsJsonObject().get("defaultStatus").getAsBoolean()) {
                    result.add("deliveryAddress", e);
                }
            }
            return result;
        });
        s.on("api/customer/shipping_address/add_address", r -> {
            JsonObject user = r.user();
            if (isBlank(r.string("consignee")) || isBlank(r.string("telephone")) || isBlank(r.string("detailedAddress"))) {
                throw new StubServer.ApiError("收货人、电话和详细地址不能为空");
            }
            JsonObject address = new JsonObject();
            address.addProperty("id", s.newId());
            address.add("userId", user.get("id"));
            address.addProperty("countryCode", 0);
            address.addProperty("countryName", "中国");
            address.addProperty("defaultStatus", false);
            fill(s, address, r);
            s.list("addresses").add(address);
            setDefault(s, user, r.flag("defaultStatus") ? address : null);
            return null;
        });
        s.on("api/customer/shipping_address/update_address", r -> {
            JsonObject user = r.user();
            JsonObject address = own(s, user, r.number("id", 0));
            fill(s, address, r);
            if (r.flag("defaultStatus")) {
                setDefault(s, user, address);
            }
            return null;
        });
        s.on("api/customer/delivery_address/delete", r -> {
            JsonObject user = r.user();
            JsonArray ids = r.content.has("ids") ? r.content.getAsJsonArray("ids") : new JsonArray();
            for (JsonElement id : ids) {
                s.list("addresses").remove(own(s, user, id.getAsLong()));
            }
            setDefault(s, user, null);
            return null;
        });
    }

    /** The user's addresses, in the order they were made. */
    static JsonArray addresses(StubServer s, JsonObject user) {
        JsonArray own = new JsonArray();
        for (JsonElement e : s.list("addresses")) {
            if (e.getAsJsonObject().get("userId").getAsLong() == user.get("id").getAsLong()) {
                own.add(e);
            }
        }
        return own;
    }

    private static JsonObject own(StubServer s, JsonObject user, long id) throws StubServer.ApiError {
        JsonObject address = StubServer.find(s.list("addresses"), id);
        if (address == null || address.get("userId").getAsLong() != user.get("id").getAsLong()) {
            throw new StubServer.ApiError("地址不存在");
        }
        return address;
    }

    /** Copies the fields the request carries; region codes are checked against the area tree. */
    private static void fill(StubServer s, JsonObject address, StubServer.Request r) throws StubServer.ApiError {
        for (String key : new String[]{"consignee", "telephone", "detailedAddress"}) {
            if (r.string(key) != null) {
                address.addProperty(key, r.string(key));
            }
        }
        String[][] levels = {{"province", "provinceCode", "provinceName"}, {"city", "cityCode", "cityName"}, {"area", "areaCode", "areaName"}};
        long parent = 1;
        for (String[] level : levels) {
            long code = r.number(level[0], 0);
            if (code == 0) {
                if (!address.has(level[1])) {
                    throw new StubServer.ApiError("请选择所在地区");
                }
                parent = address.get(level[1]).getAsLong();
                continue;
            }
            JsonObject area = StubServer.find(s.list("areas"), code);
            if (area == null || area.get("parentId").getAsLong() != parent) {
                throw new StubServer.ApiError("所在地区不存在");
            }
            address.addProperty(level[1], code);
            address.add(level[2], area.get("name"));
            parent = code;
        }
    }

    /** Makes `chosen` the user's only default; with null, keeps the default or gives it to the first address. */
    private static void setDefault(StubServer s, JsonObject user, JsonObject chosen) {
        JsonArray own = addresses(s, user);
        if (chosen == null) {
            for (JsonElement e : own) {
                if (e.getAsJsonObject().get("defaultStatus").getAsBoolean()) {
                    return;
                }
            }
            if (own.size() == 0) {
                return;
            }
            chosen = own.get(0).getAsJsonObject();
        }
        for (JsonElement e : own) {
            e.getAsJsonObject().addProperty("defaultStatus", e == chosen);
        }
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
