package android.aldevio.com.gpswoxclientv3.utils.database;

import static org.junit.Assert.assertEquals;

import android.aldevio.com.gpswoxclientv3.models.devices.DevicesCallResult;
import android.aldevio.com.gpswoxclientv3.models.geofences.Geofence;
import android.aldevio.com.gpswoxclientv3.models.geofences.GeofencesGetResult;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.Executors;

/** What the map keeps for offline use: the groups with their devices, and the geofences. */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {

    @Test
    public void theServersGroupsAndGeofencesComeBackFromRoom() throws Exception {
        JsonObject served = new Gson().fromJson(new InputStreamReader(getClass().getResourceAsStream("/server-data.json")), JsonObject.class);
        List<DevicesCallResult> groups = new Gson().fromJson(served.get("groups"), new TypeToken<List<DevicesCallResult>>() {}.getType());
        JsonObject geofences = new JsonObject();
        geofences.add("geofences", served.getAsJsonObject("mainscreen").get("geofences"));
        JsonObject body = new JsonObject();
        body.add("items", geofences);
        List<Geofence> fences = new Gson().fromJson(body, GeofencesGetResult.class).getItems().getGeofences();
        AppDatabase.dbInstance = null;
        AppDatabase db = AppDatabase.Companion.getDatabase(RuntimeEnvironment.getApplication());

        Executors.newSingleThreadExecutor().submit(() -> {
            db.devicesDao().insertDevices(groups);
            db.devicesDao().saveAllIndividualDevices(groups.get(1).getItems());
            db.geofenceDao().updateGeofences(fences);
            List<DevicesCallResult> stored = db.devicesDao().getAllDevices();
            assertEquals("Trucks", stored.get(1).getTitle());
            assertEquals("Truck 22", stored.get(1).getItems().get(1).getName());
            assertEquals("#33cc33", stored.get(0).getItems().get(0).getDevice_data().getTail_color());
            assertEquals(2, db.devicesDao().getAllIndividualDevices().size());
            Geofence depot = db.geofenceDao().getAllGeofences().get(0);
            assertEquals("Depot", depot.getName());
            assertEquals("#3366ff", depot.getPolygonColor());
            return null;
        }).get();
    }
}
