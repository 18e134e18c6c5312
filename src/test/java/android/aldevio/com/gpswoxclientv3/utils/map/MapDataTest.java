/*
 * Tests the data the map screen's shared view model and map helpers produce from the signed-in
 * test server: markers with tails and titles, a poll that moves devices, the Room copy read back
 * once the server is stopped, geofence shapes and POI icons. No Google Play services back the map
 * here, so blankMap prepares the maps factories and a GoogleMap over dynamic proxies. These answer
 * with zeros, false, fixed positions or more proxies. waitFor keeps the main looper running while
 * it polls, since the view model posts its results there.
 */
package android.aldevio.com.gpswoxclientv3.utils.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.aldevio.com.gpswoxclientv3.SignedInTest;
import android.aldevio.com.gpswoxclientv3.mainScreen.views.map.MapFragment;
import android.aldevio.com.gpswoxclientv3.mainScreen.views.map.PrepareMapPolylineTails;
import android.aldevio.com.gpswoxclientv3.mainScreen.viewsModels.MainFragmentsSharedViewModel;
import android.aldevio.com.gpswoxclientv3.models.devices.Device;
import android.aldevio.com.gpswoxclientv3.models.geofences.Geofence;
import android.aldevio.com.gpswoxclientv3.models.poi.userPois.MapIcon;
import android.aldevio.com.gpswoxclientv3.utils.database.AppDatabase;
import android.app.Application;
import android.graphics.Color;
import android.os.Looper;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.maps.android.clustering.ClusterManager;

