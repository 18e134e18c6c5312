// History endpoints of the tracking-server stand-in: what a device recorded in the asked period,
// as its route (segments of positions, with the figures worked out from them) and its raw
// position messages, page by page.
package trackingserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class HistoryEndpoints {

    /** A sensor's value as a number, then its unit. */
    private static final Pattern UNIT = Pattern.compile("-?[0-9.]+\\s*(.*)");

    static void register(TrackingServer s) {
        s.route("GET", "get_history", (req, d) -> {
            JsonObject device = DevicesEndpoints.find(d, req.param("device_id"));
            return device == null ? TrackingServer.error(404, "Device not found.") : TrackingServer.ok(route(d, device, req));
        });
        s.route("GET", "get_history_messages", (req, d) -> {
            JsonArray all = inPeriod(recorded(req, d, "messages"), req);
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

    /** The recorded segments cut to their positions in the period, and the route's figures: distance and top
     *  speed of all segments, the time of the drives (status 1) and stops (status 2), the fuel the distance took
     *  at the device's km per litre (fuel_quantity). */
    private static JsonObject route(JsonObject d, JsonObject device, TrackingServer.Request req) {
        JsonArray items = new JsonArray();
        double distance = 0;
        int topSpeed = 0;
        long move = 0, stop = 0;
        for (JsonElement recorded : recorded(req, d, "route")) {
            JsonObject segment = recorded.getAsJsonObject().deepCopy();
            JsonArray positions = inPeriod(segment.getAsJsonArray("items"), req);
            if (positions.size() == 0) continue;
            double kilometres = 0;
            int segmentTopSpeed = 0;
            for (int i = 0; i < positions.size(); i++) {
                JsonObject position = positions.get(i).getAsJsonObject();
                segmentTopSpeed = Math.max(segmentTopSpeed, position.get("speed").getAsInt());
                if (i > 0) kilometres += kilometres(positions.get(i - 1).getAsJsonObject(), position);
            }
            String start = time(positions.get(0));
            long seconds = Duration.between(LocalDateTime.parse(start.replace(' ', 'T')),
                    LocalDateTime.parse(time(positions.get(positions.size() - 1)).replace(' ', 'T'))).getSeconds();
            segment.add("items", positions);
            segment.addProperty("show", start);
            segment.addProperty("raw_time", start);
            segment.addProperty("time", duration(seconds));
            segment.addProperty("distance", Math.round(kilometres * 100) / 100.0);
            segment.addProperty("top_speed", segmentTopSpeed);
            items.add(segment);
            distance += kilometres;
            topSpeed = Math.max(topSpeed, segmentTopSpeed);
            if (segment.get("status").getAsInt() == 1) move += seconds;
            if (segment.get("status").getAsInt() == 2) stop += seconds;
        }
        JsonObject about = device.getAsJsonObject("device_data").deepCopy();
        about.add("name", device.get("name"));
        double kilometresPerLitre = about.get("fuel_quantity").getAsDouble();
        JsonObject history = new JsonObject();
        history.addProperty("status", 1);
        history.add("items", items);
        history.addProperty("distance_sum", String.format(Locale.US, "%.2f km", distance));
        history.addProperty("top_speed", topSpeed + " kph");
        history.addProperty("move_duration", duration(move));
        history.addProperty("stop_duration", duration(stop));
        history.addProperty("fuel_consumption", String.format(Locale.US, "%.2f l", kilometresPerLitre > 0 ? distance / kilometresPerLitre : 0));
        history.add("device", about);
        history.add("item_class", d.getAsJsonObject("history").get("item_class"));
        history.add("sensors", sensors(device));
        history.add("images", new JsonArray());
        return history;
    }

    /** The device's own sensors as the history names them: id, name and unit (sufix), the unit being what
     *  follows the number in the sensor's value ("38 l" gives "l"). */
    private static JsonArray sensors(JsonObject device) {
        JsonArray sensors = new JsonArray();
        for (JsonElement own : device.getAsJsonArray("sensors")) {
            Matcher value = UNIT.matcher(own.getAsJsonObject().get("value").getAsString());
            JsonObject sensor = new JsonObject();
            sensor.add("id", own.getAsJsonObject().get("id"));
            sensor.add("name", own.getAsJsonObject().get("name"));
            sensor.addProperty("sufix", value.matches() ? value.group(1) : "");
            sensors.add(sensor);
        }
        return sensors;
    }

    /** What the asked device recorded under that key ("route" or "messages"), all periods. */
    private static JsonArray recorded(TrackingServer.Request req, JsonObject d, String key) {
        JsonObject device = d.getAsJsonObject("history").getAsJsonObject(String.valueOf(req.param("device_id")));
        return device == null ? new JsonArray() : device.getAsJsonArray(key);
    }

    /** The records timed from from_date from_time to to_date to_time, both minutes included. */
    private static JsonArray inPeriod(JsonArray records, TrackingServer.Request req) {
        String from = req.param("from_date") + " " + req.param("from_time") + ":00";
        String to = req.param("to_date") + " " + req.param("to_time") + ":59";
        JsonArray found = new JsonArray();
        for (JsonElement record : records) {
            if (time(record).compareTo(from) >= 0 && time(record).compareTo(to) <= 0) found.add(record);
        }
        return found;
    }

    private static String time(JsonElement record) {
        return record.getAsJsonObject().get("time").getAsString();
    }

    /** Great-circle distance between two positions. */
    private static double kilometres(JsonObject from, JsonObject to) {
        double fromLatitude = Math.toRadians(from.get("lat").getAsDouble()), toLatitude = Math.toRadians(to.get("lat").getAsDouble());
        double longitudes = Math.toRadians(to.get("lng").getAsDouble() - from.get("lng").getAsDouble());
        double a = Math.pow(Math.sin((toLatitude - fromLatitude) / 2), 2)
                + Math.cos(fromLatitude) * Math.cos(toLatitude) * Math.pow(Math.sin(longitudes / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(a));
    }

    /** As the server writes a duration: "45s", "25min", "1h 5min". */
    private static String duration(long seconds) {
        if (seconds < 60) return seconds + "s";
        return (seconds >= 3600 ? seconds / 3600 + "h " : "") + seconds % 3600 / 60 + "min";
    }
}
