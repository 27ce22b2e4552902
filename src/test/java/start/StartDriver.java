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
 * tap ID|TEXT, type ID TEXT, menu home|TITLE, back, wait MS, shot NAME, open URI (a VIEW intent).
 * Activities the app starts are followed; a chooser (share) prints what it would send.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartDriver {
    public Activity activity;
    /** The activities below the current one, each with the request code it started the next with (-1: none). */
    private final java.util.Deque<Object[]> below = new java.util.ArrayDeque<>();
    private org.robolectric.android.controller.ActivityController<? extends Activity> shown;
    public DownloadGuidesService service;
    /** The text of the last share (chooser) the app started. */
    public String shared;
    private int shots;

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
        step("wait 3000");
        step("tap " + destination);
        step("wait 3000");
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
        step("wait 3000");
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
        step("wait 3000");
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
            case "type": {
                String[] a = arg.split(" ", 2);
                ((EditText) find(a[0])).setText(a.length > 1 ? a[1] : "");
                break;
            }
            case "menu":
                if (arg.equals("home")) activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
                else tap(find(arg));
                break;
            case "back": back(); break;
            case "wait": settle(Long.parseLong(arg)); break;
            case "shot": shot(arg); return;
            case "open": launch(arg); return;
            default: throw new IllegalArgumentException("unknown step: " + line);
        }
        settle(1000);
    }

    /** The view with this id name (topmost window first), else the one showing this text. */
    public View find(String key) {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            for (View v : visible(windows.get(i))) if (key.equals(idName(v))) return v;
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
            if (decor.getWidth() > 0) decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
            Intent started = shadowOf(app).getNextStartedService();
            // Robolectric records the bind as a start too: only a configured service (the app
            // configures it right before its startService) is run.
            if (started != null && started.getComponent().getClassName().equals(DownloadGuidesService.class.getName())
                    && configured()) {
                service.onStartCommand(started, 0, 1);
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
            if (next != null && Intent.ACTION_CHOOSER.equals(next.getAction())) {
                Intent sent = next.getParcelableExtra(Intent.EXTRA_INTENT);
                shared = sent.getStringExtra(Intent.EXTRA_TEXT);
                System.out.println("share: " + shared);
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
        return s.toString();
    }

    public void print(String title) throws Exception {
        System.out.println("== " + title + "\n" + screen());
        shot(null);
    }

    /** Draws every shown window at its place into target/screens/NAME.png. */
    public void shot(String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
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
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }
}
