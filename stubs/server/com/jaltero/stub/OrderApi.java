/*
 * Stand-in backend: goods orders (state list "orders") with their price quote, and the payment of
 * every order type. Points pay part of the goods (POINTS_PER_YUAN); freight is free from
 * FREE_FREIGHT on. An order keeps the quote it was made with; paying it by balance takes the
 * balance and the points, lowers the stock and logs both changes ("balanceLogs", "integralLogs").
 * WeChat and Alipay only get the parameters their SDKs take; the order stays unpaid.
 */
package com.jaltero.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

class OrderApi {

    static final long POINTS_PER_YUAN = 100;
    static final double FREE_FREIGHT = 99;
    static final double FREIGHT = 10;
    /** The app id the app registers with WeChat (PayUtilsConstants.WX_APP_ID). */
    static final String WX_APP_ID = "YOUR_WX_APP_ID";

    static void register(StubServer s) {
        s.on("api/commodity_order/calculate_order_price", r -> {
            JsonObject user = r.user();
            JsonArray items = new JsonArray();
            for (JsonElement e : r.content.getAsJsonArray("shangPinList")) {
                JsonObject item = e.getAsJsonObject();
                items.add(item(MallApi.goods(s, item.get("id").getAsLong()), item.get("shuLiang").getAsInt()));
            }
            JsonObject q = quote(user, items, r.flag("jiFen"));
            JsonObject result = new JsonObject();
            result.add("totalAmount", q.get("actualAmount"));
            result.add("freight", q.get("freight"));
            result.add("balance", user.get("balance"));
            result.add("totalIntegral", user.get("integral"));
            result.add("deductIntegral", q.get("points"));
            result.add("deductAmount", q.get("pointsAmount"));
            return result;
        });
        s.on("api/commodity_order/generate_one_product_order", r -> {
            JsonObject user = r.user();
            JsonArray items = new JsonArray();
            items.add(item(MallApi.goods(s, r.number("id", -1)), (int) r.number("shuLiang", 0)));
            return created(newOrder(s, user, items, r, r.string("diZHiId")));
        });
        s.on("api/commodity_order/generate_shopping_cart_order", r -> {
            JsonObject user = r.user();
            JsonArray lines = new JsonArray();
            JsonArray items = new JsonArray();
            for (JsonElement id : r.content.getAsJsonArray("gouWuCheId")) {
                JsonObject line = MallApi.line(s, user, id.getAsLong());
                lines.add(line);
                items.add(item(MallApi.goods(s, line.get("commodityId").getAsLong()), line.get("number").getAsInt()));
            }
            JsonObject order = newOrder(s, user, items, r, r.string("diZhiId"));
            for (JsonElement line : lines) {
                s.list("carts").remove(line);
            }
            return created(order);
        });
        s.on("api/order_payment/create_payment", r -> {
            JsonObject user = r.user();
            String type = r.string("orderType");
            long id = r.number("id", -1);
            double amount = amountToPay(s, user, type, id);
            JsonObject result = new JsonObject();
            switch (String.valueOf(r.string("paymentMethod"))) {
                case "balance":
                    if (user.get("balance").getAsDouble() < amount) {
                        throw new StubServer.ApiError("余额不足");
                    }
                    user.addProperty("balance", round(user.get("balance").getAsDouble() - amount));
                    log(s, "balanceLogs", user, "sportOrder".equals(type) ? "sportPay" : type, "amount", -amount);
                    paid(s, user, type, id, "balance");
                    break;
                case "wxpay":
                    JsonObject wx = new JsonObject();
                    wx.addProperty("appId", WX_APP_ID);
                    wx.addProperty("partnerId", "farm");
                    wx.addProperty("prepayId", "wx" + type + id);
                    wx.addProperty("package", "Sign=WXPay");
                    wx.addProperty("nonceStr", UUID.randomUUID().toString().replace("-", ""));
                    wx.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
                    // The sign here is the lowercase MD5 hex of this object's JSON text, taken
                    // before "sign" is added. WeChat Pay instead computes the sign over the sorted
                    // key=value parameters joined with the merchant's API key.
                    wx.addProperty("sign", md5(wx.toString()));
                    result.add("wxpay", wx);
                    break;
                case "alipay":
                    String biz = String.format(Locale.US, "{\"out_trade_no\":\"%s%d\",\"total_amount\":\"%.2f\",\"subject\":\"%s\"}", type, id, amount, type);
                    String params = "app_id=farm&method=alipay.trade.app.pay&charset=utf-8&biz_content=" + URLEncoder.encode(biz, StandardCharsets.UTF_8);
                    JsonObject ali = new JsonObject();
                    // The sign here is an MD5 of the parameter string, and no sign_type is sent.
                    // Alipay's app payment takes an RSA or RSA2 signature made with the merchant's
                    // private key, with sign_type naming the algorithm.
                    ali.addProperty("orderStr", params + "&sign=" + md5(params));
                    result.add("alipay", ali);
                    break;
                default:
                    throw new StubServer.ApiError("不支持的支付方式");
            }
            return result;
        });
        s.on("api/order_payment/payment_status_inquiry", r -> {
            JsonObject user = r.user();
            String type = r.string("orderType");
            long id = r.number("id", -1);
            boolean paid;
            if ("sportOrder".equals(type)) {
                paid = !"pendingPayment".equals(order(s, user, id).get("currentState").getAsString());
            } else if ("activityOrder".equals(type)) {
                paid = ActivityApi.isPaid(s, id);
            } else {
                paid = SubscriptionApi.amountToPay(s, type, id) < 0;
            }
            JsonObject status = new JsonObject();
            status.addProperty("orderState", paid);
            JsonObject result = new JsonObject();
            result.add("statusQueryResponse", status);
            return result;
        });
    }

