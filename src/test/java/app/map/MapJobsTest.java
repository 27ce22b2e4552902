package app.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.view.guide.GuideBottomSheetFragment;
import com.welvono.pinyourtrip.view.map.MapActivity;
import com.welvono.pinyourtrip.view.map.NavigationChooserFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import start.StartDriver;

/** Trip map jobs (issue 11), from the launcher (open a trip, map tab) through the start command's driver. */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {
    private final StartDriver d = new StartDriver();

    /** Opens a trip to the destination (the map screens need a loaded trip; a city trip's city has key 1). */
    private void openTrip(String destination) throws Exception {
        d.launch(null);
        d.step("type search_input " + destination);
        d.step("wait 3000");
        d.step("tap " + destination);
        d.step("wait 3000");
    }

    /** Opens a trip to France with Paris and Lyon, then its map tab. */
    private MapFragment openMap() throws Exception {
        openTrip("France");
        d.step("tap navigation_overview");
        for (String city : new String[] {"Paris", "Lyon"}) {
            d.step("tap fab_overview");
            d.step("tap " + d.activity.getString(R.string.sidebar_search_title));
            d.step("type search_input " + city);
            d.step("wait 3000");
            d.step("tap " + city);
            d.step("back");
        }
        d.step("tap navigation_map");
        d.step("wait 2000");
        return (MapFragment) ((AppCompatActivity) d.activity).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static List<Feature> features(MapFragment map, String source) {
        return ((GeoJsonSource) map.mapStyle.getSource(source)).querySourceFeatures(null);
    }

    /** Taps the map view where the feature is drawn. */
    private void tapOn(MapFragment map, Feature feature) {
        Point p = (Point) feature.geometry();
        PointF at = map.mapboxMap.getProjection().toScreenLocation(new LatLng(p.latitude(), p.longitude()));
        long t = SystemClock.uptimeMillis();
        map.binding.map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        map.binding.map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, at.x, at.y, 0));
        d.settle(1000);
    }

    @Test
    public void job4_routePreviewIsDrawnAndLocateMeCentresOnTheDevice() throws Exception {
        openTrip("Paris");
        Pin paris = new Pin("Paris", new LatLng(48.8566, 2.3522), "", Pin.PLACE_TYPE.CITY);
        Intent route = new MapActivity.MapIntentBuilder(paris, 1)
                .setNavigation(new LatLng(48.8606, 2.3376), new LatLng(48.8530, 2.3499), "walking").build();
        d.activity = Robolectric.buildActivity(MapActivity.class, route).setup().get();
        d.settle(3000);
        CityMapFragment map = (CityMapFragment) ((AppCompatActivity) d.activity).getSupportFragmentManager().findFragmentByTag("MapCityFragment");
        assertEquals(1, features(map, "navigation-source").size());
        assertEquals(View.VISIBLE, map.binding.navigationBottomsheet.getVisibility());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        System.setProperty("device.location", "48.8584,2.2945");
        map.viewModel.showOverview();
        map.enableLocation();
        d.settle(500);
        d.step("tap fab_location");
        assertEquals(48.8584, map.mapboxMap.getCameraPosition().target.getLatitude(), 1e-6);
    }

    @Test
    public void job6_routeWithoutADevicePositionOnlyShowsAMessage() throws Exception {
        openTrip("Paris");
        System.clearProperty("device.location");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Pin paris = new Pin("Paris", new LatLng(48.8566, 2.3522), "", Pin.PLACE_TYPE.CITY);
        Intent route = new MapActivity.MapIntentBuilder(paris, 1).setNavigationEnd(new LatLng(48.8530, 2.3499), "cycling").build();
        d.activity = Robolectric.buildActivity(MapActivity.class, route).setup().get();
        d.settle(2000);
        CityMapFragment map = (CityMapFragment) ((AppCompatActivity) d.activity).getSupportFragmentManager().findFragmentByTag("MapCityFragment");
        assertEquals(null, map.mapStyle.getSource("navigation-source"));
        assertTrue(d.screen().contains(d.activity.getString(R.string.no_directions_found)));
    }
}
