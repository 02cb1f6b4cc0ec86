/*
 * Stand-in backend: subscriptions (combo), their orders and contracts, and the produce of a contract:
 * by-product extracts, mailing, sale and self pick-up. Each contract keeps the produce it has left;
 * mailing, sale and pick-up lower it, a cancel gives it back, and a request for more is refused.
 */
package com.jaltero.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class SubscriptionApi {

    private static final int PAGE_SIZE = 10;
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    static void register(StubServer s) {
        s.on("api/combo/lei_biao", r -> StubServer.page(s.list("subscriptions"), r.page(), PAGE_SIZE, "subscriptionListResponse"));
        s.on("api/combo/xiang_qing", r -> {
            JsonObject result = new JsonObject();
            result.add("subscriptionDetailsResponse", subscription(s, r.number("id", -1)));
            return result;
        });
        s.on("api/combo/calculate_order_price", r -> {
            JsonObject user = r.user();
            JsonArray items = r.content.getAsJsonArray("shangPinList");
            long id = items == null || items.size() == 0 ? -1 : items.get(0).getAsJsonObject().get("id").getAsLong();
            JsonObject sub = subscription(s, id);
            boolean renew = "1".equals(r.string("xuyueFlag"));
            return quote(user, sub, num(sub, renew ? "price" : "presaleAmount"), r.flag("jiFen"));
        });
        s.on("api/combo_order/create_combo_order", r -> {
            JsonObject user = r.user();
            JsonObject sub = subscription(s, r.number("id", -1));
            if (!sub.get("putaway").getAsBoolean()) {
                throw new StubServer.ApiError("套餐已失效");
            }
            if (sub.get("canSellNumber").getAsInt() <= 0) {
                throw new StubServer.ApiError("套餐已售罄");
            }
            JsonObject q = quote(user, sub, num(sub, "presaleAmount"), r.flag("jiFen"));
            JsonObject c = new JsonObject();
            long id = s.newId();
            c.addProperty("id", id);
            c.add("userId", user.get("id"));
            c.add("subscriptionId", sub.get("id"));
            c.addProperty("contractNumber", "HT" + id);
            for (String key : new String[]{"commodityName", "image", "price", "adoptionCost", "subscriptionCycle", "subscriptionType"}) {
                c.add(key, sub.get(key));
            }
            c.add("actualAmountComset", q.get("zongJine"));
            c.addProperty("diKouJiFenComset", String.valueOf(q.get("usedJiFen").getAsLong()));
            c.addProperty("diKouJineComset", String.format(Locale.US, "%.2f", q.get("usedJine").getAsDouble()));
            Date now = new Date();
            c.addProperty("startTime", format(now));
            c.addProperty("endTime", format(new Date(now.getTime() + sub.get("subscriptionCycle").getAsLong() * 86400000L)));
            c.addProperty("contractStatus", "notBegin");
            c.addProperty("renew", false);
            c.addProperty("signingState", false);
            c.addProperty("endReason", "");
            c.add("productSurplusNumber", sub.get("productNumber"));
            s.list("contracts").add(c);
            sub.addProperty("canSellNumber", sub.get("canSellNumber").getAsInt() - 1);
            return created(newOrder(s, c, "presaleOrder", q));
        });
        s.on("api/combo_order/xu_qian", r -> {
            JsonObject user = r.user();
            JsonObject c = contract(s, r, "id");
            if (!"bufferPeriod".equals(str(c, "contractStatus")) || !"ordinary".equals(str(c, "subscriptionType"))
                    || !c.get("signingState").getAsBoolean() || c.get("renew").getAsBoolean()) {
                throw new StubServer.ApiError("该合约不能续签");
            }
            JsonObject sub = subscription(s, c.get("subscriptionId").getAsLong());
            return created(newOrder(s, c, "renewOrder", quote(user, sub, num(sub, "price"), r.flag("jiFen"))));
        });
        s.on("api/combo_order/combo_order_list", r -> {
            JsonObject c = contract(s, r, "id");
            return StubServer.page(log(s.list("comboOrders"), "contractId", c), r.page(), PAGE_SIZE, "subscriptionOrdersResponse");
        });
        s.on("api/combo_order/qu_xiao_order", r -> {
            JsonObject order = owned(s, r, s.list("comboOrders"), r.number("id", -1));
            if (!"pendingPayment".equals(str(order, "currentState"))) {
                throw new StubServer.ApiError("订单不能取消");
            }
            order.addProperty("currentState", "cancelled");
            if ("presaleOrder".equals(str(order, "orderType"))) {
                JsonObject c = StubServer.find(s.list("contracts"), order.get("contractId").getAsLong());
                c.addProperty("contractStatus", "end");
                c.addProperty("endReason", "undonePreorder");
                JsonObject sub = subscription(s, c.get("subscriptionId").getAsLong());
                sub.addProperty("canSellNumber", sub.get("canSellNumber").getAsInt() + 1);
            }
            return null;
        });

        s.on("api/customer/combo_contract/lie_biao", r -> {
            JsonObject user = r.user();
            return StubServer.page(log(s.list("contracts"), "userId", user), r.page(), PAGE_SIZE, "subscriptionContractListResponse");
        });
        s.on("api/customer/combo_contract/combo_surplus_number", r -> {
            JsonObject result = new JsonObject();
            result.add("number", contract(s, r, "id").get("productSurplusNumber"));
            return result;
        });
        s.on("api/customer/contract_subsidiary_product/lie_biao", r -> {
            JsonObject result = new JsonObject();
            result.add("contractSubsidiaryProductListResponse", of(s.list("contractSubsidiaryProducts"), "contractId", contract(s, r, "id")));
            return result;
        });

        // By-products: extract orders.
        s.on("api/ti_qu/fu_chan_pin_list", r -> {
            JsonArray all = new JsonArray();
            for (JsonElement e : log(s.list("extractOrders"), "contractId", contract(s, r, "contractId"))) {
                if (e.getAsJsonObject().get("productId").getAsLong() == r.number("productId", -1)) {
                    all.add(e);
                }
            }
            return StubServer.page(all, r.page(), PAGE_SIZE, "subsidiaryOrderList");
        });
        s.on("api/ti_qu/create_fu_chan_pin_order", r -> {
            JsonObject p = owned(s, r, s.list("contractSubsidiaryProducts"), r.number("id", -1));
            JsonObject c = StubServer.find(s.list("contracts"), p.get("contractId").getAsLong());
            if ("end".equals(str(c, "contractStatus"))) {
                throw new StubServer.ApiError("合约已结束");
            }
            int number = (int) r.number("number", 0);
            if (number < p.get("extractMinNumber").getAsInt()) {
                throw new StubServer.ApiError("最少提取" + p.get("extractMinNumber").getAsInt() + "份");
            }
            take(p, number);
            JsonObject order = produceOrder(s, c, "E", r);
            order.add("productId", p.get("id"));
            order.add("productName", p.get("productName"));
            order.addProperty("number", number);
            order.addProperty("time", r.string("time"));
            order.addProperty("deliveryStatus", "waitDelivery");
            s.list("extractOrders").add(order);
            return created(order);
        });
        s.on("api/ti_qu/fu_chan_pin_detail", r -> owned(s, r, s.list("extractOrders"), r.number("id", -1)));

        // Main product: mailing.
        s.on("api/ti_qu/zhu_chan_pin_list", r -> StubServer.page(log(s.list("receiveOrders"), "contractId", contract(s, r, "id")), r.page(), PAGE_SIZE, "mainOrderListResponseDTOs"));
        s.on("api/ti_qu/create_zhu_chan_pin_order", r -> {
            JsonObject c = produceContract(s, r);
            int number = (int) r.number("number", 0);
            take(c, number);
            JsonObject order = produceOrder(s, c, "R", r);
            order.add("productName", c.get("commodityName"));
            order.addProperty("number", number);
            order.addProperty("time", format(new Date()));
            order.addProperty("deliveryStatus", "waitDelivery");
            s.list("receiveOrders").add(order);
            return created(order);
        });
        s.on("api/ti_qu/zhu_chan_pin_detail", r -> owned(s, r, s.list("receiveOrders"), r.number("id", -1)));
        s.on("api/ti_qu/que_ren_shou_huo", r -> {
            r.user();
            for (String list : new String[]{"receiveOrders", "extractOrders"}) {
                for (JsonElement e : s.list(list)) {
                    JsonObject order = e.getAsJsonObject();
                    if (str(order, "orderNumber").equals(r.string("id"))) {
                        owned(s, r, s.list(list), order.get("id").getAsLong());
                        if (!"shipped".equals(str(order, "deliveryStatus"))) {
                            throw new StubServer.ApiError("订单未发货");
                        }
                        order.addProperty("deliveryStatus", "received");
                        return null;
                    }
                }
            }
            throw new StubServer.ApiError("订单不存在");
        });
        s.on("api/receive_order/cancel", r -> {
            giveBack(s, owned(s, r, s.list("receiveOrders"), r.number("id", -1)), "deliveryStatus", "waitDelivery", "number");
            return null;
        });

        // Main product: sale.
        s.on("api/chu_shou/lie_biao", r -> StubServer.page(log(s.list("sales"), "contractId", contract(s, r, "id")), r.page(), PAGE_SIZE, "sellListResponseDTOs"));
        s.on("api/chu_shou/xin_zeng", r -> {
            JsonObject c = produceContract(s, r);
            int number = (int) r.number("number", 0);
            take(c, number);
            JsonObject sale = produceOrder(s, c, "S", r);
            sale.add("productName", c.get("commodityName"));
            sale.addProperty("repurchaseNumber", number);
            sale.addProperty("repurchasePrice", Math.round(number * num(subscription(s, c.get("subscriptionId").getAsLong()), "salePrice")));
            sale.addProperty("saleStatus", "waitSale");
            s.list("sales").add(sale);
            JsonObject msg = new JsonObject();
            msg.add("id", sale.get("id"));
            msg.add("commodityName", c.get("commodityName"));
            msg.add("repurchasePrice", sale.get("repurchasePrice"));
            msg.add("repurchaseNumber", sale.get("repurchaseNumber"));
            JsonObject result = new JsonObject();
            result.add("repurchaseMsgResponse", msg);
            return result;
        });
        s.on("api/chu_shou/xiang_qing", r -> owned(s, r, s.list("sales"), r.number("id", -1)));
        s.on("api/chu_shou/qu_xiao", r -> {
            giveBack(s, owned(s, r, s.list("sales"), r.number("id", -1)), "saleStatus", "waitSale", "repurchaseNumber");
            return null;
        });

        // Main product: self pick-up.
        s.on("api/zi_ti/lie_biao", r -> StubServer.page(log(s.list("selfExtracts"), "contractId", contract(s, r, "id")), r.page(), PAGE_SIZE, "selfExtractListResponse"));
        s.on("api/zi_ti/xin_zeng", r -> {
            JsonObject c = produceContract(s, r);
            int number = (int) r.number("number", 0);
            take(c, number);
            JsonObject order = produceOrder(s, c, "Z", r);
            order.add("productName", c.get("commodityName"));
            order.addProperty("number", number);
            order.addProperty("selfExtractStatus", "waitExtract");
            order.addProperty("endTime", "");
            s.list("selfExtracts").add(order);
            return null;
        });
        s.on("api/zi_ti/xiang_qing", r -> owned(s, r, s.list("selfExtracts"), r.number("id", -1)));
        s.on("api/zi_ti/qu_xiao", r -> {
            giveBack(s, owned(s, r, s.list("selfExtracts"), r.number("id", -1)), "selfExtractStatus", "waitExtract", "number");
            return null;
        });
    }

    /** The amount to pay for one of this area's orders, or -1 when orderType is none of them. */
    static double amountToPay(StubServer s, String orderType, long id) {
        if ("adoptionOrder".equals(orderType)) {
            JsonObject c = StubServer.find(s.list("contracts"), id);
            return c == null || !str(c, "contractStatus").startsWith("waitAdopt") ? -1 : num(c, "adoptionCost");
        }
        if ("presaleOrder".equals(orderType) || "renewOrder".equals(orderType)) {
            JsonObject order = StubServer.find(s.list("comboOrders"), id);
            return order == null || !"pendingPayment".equals(str(order, "currentState")) ? -1 : num(order, "amount");
        }
        return -1;
    }

    /** A payment of one of this area's orders came in: the order and its contract move on. */
    static void paid(StubServer s, String orderType, long id) {
        if ("adoptionOrder".equals(orderType)) {
            JsonObject c = StubServer.find(s.list("contracts"), id);
            c.addProperty("contractStatus", "Adopted");
            JsonObject q = new JsonObject();
            q.add("zongJine", c.get("adoptionCost"));
            q.addProperty("usedJiFen", 0);
            newOrder(s, c, "adoptionOrder", q).addProperty("currentState", "paid");
            return;
        }
        JsonObject order = StubServer.find(s.list("comboOrders"), id);
        order.addProperty("currentState", "paid");
        JsonObject c = StubServer.find(s.list("contracts"), order.get("contractId").getAsLong());
        long points = order.has("usedJiFen") ? order.get("usedJiFen").getAsLong() : 0;
        if (points > 0) {
            JsonObject user = StubServer.find(s.list("users"), c.get("userId").getAsLong());
            user.addProperty("integral", user.get("integral").getAsLong() - points);
            OrderApi.log(s, "integralLogs", user, "subscriptionDeduction", "integral", -points);
        }
        if ("renewOrder".equals(orderType)) {
            c.addProperty("renew", true);
        } else if ("notBegin".equals(str(c, "contractStatus"))) {
            c.addProperty("contractStatus", "preOrder");
        }
    }

    /**
     * api/order_payment/tui_kuan for this area: "presaleOrder" gives up the adoption of contract id
     * (half the presale back), "renewOrder" refunds a paid renewal order.
     */
    static JsonElement returnOrder(StubServer s, StubServer.Request r) throws StubServer.ApiError {
        if ("presaleOrder".equals(r.string("orderType"))) {
            JsonObject c = contract(s, r, "id");
            String status = str(c, "contractStatus");
            if (!"ordinary".equals(str(c, "subscriptionType")) || !("waitAdopt".equals(status) || "waitAdoptBuffer".equals(status))) {
                throw new StubServer.ApiError("当前合约不能放弃认养");
            }
            c.addProperty("contractStatus", "giveUp");
            for (JsonElement e : of(s.list("comboOrders"), "contractId", c)) {
                JsonObject order = e.getAsJsonObject();
                if ("presaleOrder".equals(str(order, "orderType")) && "paid".equals(str(order, "currentState"))) {
                    order.addProperty("currentState", "refunded");
                    order.addProperty("refundAmount", num(order, "amount") / 2);
                }
            }
            return null;
        }
        JsonObject order = owned(s, r, s.list("comboOrders"), r.number("id", -1));
        if (!"renewOrder".equals(str(order, "orderType")) || !"paid".equals(str(order, "currentState"))) {
            throw new StubServer.ApiError("订单不能退款");
        }
        order.addProperty("currentState", "refunded");
        order.add("refundAmount", order.get("amount"));
        StubServer.find(s.list("contracts"), order.get("contractId").getAsLong()).addProperty("renew", false);
        return null;
    }

    private static JsonObject subscription(StubServer s, long id) throws StubServer.ApiError {
        JsonObject sub = StubServer.find(s.list("subscriptions"), id);
        if (sub == null) {
            throw new StubServer.ApiError("套餐不存在");
        }
        return sub;
    }

    /** The user's contract whose id the request sends under key. */
    private static JsonObject contract(StubServer s, StubServer.Request r, String key) throws StubServer.ApiError {
        JsonObject user = r.user();
        JsonObject c = StubServer.find(s.list("contracts"), r.number(key, -1));
        if (c == null || c.get("userId").getAsLong() != user.get("id").getAsLong()) {
            throw new StubServer.ApiError("合约不存在");
        }
        return c;
    }

    /** The item of list with this id, if its contract is the user's. */
    private static JsonObject owned(StubServer s, StubServer.Request r, JsonArray list, long id) throws StubServer.ApiError {
        JsonObject user = r.user();
        JsonObject item = StubServer.find(list, id);
        JsonObject c = item == null ? null : StubServer.find(s.list("contracts"), item.get("contractId").getAsLong());
        if (c == null || c.get("userId").getAsLong() != user.get("id").getAsLong()) {
            throw new StubServer.ApiError("记录不存在");
        }
        return item;
    }

    /** The contract of a mailing, sale or pick-up: only in the buffer period is produce handed out. */
    private static JsonObject produceContract(StubServer s, StubServer.Request r) throws StubServer.ApiError {
        JsonObject c = contract(s, r, "id");
        if (!"bufferPeriod".equals(str(c, "contractStatus"))) {
            throw new StubServer.ApiError("当前合约状态不能提取");
        }
        return c;
    }

    private static void take(JsonObject holder, int number) throws StubServer.ApiError {
        int left = holder.get("productSurplusNumber").getAsInt();
        if (number <= 0) {
            throw new StubServer.ApiError("数量不正确");
        }
        if (number > left) {
            throw new StubServer.ApiError("剩余数量不足，当前剩余" + left);
        }
        holder.addProperty("productSurplusNumber", left - number);
    }

    /** Cancels a waiting record and gives its produce back to the contract. */
    private static void giveBack(StubServer s, JsonObject item, String stateKey, String waiting, String numberKey) throws StubServer.ApiError {
        if (!waiting.equals(str(item, stateKey))) {
            throw new StubServer.ApiError("当前状态不能取消");
        }
        item.addProperty(stateKey, "cancelled");
        JsonObject c = StubServer.find(s.list("contracts"), item.get("contractId").getAsLong());
        c.addProperty("productSurplusNumber", c.get("productSurplusNumber").getAsInt() + item.get(numberKey).getAsInt());
    }

    private static JsonObject produceOrder(StubServer s, JsonObject c, String prefix, StubServer.Request r) throws StubServer.ApiError {
        JsonObject order = new JsonObject();
        long id = s.newId();
        order.addProperty("id", id);
        order.add("contractId", c.get("id"));
        order.addProperty("orderNumber", prefix + id);
        if (!"S".equals(prefix) && !"Z".equals(prefix)) {
            if (r.string("deliveryAddressId") == null || r.string("deliveryAddressId").isEmpty()) {
                throw new StubServer.ApiError("请选择收货地址");
            }
            order.addProperty("deliveryAddressId", r.string("deliveryAddressId"));
            order.addProperty("remarks", r.string("remarks"));
        }
        return order;
    }

    /** The price quote: points (conversionRatio to a yuan) may pay part of base. */
    private static JsonObject quote(JsonObject user, JsonObject sub, double base, boolean useJiFen) {
        long ratio = sub.get("conversionRatio").getAsLong();
        long have = user.get("integral").getAsLong();
        long points = Math.min(have, (long) Math.floor(base * ratio));
        double jine = round((double) points / ratio);
        JsonObject q = new JsonObject();
        q.addProperty("diKouJine", jine);
        q.addProperty("diKouJiFen", points);
        q.addProperty("zongJine", round(base - (useJiFen ? jine : 0)));
        q.addProperty("zongJiFen", have);
        q.addProperty("usedJiFen", useJiFen ? points : 0);
        q.addProperty("usedJine", useJiFen ? jine : 0);
        return q;
    }

    /** A combo order of the contract for the quote; the points it uses are spent when it is paid. */
    private static JsonObject newOrder(StubServer s, JsonObject c, String type, JsonObject q) {
        JsonObject order = new JsonObject();
        long id = s.newId();
        order.addProperty("id", id);
        order.add("contractId", c.get("id"));
        order.addProperty("orderNumber", "DD" + id);
        order.addProperty("orderType", type);
        order.addProperty("currentState", "pendingPayment");
        order.add("amount", q.get("zongJine"));
        order.addProperty("refundAmount", 0.0);
        order.addProperty("orderTime", format(new Date()));
        order.add("commodityName", c.get("commodityName"));
        order.add("subscriptionCycle", c.get("subscriptionCycle"));
        order.add("usedJiFen", q.get("usedJiFen"));
        s.list("comboOrders").add(order);
        return order;
    }

    private static JsonObject created(JsonObject order) {
        JsonObject result = new JsonObject();
        result.addProperty("id", order.get("id").getAsString());
        result.addProperty("actualPaymentAmount", order.has("amount") ? order.get("amount").getAsDouble() : 0);
        return result;
    }

    /** The items of list whose field is owner's id, in their order. */
    private static JsonArray of(JsonArray list, String field, JsonObject owner) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && o.get(field).getAsLong() == owner.get("id").getAsLong()) {
                out.add(o);
            }
        }
        return out;
    }

    /** The items of a log of owner's, newest first. */
    private static JsonArray log(JsonArray list, String field, JsonObject owner) {
        JsonArray in = of(list, field, owner);
        JsonArray out = new JsonArray();
        for (int i = in.size() - 1; i >= 0; i--) {
            out.add(in.get(i));
        }
        return out;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static double num(JsonObject o, String key) {
        return o.get(key).getAsDouble();
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String format(Date date) {
        return new SimpleDateFormat(PATTERN, Locale.US).format(date);
    }
}
