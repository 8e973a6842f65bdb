/*
 * Tests ThemeFragment, FontFragment and EmojiFragment, each hosted in a fresh FragmentActivity per
 * show call. Theme packs come from fake installed packages; font and emoji lists come from a theme
 * service, either the one at the system-property URL or a local HttpServer started by serve. Taps
 * on grid rows are checked against saved preferences, the rebuilt view of a KeyboardHost, the row
 * marks and the store intents. Waits drain the main looper while real time passes, because
 * Retrofit answers arrive from other threads and are posted to the main looper. After each test
 * the URL property is restored and any server is stopped.
 */
package com.callabex.Emoji;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.*;
import android.content.res.Resources;
import android.graphics.drawable.*;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6-8: theme, font and emoji-pack lists in a support-v4 FragmentActivity; needs the theme service on 8089. */
@RunWith(RobolectricTestRunner.class)
public class PackFragmentsTest {

    /**
     * The intent actions the pack apps answer, and the app's own package, which is saved as the
     * built-in choice.
     */
    private static final String URL = "theme.service.url", FONT = "com.icestonekeyboardtheme.FONT",
            EMOJI = "com.icestonekeyboardtheme.EMOJI", APP = "com.callabex.Emoji";
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * The property's value before any test changes it; restoreUrl puts it back.
     */
    private final String url = System.getProperty(URL);
    private ActivityController<FragmentActivity> host;
    private com.sun.net.httpserver.HttpServer server;

    @Before
    public void forgetEarlierKeyboard() {
        // The manager is a singleton. Clearing its keyboard keeps a SoftKeyboard from an earlier
        // test from being rebuilt by this test's picks.
        KeyboardThemeManager.getInstance().setKeyboard(null);
    }

    @After
    public void restoreUrl() {
        if (server != null) server.stop(0);
        // clearProperty is used when no value was set, because System.setProperty rejects a null
        // value.
        if (url == null) System.clearProperty(URL); else System.setProperty(URL, url);
    }

    @Test
    public void themeListsDefaultAndInstalledThemeAndTapAppliesIt() {
        installTheme("com.theme.ocean", "Ocean", true);
        KeyboardHost kb = new KeyboardHost();
        GridView grid = (GridView) show(new ThemeFragment()).getView();
        // Row 0 is the built-in theme and row 1 the installed Ocean.
        assertEquals(2, grid.getAdapter().getCount());
        View ocean = row(grid, 1);
        assertEquals("Ocean", ((TextView) ocean.findViewById(R.id.TextView01)).getText().toString());
        // The blue ColorDrawable from installTheme's fake resources, shown as the row's image
        // background.
        assertEquals(0xff0000ff, ((ColorDrawable) ocean.findViewById(R.id.ImageView01).getBackground()).getColor());
        assertTrue(marked(grid, 0));

        View view = kb.view();
        tap(grid, 1);
        assertEquals("301", prefs.getString("pref_keyboard_layout", null));
        assertEquals("com.theme.ocean", prefs.getString("EXTRA_PACKAGE", null));
        // The assertion compares against the old view and stores the new one in the same
        // expression, so the next tap is checked against the view after this pick.
        assertNotSame(view, view = kb.view());
        assertTrue(marked(grid, 1) && !marked(grid, 0));

        tap(grid, 0);
        assertEquals("0", prefs.getString("pref_keyboard_layout", null));
        assertEquals(APP, prefs.getString("EXTRA_PACKAGE", null));
        assertNotSame(view, kb.view());
    }

    @Test
    public void themePackageWithoutImageOrNameIsSkippedAndRowsStayAligned() {
        // Two broken packages come before Ocean. The grid must still list only the built-in row
        // and Ocean, and row 1 must reach Ocean, not a skipped package.
        installTheme("com.theme.noimage", "No Image", false);
        installTheme("com.theme.noname", null, true);
        installTheme("com.theme.ocean", "Ocean", true);
        GridView grid = (GridView) show(new ThemeFragment()).getView();
        assertEquals(2, grid.getAdapter().getCount());
        tap(grid, 1);
        assertEquals("com.theme.ocean", prefs.getString("EXTRA_PACKAGE", null));
    }

