/*
 * Checks the screens that follow editing, using a solid green 60x40 source so any saved or shown
 * copy can be recognised by its centre pixel. Saving writes a PNG into AppData.folderName on
 * external storage, announces it to the media scanner and opens the share screen. Sharing sends
 * the file through a chooser or straight to an installed app. The share screen's entries panel and
 * banner follow the cached feed and connectivity, and My Creation lists the saved files and opens
 * one on the share screen.
 */
package destiny.sketchphotopro.Splesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import destiny.sketchphotopro.AppData;
import destiny.sketchphotopro.Photo_Sketch_Activity;
import destiny.sketchphotopro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Save, share, the share screen with its banner, and My Creation. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private static final int GREEN = Color.rgb(20, 180, 60);

    @Before
    public void setUp() {
        AppData.sourceBitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        AppData.sourceBitmap.eraseColor(GREEN);
        // These statics outlive a test, so each run starts with no chosen creation and no entries.
        AppData.selectedBitmap = null;
        Splash.cachedItems = new ArrayList<SplashItem>();
    }

    private static File writePicture(File folder, String name) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Every helper file holds the green source, and PNG keeps its colour exact.
            AppData.sourceBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * Asserts the class of the next started activity, then builds that activity from the same
     * intent so it receives the intent's extras.
     */
    private static Activity next(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    @Test
    public void saveWritesThePictureAndOpensTheShareScreenWithIt() {
        Activity editor = Robolectric.buildActivity(Photo_Sketch_Activity.class).setup().get();
        editor.findViewById(R.id.btnSave).performClick();
        assertEquals("Save Successfully", ShadowToast.getTextOfLatestToast());
        File saved = new File(AppData.savedPath);
        assertEquals(new File(Environment.getExternalStorageDirectory(), AppData.folderName), saved.getParentFile());
        // The name starts with "Background "; the rest of it varies and is not checked.
        assertTrue(saved.getName().startsWith("Background "));
        assertEquals(GREEN, centre(BitmapFactory.decodeFile(saved.getPath())));

        // The first broadcast asks the media scanner to index the saved file.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("android.intent.action.MEDIA_SCANNER_SCAN_FILE", scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());

        Activity share = next(editor, Share_Activity.class);
        // The share screen shows the saved path and displays the same picture.
        assertEquals(saved.getPath(), ((TextView) share.findViewById(R.id.txtpath)).getText().toString());
        ImageView shown = share.findViewById(R.id.main);
        assertEquals(GREEN, centre(((BitmapDrawable) shown.getDrawable()).getBitmap()));
    }

    @Test
    public void saveThatCannotWriteSaysSoAndOpensNoShareScreen() throws Exception {
        // A plain file that already has the folder's name keeps the folder from being created, so
        // the write fails.
        File blocker = new File(Environment.getExternalStorageDirectory(), AppData.folderName);
        blocker.getParentFile().mkdirs();
        assertTrue(blocker.createNewFile());
        Activity editor = Robolectric.buildActivity(Photo_Sketch_Activity.class).setup().get();
        editor.findViewById(R.id.btnSave).performClick();
        assertEquals("Save Failed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void shareFromTheEditorSendsSketchPng() {
        Activity editor = Robolectric.buildActivity(Photo_Sketch_Activity.class).setup().get();
        editor.findViewById(R.id.btnShare).performClick();
        File sketch = new File(Environment.getExternalStorageDirectory(), "Photo Sketch/Sketch.png");
        assertEquals(GREEN, centre(BitmapFactory.decodeFile(sketch.getPath())));
        // The started intent is a chooser, and the actual send sits in its EXTRA_INTENT.
        Intent send = shadowOf(editor).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(sketch), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareScreenSendsTheShownFile() throws Exception {
        File picture = writePicture(RuntimeEnvironment.getApplication().getCacheDir(), "shown.png");
        // Share_Activity reads the file it shows and sends from AppData.savedPath.
        AppData.savedPath = picture.getPath();
        Activity share = Robolectric.buildActivity(Share_Activity.class).setup().get();

        share.findViewById(R.id.img_more).performClick();
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(picture), send.getParcelableExtra(Intent.EXTRA_STREAM));

        share.findViewById(R.id.img_twitter).performClick();
        // With no Twitter package installed, the tap only shows a toast.
        assertEquals("Twitter is not installed...", ShadowToast.getTextOfLatestToast());

        // Installing the Facebook package and a handler for image/png sends lets the share go
        // straight to that handler instead of through a chooser.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(share.getPackageManager()).installPackage(facebook);
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.name = "com.facebook.katana.ShareHandler";
        handler.activityInfo.packageName = facebook.packageName;
        handler.activityInfo.applicationInfo = facebook.applicationInfo;
        shadowOf(share.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("image/png"), handler);
        share.findViewById(R.id.img_fb).performClick();
        send = shadowOf(share).getNextStartedActivity();
        assertEquals(handler.activityInfo.name, send.getComponent().getClassName());
        assertEquals(Uri.fromFile(picture), send.getParcelableExtra(Intent.EXTRA_STREAM));

        share.findViewById(R.id.img_home).performClick();
        Intent home = shadowOf(share).getNextStartedActivity();
        assertEquals(Splash.class.getName(), home.getComponent().getClassName());
        // Home goes back to Splash with CLEAR_TOP set, which drops the screens above it.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void panelListsTheEntriesAndFollowsItsState() {
        for (int i = 0; i < 3; i++) {
            // Empty icon and more URLs are enough, because only titles and links are checked.
            Splash.cachedItems.add(new SplashItem("Entry " + i, "", "http://localhost/" + i, ""));
        }
        Activity share = Robolectric.buildActivity(Share_Activity.class).setup().get();
        // When there are entries, the placeholder view is hidden.
        assertEquals(View.GONE, share.findViewById(R.id.iv).getVisibility());
        HomeTest.assertTapOpensShownEntry(share, R.id.grvb, 1);

        ViewGroup panel = share.findViewById(R.id.sliding_layout);
        ImageView chevron = share.findViewById(R.id.btntxt);
        // A click on the panel's second child shows the double-down chevron, and a click on its
        // first child shows the double-up chevron.
        panel.getChildAt(1).performClick();
        assertEquals(R.drawable.chevron_double_down, shadowOf(chevron.getDrawable()).getCreatedFromResId());
        panel.getChildAt(0).performClick();
        assertEquals(R.drawable.chevron_double_up, shadowOf(chevron.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void panelWithoutEntriesShowsThePlaceholder() {
        Activity share = Robolectric.buildActivity(Share_Activity.class).setup().get();
        assertEquals(View.VISIBLE, share.findViewById(R.id.iv).getVisibility());
        assertEquals(View.GONE, share.findViewById(R.id.grvb).getVisibility());
    }

    @Test
    public void myCreationListsSavedFilesAndOpensOne() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), AppData.folderName);
        writePicture(folder, "Background 1.png");
        writePicture(folder, "Background 2.png");
        Activity home = Robolectric.buildActivity(Splash.class).setup().get();
        home.findViewById(R.id.btnMyCreation).performClick();
        Activity creations = next(home, MyCreationActivity.class);
        // The screen places one ad view in its container.
        assertEquals(1, ((ViewGroup) creations.findViewById(R.id.native_ad_container)).getChildCount());

        Gallery gallery = creations.findViewById(R.id.grv_mycreation);
        // Only the two saved pictures are listed.
        assertEquals(2, gallery.getAdapter().getCount());
        assertNotNull(((ImageView) gallery.getAdapter().getView(1, null, gallery)).getDrawable());
        gallery.performItemClick(null, 1, 1);
        // The expected path is read from the adapter, so the listing order is not assumed.
        String path = (String) gallery.getAdapter().getItem(1);
        Activity share = next(creations, Share_Activity.class);
        assertEquals(path, ((TextView) share.findViewById(R.id.txtpath)).getText().toString());
    }

    @Test
    public void googleBannerOnlyWhenOnline() {
        ViewGroup banner = Robolectric.buildActivity(Share_Activity.class).setup().get().findViewById(R.id.adView);
        assertEquals(1, banner.getChildCount());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline, a newly built share screen hides the banner.
        shadowOf(cm).setActiveNetworkInfo(null);
        banner = Robolectric.buildActivity(Share_Activity.class).setup().get().findViewById(R.id.adView);
        assertEquals(View.GONE, banner.getVisibility());
    }
}
