/* Stand-in backend: the mall's goods and each user's shopping cart (state list "carts"). */
package com.jaltero.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class MallApi {

    private static final int PAGE_SIZE = 10;

    static void register(StubServer s) {
        s.on("api/product/product_list", r -> {
            JsonArray onSale = new JsonArray();
            for (JsonElement e : s.list("goods")) {
                if (e.getAsJsonObject().get("isPutaway").getAsBoolean()) {
                    onSale.add(e);
                }
            }
            return StubServer.page(onSale, r.page(), PAGE_SIZE, "commodityListResponse");
        });
        s.on("api/product/product_details", r -> {
            JsonObject goods = goods(s, r.number("id", -1));
            JsonObject result = new JsonObject();
            for (String key : new String[]{"id", "serialNumber", "commodityName", "image", "price", "totalInventory",
                    "description", "place", "storageMode", "productionMode"}) {
                result.add(key, goods.get(key));
            }
            result.add("putaway", goods.get("isPutaway"));
            return result;
        });
        s.on("api/customer/shopping_cart/add_to_cart", r -> {
            JsonObject user = r.user();
            JsonObject goods = goods(s, r.number("id", -1));
            if (!goods.get("isPutaway").getAsBoolean()) {
                throw new StubServer.ApiError("商品已失效");
            }
            JsonObject line = null;
            for (JsonElement e : lines(s, user)) {
                if (e.getAsJsonObject().get("commodityId").getAsLong() == goods.get("id").getAsLong()) {
                    line = e.getAsJsonObject();
                }
            }
            int number = line == null ? 1 : line.get("number").getAsInt() + 1;
            if (number > goods.get("totalInventory").getAsInt()) {
                throw new StubServer.ApiError("库存不足");
            }
            if (line == null) {
                line = new JsonObject();
                line.addProperty("id", s.newId());
                line.add("userId", user.get("id"));
                line.add("commodityId", goods.get("id"));
                s.list("carts").add(line);
            }
            line.addProperty("number", number);
            return null;
        });
        s.on("api/customer/shopping_cart/list", r -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : lines(s, r.user())) {
                rows.add(row(s, e.getAsJsonObject()));
            }
            return StubServer.page(rows, r.page(), PAGE_SIZE, "shoppingCartResponse");
        });
        s.on("api/customer/shopping_cart/update_save", r -> {
            JsonObject line = line(s, r.user(), r.number("id", -1));
            int number = (int) r.number("shuLiang", 0);
            if (number < 1) {
                throw new StubServer.ApiError("数量不能小于1");
            }
            JsonObject goods = StubServer.find(s.list("goods"), line.get("commodityId").getAsLong());
            if (goods == null || number > goods.get("totalInventory").getAsInt()) {
                throw new StubServer.ApiError("库存不足");
            }
            line.addProperty("number", number);
            return null;
        });
        s.on("api/customer/shopping_cart/delete", r -> {
            JsonObject user = r.user();
            JsonArray ids = r.content.has("ids") ? r.content.getAsJsonArray("ids") : new JsonArray();
            for (JsonElement id : ids) {
                s.list("carts").remove(line(s, user, id.getAsLong()));
            }
            return null;
        });
    }

    static JsonObject goods(StubServer s, long id) throws StubServer.ApiError {
        JsonObject goods = StubServer.find(s.list("goods"), id);
        if (goods == null) {
            throw new StubServer.ApiError("商品不存在");
        }
        return goods;
    }

    /** The user's cart line with this id. */
    static JsonObject line(StubServer s, JsonObject user, long id) throws StubServer.ApiError {
        JsonObject line = StubServer.find(s.list("carts"), id);
        if (line == null || line.get("userId").getAsLong() != user.get("id").getAsLong()) {
            throw new StubServer.ApiError("购物车中没有该商品");
        }
        return line;
    }

    /** The user's cart lines, newest first. */
    private static JsonArray lines(StubServer s, JsonObject user) {
        JsonArray out = new JsonArray();
        JsonArray all = s.list("carts");
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).getAsJsonObject().get("userId").getAsLong() == user.get("id").getAsLong()) {
                out.add(all.get(i));
            }
        }
        return out;
    }

    /** A cart line in the shape of ShoppingCartResponseBean; goods gone from the mall read as deleted. */
    private static JsonObject row(StubServer s, JsonObject line) {
        JsonObject goods = StubServer.find(s.list("goods"), line.get("commodityId").getAsLong());
        JsonObject row = new JsonObject();
        row.add("id", line.get("id"));
        row.add("commodityId", line.get("commodityId"));
        row.add("number", line.get("number"));
        row.addProperty("deleted", goods == null);
        if (goods != null) {
            for (String key : new String[]{"commodityName", "price", "image", "totalInventory"}) {
                row.add(key, goods.get(key));
            }
            row.add("putaway", goods.get("isPutaway"));
        }
        return row;
    }
}
