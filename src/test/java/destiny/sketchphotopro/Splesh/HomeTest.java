/*
 * Serves stubs/feed.json from a local HttpServer on a free port and points Splash.remoteUrl at it,
 * so launching the app runs the real fetch, keep and parse path. Tests cover the home buttons and
 * cached entries, a fetch that fails with and without earlier kept text, and the exit screen's
 * grid, buttons, offline toasts and fallback to the kept feed. AsyncTask work runs inline, so a
 * launch returns with the feed already handled.
 */
package destiny.sketchphotopro.Splesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.GridView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import destiny.sketchphotopro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

/** The home screen, the entries feed and the exit screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private HttpServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The feed task's background work runs at once, on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        byte[] feed = Files.readAllBytes(Paths.get("stubs/feed.json"));
        // Port 0 lets the system choose a free port, which is read back below to build the URL.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/feed.json", exchange -> {
            exchange.sendResponseHeaders(200, feed.length);
            exchange.getResponseBody().write(feed);
            exchange.close();
        });
        server.start();
        Splash.remoteUrl = "http://localhost:" + server.getAddress().getPort() + "/feed.json";
        // cachedItems is static and would otherwise carry entries over from an earlier test.
        Splash.cachedItems = new ArrayList<SplashItem>();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private Activity launch() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    @Test
    public void launcherOpensHomeAndCachesTheFeed() throws Exception {
        Activity home = launch();
        assertTrue(home instanceof Splash);
        assertEquals("Start", ((TextView) home.findViewById(R.id.btnStart)).getText().toString());
        assertEquals("My Creation", ((TextView) home.findViewById(R.id.btnMyCreation)).getText().toString());
        assertEquals(3, Splash.cachedItems.size());
        assertEquals("Pencil Tips", Splash.cachedItems.get(0).getTitle());
        // loadItems reads the text that the launch kept, without using the network.
        assertEquals(3, Splash.loadItems(app, Splash.remoteUrl).size());
    }

    @Test
    public void feedThatCannotBeFetched() throws Exception {
        // With the server stopped the connection fails and nothing is kept. loadItems then returns
        // null, so cachedItems stays empty.
        server.stop(0);
        launch();
        assertTrue(Splash.cachedItems.isEmpty());
        assertNull(Splash.loadItems(app, Splash.remoteUrl));

        // Text kept by an earlier fetch stays in use.
        app.getSharedPreferences("feed", Context.MODE_PRIVATE).edit()
                .putString(Splash.remoteUrl, new String(Files.readAllBytes(Paths.get("stubs/feed.json")))).commit();
        // The second launch also fails to fetch, but it parses the text put in by hand.
        launch();
        assertEquals(3, Splash.cachedItems.size());
    }

    private Exit_Activity openExit() throws Exception {
        Activity home = launch();
        home.onBackPressed();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Exit_Activity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(Exit_Activity.class, next).setup().get();
    }

    /** A tap on a cell of the grid opens the link of the entry whose title that cell shows. */
    static void assertTapOpensShownEntry(Activity activity, int gridId, int position) {
        GridView grid = activity.findViewById(gridId);
        // The title comes from the adapter's own view for that cell, so the check does not assume
        // the grid order matches the feed order; the entry is then found in Splash.cachedItems by
        // its title.
        TextView title = grid.getAdapter().getView(position, null, grid).findViewById(R.id.appname);
        grid.performItemClick(null, position, position);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        for (SplashItem item : Splash.cachedItems) {
            if (item.getTitle().equals(title.getText().toString())) {
                assertEquals(item.getLink(), opened.getDataString());
                return;
            }
        }
        throw new AssertionError("no entry titled " + title.getText());
    }

    @Test
    public void exitScreenOpensEntriesAndAnswersItsButtons() throws Exception {
        Exit_Activity exit = openExit();
        assertEquals(3, ((GridView) exit.findViewById(R.id.list_exit)).getAdapter().getCount());
        assertTapOpensShownEntry(exit, R.id.list_exit, 1);

        exit.findViewById(R.id.btnmore).performClick();
        // More opens the moreUrl of the first cached entry.
        assertEquals(Splash.cachedItems.get(0).getMoreUrl(), shadowOf(exit).getNextStartedActivity().getDataString());

        exit.onBackPressed();
        // Back alone does not close the exit screen.
        assertFalse(exit.isFinishing());
        exit.findViewById(R.id.btnno).performClick();
        // No returns to the home screen and finishes, while Yes, below, only finishes.
        Intent home = shadowOf(exit).getNextStartedActivity();
        assertEquals(Splash.class.getName(), home.getComponent().getClassName());
        assertTrue(exit.isFinishing());

        Exit_Activity other = openExit();
        other.findViewById(R.id.btnyes).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void exitScreenOfflineToastsAndOpensNothing() throws Exception {
        Exit_Activity exit = openExit();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The exit screen is built while online; only the taps happen offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        GridView grid = exit.findViewById(R.id.list_exit);
        grid.performItemClick(null, 0, 0);
        assertEquals("Start Internet Connection", ShadowToast.getTextOfLatestToast());
        exit.findViewById(R.id.btnmore).performClick();
        assertEquals("No Internet Connection Available", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(exit).getNextStartedActivity());
    }

    @Test
    public void exitScreenFallsBackToTheKeptFeed() throws Exception {
        launch();
        // Clearing cachedItems after the launch leaves the kept preferences text as the only
        // source of entries.
        Splash.cachedItems = new ArrayList<SplashItem>();
        Exit_Activity exit = Robolectric.buildActivity(Exit_Activity.class).setup().get();
        assertEquals(3, ((GridView) exit.findViewById(R.id.list_exit)).getAdapter().getCount());
        // The tap check looks titles up in Splash.cachedItems, so it passes only if the exit
        // screen refilled that list from the kept text.
        assertTapOpensShownEntry(exit, R.id.list_exit, 2);
    }
}