    @Test
    public void fontListsServerPacksAppliesInstalledOrOpensStore() {
        install(FONT, "com.fontpack.neonsans");
        KeyboardHost kb = new KeyboardHost();
        GridView grid = awaitGrid(show(new FontFragment()));
        // The service on 8089 must list three font packs, giving four rows with the built-in one.
        assertEquals(4, grid.getAdapter().getCount());
        assertTrue(marked(grid, 0));

        View view = kb.view();
        // neonsans is installed, so tapping its row applies it and rebuilds the keyboard view.
        tap(grid, 2);
        assertEquals("com.fontpack.neonsans", prefs.getString("FontPackage", null));
        assertNotSame(view, kb.view());
        assertTrue(marked(grid, 2) && !marked(grid, 0));

        // chalkscript is not installed, so the tap opens its store page and the saved font stays
        // neonsans.
        tap(grid, 1);
        assertEquals("market://details?id=com.fontpack.chalkscript", startedUri());
        assertEquals("com.fontpack.neonsans", prefs.getString("FontPackage", null));

        tap(grid, 0);
        assertEquals(APP, prefs.getString("FontPackage", null));
        assertTrue(marked(grid, 0) && !marked(grid, 2));
    }

    @Test
    public void fontPreviewCountsTapsTowardTheAdAndEveryTapTogglesKeyboard() {
        View button = show(new FontFragment()).getView().findViewById(R.id.imageView1);
        // The "fontAd" value expected after each of four taps. The keyboard is shown after the
        // first and third taps and hidden after the second and fourth.
        int[] counter = {2, 3, 0, 1};
        for (int i = 0; i < counter.length; i++) {
            button.performClick();
            assertEquals(counter[i], prefs.getInt("fontAd", -1));
            assertEquals(i % 2 == 0, keyboardShown());
        }
    }

    @Test
    public void emojiListsServerPacksAppliesInstalledAlertsBeforeStoreAndPreviewToggles() {
        install(EMOJI, "com.emojipack.roundfaces");
        KeyboardHost kb = new KeyboardHost();
        Fragment f = show(new EmojiFragment());
        View preview = f.getView().findViewById(R.id.imageView1); // before rows bring their own imageView1
        GridView grid = awaitGrid(f);
        assertEquals(4, grid.getAdapter().getCount());
        assertTrue(marked(grid, 0));

        View view = kb.view();
        tap(grid, 2);
        assertEquals("com.emojipack.roundfaces", prefs.getString("EmojiPackage", null));
        // The emoji row index is saved beside the package.
        assertEquals(2, prefs.getInt("emoji", -1));
        assertNotSame(view, kb.view());
        assertTrue(marked(grid, 2) && !marked(grid, 0));

        tap(grid, 1);
        // An uninstalled emoji pack raises a dialog first; the store opens only after its Ok is
        // pressed.
        assertNull(shadowOf(host.get()).getNextStartedActivity());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=com.emojipack.smiley", startedUri());

        tap(grid, 0);
        assertEquals(APP, prefs.getString("EmojiPackage", null));

        // The check starts from whatever state the earlier taps left, so each click only has to
        // flip it.
        boolean shown = keyboardShown();
        preview.performClick();
        assertEquals(!shown, keyboardShown());
        preview.performClick();
        assertEquals(shown, keyboardShown());
    }

