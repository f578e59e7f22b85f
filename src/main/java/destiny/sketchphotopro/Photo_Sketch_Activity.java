/*
 * Runs a photo-to-sketch editor screen. It shows a shared source bitmap and lets the user flip it,
 * add styled text overlays, save or share the result. Picking a gallery thumbnail starts a
 * background task on the first bitmap shown here. The task grayscales, inverts and blurs one copy,
 * then color-dodges it against a plain grayscale copy and thresholds the result to black and
 * white. On the UI thread the sketch is mixed with a texture picked by the thumbnail's index. Save
 * and share both capture the drawing layout's drawing cache and write it as a PNG. State passes
 * through fields here and through static fields on AppData: effectIndex, sourceBitmap,
 * savedBitmap, savedPath and savedUri.
 */
package destiny.sketchphotopro;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import destiny.sketchphotopro.Splesh.Share_Activity;

import imaging.core.BitmapHolder;
import imaging.core.blur.BlurFilter;
import imaging.core.filters.color.GrayscaleFilter;
import imaging.core.filters.color.InvertFilter;

import yuku.ambilwarna.AmbilWarnaDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.IntBuffer;

/**
 * Editor activity; field values are set in onCreate and by the dialogs, and are read by click
 * handlers and by SketchTask's UI-thread callbacks.
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Photo_Sketch_Activity extends Activity {

    int position = 0;
    ImageView displayView, flipHorizontalButton, saveButton, shareButton, flipVerticalButton, addTextButton, backgroundColorButton;
    Bitmap originalBitmap, resultBitmap;
    EditText textInput;
    RelativeLayout drawingLayout, photoContainer;
    /**
     * Ids handed to new text overlays, counting up from 1000 so each overlay added in this
     * activity gets a distinct id.
     */
    int nextViewId = 1000;
    ProgressDialog progressDialog;
    /**
     * Color used for new text; it is changed only through pickTextColor and persists between text
     * dialogs.
     */
    int textColor = Color.BLUE;
    File sketchFile;
    private AdView adView;
    /**
     * Gallery thumbnails in order. Position p in this array selects effectIndex p + 1, so these 15
     * entries line up with effect branches 1 to 15 in showResult.
     */
    Integer[] sketchImages = new Integer[]{R.drawable.sketch, R.drawable.sketch2, R.drawable.sketch3,
            R.drawable.sketch4, R.drawable.sketch5, R.drawable.sketch6, R.drawable.sketch7,
            R.drawable.sketch8, R.drawable.sketch9, R.drawable.sketch10, R.drawable.sketch11,
            R.drawable.sketch12, R.drawable.sketch13, R.drawable.sketch14, R.drawable.sketch15

    };
    /**
     * Asset font names indexed by the font grid's position, which addTextView uses directly as an
     * index into this array.
     */
    String[] fontFiles = new String[]{"a.ttf", "b.ttf", "c.ttf", "d.TTF", "e.TTF",
            "g.TTF", "h.TTF", "i.TTF", "j.TTF", "k.TTF", "l.TTF", "m.TTF", "n.OTF", "o.TTF"};

    /**
     * Color-dodge for one 0–255 channel: base * 256 / (255 - mask), capped at 255, and 255
     * outright when mask is 255 to avoid dividing by zero. Example: base 50, mask 55 gives 12800 /
     * 200 = 64; base 100, mask 155 gives 25600 / 100 = 256, capped to 255. The shift is done on a
     * long, so the product cannot overflow.
     */
    private int blendChannel(int base, int mask) {
        float maskValue = mask;
        float result = maskValue == 255 ?
                maskValue :
                Math.min(255, (int) (((long) base << 8) / (255 - maskValue)));
        return (int) result;
    }

    /**
     * Type 1 scales y by -1, turning the image upside down. Type 2 scales x by -1, mirroring it
     * left to right. Any other type returns null without creating a bitmap. The result is a new
     * bitmap of the same size, filtered because the last argument is true.
     */
    public static Bitmap flipBitmap(Bitmap source, int type) {
        Matrix matrix = new Matrix();
        if (type == 1) {
            matrix.preScale(1.0f, -1.0f);
        } else if (type == 2) {
            matrix.preScale(-1.0f, 1.0f);
        } else {
            return null;
        }
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source
                .getHeight(), matrix, true);
    }

    /**
     * Layers bmp2 over bmp1 on a new ARGB_8888 bitmap the size of bmp1. bmp2 is first stretched to
     * exactly that size. Each layer is drawn with its own alpha, so alpha2 of 100 paints bmp2 at
     * about 39% opacity and 40 at about 16%.
     */
    public static Bitmap blendWithAlpha(Bitmap bmp1, Bitmap bmp2, int alpha1,
                                        int alpha2) {
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1
                .getHeight(), Bitmap.Config.ARGB_8888);
        bmp2 = Bitmap.createScaledBitmap(bmp2, bmp1.getWidth(), bmp1
                .getHeight(), false);
        Canvas canvas = new Canvas(bmOverlay);
        Paint paint = new Paint();
        paint.setAlpha(alpha1);
        canvas.drawBitmap(bmp1, 0, 0, paint);
        paint = new Paint();
        paint.setAlpha(alpha2);
        canvas.drawBitmap(bmp2, 0, 0, paint);
        return bmOverlay;
    }


    /**
     * Renders the text at 100 px in the chosen font into a tightly sized bitmap and wraps it in a
     * new TextOverlayView inside photoContainer. Width is the measured text width rounded. Height
     * is the rounded ascent plus the descent plus a 50 px margin. For example, an ascent of -93
     * and a descent of 24 would give a baseline of 93 and a height of 167. Any exception, such as
     * a bad font index or a zero-width bitmap, is swallowed and no overlay is added.
     */
    private void addTextView(String text, int selectedFont) {
        try {

            Typeface typeface = Typeface.createFromAsset(getAssets(), fontFiles[selectedFont]);
            Paint paint = new Paint();
            paint.setTextSize(100);
            paint.setTypeface(typeface);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setColor(textColor);
            float baseline = (int) (-paint.ascent() + 0.5f); // round
            int width = (int) (paint.measureText(text) + 0.5f); // round
            int height = (int) (baseline + paint.descent() + 50f);//add 50 bottom margin
            Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(image);
            canvas.drawText(text, 0, baseline, paint);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), image);
            final TextOverlayView textOverlayView = new TextOverlayView(this);
            // The rendered text drawable is handed to TextOverlayView's static contentImage field
            // after the view is constructed.
            TextOverlayView.contentImage.setImageDrawable(bitmapDrawable);
            photoContainer.addView(textOverlayView);
            textOverlayView.setId(nextViewId++);
            // Tapping an overlay clears the selected state of every overlay in the container.
            textOverlayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    deselectAllTextViews();
                }
            });
        } catch (Exception e) { }
    }

    /**
     * Raw AsyncTask: doInBackground runs the sketch pipeline off the UI thread. onPreExecute and
     * onPostExecute run on the UI thread, manage the progress dialog and show the result.
     */
    private class SketchTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast succeeds because onCreate calls execute with a Bitmap[], which becomes
            // params itself.
            return processImage((Bitmap[]) params);
        }

        /**
         * Builds two layers from images[0]. One is grayscaled, inverted and blurred; the other is
         * only grayscaled. Both are handed to colorDodgeBlend. The result is stored in
         * resultBitmap and also returned. If any step throws, the error is only logged and
         * whatever resultBitmap already held is returned, which is null before the first success.
         */
        protected Bitmap processImage(Bitmap... images) {
            try {

                BitmapHolder sketchLayer = new BitmapHolder(images[0]);
                GrayscaleFilter grayscaleFilter = new GrayscaleFilter();

                grayscaleFilter.apply(sketchLayer);

                InvertFilter invertFilter = new InvertFilter();
                invertFilter.apply(sketchLayer);

                BlurFilter blurFilter = new BlurFilter();
                blurFilter.apply(sketchLayer);

                BitmapHolder baseLayer = new BitmapHolder(images[0]);
                grayscaleFilter.apply(baseLayer);

                // The blurred inverted layer goes in as source and the grayscale layer as layer,
                // so each channel becomes gray * 256 / (255 - blurredInverse).
                resultBitmap = colorDodgeBlend(sketchLayer.getBitmap(), baseLayer.getBitmap());

            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultBitmap;
        }

        /**
         * Runs on the UI thread. It picks one texture per effectIndex 1 to 15 and shows the sketch
         * with that texture over it. Effects 1 and 2 use alpha 100 and the rest use 40. The
         * progress dialog is dismissed in both branches. A null result gives an error toast
         * instead.
         */
        protected void showResult(Bitmap result) {
            if (result != null) {
                if (AppData.effectIndex == 1) {
                    Bitmap mask = BitmapFactory.decodeResource(getResources(), R.drawable.effect11);
                    displayView.setImageBitmap(blendWithAlpha(result, mask, 255, 100));
                }
                if (AppData.effectIndex == 2) {
                    Bitmap mask = BitmapFactory.decodeResource(getResources(), R.drawable.effect12);
                    displayView.setImageBitmap(blendWithAlpha(result, mask, 255, 100));
                }
                if (AppData.effectIndex == 3) {
                    Bitmap mask = BitmapFactory.decodeResource(getResources(), R.drawable.effect1);
                    displayView.setImageBitmap(blendWithAlpha(result, mask, 255, 40));
                }
                if (AppData.effectIndex == 4) {
                    Bitmap mask = BitmapFactory.decodeResource(getResources(), R.drawable.effect2);
                    displayView.setImageBitmap(blendWithAlpha(result, mask, 255, 40));
                }
                if (AppData.effectIndex == 5) {
                    Bitmap mask = BitmapFactory.decodeResource(getResources(), R.drawable.effect3);
                    displayView.setImageBitmap(blendWithAlpha(result, mask, 255, 40));
                }
                if (AppData.effectIndex == 6) {
                    Bitmap mask = BitmapFactory.decodeResource(getResources(), R.drawable.effect4);
                    displayView.setImageBitmap(blendWithAlpha(result, mask, 255, 40));
                }
                if (AppData.effectIndex == 7) {
                    Bitmap mask = BitmapFactory.decodeResource(getResources(), R.drawable.effect5);
                    displayView.setImageBitmap(blendWithAlpha(result, mask, 255, 40));
                }
                if (AppData.effectIndex == 8) {
                    Bitmap mask = BitmapFactory.decodeResource(getResources(), R.drawable.effect6);
                    displayView.setImageBitmap(blendWithAlpha(result, mask, 255, 40));
                }
                if (AppData.effectIndex == 9) {
                    Bitmap mask = BitmapFactory.decodeResource(getResources(), R.drawable.effect7);
                    displayView.setImageBitmap(blendWithAlpha(result, mask, 255, 40));
                }
                if (AppData.effectIndex == 10) {
                    Bitmap mask = BitmapFactory.decodeResource(getResources(), R.drawable.effect8);
                    displayView.setImageBitmap(blendWithAlpha(result, mask, 255, 40));
                }
                if (AppData.effectIndex == 11) {
                    Bitmap mask = BitmapFactory.decodeResource(getResources(), R.drawable.effect9);
                    displayView.setImageBitmap(blendWithAlpha(result, mask, 255, 40));
                }
                if (AppData.effectIndex == 12) {
                    Bitmap mask = BitmapFactory.decodeResource(getResources(), R.drawable.effect10);
                    displayView.setImageBitmap(blendWithAlpha(result, mask, 255, 40));
                }
                if (AppData.effectIndex == 13) {
                    Bitmap mask = BitmapFactory.decodeResource(getResources(), R.drawable.effect13);
                    displayView.setImageBitmap(blendWithAlpha(result, mask, 255, 40));
                }
                if (AppData.effectIndex == 14) {
                    Bitmap mask = BitmapFactory.decodeResource(getResources(), R.drawable.effect14);
                    displayView.setImageBitmap(blendWithAlpha(result, mask, 255, 40));
                }
                if (AppData.effectIndex == 15) {
                    Bitmap mask = BitmapFactory.decodeResource(getResources(), R.drawable.effect15);
                    displayView.setImageBitmap(blendWithAlpha(result, mask, 255, 40));
                }
                progressDialog.dismiss();
            } else {
                progressDialog.dismiss();
                Toast.makeText(Photo_Sketch_Activity.this, "Image Does Not exist or Network Error" , Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            showResult((Bitmap) result);
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new dialog is created for each run and stored in the field that showResult later
            // dismisses.
            progressDialog = new ProgressDialog(Photo_Sketch_Activity.this);
            progressDialog.setMessage("Loading Image ....");
            progressDialog.show();
            progressDialog.setCancelable(false);
        }
    }

    /**
     * Saves the composed layout as a timestamped PNG under the AppData.folderName directory on
     * external storage. It then asks the media scanner to index the file and opens Share_Activity.
     * On any write error it shows a failure toast and returns before the scan and the navigation.
     */
    private void saveImage() {
        // Overlays are deselected first so the capture shows them in their unselected state.
        deselectAllTextViews();
        drawingLayout.setDrawingCacheEnabled(true);
        // The captured cache is kept in AppData.savedBitmap so it can be reached outside this
        // activity.
        AppData.savedBitmap = drawingLayout.getDrawingCache();

        String extStorageDirectory = Environment.getExternalStorageDirectory()
                .toString();
        File file = new File(extStorageDirectory + "/" + AppData.folderName);
        file.mkdirs();
        // The millisecond timestamp keeps each save's file name distinct, so earlier saves are not
        // overwritten.
        File file2 = new File(file, "Background " + System.currentTimeMillis()
                + ".png");

        // savedUri is first set from the bare path and is replaced later with a file: URI once the
        // write succeeds.
        AppData.savedPath = file2.getPath();
        AppData.savedUri = Uri.parse(AppData.savedPath);

        if (file2.exists())
            file2.delete();

        try {
            if (!file2.exists()) {
                file2.createNewFile();
            }
            FileOutputStream fout = new FileOutputStream(file2);
            // For PNG the quality argument is ignored, since the format is lossless.
            AppData.savedBitmap.compress(Bitmap.CompressFormat.PNG, 80, fout);
            fout.close();
            Toast.makeText(getApplicationContext(), "Save Successfully",
                    Toast.LENGTH_SHORT).show();
            // Reached only when writing succeeds. If it throws, the drawing cache stays enabled,
            // a failure toast shows and the share screen does not open.
            drawingLayout.setDrawingCacheEnabled(false);
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(getApplicationContext(), "Save Failed",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        Intent mediaScanIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

        // The media scanner broadcast needs a file: URI, not the plain path parsed earlier.
        AppData.savedUri = Uri.fromFile(new File(AppData.savedPath));
        mediaScanIntent.setData(AppData.savedUri);
        sendBroadcast(mediaScanIntent);

        Intent intent = new Intent(Photo_Sketch_Activity.this,
                Share_Activity.class);
        // CLEAR_TOP reuses an existing Share_Activity in the task and removes the activities above
        // it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Shows a full-screen translucent dialog for entering text and choosing a color and font.
     * Choosing a font in the grid adds the overlay and closes the dialog. Any exception while
     * building the dialog is swallowed.
     */
    private void showTextDialog() {
        try {
            final Dialog dialog = new Dialog(Photo_Sketch_Activity.this, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setCancelable(true);

            dialog.setContentView(R.layout.text_tab_text_dialog);
            // textInput and backgroundColorButton are fields reassigned on each dialog opening, so
            // pickTextColor always updates the EditText of the dialog currently shown.
            textInput = (EditText) dialog.findViewById(R.id.edtText);
            backgroundColorButton = (ImageView) dialog.findViewById(R.id.bcolor);
            textInput.setTextColor(textColor);
            backgroundColorButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pickTextColor();
                }
            });

            FontListAdapter fontListAdapter = new FontListAdapter(this, fontFiles);
            GridView fontsList = (GridView) dialog.findViewById(R.id.list);
            fontsList.setAdapter(fontListAdapter);
            fontsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Empty text only shows a toast, yet the dialog still closes and the container
                    // is still made visible.
                    if (textInput.getText().toString().equals("")) {
                        Toast.makeText(Photo_Sketch_Activity.this, "Add Text", Toast.LENGTH_SHORT).show();
                    } else {
                        addTextView(textInput.getText().toString(), i);
                    }
                    if (photoContainer.getVisibility() == View.GONE) {
                        photoContainer.setVisibility(View.VISIBLE);
                    }
                    dialog.cancel();
                }
            });

            dialog.show();
        } catch (Exception e) { }
    }

    /**
     * Per pixel, it color-dodges layer's channel by source's channel and forces the result gray.
     * It then thresholds brightness: a brightest channel of 243 or more (above 0.95 * 255) becomes
     * white, and anything else becomes black. The output is written into a mutable copy of source,
     * and source itself is left as it was. layer must have at least as many pixels as source,
     * because one blend pixel is read per output pixel.
     */
    public Bitmap colorDodgeBlend(Bitmap source, Bitmap layer) {
        Log.d("", "logger enter colorDodgeBlend");
        Bitmap base = source.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap blend = layer.copy(Bitmap.Config.ARGB_8888, false);

        IntBuffer buffBase = IntBuffer.allocate(base.getWidth() * base.getHeight());
        base.copyPixelsToBuffer(buffBase);
        // Rewinding resets each buffer's position to 0 after the copy, so the loop reads from the
        // first pixel.
        buffBase.rewind();

        IntBuffer buffBlend = IntBuffer.allocate(blend.getWidth() * blend.getHeight());
        blend.copyPixelsToBuffer(buffBlend);
        buffBlend.rewind();

        IntBuffer buffOut = IntBuffer.allocate(base.getWidth() * base.getHeight());
        buffOut.rewind();

        while (buffOut.position() < buffOut.limit()) {
            int filterInt = buffBlend.get();
            int srcInt = buffBase.get();

            int redValueFilter = Color.red(filterInt);
            int greenValueFilter = Color.green(filterInt);
            int blueValueFilter = Color.blue(filterInt);

            int redValueSource = Color.red(srcInt);
            int greenValueSource = Color.green(srcInt);
            int blueValueSource = Color.blue(srcInt);

            // Example: gray 100 against an inverted-blur value of 100 gives 25600 / 155 = 165. The
            // brightness is then about 0.65, which becomes black; gray 200 against 55 reaches 255
            // and becomes white.
            int redValueFinal = blendChannel(redValueFilter, redValueSource);
            int greenValueFinal = blendChannel(greenValueFilter, greenValueSource);
            int blueValueFinal = blendChannel(blueValueFilter, blueValueSource);

            int pixel = Color.argb(255, redValueFinal, greenValueFinal, blueValueFinal);
            float[] HSV = new float[3];
            Color.colorToHSV(pixel, HSV);
            // Zero saturation removes any tint, so the pixel becomes pure black or pure white
            // after the value threshold.
            HSV[1] = 0;
            if (HSV[2] <= .95f){
            	HSV[2]=0;
    		}else{
    			HSV[2]=1;
    		}
            pixel = Color.HSVToColor(HSV);
            buffOut.put(pixel);
        }

        // The output buffer must be rewound before it is copied back, or copyPixelsFromBuffer
        // would start at its end.
        buffOut.rewind();
        base.copyPixelsFromBuffer(buffOut);
        // Only the temporary blend copy is recycled; base is returned to the caller.
        blend.recycle();
        Log.d("", "logger executed colorDodgeBlend");
        return base;
    }

    /**
     * Calls deselect on each direct child of photoContainer that is a TextOverlayView and skips
     * any other child.
     */
    public void deselectAllTextViews() {
        for (int i = 0; i < photoContainer.getChildCount(); i++) {
            if (photoContainer.getChildAt(i) instanceof TextOverlayView) {
                ((TextOverlayView) photoContainer.getChildAt(i)).deselect();
            }
        }
    }


    /**
     * Captures the layout the same way as saveImage, then writes it to a fixed Sketch.png in a
     * Photo Sketch folder, not AppData.folderName. It then opens a share chooser with a file: URI.
     * Failures are only logged, with no toast.
     */
    public void shareImage() {
        drawingLayout.setDrawingCacheEnabled(true);
        Bitmap bitmap = drawingLayout.getDrawingCache();
        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
        File folder = new File(extStorageDirectory + "/Photo Sketch");
        folder.mkdirs();
        // Sharing always overwrites the same Sketch.png, so only the latest shared image is kept.
        sketchFile = new File(folder, "Sketch.png");
        if (sketchFile.exists()) {
            sketchFile.delete();
        }
        try {
            if (!sketchFile.exists()) {
                sketchFile.createNewFile();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(sketchFile);
            // Quality 10 has no effect for PNG output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 10, fileOutputStream);
            fileOutputStream.close();
            Uri uri = Uri.fromFile(new File(sketchFile.getAbsolutePath()));
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.setType("image/*");
            share.putExtra(Intent.EXTRA_STREAM, uri);
            Intent i = Intent.createChooser(share, "Share image");
            startActivity(i);
            Toast.makeText(Photo_Sketch_Activity.this, "Image Share", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens a color picker starting at the current textColor. OK applies the color to the open
     * dialog's EditText and to textColor for the next overlay. Cancel changes nothing.
     */
    public void pickTextColor() {

        new AmbilWarnaDialog(Photo_Sketch_Activity.this, textColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                textInput.setTextColor(color);
                textColor = color;
            }
        }).show();
    }

    /**
     * Returns true when the active network is connected or still connecting, and false when there
     * is no active network.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onBackPressed() {
        // Ends this activity directly instead of using the default back handling.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_sketch_activity);

        // AppData is set up before any of its ad objects are used by the click handlers below.
        AppData.setup( this, AppData.appKey);

         RelativeLayout adViewContainer = (RelativeLayout) findViewById(R.id.adViewContainer_Banner);
        // The banner is created only when a network is present; otherwise adView stays null and
        // its container is hidden.
        if (isNetworkAvailable()) {
                adViewContainer.setVisibility(View.VISIBLE);
                adView = new AdView(this, AppData.bannerPlacementId, AdSize.BANNER_320_50);
                adViewContainer.addView(adView);
                adView.loadAd();
        } else {
                adViewContainer.setVisibility(View.GONE);
         }
        displayView = (ImageView) findViewById(R.id.imgDisplay);
        flipHorizontalButton = (ImageView) findViewById(R.id.btnFlipHor);
        saveButton = (ImageView) findViewById(R.id.btnSave);
        shareButton = (ImageView) findViewById(R.id.btnShare);
        flipVerticalButton = (ImageView) findViewById(R.id.btnFlipVer);
        addTextButton = (ImageView) findViewById(R.id.btnAddText);
        drawingLayout = (RelativeLayout) findViewById(R.id.l1);
        photoContainer = (RelativeLayout) findViewById(R.id.photosortr123);
        Gallery gallery = (Gallery) findViewById(R.id.gallery1);
        gallery.setAdapter(new GalleryAdapter(this));


        if (AppData.sourceBitmap != null) {
            displayView.setImageBitmap(AppData.sourceBitmap);
        }
        // originalBitmap is fixed here, so later flips change AppData.sourceBitmap and the display
        // but not this field, and effects are always computed from the unflipped image.
        originalBitmap = AppData.sourceBitmap;

        flipHorizontalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Flips act on whatever the display currently shows, including an applied sketch
                // effect, and store the flipped copy back into AppData.sourceBitmap.
                Bitmap bmp2 = ((BitmapDrawable) displayView.getDrawable()).getBitmap();
                AppData.sourceBitmap = flipBitmap(bmp2, 2);
                displayView.setImageBitmap(flipBitmap(bmp2, 2));

                // Horizontal flip, add text and save show the interstitial when one is loaded;
                // vertical flip and share do not.
                if (AppData.interstitialAd.isLoaded()) {
                    AppData.interstitialAd.show();
                }
            }
        });

        flipVerticalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bitmap bmp2 = ((BitmapDrawable) displayView.getDrawable()).getBitmap();
                AppData.sourceBitmap = flipBitmap(bmp2, 1);
                displayView.setImageBitmap(flipBitmap(bmp2, 1));

            }
        });

        addTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deselectAllTextViews();
                showTextDialog();
                if (AppData.interstitialAd.isLoaded()) {
                    AppData.interstitialAd.show();
                }
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                saveImage();
                if (AppData.interstitialAd.isLoaded()) {
                    AppData.interstitialAd.show();
                }

            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareImage();
            }
        });

        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Gallery positions 0 to 14 become effectIndex 1 to 15, which showResult matches
                // one to one.
                AppData.effectIndex = position + 1;
                new SketchTask().execute(new Bitmap[]{originalBitmap});
            }
        });

        // Tapping empty container space clears any overlay selection.
        photoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deselectAllTextViews();
            }
        });

    }

    /**
     * Supplies the 15 effect thumbnails in a fixed 200 by 150 size with the theme's gallery item
     * background. A new ImageView is built on every getView call, and convertView is not reused.
     */
    public class GalleryAdapter extends BaseAdapter {
        int backgroundResId;
        private Context context;

        public GalleryAdapter(Context c) {
            context = c;
            TypedArray a = obtainStyledAttributes(R.styleable.MyGallery);
            // 1 is the fallback id if the theme has no gallery item background.
            backgroundResId = a.getResourceId(R.styleable.MyGallery_android_galleryItemBackground, 1);
            a.recycle();
        }

        public int getCount() {

            return sketchImages.length;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView img = new ImageView(context);

            img.setImageResource(sketchImages[position]);
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            img.setLayoutParams(new Gallery.LayoutParams(200, 150));
            img.setBackgroundResource(backgroundResId);
            return img;
        }
    }

    @Override
    protected void onDestroy() {
        // adView exists only when a network was present in onCreate, hence the null check.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
