// Tracking-server stand-in: a device's services, their checklists (rows, photos, signature) and
// the checklist templates, kept under "services" in server-data.json.
package trackingserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Map;

final class ServicesEndpoints {

    private static final String[] SERVICE_FIELDS = {"name", "expiration_by", "interval", "last_service",
            "trigger_event_left", "renew_after_expiration", "email", "description"};
    /** A service's fields before the form's are put in: every field a server returns for a service. */
    private static final String NEW_SERVICE = "{\"name\": \"\", \"expiration_by\": \"\", \"interval\": 0, \"last_service\": \"\","
            + " \"trigger_event_left\": 0, \"renew_after_expiration\": false, \"event_sent\": false, \"expired\": false,"
            + " \"email\": \"\", \"mobile_phone\": \"\", \"description\": \"\"}";

    static void register(TrackingServer s) {
        s.route("GET", "services/{device_id}/create_data", (req, d) -> {
            JsonObject counters = all(d).getAsJsonObject("counters").getAsJsonObject(req.pathParams.get("device_id"));
            JsonObject body = counters == null
                    ? TrackingServer.GSON.fromJson("{\"odometer_value\": \"0\", \"engine_hours_value\": \"0\"}", JsonObject.class) : counters.deepCopy();
            body.addProperty("device_id", req.pathParams.get("device_id"));
            body.add("expiration_by", all(d).get("expiration_by"));
            return TrackingServer.ok(body);
        });
        s.route("GET", "services/{device_id}", (req, d) -> list(where(list(d, "items"), "device_id", req.pathParams.get("device_id"))));
        s.route("POST", "services/{device_id}", (req, d) -> {
            JsonObject service = TrackingServer.GSON.fromJson(NEW_SERVICE, JsonObject.class);
            service.addProperty("id", nextId(list(d, "items")));
            service.add("user_id", d.getAsJsonObject("user").get("id"));
            service.addProperty("device_id", Integer.parseInt(req.pathParams.get("device_id")));
            list(d, "items").add(service);
            return saved(expiry(edit(service, req.params)));
        });
        s.route("PATCH", "service/{service_id}", (req, d) -> {
            JsonObject service = find(list(d, "items"), req.pathParams.get("service_id"));
            return service == null ? TrackingServer.error(404, "Service not found.") : saved(expiry(edit(service, req.params)));
        });
        s.route("DELETE", "service/{service_id}", (req, d) -> {
            JsonObject service = find(list(d, "items"), req.pathParams.get("service_id"));
            if (service == null) return TrackingServer.error(404, "Service not found.");
            list(d, "items").remove(service);
            where(list(d, "checklists"), "service_id", req.pathParams.get("service_id")).forEach(c -> list(d, "checklists").remove(c));
            return saved(service);
        });

        s.route("GET", "checklists/templates", (req, d) -> list(list(d, "templates")));
        s.route("POST", "checklists/templates", (req, d) -> {
            if (isBlank(req.param("name"))) return TrackingServer.error(422, "The name field is required.");
            JsonObject template = new JsonObject();
            template.addProperty("id", nextId(list(d, "templates")));
            template.add("rows", new JsonArray());
            list(d, "templates").add(template);
            return saved(editTemplate(d, template, req.params));
        });
        s.route("PATCH", "checklists/templates/{template_id}", (req, d) -> {
            JsonObject template = find(list(d, "templates"), req.pathParams.get("template_id"));
            if (template == null) return TrackingServer.error(404, "Template not found.");
            // Rows named as rows[<id>] are kept with their new text, the others are removed.
            JsonArray rows = new JsonArray();
            for (JsonElement row : template.getAsJsonArray("rows")) {
                String activity = req.param("rows[" + row.getAsJsonObject().get("id").getAsString() + "]");
                if (activity != null) {
                    row.getAsJsonObject().addProperty("activity", activity);
                    rows.add(row);
                }
            }
            template.add("rows", rows);
            return saved(editTemplate(d, template, req.params));
        });
        s.route("DELETE", "checklists/templates", (req, d) -> {
            JsonObject template = find(list(d, "templates"), req.param("id"));
            if (template == null) return TrackingServer.error(404, "Template not found.");
            list(d, "templates").remove(template);
            return saved(template);
        });

        s.route("GET", "checklists/{service_id}", (req, d) -> list(where(list(d, "checklists"), "service_id", req.pathParams.get("service_id"))));
        s.route("POST", "checklists/{service_id}", (req, d) -> {
            JsonObject template = find(list(d, "templates"), req.param("template_id"));
            if (template == null || find(list(d, "items"), req.pathParams.get("service_id")) == null) {
                return TrackingServer.error(404, "Service or template not found.");
            }
            JsonObject checklist = new JsonObject();
            checklist.addProperty("id", nextId(list(d, "checklists")));
            checklist.add("template_id", template.get("id"));
            checklist.addProperty("service_id", Integer.parseInt(req.pathParams.get("service_id")));
            checklist.add("name", template.get("name"));
            checklist.add("type", template.get("type"));
            checklist.add("signature", JsonNull.INSTANCE);
            checklist.add("completed_at", JsonNull.INSTANCE);
            JsonArray rows = new JsonArray();
            for (JsonElement t : template.getAsJsonArray("rows")) {
                JsonObject row = new JsonObject();
                row.addProperty("id", nextId(allRows(d)) + rows.size());
                row.add("checklist_id", checklist.get("id"));
                row.add("template_row_id", t.getAsJsonObject().get("id"));
                row.add("activity", t.getAsJsonObject().get("activity"));
                row.addProperty("completed", false);
                row.add("completed_at", JsonNull.INSTANCE);
                row.add("images", new JsonArray());
                rows.add(row);
            }
            checklist.add("rows", rows);
            list(d, "checklists").add(checklist);
            return saved(checklist);
        });
        s.route("DELETE", "checklists", (req, d) -> {
            JsonObject checklist = find(list(d, "checklists"), req.param("id"));
            if (checklist == null) return TrackingServer.error(404, "Checklist not found.");
            list(d, "checklists").remove(checklist);
            return saved(checklist);
        });
        s.route("PATCH", "checklist_row/{row_id}/status", (req, d) -> {
            JsonObject row = find(allRows(d), req.pathParams.get("row_id"));
            if (row == null) return TrackingServer.error(404, "Row not found.");
            boolean completed = "1".equals(req.param("completed"));
            row.addProperty("completed", completed);
            row.add("completed_at", completed ? new com.google.gson.JsonPrimitive(now()) : JsonNull.INSTANCE);
            return saved(row);
        });
        s.route("POST", "checklist_row/{row_id}/file", (req, d) -> {
            JsonObject row = find(allRows(d), req.pathParams.get("row_id"));
            String file = req.param("file");
            if (row == null) return TrackingServer.error(404, "Row not found.");
            if (file == null || !file.startsWith("data:image/")) return TrackingServer.error(422, "The file must be an image.");
            JsonArray images = new JsonArray();
            for (JsonElement r : allRows(d)) images.addAll(r.getAsJsonObject().getAsJsonArray("images"));
            JsonObject image = new JsonObject();
            image.addProperty("id", nextId(images));
            image.add("checklist_id", row.get("checklist_id"));
            image.add("row_id", row.get("id"));
            image.addProperty("path", "images/checklists/" + image.get("id") + ".png");
            image.addProperty("url", file.replace("\n", ""));
            row.getAsJsonArray("images").add(image);
            JsonObject body = new JsonObject();
            body.addProperty("status", 1);
            body.add("data", image);
            return TrackingServer.ok(body);
        });
        s.route("DELETE", "checklist_row/{image_id}/image", (req, d) -> {
            for (JsonElement r : allRows(d)) {
                JsonArray images = r.getAsJsonObject().getAsJsonArray("images");
                JsonObject image = find(images, req.pathParams.get("image_id"));
                if (image != null) {
                    images.remove(image);
                    return saved(image);
                }
            }
            return TrackingServer.error(404, "Image not found.");
        });
        s.route("PATCH", "checklist/{checklist_id}/sign", (req, d) -> {
            JsonObject checklist = find(list(d, "checklists"), req.pathParams.get("checklist_id"));
            if (checklist == null) return TrackingServer.error(404, "Checklist not found.");
            if (isBlank(req.param("signature"))) return TrackingServer.error(422, "The signature field is required.");
            checklist.addProperty("signature", req.param("signature"));
            checklist.addProperty("completed_at", now());
            return saved(checklist);
        });
    }

