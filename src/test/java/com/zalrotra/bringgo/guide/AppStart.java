/*
 * Drives the app through a hand-kept back stack of activity controllers, whose last entry is the
 * front screen. start prepares the device, opens the launch intent, then alternates tap and step
 * for each requested tap. step settles background work, moves the stack for every started or
 * finishing activity and hands off to show, which paints the activity window and its showing
 * dialogs into one PNG and prints their texts. tap resolves a tap string against the topmost
 * window, with find, scrollTo and the view-tree walkers doing the lookup.
 */
package com.zalrotra.bringgo.guide;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: runs the app under Robolectric, its host here, as a device would. It launches the
 * manifest's launcher activity, follows the activities the app starts, prints every intent that
 * leaves the app, and after each step writes a screenshot to target/screens and prints the visible
 * texts. Taps come from -Dtaps, separated by ';': a visible text (the nearest clickable view or
 * list row under it is tapped, or the link span holding it), BACK, or type:WORDS for the search
 * field. The device's part: Wi-Fi as its network, this machine's free space as its storage, and
 * the stub server of stubs/ as the internet.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * Prefix of pages loaded from the APK assets; printTexts strips it to get the asset path it
     * reads.
     */
    private static final String ASSET = "file:///android_asset/";
    /**
     * Running activities, oldest first. front() reads the last entry, so the stack must be
     * non-empty whenever front(), windows(), tap or show is reached.
     */
    private final List<ActivityController<? extends Activity>> mStack = new ArrayList<>();
    /**
     * Screenshot sequence number, raised once per show so files sort in step order: 00-start.png,
     * 01-..., and so on.
     */
    private int mShot = 0;

    @Test
    public void start() throws Exception {
        HttpServer server = AppHarness.startStubServer();
        Application app = RuntimeEnvironment.getApplication();
        // Free space of the working directory in StatFs blocks: for example, 8 GiB free in
        // 4096-byte blocks gives 2,097,152 blocks.
        long blocks = new File(".").getUsableSpace() / ShadowStatFs.BLOCK_SIZE;
        // registerStats takes int counts, so a very large disk is capped at Integer.MAX_VALUE
        // instead of wrapping to a negative number.
        int free = (int) Math.min(Integer.MAX_VALUE, blocks);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), free, free, free);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // A connected Wi-Fi network is reported to the app; the actual requests reach the stub
        // server through the proxy properties startStubServer set.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));

        // Needs the manifest to declare a launcher activity, since open loads the class named by
        // the intent's component.
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        step("start");
        String taps = System.getProperty("taps", "");
        for (String tap : taps.split(";")) {
            // An empty -Dtaps splits to one empty string, which is skipped, leaving just the start
            // screen. Once the app has closed, the stack is empty and later taps are skipped,
            // because tap and step need a front activity.
            if (tap.trim().isEmpty() || mStack.isEmpty()) {
                continue;
            }
            System.out.println("\n>>> tap: " + tap.trim());
            tap(tap.trim());
            step(tap.trim());
        }
        // The stored preferences are printed at the end, so a run shows what the app saved along
        // the way.
        System.out.println("Stored preferences: " + app.getSharedPreferences("BringGo_Guide", 0).getAll());
        server.stop(0);
    }

    private Activity front() {
        return mStack.get(mStack.size() - 1).get();
    }

    private void open(Intent intent) throws ClassNotFoundException {
        // Only explicit intents are handled: the component must be set and must name an Activity
        // class on the test classpath.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        // The current front is paused and stopped before another screen covers it, as on a device.
        // A front that is already finishing is left for step to destroy.
        if (!mStack.isEmpty() && !front().isFinishing()) {
            mStack.get(mStack.size() - 1).pause().stop();
        }
        // With REORDER_TO_FRONT, a live instance of the same class is moved to the end and brought
        // back through onNewIntent and restart, so no second instance is built. The list is
        // changed inside the for-each, but the loop returns at once, so the iterator is never
        // advanced afterwards.
        for (ActivityController<? extends Activity> c : mStack) {
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0
                    && c.get().getClass() == cls && !c.get().isFinishing()) {
                mStack.remove(c);
                mStack.add(c);
                c.newIntent(intent).restart().start().resume();
                return;
            }
        }
        // Otherwise a fresh instance is created, started and resumed with the intent, and it
        // becomes the new front.
        mStack.add(Robolectric.buildActivity(cls, intent).setup());
    }

    /** Lets the app work, follows what it starts and closes, then shows the screen. */
    private void step(String label) throws Exception {
        // Repeats until a whole pass changes nothing, because opening or resuming a screen can
        // start more work, more intents or more finishes.
        boolean moved = true;
        while (moved) {
            // Settling first makes background results arrive before the started intents and finish
            // flags are read.
            AppHarness.settle();
            moved = false;
            Intent next;
            // Drains every intent the application shadow recorded. Those whose component is in
            // this package become screens; anything else, such as a link opened in a browser, is
            // only printed.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                moved = true;
                if (next.getComponent() != null && next.getComponent().getPackageName()
                        .equals(RuntimeEnvironment.getApplication().getPackageName())) {
                    open(next);
                } else {
                    System.out.println("Intent leaves the app: " + next.getAction() + " "
                            + next.getData() + (next.getType() != null ? " (" + next.getType() + ")" : ""));
                }
            }
            // Walks from the top down, so removing index i doesn't shift entries still to be
            // visited. The new top is restarted and resumed only when the removed entry was the
            // front; a finishing activity lower down is destroyed without touching the front.
            for (int i = mStack.size() - 1; i >= 0; i--) {
                if (mStack.get(i).get().isFinishing()) {
                    boolean wasFront = i == mStack.size() - 1;
                    mStack.remove(i).pause().stop().destroy();
                    if (wasFront && !mStack.isEmpty()) {
                        mStack.get(mStack.size() - 1).restart().start().resume();
                    }
                    moved = true;
                }
            }
        }
        // An empty stack means the last screen finished, so there is no window left to draw.
        if (mStack.isEmpty()) {
            System.out.println("The app has closed.");
            return;
        }
        show(label);
    }

    /**
     * Roots in stacking order: the front activity's decor first, then each dialog still showing,
     * in the order the shadow recorded them. tap treats the last one as the topmost.
     */
    private List<View> windows() {
        List<View> roots = new ArrayList<>();
        roots.add(front().getWindow().getDecorView());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                roots.add(dialog.getWindow().getDecorView());
            }
        }
        return roots;
    }

    private void show(String label) throws IOException {
        List<View> roots = windows();
        View screen = roots.get(0);
        // The canvas takes the activity decor's size, so dialogs are drawn inside that frame.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        System.out.println("=== " + front().getClass().getSimpleName() + " ===");
        printTexts(screen);
        for (View dialog : roots.subList(1, roots.size())) {
            // Each dialog first dims everything drawn so far with half-opaque black (alpha 128 of
            // 255), then is centred: a 1080x1920 screen and an 800x600 dialog translate by (140,
            // 660).
            canvas.drawColor(Color.argb(128, 0, 0, 0));
            // save and restore undo the translation, so the next dialog is centred from the origin
            // again.
            canvas.save();
            canvas.translate((screen.getWidth() - dialog.getWidth()) / 2f,
                    (screen.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
            canvas.restore();
            System.out.println("--- dialog ---");
            printTexts(dialog);
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        // Each run of characters other than letters and digits becomes one underscore, so shot 3
        // with the tap "type:map data" is written as 03-type_map_data.png. The ROOT locale keeps
        // the digits ASCII.
        File file = new File(dir, String.format(java.util.Locale.ROOT, "%02d-%s.png", mShot++, label.replaceAll("[^A-Za-z0-9]+", "_")));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getPath());
    }

    /** Prints the visible texts; a page has no renderer here, so its text is printed instead. */
    private static void printTexts(View view) throws IOException {
        for (TextView text : visibleTexts(view)) {
            System.out.println("  " + text.getText());
        }
        for (View web : views(view, WebView.class)) {
            String url = shadowOf((WebView) web).getLastLoadedUrl();
            String page = "";
            // Only asset URLs are read. (?s) lets the head match span lines, and being greedy it
            // runs to the last </head>; the tags are then replaced and whitespace runs collapsed.
            // A null or non-asset URL prints with an empty page.
            if (url != null && url.startsWith(ASSET)) {
                try (InputStream in = web.getContext().getAssets().open(url.substring(ASSET.length()))) {
                    page = new String(in.readAllBytes(), StandardCharsets.UTF_8)
                            .replaceAll("(?s)<head>.*</head>|<[^>]+>", " ").replaceAll("\\s+", " ").trim();
                }
            }
            System.out.println("  [page " + url + "] " + page);
        }
    }

    private static List<TextView> visibleTexts(View view) {
        // isShown also requires every ancestor to be visible and attached, while texts checks only
        // each node's own visibility on the way down, so the root needs this extra check.
        return view.isShown() ? texts(view, TextView.class) : new ArrayList<>();
    }

    /** The views of that class in the tree, leaving out what is not visible and empty texts. */
    private static <T extends TextView> List<T> texts(View view, Class<T> cls) {
        List<T> texts = new ArrayList<>();
        // A view that is not VISIBLE is pruned together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // An EditText is kept even when empty, so type: can find a blank search field; any other
        // TextView with no text is skipped.
        if (cls.isInstance(view) && (cls == EditText.class || ((TextView) view).getText().length() > 0)) {
            texts.add(cls.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i), cls));
            }
        }
        return texts;
    }

    private static TextView find(List<TextView> texts, String tap) {
        TextView found = null;
        // An exact match, trimmed and ignoring case, returns at once. Otherwise the first view
        // whose text contains the tap is kept. For the tap "Check" over the texts "Check device"
        // and then "check", the second one, the exact match, is returned.
        for (TextView text : texts) {
            String shown = text.getText().toString().trim();
            if (shown.equalsIgnoreCase(tap)) {
                return text;
            }
            if (found == null && shown.toLowerCase().contains(tap.toLowerCase())) {
                found = text;
            }
        }
        return found;
    }

    /** Scrolls a list of the window to the first row that shows the text, as a finger would. */
    private static boolean scrollTo(View window, String tap) throws InterruptedException {
        // Every row of each visible list is asked from its adapter, including rows not yet on
        // screen, and built detached so its text can be searched.
        for (View view : views(window, AdapterView.class)) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int position = 0; position < list.getCount(); position++) {
                // A null convertView makes the adapter build a new row, so no live row is changed
                // by the probe.
                View row = list.getAdapter().getView(position, null, (ViewGroup) list);
                if (find(texts(row, TextView.class), tap) != null) {
                    // setSelection brings the row into view. waitUntil with an always-true
                    // condition idles the main looper for one 100 ms step, so the list lays out
                    // before visibleTexts looks again.
                    list.setSelection(position);
                    AppHarness.waitUntil(() -> true);
                    return true;
                }
            }
        }
        return false;
    }

    private static List<View> views(View view, Class<?> cls) {
        List<View> views = new ArrayList<>();
        // A matching shown view is collected, but its children are not searched. A view of another
        // class, or one not shown, has its children searched.
        if (cls.isInstance(view) && view.isShown()) {
            views.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views.addAll(views(((ViewGroup) view).getChildAt(i), cls));
            }
        }
        return views;
    }

    private void tap(String tap) throws InterruptedException {
        List<View> roots = windows();
        // The last root is the topmost window: the newest showing dialog, or the activity when no
        // dialog shows.
        View window = roots.get(roots.size() - 1);
        if (tap.equals("BACK")) {
            // BACK goes to the last showing dialog, which is the same window as above, or else to
            // the front activity.
            if (roots.size() > 1) {
                ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing)
                        .reduce((a, b) -> b).get().onBackPressed();
            } else {
                front().onBackPressed();
            }
            return;
        }
        if (tap.startsWith("type:")) {
            // type: fills the first EditText of the top window; get(0) throws if that window has
            // none.
            texts(window, EditText.class).get(0).setText(tap.substring(5));
            return;
        }
        // Visible texts are searched first. Only when none match is a list scrolled and the search
        // repeated.
        TextView target = find(visibleTexts(window), tap);
        if (target == null && scrollTo(window, tap)) {
            target = find(visibleTexts(window), tap);
        }
        if (target == null) {
            System.out.println("No visible text matches \"" + tap + "\"");
            return;
        }
        CharSequence content = target.getText();
        // Link spans come before the view itself: the first span whose covered text contains the
        // tap gets the click. This check is case-sensitive, unlike find.
        if (content instanceof Spanned) {
            for (ClickableSpan span : ((Spanned) content).getSpans(0, content.length(), ClickableSpan.class)) {
                int start = ((Spanned) content).getSpanStart(span);
                int end = ((Spanned) content).getSpanEnd(span);
                if (content.subSequence(start, end).toString().contains(tap)) {
                    span.onClick(target);
                    return;
                }
            }
        }
        // Climbs from the matched text toward the root. A view whose parent is an AdapterView is
        // clicked as a list item, so the item listener fires. Otherwise the first clickable view
        // on the way up, starting with the text itself, gets performClick. Reaching the root with
        // neither does nothing.
        View view = target;
        while (view != null) {
            ViewParent parent = view.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            if (view.isClickable()) {
                view.performClick();
                return;
            }
            view = parent instanceof View ? (View) parent : null;
        }
    }
}
