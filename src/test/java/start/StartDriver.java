package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;



import com.welvono.pinyourtrip.application.DownloadGuidesService;
import com.welvono.pinyourtrip.view.start.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command's driver (build/start.sh): launches StartActivity like the launcher does,
 * prints the screen (visible texts, ids of views a user can tap), saves target/screens/*.png,
 * then runs the steps of the file named by -Dstart.steps, one per line:
 * tap ID|TEXT, hold ID|TEXT (a long press), type ID TEXT (focus, type, on to the next field), menu home|TITLE
 * (a toolbar item, shown or in the overflow), back, wait MS|ID|TEXT (until it shows), scroll TEXT (a list
 * entry into view), pick ID VALUE (a NumberPicker's value or shown value, a TimePicker's or the Material
 * time picker's HH:MM, a DatePicker's YYYY-MM-DD), map NAME (a tap on the map where the feature named NAME
 * is drawn), drag ID (the bottom sheet holding it dragged closed), allow (the permission prompt's Allow),
 * shot NAME, open URI (a VIEW intent).
 * Activities the app starts are followed; a chooser (share) prints what it would send, other
 * intents for other apps (browser, maps, mail, phone) print their action and data.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-xxhdpi") // a common phone's screen (the job tests set their own)
public class StartDriver {
    public Activity activity;
    /** The activities below the current one, each with the request code it started the next with (-1: none). */
    private final java.util.Deque<Object[]> below = new java.util.ArrayDeque<>();
    private org.robolectric.android.controller.ActivityController<? extends Activity> shown;
    public DownloadGuidesService service;
    private final java.util.Set<android.content.ServiceConnection> binds = new java.util.HashSet<>();
    /** The text of the last share (chooser) the app started. */
    public String shared;
    private int shots;
    /** One bitmap and canvas for every frame and screen: their native memory goes only when they are collected, and the small Java heap seldom is. */
    private Bitmap frame;
    private Canvas frameCanvas;
    private org.robolectric.shadows.ShadowActivity.PermissionsRequest answered;

    @Test
    public void run() throws Exception {
        launch(null);
        print("start");
        String steps = System.getProperty("start.steps");
        if (steps != null && !steps.isEmpty()) {
            for (String line : Files.readAllLines(new File(steps).toPath())) {
                if (!line.trim().isEmpty() && !line.startsWith("#")) {
                    step(line.trim());
                    print(line.trim());
                }
            }
        }
    }

    /** Starts the app from its launcher activity, or with a VIEW intent for the given uri. */
    public void launch(String uri) {
        Application app = RuntimeEnvironment.getApplication();
        if (service == null) {
            service = Robolectric.setupService(DownloadGuidesService.class);
            shadowOf(app).setComponentNameAndServiceForBindService(
                    new ComponentName(app, DownloadGuidesService.class), service.onBind(new Intent()));
            // Android creates the manifest's content providers (Picasso's among them) before the app runs; Robolectric does not.
            try {
                for (ProviderInfo p : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers)
                    Robolectric.setupContentProvider(Class.forName(p.name).asSubclass(ContentProvider.class), p.authority);
            } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        Intent intent = new Intent(app, StartActivity.class);
        if (uri != null) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(uri));
        }
        below.clear();
        shown = Robolectric.buildActivity(StartActivity.class, intent).setup();
        activity = shown.get();
        settle(1000);
    }

    /** Creates a trip to the destination from the start screen; the app opens it. */
    public void createTrip(String destination) throws Exception {
        launch(null);
        step("type search_input " + destination);
        step("wait " + destination);
        step("tap " + destination);
        step("wait navigation_overview");
        waitFor(() -> tripsSaved(new File(RuntimeEnvironment.getApplication().getFilesDir(), "Trips")), "the trip's file");
    }

    /** Whether each trip file is written whole; a new city trip's file is written again, in the background, once its city is added. */
    public static boolean tripsSaved(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return false;
        for (File file : files) {
            try {
                List<String> lines = Files.readAllLines(file.toPath());
                if (lines.size() < 2) return false;
                boolean city = "SINGLE_CITY".equals(new org.json.JSONObject(lines.get(0)).optString("mode"));
                if (city && new org.json.JSONArray(lines.get(1)).length() == 0) return false;
            } catch (java.io.IOException | org.json.JSONException e) {
                return false;
            }
        }
        return true;
    }

    /** Opens the overview's sidebar (openSidebar) and taps the item. */
    public void sidebar(String open, String item) throws Exception {
        openSidebar(open);
        step("tap " + item);
    }

    /** Runs the step that opens the overview's sidebar and ends the drawer's slide (Robolectric draws no frames). */
    public void openSidebar(String open) throws Exception {
        step(open);
        ((androidx.drawerlayout.widget.DrawerLayout) activity.findViewById(com.welvono.pinyourtrip.R.id.sidebar).getParent())
                .openDrawer(android.view.Gravity.END, false);
        step("wait 100");
    }

    /** Adds a city to the shown country overview: sidebar search, the city's guide, "Add to trip", back to the overview. */
    public void addCity(String city) throws Exception {
        sidebar("tap fab_overview", activity.getString(com.welvono.pinyourtrip.R.string.sidebar_search_title));
        step("type search_input " + city);
        step("wait " + city);
        step("tap " + city);
        step("tap pin");
        step("back");
        step("back");
    }

    /** Adds a place to the shown city day: sidebar POI search, its details' add-to-day pin, back to the plan. */
    public void addPlace(String name) throws Exception {
        sidebar("menu More", "Add a place");
        step("type search_input " + name);
        step("tap search_button");
        step("wait " + name);
        step("tap " + name);
        step("tap pin");
        step("back");
        step("back");
    }

    public void step(String line) throws Exception {
        String[] w = line.split(" ", 2);
        String arg = w.length > 1 ? w[1] : "";
        switch (w[0]) {
            case "tap": tap(find(arg)); break;
            case "hold": hold(find(arg)); break;
            case "type": {
                String[] a = arg.split(" ", 2);
                type(find(a[0]), a.length > 1 ? a[1] : "");
                break;
            }
            case "menu":
                if (arg.equals("home")) activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
                else if (!menuItem(arg)) tap(find(arg));
                break;
            case "back": back(); break;
            case "wait":
                if (arg.matches("\\d+")) settle(Long.parseLong(arg));
                else waitFor(() -> shows(arg) || showsText(arg), arg);
                break;
            case "scroll": scroll(arg); break;
            case "pick": {
                String[] a = arg.split(" ", 2);
                pick(find(a[0]), a[1]);
                break;
            }
            case "map": map(arg); break;
            case "drag": drag(find(arg)); break;
            case "allow": allow(); break;
            case "shot": shot(arg); return;
            case "open": launch(arg); return;
            default: throw new IllegalArgumentException("unknown step: " + line);
        }
        settle(1000);
    }

    /**
     * The view with this id name (topmost window first), or with the id name after the slash
     * inside the view with the id name before it (rows that include one layout, e.g.
     * hotel_children/increase), else the one showing this text.
     */
    public View find(String key) {
        List<View> windows = windows();
        String[] path = key.split("/", 2);
        for (int i = windows.size() - 1; i >= 0; i--) {
            for (View v : visible(windows.get(i))) if (key.equals(idName(v))) return v;
            for (View v : visible(windows.get(i)))
                if (path.length == 2 && path[0].equals(idName(v)))
                    for (View c : visible(v)) if (path[1].equals(idName(c))) return c;
            for (View v : visible(windows.get(i)))
                if (v instanceof TextView && !(v instanceof EditText) && key.equals(((TextView) v).getText().toString())) return v;
        }
        throw new AssertionError("nothing shows '" + key + "':\n" + screen());
    }

    private void tap(View v) {
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int pos = list.getPositionForView(c);
                list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
                return;
            }
            if (c.isClickable() || c.hasOnClickListeners()) {
                c.performClick();
                return;
            }
        }
        throw new AssertionError("not tappable: " + v);
    }

    /** Types as a user does: focuses the field (or a text box's field), types, then moves on to the next field. */
    private void type(View v, String text) {
        EditText field = v instanceof com.google.android.material.textfield.TextInputLayout ? ((com.google.android.material.textfield.TextInputLayout) v).getEditText() : (EditText) v;
        field.requestFocus();
        field.setText(text);
        View next = field.focusSearch(View.FOCUS_FORWARD);
        if (next != null) next.requestFocus();
        else field.clearFocus();
    }

    private void hold(View v) {
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (c.getParent() instanceof AdapterView && ((AdapterView<?>) c.getParent()).getOnItemLongClickListener() != null) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int pos = list.getPositionForView(c);
                list.getOnItemLongClickListener().onItemLongClick(list, c, pos, list.getItemIdAtPosition(pos));
                return;
            }
            if (c.isLongClickable()) {
                c.performLongClick();
                return;
            }
        }
        throw new AssertionError("no long press on: " + v);
    }

    /** The shown toolbars' menu items (their overflow too). */
    private List<android.view.MenuItem> menuItems() {
        List<android.view.MenuItem> items = new ArrayList<>();
        for (View w : windows())
            for (View v : visible(w))
                if (v instanceof androidx.appcompat.widget.Toolbar) {
                    android.view.Menu menu = ((androidx.appcompat.widget.Toolbar) v).getMenu();
                    for (int i = 0; i < menu.size(); i++) if (menu.getItem(i).isVisible()) items.add(menu.getItem(i));
                }
        return items;
    }

    /** Performs the shown toolbars' menu item with this title, as a tap on it (or on its overflow entry) does. */
    private boolean menuItem(String title) {
        for (android.view.MenuItem item : menuItems()) {
            if (title.equals(String.valueOf(item.getTitle()))) {
                ((androidx.appcompat.view.menu.MenuItemImpl) item).invoke();
                return true;
            }
        }
        return false;
    }

    private boolean shows(String key) {
        try {
            find(key);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }

    /** Whether a shown text (not a field's) holds this part. */
    private boolean showsText(String part) {
        for (View w : windows())
            for (View v : visible(w))
                if (v instanceof TextView && !(v instanceof EditText) && ((TextView) v).getText().toString().contains(part)) return true;
        return false;
    }

    /** Runs the app (its main looper and background work) until the condition holds, at most 20 s. */
    public void waitFor(java.util.function.BooleanSupplier done, String what) {
        for (int t = 0; t < 20000 && !done.getAsBoolean(); t += 100) settle(100);
        if (!done.getAsBoolean()) throw new AssertionError("waited 20 s for " + what + ":\n" + screen());
    }

    /** Scrolls the shown list that holds an entry with this text until the entry shows. */
    private void scroll(String text) {
        for (View w : windows())
            for (View v : visible(w)) {
                if (v instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) v;
                    for (int i = 0; i < list.getCount(); i++)
                        if (String.valueOf(list.getItemAtPosition(i)).contains(text)) {
                            list.setSelection(i);
                            settle(100);
                            return;
                        }
                } else if (v instanceof androidx.recyclerview.widget.RecyclerView) {
                    androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) v;
                    for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                        list.scrollToPosition(i);
                        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
                        if (shows(text)) return;
                    }
                }
            }
        throw new AssertionError("no list holds '" + text + "':\n" + screen());
    }

    /** Sets a picker as a user's scroll does (its listeners hear of it). */
    private void pick(View v, String value) throws Exception {
        if (v instanceof android.widget.NumberPicker) {
            android.widget.NumberPicker p = (android.widget.NumberPicker) v;
            int n = p.getDisplayedValues() == null ? Integer.parseInt(value)
                    : p.getMinValue() + java.util.Arrays.asList(p.getDisplayedValues()).indexOf(value);
            org.robolectric.util.ReflectionHelpers.callInstanceMethod(p, "setValueInternal",
                    org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, n),
                    org.robolectric.util.ReflectionHelpers.ClassParameter.from(boolean.class, true));
        } else if (v instanceof android.widget.TimePicker) {
            String[] hm = value.split(":");
            ((android.widget.TimePicker) v).setHour(Integer.parseInt(hm[0]));
            ((android.widget.TimePicker) v).setMinute(Integer.parseInt(hm[1]));
        } else if ("material_timepicker_view".equals(idName(v))) { // the Material time picker: its keyboard mode, as a user types
            int hour = Integer.parseInt(value.split(":")[0]);
            step("tap material_timepicker_mode_button");
            boolean ampm = shows("material_clock_period_am_button");
            for (String[] f : new String[][] {{"material_hour_text_input", "" + (ampm ? (hour + 11) % 12 + 1 : hour)}, {"material_minute_text_input", value.split(":")[1]}}) {
                ViewGroup chipAndField = (ViewGroup) find(f[0]);
                tap(chipAndField.getChildAt(0)); // the chip opens its field
                type(chipAndField.getChildAt(1), f[1]);
                settle(100);
            }
            if (ampm) step("tap material_clock_period_" + (hour < 12 ? "am" : "pm") + "_button");
        } else {
            java.time.LocalDate date = java.time.LocalDate.parse(value);
            ((android.widget.DatePicker) v).updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        }
    }

    /** Taps the shown map where the feature named NAME is drawn (its top layer first). */
    private void map(String name) throws ReflectiveOperationException {
        for (View w : windows())
            for (View v : visible(w))
                if (v instanceof com.mapbox.mapboxsdk.maps.MapView) {
                    java.lang.reflect.Field f = com.mapbox.mapboxsdk.maps.MapView.class.getDeclaredField("map");
                    f.setAccessible(true);
                    com.mapbox.mapboxsdk.maps.MapboxMap map = (com.mapbox.mapboxsdk.maps.MapboxMap) f.get(v);
                    List<com.mapbox.mapboxsdk.style.layers.Layer> layers = map.getStyle().getLayers();
                    for (int i = layers.size() - 1; i >= 0; i--) {
                        Object source = map.getStyle().getSource(layers.get(i).getSourceId());
                        if (!(source instanceof com.mapbox.mapboxsdk.style.sources.GeoJsonSource)) continue;
                        for (com.mapbox.geojson.Feature feature : ((com.mapbox.mapboxsdk.style.sources.GeoJsonSource) source).querySourceFeatures(null))
                            if (feature.geometry() instanceof com.mapbox.geojson.Point && feature.hasProperty("name")
                                    && name.equals(feature.getStringProperty("name"))) {
                                com.mapbox.geojson.Point p = (com.mapbox.geojson.Point) feature.geometry();
                                android.graphics.PointF at = map.getProjection().toScreenLocation(
                                        new com.mapbox.mapboxsdk.geometry.LatLng(p.latitude(), p.longitude()));
                                long t = android.os.SystemClock.uptimeMillis();
                                v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, at.x, at.y, 0));
                                v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, at.x, at.y, 0));
                                return;
                            }
                    }
                }
        throw new AssertionError("no map shows '" + name + "'");
    }

    /** Drags the bottom sheet that holds the view down past the screen's foot with a finger, so it closes. */
    private void drag(View v) {
        while (!(v.getLayoutParams() instanceof androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams
                && ((androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams) v.getLayoutParams()).getBehavior()
                instanceof com.google.android.material.bottomsheet.BottomSheetBehavior)) v = (View) v.getParent();
        ViewGroup parent = (ViewGroup) v.getParent();
        float x = v.getLeft() + v.getWidth() / 2f, y = v.getTop() + 1;
        long t = android.os.SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++)
            parent.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10 * i, android.view.MotionEvent.ACTION_MOVE, x, y + (parent.getHeight() - y) * i / 10, 0));
        parent.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 110, android.view.MotionEvent.ACTION_UP, x, parent.getHeight(), 0));
    }

    /** Answers the pending permission prompt with Allow. */
    private void allow() {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = asked();
        if (asked == null) throw new AssertionError("no permission prompt");
        answered = asked;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
    }

    /** The permission prompt the current activity shows (its last request, unless answered). */
    private org.robolectric.shadows.ShadowActivity.PermissionsRequest asked() {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest last = shadowOf(activity).getLastRequestedPermission();
        return last == answered ? null : last;
    }

    private void back() {
        List<View> windows = windows();
        View top = windows.get(windows.size() - 1);
        if (top == activity.getWindow().getDecorView()) {
            activity.onBackPressed();
        } else {
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
    }

    private boolean configured() {
        try {
            java.lang.reflect.Field f = DownloadGuidesService.class.getDeclaredField("downloader");
            f.setAccessible(true);
            return f.get(service) != null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper while background work ends, starts services and follows activities. */
    public void settle(long ms) {
        Application app = RuntimeEnvironment.getApplication();
        for (long t = 0; t <= ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            // Robolectric draws no frames: draw one so animations (the drawer's slide) move on.
            View decor = activity.getWindow().getDecorView();
            if (decor.getWidth() > 0) decor.draw(canvas(decor));
            Intent started = shadowOf(app).getNextStartedService();
            // Robolectric records a bind as a start too: a start that comes with a new bound
            // connection is that bind, and only a configured service (the app configures it right
            // before its startService) is run.
            boolean bind = binds.addAll(shadowOf(app).getBoundServiceConnections());
            if (started != null && started.getComponent().getClassName().equals(DownloadGuidesService.class.getName())
                    && configured() && !bind) {
                service.onStartCommand(started, 0, 1);
            }
            if (NavigateUp.asked) {
                NavigateUp.asked = false;
                activity.finish();
            }
            // A finished activity gives its result to the one below it, which shows again.
            if (activity.isFinishing() && !below.isEmpty() && activity == shown.get()) {
                Object[] b = below.pop();
                Activity done = activity;
                shown.pause().stop().destroy();
                shown = (org.robolectric.android.controller.ActivityController<? extends Activity>) b[0];
                activity = shown.get();
                if ((int) b[2] >= 0) shadowOf(activity).receiveResult((Intent) b[1], shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                if (!activity.isFinishing()) shown.restart().resume();
                continue;
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            org.robolectric.shadows.ShadowActivity.IntentForResult forResult = shadowOf(activity).peekNextStartedActivityForResult();
            int request = forResult != null && forResult.intent == next ? shadowOf(activity).getNextStartedActivityForResult().requestCode : -1;
            Intent other = next != null && Intent.ACTION_CHOOSER.equals(next.getAction()) ? next.getParcelableExtra(Intent.EXTRA_INTENT) : next;
            if (other != null && Intent.ACTION_SEND.equals(other.getAction())) {
                shared = other.getStringExtra(Intent.EXTRA_TEXT);
                System.out.println("share: " + shared);
            } else if (other != null && other.getComponent() == null && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(other.getAction())) {
                System.out.println("view: " + other.getAction() + " " + other.getDataString());
            } else if (next != null && next.getComponent() != null) {
                if (!activity.isFinishing() && activity == shown.get()) below.push(new Object[] {shown.pause().stop(), next, request});
                try {
                    shown = Robolectric.buildActivity(
                            Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
                    activity = shown.get();
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * The host's "up" (Activity.navigateUpTo), which Robolectric's system refuses: the driver
     * finishes the activity, so the one below it (its parent) shows again.
     */
    @org.robolectric.annotation.Implements(className = "android.app.ActivityClient", isInAndroidSdk = false)
    public static class NavigateUp {
        static boolean asked;

        @org.robolectric.annotation.Implementation
        protected boolean navigateUpTo(android.os.IBinder token, Intent up, String resolvedType, int resultCode, Intent data) {
            asked = true;
            return true;
        }
    }

    /** The shown windows of the current activity and above it (the new activity covers the ones before it). */
    private List<View> windows() {
        List<View> shown = new ArrayList<>(), all = WindowManagerGlobal.getInstance().getWindowViews();
        for (View v : all.subList(Math.max(0, all.indexOf(activity.getWindow().getDecorView())), all.size())) if (v.isShown()) shown.add(v);
        return shown;
    }

    private static List<View> visible(View v) {
        List<View> all = new ArrayList<>();
        if (!v.isShown()) return all;
        all.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all.addAll(visible(((ViewGroup) v).getChildAt(i)));
        return all;
    }

    private static String idName(View v) {
        try {
            return v.getId() == View.NO_ID ? null : v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** What the screen shows: one line per window, its texts, then the ids a user can tap. */
    public String screen() {
        StringBuilder s = new StringBuilder("[" + activity.getClass().getSimpleName() + "]\n");
        for (View w : windows()) {
            StringBuilder texts = new StringBuilder(), taps = new StringBuilder();
            for (View v : visible(w)) {
                if (v instanceof TextView) {
                    CharSequence t = ((TextView) v).getText();
                    if (t.length() == 0 && v instanceof EditText && ((EditText) v).getHint() != null) t = "(" + ((EditText) v).getHint() + ")";
                    if (t.length() > 0) texts.append(" | ").append(t);
                }
                if ((v.isClickable() || v.hasOnClickListeners()) && idName(v) != null) taps.append(' ').append(idName(v));
            }
            s.append("texts:").append(texts).append("\ntap:").append(taps).append('\n');
        }
        StringBuilder menu = new StringBuilder();
        for (android.view.MenuItem item : menuItems()) menu.append(" | ").append(item.getTitle());
        if (menu.length() > 0) s.append("menu:").append(menu).append('\n');
        if (asked() != null) s.append("asks: ").append(String.join(", ", asked().requestedPermissions)).append('\n');
        return s.toString();
    }

    public void print(String title) throws Exception {
        System.out.println("== " + title + "\n" + screen());
        shot(null);
    }

    /** Draws every shown window at its place into target/screens/NAME.png. */
    public void shot(String name) throws Exception {
        Canvas canvas = canvas(activity.getWindow().getDecorView());
        for (View w : windows()) {
            int[] at = new int[2];
            w.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            w.draw(canvas);
            canvas.restore();
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, (name == null || name.isEmpty() ? String.format("%02d", shots++) : name) + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }

    /** The frame's canvas, cleared, at the screen's size. */
    private Canvas canvas(View decor) {
        if (frame == null || frame.getWidth() != decor.getWidth() || frame.getHeight() != decor.getHeight()) {
            frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            frameCanvas = new Canvas(frame);
        }
        frame.eraseColor(0);
        return frameCanvas;
    }
}
