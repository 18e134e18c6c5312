// Tracking-server stand-in: the events list (get_events, all devices or one).
package trackingserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class EventsEndpoints {
    static final int PER_PAGE = 3;

    static void register(TrackingServer s) {
        s.route("GET", "get_events", EventsEndpoints::events);
    }

    /** Pages count from 1, as the server's paginator does: a page below 1 is page 1. */
    private static TrackingServer.Reply events(TrackingServer.Request req, JsonObject d) {
        JsonArray all = new JsonArray();
        for (JsonElement e : d.getAsJsonArray("events")) {
            String device = req.param("device_id");
            if (device == null || device.equals(e.getAsJsonObject().get("device_id").getAsString())) all.add(e);
        }
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(req.param("page")));
        } catch (NumberFormatException ignored) {
        }
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * PER_PAGE; i < Math.min(all.size(), page * PER_PAGE); i++) data.add(all.get(i));
        JsonObject items = new JsonObject();
        items.addProperty("current_page", page);
        items.addProperty("last_page", Math.max(1, (all.size() + PER_PAGE - 1) / PER_PAGE));
        items.addProperty("per_page", PER_PAGE);
        items.addProperty("total", all.size());
        items.add("data", data);
        JsonObject body = new JsonObject();
        body.addProperty("status", 1);
        body.add("items", items);
        return TrackingServer.ok(body);
    }
}