    /** One line of an order, in the shape of the order beans' commodityOrderResponse. */
    private static JsonObject item(JsonObject goods, int number) throws StubServer.ApiError {
        if (!goods.get("isPutaway").getAsBoolean()) {
            throw new StubServer.ApiError("商品已失效");
        }
        if (number < 1 || number > goods.get("totalInventory").getAsInt()) {
            throw new StubServer.ApiError(goods.get("commodityName").getAsString() + "库存不足");
        }
        JsonObject item = new JsonObject();
        for (String key : new String[]{"id", "commodityName", "price", "image"}) {
            item.add(key, goods.get(key));
        }
        item.addProperty("number", number);
        item.addProperty("visible", true);
        return item;
    }

    /** Goods total, freight and the points that may pay part of the goods. */
    static JsonObject quote(JsonObject user, JsonArray items, boolean usePoints) {
        double goods = 0;
        for (JsonElement e : items) {
            goods += e.getAsJsonObject().get("price").getAsDouble() * e.getAsJsonObject().get("number").getAsInt();
        }
        goods = round(goods);
        double freight = goods >= FREE_FREIGHT ? 0 : FREIGHT;
        long points = Math.min(user.get("integral").getAsLong(), (long) Math.floor(goods * POINTS_PER_YUAN));
        double pointsAmount = round((double) points / POINTS_PER_YUAN);
        JsonObject q = new JsonObject();
        q.addProperty("freight", freight);
        q.addProperty("points", points);
        q.addProperty("pointsAmount", pointsAmount);
        q.addProperty("actualAmount", round(goods + freight - (usePoints ? pointsAmount : 0)));
        return q;
    }

    private static JsonObject newOrder(StubServer s, JsonObject user, JsonArray items, StubServer.Request r, String addressId) throws StubServer.ApiError {
        JsonObject address = null;
        for (JsonElement e : AddressApi.addresses(s, user)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(addressId)) {
                address = e.getAsJsonObject();
            }
        }
        if (address == null) {
            throw new StubServer.ApiError("请设置收货地址");
        }
        boolean usePoints = r.flag("jiFen");
        JsonObject q = quote(user, items, usePoints);
        JsonObject order = new JsonObject();
        long id = s.newId();
        order.addProperty("id", id);
        order.add("userId", user.get("id"));
        order.addProperty("orderNumber", "SO" + id);
        order.addProperty("orderType", "sportOrder");
        order.addProperty("currentState", "pendingPayment");
        order.addProperty("orderTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        order.add("actualPaymentAmount", q.get("actualAmount"));
        order.add("actualAmount", q.get("actualAmount"));
        order.add("freight", q.get("freight"));
        order.addProperty("discountIntegral", usePoints ? q.get("points").getAsLong() : 0);
        order.addProperty("discountAmount", usePoints ? q.get("pointsAmount").getAsDouble() : 0);
        order.add("consignee", address.get("consignee"));
        order.add("telephone", address.get("telephone"));
        order.addProperty("address", address.get("provinceName").getAsString() + address.get("cityName").getAsString()
                + address.get("areaName").getAsString() + address.get("detailedAddress").getAsString());
        order.addProperty("remarks", r.string("beiZhu"));
        order.addProperty("invoice", r.flag("faPiao"));
        order.addProperty("paymentMethod", "");
        order.add("commodityOrderResponse", items);
        s.list("orders").add(order);
        return order;
    }

