// Tracking-server stand-in, tools part: GPRS and SMS commands and tasks, kept under "tools" in
// server-data.json.
package trackingserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

final class ToolsEndpoints {

    static void register(TrackingServer s) {
        s.route("GET", "get_device_commands", (req, d) -> ok(tools(d).getAsJsonObject("commands").get(req.param("device_id"))));
        s.route("GET", "send_command_data", ToolsEndpoints::sendCommandData);
        s.route("POST", "send_gprs_command", (req, d) -> sent(d, req));
        s.route("GET", "get_user_sms_templates", ToolsEndpoints::smsTemplates);
        s.route("POST", "send_sms_command", (req, d) -> sent(d, req));
        s.route("GET", "get_tasks_priorities", (req, d) -> items("items", tools(d).get("priorities")));
        s.route("GET", "get_tasks_statuses", (req, d) -> items("items", tools(d).get("statuses")));
        s.route("GET", "get_tasks", ToolsEndpoints::tasks);
        s.route("GET", "get_tasks/{id}", (req, d) -> items("item", task(d, req.pathParams.get("id"))));
        s.route("POST", "add_task", ToolsEndpoints::addTask);
        s.route("POST", "edit_task/{id}", (req, d) -> ok(fill(task(d, req.pathParams.get("id")), req, d)));
        s.route("POST", "destroy_task", (req, d) -> {
            tasks(d).remove(task(d, req.param("id")));
            return items("id", TrackingServer.GSON.toJsonTree(Integer.parseInt(req.param("id"))));
        });
    }

    private static JsonObject tools(JsonObject d) {
        return d.getAsJsonObject("tools");
    }

    private static JsonArray tasks(JsonObject d) {
        return tools(d).getAsJsonArray("tasks");
    }

    private static TrackingServer.Reply ok(JsonElement body) {
        return body == null ? TrackingServer.error(404, "Not found.") : TrackingServer.ok(body);
    }

    private static TrackingServer.Reply items(String key, JsonElement value) {
        if (value == null) return ok(null);
        JsonObject body = new JsonObject();
        body.addProperty("status", 1);
        body.add(key, value);
        return ok(body);
    }

    /** A sent command is kept with its fields, as the server queues it. */
    private static TrackingServer.Reply sent(JsonObject d, TrackingServer.Request req) {
        tools(d).getAsJsonArray("sent").add(TrackingServer.GSON.toJsonTree(req.params));
        return items("id", TrackingServer.GSON.toJsonTree(tools(d).getAsJsonArray("sent").size()));
    }

    private static TrackingServer.Reply sendCommandData(TrackingServer.Request req, JsonObject d) {
        JsonArray gprs = new JsonArray();
        for (JsonElement group : d.getAsJsonArray("groups")) {
            for (JsonElement device : group.getAsJsonObject().getAsJsonArray("items")) {
                JsonObject entry = new JsonObject();
                entry.add("id", device.getAsJsonObject().get("id"));
                entry.add("value", device.getAsJsonObject().get("name"));
                gprs.add(entry);
            }
        }
        return items("devices_gprs", gprs);
    }

    private static TrackingServer.Reply smsTemplates(TrackingServer.Request req, JsonObject d) {
        JsonObject page = new JsonObject();
        page.addProperty("current_page", 1);
        page.addProperty("last_page", 1);
        page.add("data", tools(d).get("sms_templates"));
        JsonObject items = new JsonObject();
        items.add("user_sms_templates", page);
        return items("items", items);
    }

    /** Pages of "tasks_per_page" tasks; search_invoice_number keeps the tasks whose number holds it. */
    private static TrackingServer.Reply tasks(TrackingServer.Request req, JsonObject d) {
        String invoice = req.param("search_invoice_number");
        JsonArray found = new JsonArray();
        for (JsonElement task : tasks(d)) {
            if (invoice == null || task.getAsJsonObject().get("invoice_number").getAsString().contains(invoice)) found.add(task);
        }
        int perPage = tools(d).get("tasks_per_page").getAsInt();
        int page = Integer.parseInt(req.param("page"));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(found.size(), page * perPage); i++) data.add(found.get(i));
        JsonObject items = new JsonObject();
        items.addProperty("current_page", page);
        items.addProperty("last_page", Math.max(1, (found.size() + perPage - 1) / perPage));
        items.add("data", data);
        return items("items", items);
    }

    private static JsonObject task(JsonObject d, String id) {
        for (JsonElement task : tasks(d)) {
            if (task.getAsJsonObject().get("id").getAsString().equals(id)) return task.getAsJsonObject();
        }
        return null;
    }

    private static TrackingServer.Reply addTask(TrackingServer.Request req, JsonObject d) {
        JsonObject task = new JsonObject();
        task.addProperty("id", tools(d).get("next_task_id").getAsInt());
        tools(d).addProperty("next_task_id", task.get("id").getAsInt() + 1);
        tasks(d).add(task);
        return ok(fill(task, req, d));
    }

    /** Writes the sent fields into the task and stamps it as the latest change. */
    private static JsonObject fill(JsonObject task, TrackingServer.Request req, JsonObject d) {
        if (task == null) return null;
        for (Map.Entry<String, List<String>> field : req.params.entrySet()) {
            if (!field.getKey().equals("user_api_hash") && !field.getKey().equals("lang")) task.addProperty(field.getKey(), field.getValue().get(0));
        }
        tools(d).addProperty("clock", tools(d).get("clock").getAsInt() + 1);
        task.addProperty("updated_at", String.format("2024-06-01 10:%02d", tools(d).get("clock").getAsInt()));
        return task;
    }
}
