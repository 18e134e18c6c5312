// History endpoints of the tracking-server stand-in: a device's route history and its raw
// position messages, page by page.
package trackingserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class HistoryEndpoints {

    static void register(TrackingServer s) {
        s.route("GET", "get_history", (req, d) -> {
            JsonObject history = history(req, d);
            if (history != null) return TrackingServer.ok(history.get("route"));
            JsonObject empty = new JsonObject();
            empty.addProperty("status", 1);
            empty.add("items", new JsonArray());
            return TrackingServer.ok(empty);
        });
        s.route("GET", "get_history_messages", (req, d) -> {
            JsonObject history = history(req, d);
            JsonArray all = history == null ? new JsonArray() : history.getAsJsonArray("messages");
            int limit = req.param("limit") == null ? 200 : Integer.parseInt(req.param("limit"));
            int page = req.param("page") == null ? 1 : Integer.parseInt(req.param("page"));
            JsonArray data = new JsonArray();
            for (int i = (page - 1) * limit; i < Math.min(all.size(), page * limit); i++) data.add(all.get(i));
            JsonObject messages = new JsonObject();
            messages.addProperty("total", all.size());
            messages.addProperty("per_page", limit);
            messages.addProperty("current_page", page);
            messages.addProperty("last_page", Math.max(1, (all.size() + limit - 1) / limit));
            messages.add("data", data);
            JsonObject body = new JsonObject();
            body.addProperty("status", 1);
            body.add("messages", messages);
            return TrackingServer.ok(body);
        });
    }

    private static JsonObject history(TrackingServer.Request req, JsonObject data) {
        return data.getAsJsonObject("history").getAsJsonObject(String.valueOf(req.param("device_id")));
    }
}
