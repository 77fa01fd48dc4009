// The phone's stand-in for starting the app: Robolectric plays the device; this class plays the system around the app and the user.
package phone;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.graphics.*;
import android.location.*;
import android.net.Uri;
import android.os.*;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.view.View.MeasureSpec;
import android.webkit.WebView;
import android.widget.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.*;

import java.io.*;
import java.lang.reflect.*;
import java.time.Duration;
import java.util.*;

/**
 * Starts the stub server and the app from its launcher activity, then takes one command a line from stdin until it
 * ends, showing the screen after each (texts in layout order, dialog, toasts, permission request, a PNG in
 * target/screens). Run: {@code mvn -q test-compile exec:exec@start}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi") // a 1080x1920 phone
public class Phone {
    private static final String USAGE = "commands: tap <id-name|text>[#n] | type <id-name>[#n] <text> | scroll [<id-name>]"
            + " | back | wait <seconds> | grant | deny | location on|off | fix <lat> <lng> | launch | screen | quit";

    /** A screen on the phone's stack: an activity of the app, or a system screen outside it (its action only). */
    private static final class Screen {
        ActivityController<? extends Activity> c;
        String action;
        Intent intent;
        int requestCode;
        boolean stopped, closed;
        Screen result; // a finished screen whose result waits for this one's return
    }

    private final List<Screen> stack = new ArrayList<>();
    private final Set<Object> answered = Collections.newSetFromMap(new IdentityHashMap<>());
    private final PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, UTF_8);
    private Application app;
    private LocationManager lm;
    private int w, h, shots, toasts;
    private boolean noPng;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        w = app.getResources().getDisplayMetrics().widthPixels;
        h = app.getResources().getDisplayMetrics().heightPixels;
        int port = Uri.parse(app.getString(app.getResources().getIdentifier("server_url", "string", app.getPackageName()))).getPort();
        ClassLoader.getSystemClassLoader().loadClass("stubserver.StubServer").getMethod("start", int.class).invoke(null, port);
        new File("target/screens").mkdirs();
        for (File f : new File("target/screens").listFiles()) f.delete();
        out.println("phone " + w + "x" + h + ", stub server on port " + port + "; " + USAGE);
        System.setOut(System.err); // the framework's own prints stay off the transcript
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, UTF_8));
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1); // an app crash fails the run
        for (boolean show = true; ; ) {
            settle();
            if (killed()) {
                out.println("process ended");
                return;
            }
            if (show) show();
            String line = in.readLine();
            if (line == null || line.trim().equals("quit")) {
                out.println(line == null ? "(end of input)" : "> quit");
                return;
            }
            line = line.trim();
            if (!line.isEmpty()) out.println("> " + line);
            show = !line.isEmpty() && command(line);
        }
    }

    /** Carries out one command; false when it was not understood. */
    private boolean command(String line) throws Exception {
        String[] p = line.split("\\s+", 3);
        if (line.matches("(wait|fix).*") && !line.matches("\\w+( -?\\d+(\\.\\d+)?)+") || line.matches("location(?! (on|off)$).*"))
            p = new String[]{"?"};
        switch (p[0] + "/" + p.length) {
            case "tap/2": case "tap/3": tap(line.substring(4).trim()); break;
            case "type/3":
                View v = find(p[1]);
                if (v != null && v.getParent() instanceof NumberPicker wheel) turn(wheel, p[2]);
                else if (v instanceof EditText e) e.setText(p[2]);
                else out.println("(nothing typed)");
                break;
            case "scroll/1": case "scroll/2": scroll(p.length > 1 ? p[1] : null); break;
            case "launch/1": open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1); break;
            case "back/1": back(); break;
            case "wait/2": pass(Double.parseDouble(p[1])); break;
            case "grant/1": case "deny/1": answer(p[0].equals("grant")); break;
            case "location/2":
                // One switch turns location and both providers on or off together, where a device
                // can change GPS and network separately.
                shadowOf(lm).setLocationEnabled(p[1].equals("on"));
                shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, p[1].equals("on"));
                shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, p[1].equals("on"));
                break;
            case "fix/3":
                Location l = new Location(LocationManager.GPS_PROVIDER);
                l.setLatitude(Double.parseDouble(p[1]));
                l.setLongitude(Double.parseDouble(p[2]));
                l.setAccuracy(5);
                l.setTime(System.currentTimeMillis());
                l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                shadowOf(lm).simulateLocation(l);
                break;
            case "screen/1": break;
            default: out.println(USAGE); return false;
        }
        return true;
    }

    private Screen top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    private Activity activity() {
        return top() == null || top().c == null ? null : top().c.get();
    }

    private static boolean killed() {
        return ShadowProcess.wasKilled(android.os.Process.myPid());
    }

    /* ============================== the host's part ============================== */

    /** Runs the main looper, device time going with real time (for the network), until ~300 ms pass with nothing new. */
    private void settle() throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int quiet = 0, n = 0; quiet < 15 && n < 150 && !killed(); n++) {
            Thread.sleep(20);
            long next = looper.getNextScheduledTaskTime().toMillis();
            boolean busy = next != 0 && next <= SystemClock.uptimeMillis() + 20;
            looper.idleFor(Duration.ofMillis(20));
            quiet = host() || busy ? 0 : quiet + 1;
        }
    }

    private void pass(double seconds) throws Exception {
        for (long n = Math.round(seconds * 10); n > 0 && !killed(); n--) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            host();
        }
    }

    /** Pops finished screens (keeping their results), pushes started ones, brings a stopped top back. */
    private boolean host() throws Exception {
        boolean moved = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen s = stack.get(i);
            if (s.c == null ? !s.closed : !s.c.get().isFinishing()) continue;
            stack.remove(i);
            moved = true;
            if (s.requestCode >= 0 && i > 0) stack.get(i - 1).result = s;
            // On Android a finishing activity is paused, the one below it is restarted and
            // resumed, and only then is the finished one stopped and destroyed; here the finished
            // activity is paused, stopped and destroyed first, and the one below comes back
            // afterwards, in the last block of host().
            if (s.c != null && !s.stopped) s.c.pause().stop();
            if (s.c != null) s.c.destroy();
            out.println("finished " + name(s));
        }
        List<IntentForResult> started = new ArrayList<>();
        for (IntentForResult r; (r = shadowOf(app).getNextStartedActivityForResult()) != null; ) started.add(0, r);
        shadowOf(app).clearNextStartedActivities();
        for (IntentForResult r : started) {
            // Permission requests open no screen here: they wait until a grant or deny command
            // answers them, where a device would show the system's permission dialog.
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(r.intent.getAction())) continue; // "permission request"
            open(r.intent, r.requestCode);
            moved = true;
        }
        Screen top = top();
        if (top != null && top.c != null && top.stopped) {
            top.stopped = false;
            top.c.restart();
            Screen r = top.result;
            // A system screen outside the app always hands back RESULT_CANCELED with no data,
            // since nothing runs in it; on a device the other app could set a result.
            if (r != null && r.c == null) shadowOf(top.c.get()).receiveResult(r.intent, Activity.RESULT_CANCELED, null);
            if (r != null && r.c != null)
                shadowOf(top.c.get()).receiveResult(r.intent, shadowOf(r.c.get()).getResultCode(), shadowOf(r.c.get()).getResultIntent());
            top.result = null;
            top.c.resume().topActivityResumed(true);
            moved = true;
        }
        return moved;
    }

    private void open(Intent intent, int requestCode) throws Exception {
        Screen s = new Screen(), below = top();
        s.intent = intent;
        s.requestCode = requestCode;
        ComponentName cn = intent.getComponent();
        ResolveInfo ri = cn == null ? app.getPackageManager().resolveActivity(intent, 0) : null;
        if (ri != null) cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
        boolean pause = below != null && below.c != null && !below.stopped;
        if (pause) below.c.pause();
        // An intent that resolves to no activity, or to another package, is only recorded as a
        // system screen by its action and data: no other app runs and nothing is refused, where a
        // device would start the other app or fail with ActivityNotFoundException.
        if (cn == null || !cn.getPackageName().equals(app.getPackageName())) {
            s.action = intent.getAction() + (intent.getData() == null ? "" : " " + intent.getData());
            out.println("opened " + s.action);
        } else {
            // Each start builds a new instance on top of the stack; launch modes and intent flags
            // such as FLAG_ACTIVITY_CLEAR_TOP, which a device would honour, are not read.
            s.c = Robolectric.buildActivity(Class.forName(cn.getClassName()).asSubclass(Activity.class), intent).setup();
            out.println("started " + name(s));
        }
        stack.add(s);
        if (pause) {
            below.c.stop();
            below.stopped = true;
        }
    }

    private static String name(Screen s) {
        return s.c == null ? s.action : s.c.get().getClass().getSimpleName();
    }

    /* ============================== showing the screen ============================== */

    private void show() {
        Activity a = activity();
        Dialog d = dialog();
        if (a == null) out.println(top() == null ? "=== (no screen) ===" : "=== [system] " + top().action + " (outside the app: back returns) ===");
        else {
            out.println("=== " + a.getClass().getSimpleName() + " \"" + a.getTitle() + "\" ===");
            layoutWindows(a, d);
            dump(a.getWindow().getDecorView(), "  ");
            if (d != null) {
                out.println("  dialog:");
                dump(d.getWindow().getDecorView(), "    ");
            }
        }
        List<Toast> shown = shadowOf(app).getShownToasts();
        for (; toasts < shown.size(); toasts++) out.println("  toast: " + field(ShadowToast.class, "text", Shadow.extract(shown.get(toasts))));
        PermissionsRequest r = a == null ? null : shadowOf(a).getLastRequestedPermission();
        if (r != null && !answered.contains(r))
            out.println("  permission request: " + String.join(", ", r.requestedPermissions).replace("android.permission.", "") + " (grant | deny)");
        if (a != null && !noPng) png(a, d);
    }

    /** The activity's window full screen, a dialog's at most 9/10 of its width and its content's height. */
    private void layoutWindows(Activity a, Dialog d) {
        layout(a.getWindow().getDecorView(), w, MeasureSpec.EXACTLY);
        // Window attributes are not read: a dialog is laid out exactly 9/10 of the screen wide,
        // whatever width its window asks for, for example a MATCH_PARENT width set on a picker's
        // window.
        if (d != null) layout(d.getWindow().getDecorView(), w * 9 / 10, MeasureSpec.AT_MOST);
    }

    private void layout(View v, int width, int heightMode) {
        v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, heightMode));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }

    /** Visible and horizontally inside the window (pager pages off to the side are not). */
    private boolean seen(View v) {
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v.getWidth() == 0 && v.getParent() instanceof ViewPager pager) { // a page that takes no frame (WebView)
            try {
                Method m = ViewPager.class.getDeclaredMethod("infoForChild", View.class);
                m.setAccessible(true);
                Object info = m.invoke(pager, v);
                return info != null && (int) field(info.getClass(), "position", info) == pager.getCurrentItem();
            } catch (ReflectiveOperationException e) {
                return false;
            }
        }
        int x = 0;
        for (View c = v; ; ) {
            x += c.getLeft() + (int) c.getTranslationX();
            if (!(c.getParent() instanceof View p)) break;
            x -= p.getScrollX();
            c = p;
        }
        return x < w && (x >= 0 || x + v.getWidth() > 0);
    }

    private static Object field(Class<?> type, String name, Object of) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(of);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Prints the visible texts under v in layout order; an AdapterView as its rows. */
    private void dump(View v, String indent) {
        if (!seen(v)) return;
        if (v instanceof AdapterView<?> list) {
            out.println(indent + label(v) + "list of " + (list.getAdapter() == null ? 0 : list.getAdapter().getCount()) + ":");
            for (int i = 0; i < list.getChildCount(); i++) {
                StringJoiner row = new StringJoiner(" | ");
                for (View c : visible(list.getChildAt(i), new ArrayList<>())) if (line(c) != null) row.add(line(c));
                out.println(indent + "  #" + (list.getFirstVisiblePosition() + i) + " " + row);
            }
            return;
        }
        if (line(v) != null) out.println(indent + line(v));
        if (v instanceof ViewGroup g) for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent);
    }

    private List<View> visible(View v, List<View> into) {
        if (!seen(v)) return into;
        into.add(v);
        if (v instanceof ViewGroup g) for (int i = 0; i < g.getChildCount(); i++) visible(g.getChildAt(i), into);
        return into;
    }

    /** A view's line: [id] text, with edit fields, check marks and web pages told apart; null without text. */
    private static String line(View v) {
        if (v instanceof WebView web) return label(v) + "web page " + shadowOf(web).getLastLoadedUrl();
        if (!(v instanceof TextView tv)) return null;
        String t = clip(tv.getText());
        if (v instanceof EditText) return label(v) + "edit \"" + t + "\"" + (t.isEmpty() && tv.getHint() != null ? " (hint " + clip(tv.getHint()) + ")" : "");
        if (t.isEmpty()) return null;
        return label(v) + (v instanceof CompoundButton b ? (b.isChecked() ? "(*) " : "( ) ") : "") + t;
    }

    private static String label(View v) {
        try {
            return v.getId() == View.NO_ID ? "" : "[" + v.getResources().getResourceEntryName(v.getId()) + "] ";
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static String clip(CharSequence text) {
        String s = text == null ? "" : text.toString().replaceAll("\\s+", " ").trim();
        return s.length() > 100 ? s.substring(0, 100) + "…" : s;
    }

    /** The newest showing dialog of the top activity. */
    private Dialog dialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Context c = dialogs.get(i).getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            if (c != null && c == activity() && dialogs.get(i).isShowing()) return dialogs.get(i);
        }
        return null;
    }

    /** The window drawn into a PNG, a showing dialog dimmed over it. */
    private void png(Activity a, Dialog d) {
        File f = new File(String.format("target/screens/%03d-%s.png", ++shots, a.getClass().getSimpleName()));
        try (FileOutputStream o = new FileOutputStream(f)) {
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            noFade(a.getWindow().getDecorView());
            a.getWindow().getDecorView().draw(canvas);
            if (d != null) {
                View dv = d.getWindow().getDecorView();
                canvas.drawColor(0x99000000);
                // The dialog is drawn centred whatever its window's gravity, so a dialog whose
                // window sits at the bottom appears mid-screen in the PNG, unlike on a device.
                canvas.translate((w - dv.getWidth()) / 2f, (h - dv.getHeight()) / 2f);
                dv.draw(canvas);
            }
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, o);
            out.println("  png: " + f.getPath());
        } catch (Throwable e) {
            noPng = true;
            f.delete();
            out.println("  (no PNGs: drawing fails on this machine: " + e + ")");
        }
    }

    /** Fresco fades a new picture in from its first draw; a PNG is a single draw, so pictures come without fading. */
    private static void noFade(View v) {
        if (v instanceof com.facebook.drawee.view.GenericDraweeView g && g.hasHierarchy()) g.getHierarchy().setFadeDuration(0);
        if (v instanceof ViewGroup g) for (int i = 0; i < g.getChildCount(); i++) noFade(g.getChildAt(i));
    }

    /* ============================== the user's actions ============================== */

    /** The top window's root: a showing dialog takes the touches. */
    private View root() {
        Dialog d = dialog();
        return d != null ? d.getWindow().getDecorView() : activity() != null ? activity().getWindow().getDecorView() : null;
    }

    /** A visible view of the top window by id name, exact text, text within; "#n" picks the n-th of those that match. */
    private View find(String what) {
        View root = root();
        List<View> views = root == null ? List.of() : visible(root, new ArrayList<>());
        boolean nth = what.matches(".+#\\d{1,3}");
        int n = nth ? Integer.parseInt(what.substring(what.lastIndexOf('#') + 1)) : 1;
        String name = nth ? what.substring(0, what.lastIndexOf('#')) : what;
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0) id = app.getResources().getIdentifier(name, "id", "android");
        int byId = id;
        for (java.util.function.Predicate<View> match : List.<java.util.function.Predicate<View>>of(
                v -> byId != 0 && v.getId() == byId,
                v -> v instanceof TextView t && t.getText().toString().equals(name),
                v -> v instanceof TextView t && t.getText().toString().contains(name))) {
            List<View> found = views.stream().filter(match).toList();
            if (found.size() >= n) return found.get(n - 1);
        }
        out.println("no such view " + (dialog() == null ? "on screen: " : "in the dialog: ") + what);
        return null;
    }

    /** A row of a list gets an item click; else the view, or its nearest clickable parent, is clicked. */
    private void tap(String what) {
        View v = find(what);
        for (View c = v; c != null; c = c.getParent() instanceof View p ? p : null) {
            if (c.getParent() instanceof AdapterView<?> list) {
                int position = list.getPositionForView(c);
                list.performItemClick(c, position, list.getItemIdAtPosition(position));
                return;
            }
            if (c.isClickable()) {
                if (c.isEnabled()) c.performClick();
                else out.println("(not enabled: nothing happens)");
                return;
            }
        }
        if (v != null) v.performClick();
    }

    /** Turns a wheel to a value within its range, as a fling does: its listener hears the change. */
    private void turn(NumberPicker wheel, String value) throws ReflectiveOperationException {
        int v = value.matches("-?\\d{1,9}") ? Integer.parseInt(value) : Integer.MIN_VALUE;
        if (v < wheel.getMinValue() || v > wheel.getMaxValue()) {
            out.println("(not on the wheel: " + wheel.getMinValue() + ".." + wheel.getMaxValue() + ")");
            return;
        }
        Method set = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        set.setAccessible(true);
        // Passing true makes setValueInternal notify the OnValueChangeListener at once, without
        // the scroll animation that a real fling runs through.
        set.invoke(wheel, v, true);
    }

    /** Scrolls a list (by id name; the first one on screen without) to its end, so that what it does there runs. */
    private void scroll(String what) {
        View root = root(), v = what != null ? find(what) : root == null ? null
                : visible(root, new ArrayList<>()).stream().filter(AbsListView.class::isInstance).findFirst().orElse(null);
        if (!(v instanceof AbsListView list)) {
            if (what == null || v != null) out.println("(no list to scroll)");
            return;
        }
        // The list jumps to its last row with setSelection instead of being scrolled by touch.
        list.setSelection(list.getCount() - 1);
        layoutWindows(activity(), dialog());
    }

    /** The back key, into a showing dialog (cancelled when cancelable) or the activity (its views, then onBackPressed). */
    private void back() {
        Dialog d = dialog();
        if (top() != null && top().c == null) top().closed = true;
        else if (top() != null)
            for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                if (d != null) d.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
                else activity().dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
            }
    }

    private void answer(boolean grant) {
        Activity a = activity();
        PermissionsRequest r = a == null ? null : shadowOf(a).getLastRequestedPermission();
        if (r == null || !answered.add(r)) {
            out.println("no permission request to answer");
            return;
        }
        int[] results = new int[r.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) shadowOf(app).grantPermissions(r.requestedPermissions);
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
    }
}
