/*
 * Drives the photo editor under Robolectric with small generated bitmaps whose pixels can be
 * predicted. The home screen's pick hands a photo to the editor, a gallery tap applies a sketch
 * effect, the flip buttons mirror the picture, the text dialog adds a coloured overlay that can be
 * dragged and deselected, and the banner depends on connectivity. Each test sets
 * AppData.sourceBitmap before building the editor, which reads it on creation.
 */
package destiny.sketchphotopro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import destiny.sketchphotopro.Splesh.Splash;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The editor and its ads: pick a photo, sketch effects, flips and text overlays. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    @Before
    public void setUp() {
        // AsyncTask background work runs at once on the calling thread, so tasks started by a tap
        // finish without real threads.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Left half white, right half black. */
    private static Bitmap halves(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // With width 60 the edge falls between x 29 and x 30, so pixel 31 lies just inside
                // the black side.
                bitmap.setPixel(x, y, x < width / 2 ? Color.WHITE : Color.BLACK);
            }
        }
        return bitmap;
    }

    private Photo_Sketch_Activity openEditor(Bitmap source) {
        AppData.sourceBitmap = source;
        // setup() runs create, start and resume, so the editor has already read the bitmap when
        // this returns.
        return Robolectric.buildActivity(Photo_Sketch_Activity.class).setup().get();
    }

    private static Bitmap shown(Activity editor) {
        // Reads the picture currently on the editor's display view and assumes a BitmapDrawable is
        // set there.
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.imgDisplay)).getDrawable()).getBitmap();
    }

    @Test
    public void pickedPhotoOpensTheEditorShowingIt() throws Exception {
        Splash home = Robolectric.buildActivity(Splash.class).setup().get();
        home.findViewById(R.id.btnStart).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        // A cancelled result with no data must start nothing.
        shadowOf(home).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(home).getNextStartedActivity());

        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            halves(40, 20).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The OK result carries a file URI, which Splash opens through the content resolver.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent edit = shadowOf(home).getNextStartedActivity();
        assertEquals(Photo_Sketch_Activity.class.getName(), edit.getComponent().getClassName());
        Activity editor = Robolectric.buildActivity(Photo_Sketch_Activity.class, edit).setup().get();
        // Width 40 and a black pixel at x 39 show that the editor displays the decoded photo at
        // its own size, with the right half intact.
        assertEquals(40, shown(editor).getWidth());
        assertEquals(Color.BLACK, shown(editor).getPixel(39, 0));
    }

    @Test
    public void galleryTapShowsTheSketchWithItsTexture() {
        Bitmap source = halves(60, 20);
        Photo_Sketch_Activity editor = openEditor(source);
        Gallery gallery = editor.findViewById(R.id.gallery1);
        // The gallery offers 15 effects; position 2 is the one whose texture is checked below.
        assertEquals(15, gallery.getAdapter().getCount());
        // Twice, so the second run has to start from the untouched original too.
        for (int i = 0; i < 2; i++) {
            gallery.performItemClick(null, 2, 2);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The progress dialog must be gone once the work has run.
        assertFalse(editor.progressDialog.isShowing());
        Bitmap sketch = shown(editor);
        // Texture effect1 (pure red) over the black-and-white sketch at alpha 40: only the dark side
        // of the edge is drawn; flat areas, black or white, turn white.
        int alpha = 40;
        // With alpha 40 this is rgb(255, 215, 215), and the dark edge pixel below is rgb(40, 0,
        // 0).
        int white = Color.rgb(255, 255 - 255 * alpha / 255, 255 - 255 * alpha / 255);
        assertClose(white, sketch.getPixel(5, 10));
        assertClose(white, sketch.getPixel(55, 10));
        assertClose(Color.rgb(255 * alpha / 255, 0, 0), sketch.getPixel(31, 10));
        // The effect draws into a new bitmap, so the picked source keeps its black pixels.
        assertEquals(Color.BLACK, source.getPixel(55, 10));
    }

    private static void assertClose(int expected, int actual) {
        // Allows a difference of 2 per channel for rounding in the blend; alpha is not compared.
        assertTrue(String.format("expected %08x, was %08x", expected, actual),
                Math.abs(Color.red(expected) - Color.red(actual)) <= 2
                        && Math.abs(Color.green(expected) - Color.green(actual)) <= 2
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) <= 2);
    }

    @Test
    public void flipButtonsMirrorTheShownImage() {
        // Four distinct corners make the direction of each flip visible.
        Bitmap source = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        source.setPixel(0, 0, Color.RED);
        source.setPixel(1, 0, Color.GREEN);
        source.setPixel(0, 1, Color.BLUE);
        source.setPixel(1, 1, Color.WHITE);
        Activity editor = openEditor(source);
        editor.findViewById(R.id.btnFlipHor).performClick();
        // After the horizontal flip the rows read green, red over white, blue. The vertical flip
        // then gives white, blue over green, red, hence white at (0,0) and red at (1,1).
        assertEquals(Color.GREEN, shown(editor).getPixel(0, 0));
        assertEquals(Color.WHITE, shown(editor).getPixel(0, 1));
        editor.findViewById(R.id.btnFlipVer).performClick();
        assertEquals(Color.WHITE, shown(editor).getPixel(0, 0));
        assertEquals(Color.RED, shown(editor).getPixel(1, 1));
        // The flip is kept in AppData.sourceBitmap itself, not only on screen.
        assertEquals(Color.WHITE, AppData.sourceBitmap.getPixel(0, 0));
    }

    private Dialog openTextDialog(Activity editor, String text) {
        editor.findViewById(R.id.btnAddText).performClick();
        // Takes the dialog that the Add Text button just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtText)).setText(text);
        return dialog;
    }

    @Test
    public void fontTapAddsTheTextInThatColourAsASelectedOverlay() {
        Photo_Sketch_Activity editor = openEditor(halves(60, 20));
        Dialog dialog = openTextDialog(editor, "Hi");
        dialog.findViewById(R.id.bcolor).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The top of the hue bar is red; saturation and value stay those of the starting blue.
        View hue = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
        // A press at x 1, y 0 lands at the top of the hue bar.
        hue.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 0, 0));
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        GridView fonts = dialog.findViewById(R.id.list);
        // 14 fonts are offered; the tap on cell 12 picks one, adds the overlay and closes the
        // dialog.
        assertEquals(14, fonts.getAdapter().getCount());
        fonts.performItemClick(null, 12, 12);
        assertFalse(dialog.isShowing());

        RelativeLayout container = editor.findViewById(R.id.photosortr123);
        assertEquals(1, container.getChildCount());
        TextOverlayView overlay = (TextOverlayView) container.getChildAt(0);
        // contentImage is static and points at the overlay made last, which here is the only one.
        Bitmap text = ((BitmapDrawable) TextOverlayView.contentImage.getDrawable()).getBitmap();
        int reds = 0;
        for (int x = 0; x < text.getWidth(); x++) {
            for (int y = 0; y < text.getHeight(); y++) {
                int p = text.getPixel(x, y);
                // Every pixel is either mostly transparent or strongly red with little blue, and
                // more than 100 fully opaque pixels show that text was actually drawn.
                assertTrue(Color.alpha(p) < 128 || Color.red(p) > 200 && Color.blue(p) < 80);
                reds += Color.alpha(p) == 255 ? 1 : 0;
            }
        }
        assertTrue(reds > 100);

        // Selected when added; a drag moves it; the container's tap deselects it.
        assertNotNull(overlay.getBackground());
        long t = SystemClock.uptimeMillis();
        // Down at (10, 10) and then a move to (40, 30) shift the overlay by 30 and 20 from its
        // start at 0, 0.
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 40, 30, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 40, 30, 0));
        assertEquals(30f, overlay.getX(), 0.01f);
        assertEquals(20f, overlay.getY(), 0.01f);
        // The click on UP deselects, but the overlay selects itself again afterwards, so the
        // border is still set.
        assertNotNull(overlay.getBackground());
        // A tap on the container itself clears this overlay's border.
        container.performClick();
        assertNull(overlay.getBackground());
    }

    @Test
    public void emptyTextToastsAndAddsNothing() {
        Photo_Sketch_Activity editor = openEditor(halves(60, 20));
        Dialog dialog = openTextDialog(editor, "");
        ((GridView) dialog.findViewById(R.id.list)).performItemClick(null, 0, 0);
        assertEquals("Add Text", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RelativeLayout) editor.findViewById(R.id.photosortr123)).getChildCount());
    }

    @Test
    public void bannerOnlyWhenOnline() {
        RelativeLayout banner = openEditor(halves(60, 20)).findViewById(R.id.adViewContainer_Banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Online, the banner container holds one ad view.
        assertEquals(1, banner.getChildCount());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the device is offline, and a fresh editor then hides the
        // container and adds nothing to it.
        shadowOf(cm).setActiveNetworkInfo(null);
        banner = openEditor(halves(60, 20)).findViewById(R.id.adViewContainer_Banner);
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(0, banner.getChildCount());
    }
}
