// Tracking-server stand-in: alerts (get_alerts, add_alert, destroy_alert), the custom events they
// use (get_custom_events_by_device, add_custom_event) and circle geofences (add_geofence,
// destroy_geofence). An unknown id or device is refused.
package trackingserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

final class AlertsEndpoints {

    static void register(TrackingServer s) {
        s.route("GET", "get_alerts", (req, d) -> {
            JsonObject items = new JsonObject();
            items.add("alerts", list(d, "alerts"));
            JsonObject body = status();
            body.add("items", items);
            return TrackingServer.ok(body);
        });
        s.route("POST", "add_alert", AlertsEndpoints::addAlert);
        s.route("GET", "destroy_alert", (req, d) -> remove(list(d, "alerts"), req.param("alert_id")));
        s.route("GET", "get_custom_events_by_device", (req, d) -> {
            JsonObject events = new JsonObject();
            events.addProperty("key", "1");
            events.addProperty("name", "Custom events");
            JsonArray items = new JsonArray();
            for (JsonElement e : list(d, "custom_events")) {
                JsonObject item = new JsonObject();
                item.add("id", e.getAsJsonObject().get("id"));
                item.add("value", e.getAsJsonObject().get("message"));
                item.add("title", e.getAsJsonObject().get("message"));
                items.add(item);
            }
            events.add("items", items);
            JsonObject body = status();
            body.add("1", events);
            return TrackingServer.ok(body);
        });
        s.route("POST", "add_custom_event", (req, d) -> {
            if (empty(req.param("message"))) return TrackingServer.error(422, "The message field is required.");
            JsonObject event = add(list(d, "custom_events"));
            event.addProperty("protocol", req.param("protocol"));
            event.addProperty("message", req.param("message"));
            event.addProperty("tag", req.param("tag[]"));
            event.addProperty("tag_value", req.param("tag_value[]"));
            JsonObject item = new JsonObject();
            item.add("id", event.get("id"));
            JsonObject body = status();
            body.add("item", item);
            return TrackingServer.ok(body);
        });
        s.route("POST", "add_geofence", (req, d) -> {
            if (empty(req.param("name")) || empty(req.param("radius"))) {
                return TrackingServer.error(422, "The name and radius fields are required.");
            }
            JsonObject geofence = add(list(d, "geofences"));
            geofence.addProperty("name", req.param("name"));
            geofence.addProperty("type", req.param("type"));
            geofence.add("center", new JsonParser().parse(req.param("center")));
            geofence.addProperty("radius", Double.parseDouble(req.param("radius")));
            geofence.addProperty("polygon_color", req.param("polygon_color"));
            JsonObject body = status();
            body.add("id", geofence.get("id"));
            return TrackingServer.ok(body);
        });
        s.route("GET", "destroy_geofence", (req, d) -> remove(list(d, "geofences"), req.param("geofence_id")));
    }

    private static TrackingServer.Reply addAlert(TrackingServer.Request req, JsonObject d) {
        List<String> devices = req.params.get("devices[]");
        if (empty(req.param("name")) || empty(req.param("type")) || devices == null) {
            return TrackingServer.error(422, "The name, type and devices fields are required.");
        }
        JsonArray known = new JsonArray();
        for (JsonElement group : d.getAsJsonArray("groups")) {
            for (JsonElement device : group.getAsJsonObject().getAsJsonArray("items")) known.add(device.getAsJsonObject().get("id"));
        }
        for (String device : devices) {
            if (find(known, device) < 0) return TrackingServer.error(422, "Unknown device " + device + ".");
        }
        JsonObject alert = add(list(d, "alerts"));
        alert.addProperty("name", req.param("name"));
        alert.addProperty("type", req.param("type"));
        alert.add("devices", ids(devices));
        alert.add("geofences", ids(req.params.get("geofences[]")));
        alert.add("events_custom", ids(req.params.get("events_custom[]")));
        if (req.param("overspeed") != null) alert.addProperty("overspeed", Integer.parseInt(req.param("overspeed")));
        return TrackingServer.ok(status());
    }

    static JsonArray list(JsonObject d, String name) {
        return d.getAsJsonObject("alerts").getAsJsonArray(name);
    }

    private static JsonObject status() {
        JsonObject body = new JsonObject();
        body.addProperty("status", 1);
        return body;
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    /** Appends a new object with the next free id. */
    private static JsonObject add(JsonArray list) {
        int id = 0;
        for (JsonElement e : list) id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
        JsonObject item = new JsonObject();
        item.addProperty("id", id + 1);
        list.add(item);
        return item;
    }

    private static TrackingServer.Reply remove(JsonArray list, String id) {
        int i = 0;
        while (i < list.size() && !list.get(i).getAsJsonObject().get("id").getAsString().equals(id)) i++;
        if (i == list.size()) return TrackingServer.error(404, "Not found: " + id + ".");
        list.remove(i);
        return TrackingServer.ok(status());
    }

    private static int find(JsonArray ids, String id) {
        for (int i = 0; i < ids.size(); i++) if (ids.get(i).getAsString().equals(id)) return i;
        return -1;
    }

    private static JsonArray ids(List<String> values) {
        JsonArray ids = new JsonArray();
        if (values != null) for (String value : values) ids.add(Integer.parseInt(value));
        return ids;
    }
}
