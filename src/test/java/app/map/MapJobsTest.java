/*
 * Drives the trip map through one StartDriver, which creates trips, taps views by id or text and
 * waits for conditions. Each test reaches a MapFragment or CityMapFragment as a user would, then
 * reads the GeoJSON sources of the map's style and the view model's state. openMap builds a trip
 * with two cities and blocks until the pin source has features, so later source queries need no
 * further wait. The route tests instead start MapActivity from an intent built with
 * MapIntentBuilder and store it in the driver, so that later driver steps act on the route screen.
 */
package app.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.mapbox.geojson.Feature;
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
import org.robolectric.annotation.Config;

import java.util.List;

import start.StartDriver;

/** Trip map jobs, from the launcher (open a trip, map tab) through the start command's driver. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi") // a phone's screen: the map fits the trip inside a third of its height as padding
public class MapJobsTest {
    /**
     * JUnit creates a new instance for each test method, so each test gets its own driver; its
     * activity field is what every later step, wait and fragment lookup acts on.
     */
    private final StartDriver d = new StartDriver();

    /** Opens a trip to France with Paris and Lyon, then its map tab. */
    private MapFragment openMap() throws Exception {
        d.createTrip("France");
        // Cities are added from the overview tab, so the driver moves there before the two addCity
        // calls and switches to the map only afterwards.
        d.step("tap navigation_overview");
        d.addCity("Paris");
        d.addCity("Lyon");
        d.step("tap navigation_map");
        // The map tab's fragment is whatever sits in fragment_container of the driver's current
        // activity; the cast throws if another fragment is shown there.
        MapFragment map = (MapFragment) ((AppCompatActivity) d.activity).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The style loads asynchronously, and the && short-circuits in order: style set, then
        // pins-source present, then at least one feature in it. Checking the source before the
        // style would dereference a null style.
        d.waitFor(() -> map.mapStyle != null && map.mapStyle.getSource("pins-source") != null && !features(map, "pins-source").isEmpty(), "the trip's pins");
        return map;
    }

    /**
     * Reads every feature of a GeoJSON source in the map's current style; a null filter means no
     * filtering. The style must already hold that source id, or the cast fails on null.
     */
    private static List<Feature> features(MapFragment map, String source) {
        return ((GeoJsonSource) map.mapStyle.getSource(source)).querySourceFeatures(null);
    }

    /** Taps the map view where the feature is drawn. */
    private void tapOn(Feature feature) throws Exception {
        // Only the feature's name property is passed to the driver's map step.
        d.step("map " + feature.getStringProperty("name"));
    }

    @Test
    public void tripPinsLinesAndPlaceLayersAreDrawnAndFlagsKept() throws Exception {
        MapFragment map = openMap();
        // openMap added two cities, so two pin features are expected, with Paris, which was added
        // first, at index 0.
        assertEquals(2, features(map, "pins-source").size());
        assertEquals("Paris", features(map, "pins-source").get(0).getStringProperty("name"));
        d.step("tap fab_route"); // the options are out: drawing the place layer opened them
        assertNotNull(map.mapStyle.getLayer("line-layer"));
        assertTrue(features(map, "wikivoyage-source").size() > 0); // the settings' wiki pins are on at first
        // The Cities chip adds CITY to the view state's place types; the check reads that type
        // set, not the drawn pins.
        d.step("tap Cities");
        assertTrue(map.viewModel.viewState.getValue().placeTypes.contains(Pin.PLACE_TYPE.CITY));
        d.step("tap fab_places"); // turns the place layers off, which the settings keep for the next map
        // A second trip named France is created, and its map must start with the place-layer
        // setting that was turned off above.
        d.createTrip("France");
        d.step("tap navigation_map");
        // The same lookup as in openMap, done again because the new trip's map is a new fragment.
        MapFragment again = (MapFragment) ((AppCompatActivity) d.activity).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Only the style is awaited here, since the check below reads view state rather than drawn
        // pins.
        d.waitFor(() -> again.mapStyle != null, "the map");
        // The kept setting shows in the view state's wikivoyageResults state, which must be 0 on
        // this second map.
        assertEquals(0, again.viewModel.viewState.getValue().wikivoyageResults.getState());
    }

    @Test
    public void tappingACountryPinShowsItsGuideSheet() throws Exception {
        MapFragment map = openMap();
        tapOn(features(map, "pins-source").get(0));
        // The sheet is a child fragment of the map, found by the tag BottomSheet, so it is looked
        // up in the map's child manager rather than the activity's.
        Fragment sheet = map.getChildFragmentManager().findFragmentByTag("BottomSheet");
        assertTrue(sheet instanceof GuideBottomSheetFragment);
    }

    @Test
    public void addAPlaceRecolourAndRemoveAreSavedInTheTrip() throws Exception {
        MapFragment map = openMap();
        // The place layer is on by default, so right after openMap its source must already have at
        // least one feature for get(0).
        Feature place = features(map, "wikivoyage-source").get(0);
        tapOn(place);
        // The pin button shows only once the place's sheet is open, so it is awaited before the
        // tap.
        d.step("wait fab_pin");
        d.step("tap fab_pin");
        // Two city pins plus the pinned place give three.
        assertEquals(3, features(map, "pins-source").size());
        // The same feature is tapped again, now that it is a trip pin, to reach its colour option.
        tapOn(place);
        d.step("tap color");
        d.step("tap #4CAF50");
        // The recoloured pin is matched by name rather than by index, since this test doesn't fix
        // its position among the features; get() throws NoSuchElementException when no name
        // matches.
        Feature recoloured = features(map, "pins-source").stream()
                .filter(f -> f.getStringProperty("name").equals(place.getStringProperty("name"))).findFirst().get();
        assertEquals("#4CAF50", recoloured.getStringProperty("color"));
        d.step("tap pin_remove");
        // Removing the place brings the count back to the two cities.
        assertEquals(2, features(map, "pins-source").size());
    }

    @Test
    public void routePreviewIsDrawnAndLocateMeCentresOnTheDevice() throws Exception {
        d.createTrip("Paris");
        Pin paris = new Pin("Paris", new LatLng(48.8566, 2.3522), "", Pin.PLACE_TYPE.CITY);
        // setNavigation adds a start point, an end point and the walking profile to the intent for
        // the Paris map.
        Intent route = new MapActivity.MapIntentBuilder(paris, 1)
                .setNavigation(new LatLng(48.8606, 2.3376), new LatLng(48.8530, 2.3499), "walking").build();
        // setup() runs the activity through create, start and resume; storing it in the driver
        // makes the waits below act on the route screen.
        d.activity = Robolectric.buildActivity(MapActivity.class, route).setup().get();
        // The city map is found by its tag, not by container id as in openMap.
        CityMapFragment map = (CityMapFragment) ((AppCompatActivity) d.activity).getSupportFragmentManager().findFragmentByTag("MapCityFragment");
        // The route arrives asynchronously, so the wait holds until the style has a
        // navigation-source.
        d.waitFor(() -> map.mapStyle != null && map.mapStyle.getSource("navigation-source") != null, "the route");
        assertEquals(1, features(map, "navigation-source").size());
        assertEquals(View.VISIBLE, map.binding.navigationBottomsheet.getVisibility());

        // The fine-location permission is granted to the application before enableLocation, which
        // needs it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // System properties outlive a test in the same JVM; this is why the no-position test
        // clears device.location first.
        System.setProperty("device.location", "48.8584,2.2945");
        map.viewModel.showOverview();
        map.enableLocation();
        d.step("wait fab_location");
        d.step("tap fab_location");
        // The camera target must end at the property's latitude, 48.8584, within 1e-6 degrees.
        assertEquals(48.8584, map.mapboxMap.getCameraPosition().target.getLatitude(), 1e-6);
    }

    @Test
    public void navigationChooserOpensTheMapOrTheInstalledApps() throws Exception {
        d.createTrip("Paris");
        Pin paris = new Pin("Paris", new LatLng(48.8566, 2.3522), "", Pin.PLACE_TYPE.CITY);
        Pin louvre = new Pin("Louvre", new LatLng(48.8606, 2.3376), "", Pin.PLACE_TYPE.MUSEUM);
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.google.android.apps.maps";
        // With this package installed, the chooser shows its button; nothing is installed for
        // mapsme, so that one must be GONE.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(maps);
        // A host MapActivity without navigation extras gives the chooser a fragment manager to
        // attach to.
        AppCompatActivity host = Robolectric.buildActivity(MapActivity.class,
                new MapActivity.MapIntentBuilder(paris, 1).build()).setup().get();
        NavigationChooserFragment chooser = NavigationChooserFragment.newInstance(paris, 1, louvre);
        // commitNow adds the chooser synchronously, so requireView finds its view right after.
        host.getSupportFragmentManager().beginTransaction().add(chooser, "chooser").commitNow();

        assertEquals(View.VISIBLE, chooser.requireView().findViewById(R.id.google).getVisibility());
        assertEquals(View.GONE, chooser.requireView().findViewById(R.id.mapsme).getVisibility());
        chooser.requireView().findViewById(R.id.walk).performClick();
        // getNextStartedActivity removes the walk button's intent from the shadow's queue, so the
        // next call sees only the following start.
        Intent walking = shadowOf(host).getNextStartedActivity();
        assertTrue(walking.getBooleanExtra("IsNavigation", false));
        assertEquals("walking", walking.getStringExtra("NavigationProfile"));
        chooser.requireView().findViewById(R.id.google).performClick();
        // The app button's intent is aimed at the installed package.
        assertEquals("com.google.android.apps.maps", shadowOf(host).getNextStartedActivity().getPackage());
    }

    @Test
    public void routeWithoutADevicePositionOnlyShowsAMessage() throws Exception {
        d.createTrip("Paris");
        // Clears any position a previous test left in this JVM.
        System.clearProperty("device.location");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Pin paris = new Pin("Paris", new LatLng(48.8566, 2.3522), "", Pin.PLACE_TYPE.CITY);
        // Only an end point and the cycling profile are set, so no start comes from the intent,
        // and the device gives none.
        Intent route = new MapActivity.MapIntentBuilder(paris, 1).setNavigationEnd(new LatLng(48.8530, 2.3499), "cycling").build();
        d.activity = Robolectric.buildActivity(MapActivity.class, route).setup().get();
        String message = d.activity.getString(R.string.no_directions_found);
        // The wait ends once the no-directions text appears anywhere on screen.
        d.waitFor(() -> d.screen().contains(message), message);
        CityMapFragment map = (CityMapFragment) ((AppCompatActivity) d.activity).getSupportFragmentManager().findFragmentByTag("MapCityFragment");
        // No route source is added to the style when no directions are found.
        assertEquals(null, map.mapStyle.getSource("navigation-source"));
    }

    // The map stores its own kind of pins under the same ids as a city's places list. (Kyoto: the
    // database stand-in keeps what the map stores for the JVM's later tests.)
    @Test
    public void placesStillShowAfterTheCountryMap() throws Exception {
        d.createTrip("Kyoto");
        d.step("tap Japan"); // the guide's "Part of"
        // lock_scroll is awaited so that the country guide has loaded before to_map is tapped.
        d.step("wait lock_scroll");
        d.step("tap to_map");
        // The same lookup and wait as in openMap, this time for the country map opened from the
        // guide.
        MapFragment map = (MapFragment) ((AppCompatActivity) d.activity).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        d.waitFor(() -> map.mapStyle != null && map.mapStyle.getSource("pins-source") != null && !features(map, "pins-source").isEmpty(), "the map's places");
        while (!(d.activity instanceof com.welvono.pinyourtrip.application.MainActivity)) d.step("back");
        // Once back on MainActivity, the places tab is tapped by its localized label.
        d.step("tap " + d.activity.getString(R.string.guide_tab_places));
        // Passes when a place image appears, showing that the places list still loads after the
        // country map stored its pins.
        d.step("wait place_image");
    }
}
