// Tracking-server stand-in: the endpoints of the devices list, device groups and the device form.
package trackingserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class DevicesEndpoints {

    private static final List<String> NOT_FIELDS = Arrays.asList("user_api_hash", "lang", "device_id", "id");

    static void register(TrackingServer s) {
        s.route("POST", "change_active_device", (req, d) -> {
            JsonObject device = find(d, req.param("id"));
            if (device == null) return TrackingServer.error(404, "Device not found.");
            device.getAsJsonObject("device_data").addProperty("active", Integer.parseInt(req.param("active")));
            return status(device);
        });
        s.route("GET", "add_device_data", (req, d) -> {
            JsonObject body = d.getAsJsonObject("device_form").deepCopy();
            JsonArray groups = new JsonArray();
            for (JsonElement g : d.getAsJsonArray("groups")) {
                JsonObject group = new JsonObject();
                group.add("id", g.getAsJsonObject().get("id"));
                group.add("title", g.getAsJsonObject().get("title"));
                groups.add(group);
            }
            body.add("device_groups", groups);
            body.addProperty("status", 1);
            return TrackingServer.ok(body);
        });
        s.route("POST", "add_device", (req, d) -> {
            if (isBlank(req.param("name")) || isBlank(req.param("imei"))) return TrackingServer.error(422, "The name and imei fields are required.");
            JsonObject device = new JsonObject();
            device.addProperty("id", nextId(d, "id"));
            device.addProperty("online", "offline");
            JsonObject data = new JsonObject();
            data.add("id", device.get("id"));
            data.addProperty("active", 1);
            device.add("device_data", data);
            device.add("icon_colors", new JsonObject());
            group(d, 0).getAsJsonArray("items").add(device);
            return status(edit(d, device, req.params));
        });
        s.route("POST", "edit_device", (req, d) -> {
            JsonObject device = find(d, req.param("device_id"));
            if (device == null) return TrackingServer.error(404, "Device not found.");
            return status(edit(d, device, req.params));
        });
        s.route("POST", "devices_groups/store", (req, d) -> {
            if (isBlank(req.param("title"))) return TrackingServer.error(422, "The title field is required.");
            JsonObject group = new JsonObject();
            group.addProperty("id", nextId(d, null));
            group.add("items", new JsonArray());
            d.getAsJsonArray("groups").add(group);
            return saveGroup(d, group, req);
        });
        s.route("POST", "devices_groups/update/{group}", (req, d) -> {
            JsonObject group = group(d, Integer.parseInt(req.pathParams.get("group")));
            if (group == null) return TrackingServer.error(404, "Group not found.");
            if (isBlank(req.param("title"))) return TrackingServer.error(422, "The title field is required.");
            return saveGroup(d, group, req);
        });
    }

    /** Gives the group its title and exactly the devices listed; devices it loses become ungrouped. */
    private static TrackingServer.Reply saveGroup(JsonObject d, JsonObject group, TrackingServer.Request req) {
        group.addProperty("title", req.param("title"));
        List<String> ids = req.params.get("devices[]");
        for (JsonElement e : group.getAsJsonArray("items").deepCopy()) {
            String id = e.getAsJsonObject().get("id").getAsString();
            if (ids == null || !ids.contains(id)) move(d, find(d, id), 0);
        }
        if (ids != null) for (String id : ids) move(d, find(d, id), group.get("id").getAsInt());
        return status(group);
    }

    private static JsonObject edit(JsonObject d, JsonObject device, Map<String, List<String>> params) {
        JsonObject data = device.getAsJsonObject("device_data");
        JsonObject colors = device.getAsJsonObject("icon_colors");
        for (Map.Entry<String, List<String>> e : params.entrySet()) {
            String key = e.getKey(), value = e.getValue().get(0);
            if (NOT_FIELDS.contains(key)) continue;
            if (key.equals("name")) device.addProperty("name", value);
            else if (key.equals("device_icons_type")) data.addProperty("icon_type", value);
            else if (key.matches("icon_(moving|stopped|offline|engine)")) colors.addProperty(key.substring(5), value);
            else data.addProperty(key, value);
        }
        if (params.containsKey("group_id")) move(d, device, Integer.parseInt(params.get("group_id").get(0)));
        return device;
    }

    private static void move(JsonObject d, JsonObject device, int groupId) {
        JsonObject target = group(d, groupId);
        if (device == null || target == null) return;
        for (JsonElement g : d.getAsJsonArray("groups")) g.getAsJsonObject().getAsJsonArray("items").remove(device);
        target.getAsJsonArray("items").add(device);
        device.getAsJsonObject("device_data").addProperty("group_id", groupId);
    }

    static JsonObject find(JsonObject d, String id) {
        for (JsonElement g : d.getAsJsonArray("groups")) {
            for (JsonElement device : g.getAsJsonObject().getAsJsonArray("items")) {
                if (device.getAsJsonObject().get("id").getAsString().equals(id)) return device.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject group(JsonObject d, int id) {
        for (JsonElement g : d.getAsJsonArray("groups")) {
            if (g.getAsJsonObject().get("id").getAsInt() == id) return g.getAsJsonObject();
        }
        return null;
    }

    /** One more than the highest group id, or with a key, than the highest device id. */
    private static int nextId(JsonObject d, String deviceKey) {
        int max = 0;
        for (JsonElement g : d.getAsJsonArray("groups")) {
            max = Math.max(max, g.getAsJsonObject().get("id").getAsInt());
            if (deviceKey != null) for (JsonElement device : g.getAsJsonObject().getAsJsonArray("items")) {
                max = Math.max(max, device.getAsJsonObject().get(deviceKey).getAsInt());
            }
        }
        return max + 1;
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static TrackingServer.Reply status(JsonObject item) {
        JsonObject body = new JsonObject();
        body.addProperty("status", 1);
        body.add("id", item.get("id"));
        return TrackingServer.ok(body);
    }
}
