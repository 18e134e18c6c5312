// Tracking-server stand-in: the main screen's endpoints (map data, live devices, password,
// a device's fuel settings, push token, vehicle image).
package trackingserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class MainScreenEndpoints {

    static void register(TrackingServer s) {
        s.route("GET", "get_devices_latest", (req, d) -> {
            JsonArray items = new JsonArray();
            for (JsonObject device : devices(d)) {
                JsonObject item = device.deepCopy();
                for (String key : new String[]{"sensors", "services", "tail"}) {
                    if (item.has(key)) item.addProperty(key, item.get(key).toString());
                }
                items.add(item);
            }
            JsonObject body = new JsonObject();
            body.add("items", items);
            body.add("events", new JsonArray());
            body.addProperty("time", System.currentTimeMillis() / 1000);
            body.addProperty("version", "3");
            return TrackingServer.ok(body);
        });
        s.route("GET", "get_geofences", (req, d) -> TrackingServer.ok(items("geofences", section(d).get("geofences"))));
        s.route("GET", "get_user_map_icons", (req, d) -> TrackingServer.ok(items("mapIcons", section(d).get("map_icons"))));
        s.route("POST", "change_password", (req, d) -> {
            String password = req.param("password");
            if (password == null || password.length() < 6 || !password.equals(req.param("password_confirmation"))) {
                return TrackingServer.error(422, "The password confirmation does not match.");
            }
            d.getAsJsonObject("user").addProperty("password", password);
            return success();
        });
        s.route("PUT", "edit_device", (req, d) -> {
            JsonObject form = TrackingServer.GSON.fromJson(req.body, JsonObject.class);
            for (JsonObject device : devices(d)) {
                if (device.get("id").getAsString().equals(form.get("id").getAsString())) {
                    JsonObject data = device.getAsJsonObject("device_data");
                    for (Map.Entry<String, JsonElement> field : form.entrySet()) {
                        if (!field.getKey().equals("id") && !field.getKey().equals("name")) data.add(field.getKey(), field.getValue());
                    }
                    if (form.has("name")) device.add("name", form.get("name"));
                    return success();
                }
            }
            return TrackingServer.error(404, "Device not found.");
        });
        s.route("POST", "fcm_token", (req, d) -> {
            d.getAsJsonObject("user").addProperty("fcm_token", req.param("token"));
            return success();
        });
        s.route("POST", "get_device_image", (req, d) -> {
            JsonObject body = new JsonObject();
            body.addProperty("device", req.param("id"));
            body.addProperty("image_device", "images/device_" + req.param("id") + ".png");
            return TrackingServer.ok(body);
        });
    }

    static Iterable<JsonObject> devices(JsonObject d) {
        java.util.List<JsonObject> all = new java.util.ArrayList<>();
        for (JsonElement group : d.getAsJsonArray("groups")) {
            for (JsonElement device : group.getAsJsonObject().getAsJsonArray("items")) all.add(device.getAsJsonObject());
        }
        return all;
    }

    private static JsonObject section(JsonObject d) {
        return d.getAsJsonObject("mainscreen");
    }

    private static JsonObject items(String key, JsonElement list) {
        JsonObject inner = new JsonObject();
        inner.add(key, list);
        JsonObject body = new JsonObject();
        body.add("items", inner);
        return body;
    }

    private static TrackingServer.Reply success() {
        JsonObject body = new JsonObject();
        body.addProperty("status", 1);
        return TrackingServer.ok(body);
    }
}
