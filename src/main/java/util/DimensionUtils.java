package util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.welvono.pinyourtrip.data.models.Pin;

import java.util.Locale;

/**
 * Screen helpers: dp to pixels, the keyboard, the icon of a place type, and handing a link or
 * a position to another app.
 */
public final class DimensionUtils {

    // The colour selected features are drawn in on the map (see MapFragment).
    private static final String THEME_COLOR = "#2196F3";

    private DimensionUtils() {
    }

    /** Density-independent pixels to whole pixels. */
    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static String getThemeColor() {
        return THEME_COLOR;
    }

    /** The small icon of a place type: eat, drink, buy, sleep, city, ... and the sight icon for the rest. */
    public static Drawable getPlaceTypeIcon(Context context, Pin.PLACE_TYPE type) {
        return drawable(context, iconName(type));
    }

    public static Drawable getCategoryIcon(Context context, Pin.PLACE_TYPE type) {
        return getPlaceTypeIcon(context, type);
    }

    public static Drawable getPinIcon(Context context, Pin.PLACE_TYPE type) {
        return getPlaceTypeIcon(context, type);
    }

    public static Drawable getPinTypeDrawable(Context context, Pin.PLACE_TYPE type) {
        return getPlaceTypeIcon(context, type);
    }

    public static Drawable getTypeDrawable(Context context, Pin.PLACE_TYPE type) {
        return getPlaceTypeIcon(context, type);
    }

    /** The placeholder picture of a place type, for a place without an image of its own. */
    public static Drawable getPlaceDrawable(Context context, Pin.PLACE_TYPE type) {
        String name;
        switch (type) {
            case EAT: name = "placeholder_eat"; break;
            case DRINK: name = "placeholder_drink"; break;
            case BUY: name = "placeholder_buy"; break;
            case SLEEP: name = "placeholder_hotel"; break;
            case NP: name = "placeholder_np"; break;
            case CITY: name = "placeholder_city"; break;
            default: name = "placeholder_poi"; break;
        }
        return drawable(context, name);
    }

    private static String iconName(Pin.PLACE_TYPE type) {
        switch (type) {
            case EAT: return "ic_eat";
            case DRINK: return "ic_drink";
            case BUY: return "ic_buy";
            case SLEEP: return "ic_hotel";
            case CITY: return "ic_city";
            case NP: return "ic_national_park";
            case ISLAND: return "ic_island";
            case REGION:
            case COUNTRY: return "ic_region";
            case TRANSPORT: return "ic_transport_public";
            case TOP: return "ic_star";
            default: return "ic_sight";
        }
    }

    // Looked up by name, so a drawable the app does not ship gives null.
    private static Drawable drawable(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? null : ContextCompat.getDrawable(context, id);
    }

    public static void openUrl(Fragment fragment, String url) {
        fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void openLink(Fragment fragment, String url) {
        openUrl(fragment, url);
    }

    /** Google Maps navigation to the position. */
    public static void openInGoogleMaps(Fragment fragment, LatLng target) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(Locale.ROOT,
                "google.navigation:q=%f,%f", target.getLatitude(), target.getLongitude())));
        intent.setPackage("com.google.android.apps.maps");
        fragment.startActivity(intent);
    }

    /** MAPS.ME route to the position. */
    public static void openInMapsMe(Fragment fragment, LatLng target) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(Locale.ROOT,
                "mapsme://route?dll=%f,%f&type=vehicle", target.getLatitude(), target.getLongitude())));
        intent.setPackage("com.mapswithme.maps.pro");
        fragment.startActivity(intent);
    }

    /** A route from start to end in the map app the user picks. */
    public static void showRoute(Fragment fragment, LatLng start, LatLng end) {
        openUrl(fragment, String.format(Locale.ROOT,
                "https://www.google.com/maps/dir/?api=1&origin=%f,%f&destination=%f,%f",
                start.getLatitude(), start.getLongitude(), end.getLatitude(), end.getLongitude()));
    }
}