    private static JsonObject created(JsonObject order) {
        JsonObject result = new JsonObject();
        result.addProperty("id", order.get("id").getAsString());
        result.add("actualPaymentAmount", order.get("actualPaymentAmount"));
        return result;
    }

    /** The user's goods order with this id. */
    static JsonObject order(StubServer s, JsonObject user, long id) throws StubServer.ApiError {
        JsonObject order = StubServer.find(s.list("orders"), id);
        if (order == null || order.get("userId").getAsLong() != user.get("id").getAsLong()) {
            throw new StubServer.ApiError("订单不存在");
        }
        return order;
    }

    private static double amountToPay(StubServer s, JsonObject user, String type, long id) throws StubServer.ApiError {
        if ("sportOrder".equals(type)) {
            JsonObject order = order(s, user, id);
            if (!"pendingPayment".equals(order.get("currentState").getAsString())) {
                throw new StubServer.ApiError("订单已支付或已取消");
            }
            if (user.get("integral").getAsLong() < order.get("discountIntegral").getAsLong()) {
                throw new StubServer.ApiError("积分不足");
            }
            for (JsonElement e : order.getAsJsonArray("commodityOrderResponse")) {
                JsonObject goods = MallApi.goods(s, e.getAsJsonObject().get("id").getAsLong());
                if (goods.get("totalInventory").getAsInt() < e.getAsJsonObject().get("number").getAsInt()) {
                    throw new StubServer.ApiError(goods.get("commodityName").getAsString() + "库存不足");
                }
            }
            return order.get("actualPaymentAmount").getAsDouble();
        }
        double amount = "activityOrder".equals(type) ? ActivityApi.amountToPay(s, user, id) : SubscriptionApi.amountToPay(s, type, id);
        if (amount < 0) {
            throw new StubServer.ApiError("订单不存在或已支付");
        }
        return amount;
    }

    /** The order is paid: a goods order waits for delivery, its points are spent and its goods leave the stock. */
    private static void paid(StubServer s, JsonObject user, String type, long id, String method) throws StubServer.ApiError {
        if ("activityOrder".equals(type)) {
            ActivityApi.paid(s, id);
            return;
        }
        if (!"sportOrder".equals(type)) {
            SubscriptionApi.paid(s, type, id);
            return;
        }
        JsonObject order = order(s, user, id);
        order.addProperty("currentState", "waitDelivery");
        order.addProperty("paymentMethod", method);
        long points = order.get("discountIntegral").getAsLong();
        if (points > 0) {
            user.addProperty("integral", user.get("integral").getAsLong() - points);
            log(s, "integralLogs", user, "sportDeduction", "integral", -points);
        }
        for (JsonElement e : order.getAsJsonArray("commodityOrderResponse")) {
            JsonObject goods = StubServer.find(s.list("goods"), e.getAsJsonObject().get("id").getAsLong());
            goods.addProperty("totalInventory", goods.get("totalInventory").getAsInt() - e.getAsJsonObject().get("number").getAsInt());
        }
    }

    /** A line of a balance or points log, in the shape of its bean. */
    static void log(StubServer s, String list, JsonObject user, String reason, String key, Number change) {
        JsonObject entry = new JsonObject();
        entry.addProperty("id", s.newId());
        entry.add("userId", user.get("id"));
        entry.addProperty("changeReason", reason);
        entry.addProperty(key, change);
        entry.addProperty("changeTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        s.list(list).add(entry);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