    private static JsonObject all(JsonObject d) {
        return d.getAsJsonObject("services");
    }

    private static JsonArray list(JsonObject d, String key) {
        return all(d).getAsJsonArray(key);
    }

    private static JsonArray allRows(JsonObject d) {
        JsonArray rows = new JsonArray();
        for (JsonElement c : list(d, "checklists")) rows.addAll(c.getAsJsonObject().getAsJsonArray("rows"));
        return rows;
    }

    private static JsonArray where(JsonArray items, String key, String value) {
        JsonArray found = new JsonArray();
        for (JsonElement e : items) if (e.getAsJsonObject().get(key).getAsString().equals(value)) found.add(e);
        return found;
    }

    private static JsonObject find(JsonArray items, String id) {
        for (JsonElement e : items) if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }

    private static int nextId(JsonArray items) {
        int max = 0;
        for (JsonElement e : items) max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
        return max + 1;
    }

    /** The fields the form sends, with the server's types; renew_after_expiration comes as 1/0. */
    private static JsonObject edit(JsonObject service, Map<String, java.util.List<String>> params) {
        for (String field : SERVICE_FIELDS) {
            String value = params.containsKey(field) ? params.get(field).get(0) : null;
            if (value == null) continue;
            if (field.equals("renew_after_expiration")) service.addProperty(field, value.equals("1"));
            else if (field.equals("interval") || field.equals("trigger_event_left")) service.addProperty(field, Integer.parseInt(value));
            else service.addProperty(field, value);
        }
        return service;
    }

