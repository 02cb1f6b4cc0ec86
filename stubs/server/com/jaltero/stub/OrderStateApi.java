/*
 * Stand-in backend: a user's goods orders (state list "orders", made and paid in OrderApi) and the
 * moves between their states: cancel an unpaid order (its goods and points were not taken yet), ask
 * for a refund of a paid one, confirm the receipt of a shipped one. A move the state does not allow
 * is refused.
 */
package com.jaltero.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class OrderStateApi {

    private static final int PAGE_SIZE = 10;

    static void register(StubServer s) {
        s.on("api/commodity_order/order_list", r -> {
            long userId = r.user().get("id").getAsLong();
            String type = r.string("type");
            JsonArray mine = new JsonArray();
            JsonArray all = s.list("orders");
            // Newest first: orders are appended as they are made.
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject order = all.get(i).getAsJsonObject();
                if (order.get("userId").getAsLong() == userId && (type == null || type.equals(state(order)))) {
                    mine.add(order);
                }
            }
            return StubServer.page(mine, r.page(), PAGE_SIZE, "sportOrderDetailsResponses");
        });
        s.on("api/commodity_order/order_details", r -> {
            JsonObject details = order(s, r).deepCopy();
            details.add("balance", r.user().get("balance"));
            JsonObject result = new JsonObject();
            result.add("sportOrderDetailsResponse", details);
            return result;
        });
        s.on("api/commodity_order/give_up_order", r -> {
            JsonObject order = order(s, r);
            if (!"pendingPayment".equals(state(order))) {
                throw new StubServer.ApiError("订单不能取消");
            }
            order.addProperty("currentState", "cancelled");
            return null;
        });
        s.on("api/commodity_order/confirm_receipt", r -> {
            JsonObject order = order(s, r);
            if (!"shipped".equals(state(order))) {
                throw new StubServer.ApiError("订单不能确认收货");
            }
            order.addProperty("currentState", "received");
            order.addProperty("receiptTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            return null;
        });
        s.on("api/order_payment/tui_kuan", r -> {
            if (!"sportOrder".equals(r.string("orderType"))) {
                return SubscriptionApi.returnOrder(s, r);
            }
            JsonObject order = order(s, r);
            if (!"paid".equals(state(order)) && !"waitDelivery".equals(state(order))) {
                throw new StubServer.ApiError("订单不能退款");
            }
            order.addProperty("currentState", "Refunding");
            return null;
        });
    }

    /** The user's order whose id the request sends. */
    private static JsonObject order(StubServer s, StubServer.Request r) throws StubServer.ApiError {
        return OrderApi.order(s, r.user(), r.number("id", -1));
    }

    private static String state(JsonObject order) {
        return order.get("currentState").getAsString();
    }
}