import org.jetbrains.anko.AnkoAsyncContext;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import android.aldevio.com.gpswoxclientv3.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/** The data the map draws: devices, markers, tails, live updates and the offline fallback. */
@RunWith(AppTestRunner.class)
public class MapDataTest extends SignedInTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private MainFragmentsSharedViewModel viewModel;

    @Before
    public void setUp() throws Exception {
        // Clears the database instance that AppDatabase holds statically, so that no test reuses
        // one an earlier test filled.
        AppDatabase.dbInstance = null;
        viewModel = new MainFragmentsSharedViewModel(app);
    }

    public static <T> T waitFor(Callable<T> value) throws Exception {
        // Runs up to 500 rounds of looper idling and 10 ms sleeps, about 5 seconds in all. It
        // returns the first value that is neither null nor Boolean.FALSE, so a condition returns
        // TRUE and a fetch returns its value.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.call();
            if (result != null && !Boolean.FALSE.equals(result)) return result;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** A map with nothing behind it (no Google Play services here): every call answers blank. */
    public static GoogleMap blankMap() throws Exception {
        // Calls each public method of the factory that takes a single interface parameter, passing
        // a blank proxy of that interface.
        for (Class<?> factory : List.of(BitmapDescriptorFactory.class, CameraUpdateFactory.class)) { // set up as the maps library would
            for (Method init : factory.getMethods()) {
                if (init.getParameterCount() == 1 && init.getParameterTypes()[0].isInterface()) init.invoke(null, blank(init.getParameterTypes()[0]));
            }
        }
        return new GoogleMap((IGoogleMapDelegate) blank(IGoogleMapDelegate.class));
    }

    private static Object blank(Class<?> type) {
        return Proxy.newProxyInstance(MapDataTest.class.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            Class<?> answer = method.getReturnType();
            if (method.getName().equals("equals")) return proxy == args[0];
            if (method.getName().equals("hashCode")) return System.identityHashCode(proxy);
            // Primitive results need a boxed false or zero of the exact type, since a proxy
            // returning null where a primitive is expected throws.
            if (answer == boolean.class) return false;
            if (answer == int.class || answer == float.class || answer == double.class || answer == long.class) {
                return answer == int.class ? (Object) 0 : answer == float.class ? (Object) 0f : answer == double.class ? (Object) 0d : (Object) 0L;
            }
            // Camera and position queries get a fixed point at 0, 0, and the camera has zoom 10.
            if (answer == CameraPosition.class) return CameraPosition.fromLatLngZoom(new LatLng(0, 0), 10);
            if (answer == LatLng.class) return new LatLng(0, 0);
            // Interface results become further blank proxies, so chained calls keep working.
            // Anything else, void and String included, gets null.
            return answer.isInterface() ? blank(answer) : null;
        });
    }

    private static List<String> names(List<Device> devices) {
        List<String> names = new ArrayList<>();
        for (Device device : devices) names.add(device.getName());
        return names;
    }

    @Test
    public void markersAndTailsAreBuiltFromTheServersDevices() throws Exception {
        viewModel.fetchDevices();
        // The server holds three devices, and the marker list keeps them in this order.
        List<Device> markers = waitFor(() -> viewModel.observeDevicesListForMarkers().getValue());
        assertEquals(List.of("Van 11", "Truck 21", "Truck 22"), names(markers));
        assertEquals("Ungrouped", viewModel.getSelectedGroup().getValue().getTitle());

        // The tails are built here without a running fragment: the async context's weak reference
        // holds nothing. The first device's tail has 3 points and the colour #33cc33.
        new PrepareMapPolylineTails(new MapFragment(), markers).invoke(new AnkoAsyncContext<>(new WeakReference<>(null)));
        assertEquals(3, markers.get(0).getPolylineOptions().getPoints().size());
        assertEquals(Color.parseColor("#33cc33"), markers.get(0).getPolylineOptions().getColor());
        assertNull(markers.get(1).getPolylineOptions()); // two points are no tail

        GoogleMap map = blankMap();
        MarkerOptions options = new MarkerOptions();
        // The renderer fills the MarkerOptions before the device is drawn. With only the blank map
        // behind it, the title is still the device's name.
        new MarkerObjectRender(app, map, new ClusterManager<>(app, map)).onBeforeClusterItemRendered(markers.get(0), options);
        assertEquals("Van 11", options.getTitle());
    }

    @Test
    public void pollingMovesTheDevicesAndTheSelectedOne() throws Exception {
        viewModel.fetchDevices();
        Device van = waitFor(() -> viewModel.observeDevicesListForMarkers().getValue()).get(0);
        viewModel.setSelectedDevice(van);
        // The first device of the first group, as the server serves it. Setting its lat to 54.7
        // gives the next poll a move to report.
        JsonObject served = server.data.getAsJsonArray("groups").get(0).getAsJsonObject()
                .getAsJsonArray("items").get(0).getAsJsonObject();
        served.addProperty("lat", 54.7);

        viewModel.updateDevicesRequest();
        waitFor(() -> viewModel.observeSelectedDeviceNewInfo().getValue() != van); // the poll's copy, not the pick
        Device moved = viewModel.observeSelectedDeviceNewInfo().getValue();
        // The selected device's new info has the new latitude. Its tail ends with the new point,
        // whose lat is held as text.
        assertEquals(54.7, moved.getLat(), 0);
        assertEquals("54.7", moved.getTail().get(moved.getTail().size() - 1).getLat());
        waitFor(() -> viewModel.observeDevicesListForMarkers().getValue().get(0).getLat() == 54.7);
    }

    @Test
    public void withoutTheServerTheMapShowsWhatRoomKept() throws Exception {
        viewModel.fetchDevices();
        viewModel.fetchGeofences();
        waitFor(() -> viewModel.geofences().getValue());
        AppDatabase db = AppDatabase.Companion.getDatabase(app);
        // Room is queried off the main thread, since by default it refuses main-thread queries.
        // waitFor repeats the check until the stored devices and the geofence are there.
        waitFor(() -> Executors.newSingleThreadExecutor().submit(
                () -> db.devicesDao().getAllDevices().size() == 2 && db.geofenceDao().getAllGeofences().size() == 1).get());
        // Once the server is stopped, a fresh view model can only show what Room stored.
        server.stop();

        MainFragmentsSharedViewModel offline = new MainFragmentsSharedViewModel(app);
        offline.fetchDevices();
        offline.fetchGeofences();
        List<Device> markers = waitFor(() -> offline.observeDevicesListForMarkers().getValue());
        assertEquals(List.of("Van 11", "Truck 21", "Truck 22"), names(markers));
        Geofence depot = waitFor(() -> offline.geofences().getValue()).get(0);
        assertEquals("Depot", depot.getName());
        assertEquals(1, (int) depot.getActive());
    }

    @Test
    public void geofencesWithoutAColourOrAPointListArePreparedToo() throws Exception {
        blankMap();
        Geofence yard = new Geofence();
        yard.setName("Yard");
        yard.setCoordinates("[{\"lat\":54.6880,\"lng\":25.2770},{\"lat\":54.6880,\"lng\":25.2830},{\"lat\":54.6850,\"lng\":25.2800}]");
        // The label sits in the middle of the latitude span: (54.6880 + 54.6850) / 2 = 54.6865.
        // That is not the mean of the three points, 54.6870.
        assertEquals(54.6865, new MapFragment().prepareGeofences(yard).getMarkerAsText().getPosition().latitude, 1e-9);
        yard.setCoordinates("{\"lat\":54.6872,\"lng\":25.2797}");
        // Coordinates given as a single object instead of a list give a polygon with no points.
        assertEquals(0, new MapFragment().prepareGeofences(yard).getPolygone().getPoints().size());
    }

    @Test
    public void poisArePublishedWithTheIconsThatLoadedWhenOneFails() throws Exception {
        blankMap(); // the bitmap factory, as the maps library sets it up
        JsonArray pois = server.data.getAsJsonObject("mainscreen").getAsJsonArray("map_icons");
        pois.add(new Gson().fromJson("{\"name\": \"Workshop\", \"coordinates\": \"{}\", \"map_icon\": {\"url\":"
                + " \"data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==\"}}", JsonObject.class));
        pois.add(new Gson().fromJson("{\"name\": \"Car wash\", \"coordinates\": \"{}\", \"map_icon\": {\"url\": \""
                + server.baseUrl() + "icons/missing.png\"}}", JsonObject.class)); // a download that fails
        viewModel.fetchUserPois();
        List<MapIcon> loaded = waitFor(() -> viewModel.observePoisList().getValue());
        // The failed download drops only its own POI. The POI whose icon loaded is still
        // published.
        assertEquals(1, loaded.size());
        assertEquals("Workshop", loaded.get(0).getName());
    }
}