    /** When the service expires, by date or by the device's odometer (km) or engine hours (h): interval after
     *  last_service; the reminder comes trigger_event_left before it. Without expiration_by there is none. */
    private static JsonObject expiry(JsonObject service) {
        String by = service.get("expiration_by").getAsString();
        int interval = service.get("interval").getAsInt(), left = service.get("trigger_event_left").getAsInt();
        service.addProperty("expires", "");
        service.add("expires_date", JsonNull.INSTANCE);
        service.addProperty("remind", 0);
        service.add("remind_date", JsonNull.INSTANCE);
        if (by.equals("days")) {
            java.time.LocalDate expires = java.time.LocalDate.parse(service.get("last_service").getAsString()).plusDays(interval);
            service.addProperty("expires", expires.toString());
            service.addProperty("expires_date", expires.toString());
            service.addProperty("remind_date", expires.minusDays(left).toString());
        } else if (by.equals("odometer") || by.equals("engine_hours")) {
            int expires = Integer.parseInt(service.get("last_service").getAsString()) + interval;
            service.addProperty("expires", expires + (by.equals("odometer") ? " km" : " h"));
            service.addProperty("remind", expires - left);
        }
        return service;
    }

    private static JsonObject editTemplate(JsonObject d, JsonObject template, Map<String, java.util.List<String>> params) {
        if (params.containsKey("name")) template.addProperty("name", params.get("name").get(0));
        if (params.containsKey("type")) template.addProperty("type", Integer.parseInt(params.get("type").get(0)));
        JsonArray rows = template.getAsJsonArray("rows");
        JsonArray allTemplateRows = new JsonArray();
        for (JsonElement t : list(d, "templates")) allTemplateRows.addAll(t.getAsJsonObject().getAsJsonArray("rows"));
        int id = nextId(allTemplateRows);
        if (params.containsKey("rows[new][]")) for (String activity : params.get("rows[new][]")) {
            if (activity.trim().isEmpty()) continue;
            JsonObject row = new JsonObject();
            row.addProperty("id", id++);
            row.add("template_id", template.get("id"));
            row.addProperty("activity", activity);
            rows.add(row);
        }
        return template;
    }

    private static TrackingServer.Reply list(JsonArray items) {
        JsonObject body = new JsonObject();
        body.addProperty("status", 1);
        body.add("data", items);
        return TrackingServer.ok(body);
    }

    private static TrackingServer.Reply saved(JsonObject item) {
        JsonObject body = new JsonObject();
        body.addProperty("status", 1);
        body.add("id", item.get("id"));
        return TrackingServer.ok(body);
    }

    private static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
