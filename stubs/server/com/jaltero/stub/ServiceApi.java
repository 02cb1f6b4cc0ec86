/* Stand-in backend: the customer-service accounts (data services) with their IM names and online state. */
package com.jaltero.stub;

class ServiceApi {

    private static final int PAGE_SIZE = 10;

    static void register(StubServer s) {
        s.on("api/customer_service/list", r -> {
            r.user();
            return StubServer.page(s.list("services"), r.page(), PAGE_SIZE, "customerServiceDTOList");
        });
    }
}
