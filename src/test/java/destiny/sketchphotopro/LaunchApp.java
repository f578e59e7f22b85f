/*
 * Finds the launcher activity through the package manager, as the system would, and builds it
 * under Robolectric. It then waits for the feed and dumps the view tree and a PNG of the screen.
 * Output goes to standard out and target/screen.png; nothing is asserted, so it passes whatever
 * the screen shows.
 */
package destiny.sketchphotopro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import destiny.sketchphotopro.Splesh.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

/**
 * Starts the app as Android would: the launcher activity of the manifest, under Robolectric. It
 * prints the screen's views and the entries fetched from Splash.remoteUrl, and writes the screen to
 * target/screen.png. Not a test: run it with mvn -q test -Dtest=LaunchApp (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The class name comes from the manifest's launcher entry, so this follows whatever
        // activity is declared there.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // Unlike the tests, this runner lets the feed task run on its own thread. The loop waits
        // up to 50 rounds of 100 ms, about five seconds, and idles the main looper each round so
        // the result can reach cachedItems. An empty or failed feed uses the whole wait.
        for (int i = 0; i < 50 && Splash.cachedItems.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = activity.getWindow().getDecorView();
        print(root, "");
        System.out.println("entries fetched from " + Splash.remoteUrl + ": " + Splash.cachedItems.size());
        // The bitmap takes the decor view's laid-out size, so it shows the screen as Robolectric
        // measured it.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screen.png");
    }

    /**
     * Prints one line per view, depth-first, indented two spaces per level. Each line holds the
     * class name, the #id entry name when the view has a positive id, and quoted text for any
     * TextView, which includes buttons.
     */
    private void print(View view, String indent) {
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