    @Test
    public void emojiAlertShowsOnceEvenWhenDismissed() {
        GridView grid = awaitGrid(show(new EmojiFragment()));
        // Row 1 is an uninstalled pack. Dismissing its dialog must open nothing.
        tap(grid, 1);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        alert.dismiss();
        idle();
        assertNull(shadowOf(host.get()).getNextStartedActivity());
        tap(grid, 3);
        // A second uninstalled pack opens the store with no new dialog, because the latest dialog
        // is still the dismissed one.
        assertSame(alert, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("market://details?id=com.emojipack.pixel", startedUri());
    }

    @Test
    public void storeFallsBackToWebPageWithoutMarketApp() {
        // Only a browser is registered for this URL, and checkActivities makes startActivity fail
        // on intents nothing resolves. The market URI therefore cannot open, and the fragment has
        // to fall back to this web page.
        String web = "http://play.google.com/store/apps/details?id=com.fontpack.typewriter";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(web)), resolveInfo("com.browser"));
        shadowOf(app).checkActivities(true);
        tap(awaitGrid(show(new FontFragment())), 3);
        assertEquals(web, startedUri());
    }

    @Test
    public void savedPackNoLongerInstalledFallsBackToBuiltInOnRefresh() {
        install(FONT, "com.fontpack.chalkscript");
        install(EMOJI, "com.emojipack.pixel");
        // The saved font, neonsans, is not installed, while chalkscript is; the saved emoji pack,
        // pixel, is installed.
        prefs.edit().putString("FontPackage", "com.fontpack.neonsans").putBoolean("default", false)
                .putString("EmojiPackage", "com.emojipack.pixel").putInt("emoji", 3).commit();
        show(new FontFragment());
        // Showing the fragment checks the saved font against the installed packs and resets to the
        // built-in font, with "default" set to true.
        assertEquals(APP, prefs.getString("FontPackage", null));
        assertTrue(prefs.getBoolean("default", false));

        show(new EmojiFragment());
        assertEquals("com.emojipack.pixel", prefs.getString("EmojiPackage", null));
        shadowOf(app.getPackageManager()).removeResolveInfosForIntent(new Intent(EMOJI), "com.emojipack.pixel");
        // After pixel is removed, pausing and resuming the host checks again, resetting the emoji
        // pack and its index to 0.
        host.pause().resume();
        assertEquals(APP, prefs.getString("EmojiPackage", null));
        assertEquals(0, prefs.getInt("emoji", -1));
    }

    @Test
    public void serviceDownOrAnsweringErrorKeepsProgressAndEmptyGrid() {
        // No trailing slash on the second: ApiClient adds it (Retrofit refuses it otherwise); the service answers 404.
        for (String bad : new String[] {"http://localhost:1/", "http://localhost:8089/missing"}) {
            // Each fragment reads the URL when it asks for its list, so the property is set before
            // show.
            System.setProperty(URL, bad);
            Fragment[] shown = {show(new FontFragment()), show(new EmojiFragment())};
            // One second lets both requests fail. A failed call must leave the spinner visible and
            // no adapter set.
            settle(1000);
            for (Fragment f : shown) {
                assertEquals(bad, View.VISIBLE, f.getView().findViewById(R.id.progresslay).getVisibility());
                assertNull(bad, ((GridView) f.getView().findViewById(R.id.gridView1)).getAdapter());
            }
        }
    }

    @Test
    public void emptyPackListShowsAnEmptyGrid() throws Exception {
        // A latch already at zero lets the server answer at once.
        serve(new java.util.concurrent.CountDownLatch(0));
        for (Fragment f : new Fragment[] {show(new FontFragment()), show(new EmojiFragment())}) {
            assertEquals(0, awaitGrid(f).getAdapter().getCount());
            // The spinner goes away once an empty list has arrived.
            assertEquals(View.GONE, f.getView().findViewById(R.id.progresslay).getVisibility());
        }
    }

    @Test
    public void fontListArrivingAfterTheScreenClosedIsDropped() throws Exception {
        // The server holds its answer until this latch drops, after the host is destroyed, so the
        // list reaches a fragment whose screen has closed. The test passes if settling raises
        // nothing.
        java.util.concurrent.CountDownLatch closed = new java.util.concurrent.CountDownLatch(1);
        serve(closed);
        show(new FontFragment());
        host.pause().stop().destroy();
        closed.countDown();
        settle(500);
    }

    /** A theme service answering an empty pack list once the gate opens. */
    private void serve(final java.util.concurrent.CountDownLatch gate) throws Exception {
        // Port 0 lets the system pick a free port, which is read back for the URL property.
        server = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            try {
                // Blocks the server's handler until the test opens the gate.
                gate.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            byte[] body = "{\"items\":[]}".getBytes("UTF-8");
            // The length is taken from the body's bytes before they are written.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty(URL, "http://localhost:" + server.getAddress().getPort() + "/");
    }

    private Fragment show(Fragment f) {
        // Each call builds a new host and replaces the field, so startedUri and the lifecycle
        // calls act on the latest screen.
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentManager fm = host.get().getSupportFragmentManager();
        fm.beginTransaction().add(android.R.id.content, f).commit();
        // Runs the add at once, so getView is ready when this returns.
        fm.executePendingTransactions();
        return f;
    }

    private static GridView awaitGrid(Fragment f) {
        GridView grid = (GridView) f.getView().findViewById(R.id.gridView1);
        // Up to 500 rounds of 20 ms, about ten seconds, for the posted callback to set the
        // adapter.
        for (int i = 0; i < 500 && grid.getAdapter() == null; i++) {
            settle(20);
        }
        assertNotNull("no packs from the theme service", grid.getAdapter());
        return grid;
    }

    private static void settle(long millis) {
        // Loops on wall-clock time, draining the main looper and sleeping 20 ms between rounds so
        // callbacks posted from Retrofit's threads get run. The final idle catches anything posted
        // during the last sleep.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            idle();
            java.util.concurrent.locks.LockSupport.parkNanos(20_000_000);
        }
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(GridView grid, int i) {
        // Builds a fresh row from the adapter, so rows can be read even when the grid has not laid
        // out its children.
        return grid.getAdapter().getView(i, null, grid);
    }

    private static boolean marked(GridView grid, int i) {
        // FontAdapter marks its chosen row with imageView1; the other adapters use imageView2.
        int mark = grid.getAdapter() instanceof FontFragment.FontAdapter ? R.id.imageView1 : R.id.imageView2;
        return row(grid, i).findViewById(mark).getVisibility() == View.VISIBLE;
    }

    private static void tap(GridView grid, int i) {
        // The row's position is passed as both position and id.
        grid.performItemClick(row(grid, i), i, i);
        idle();
    }

    private String startedUri() {
        // Takes the next started intent off the queue, so each call consumes one.
        Intent started = shadowOf(host.get()).getNextStartedActivity();
        assertNotNull("no activity started", started);
        return started.getDataString();
    }

    private boolean keyboardShown() {
        return shadowOf(app.getSystemService(InputMethodManager.class)).isSoftInputVisible();
    }

    private static ResolveInfo resolveInfo(String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.applicationInfo = new ApplicationInfo();
        // Both package names are set, so the activity and its application name the same package.
        info.activityInfo.packageName = info.activityInfo.applicationInfo.packageName = pkg;
        return info;
    }

    private void install(String action, String pkg) {
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(action), resolveInfo(pkg));
    }

    /** A theme app whose resources hold "keyboard_image" (if image) and "theme_name" (if name). */
    private void installTheme(String pkg, final String name, final boolean image) {
        install("com.icestonekeyboardtheme.THEME", pkg);
        shadowOf(app.getPackageManager()).addPackage(pkg);
        Resources base = app.getResources();
        // Resources registered under the package name, so that package's resources come back as
        // this object. Id 1 is the image, id 2 the name, and 0 means not found.
        ShadowPackageManager.resources.put(pkg, new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override public int getIdentifier(String entry, String type, String p) {
                // A 0 for a missing entry is what makes the fragment skip a pack without an image
                // or a name.
                return entry.equals("keyboard_image") && image ? 1 : entry.equals("theme_name") && name != null ? 2 : 0;
            }

            @Override public Drawable getDrawable(int id) {
                if (id != 1) throw new NotFoundException("drawable " + id);
                return new ColorDrawable(0xff0000ff);
            }

            @Override public String getString(int id) {
                if (id != 2) throw new NotFoundException("string " + id);
                return name;
            }
        });
    }
}
