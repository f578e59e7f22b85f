// Stand-in for the imaging library's grayscale filter (outside code not to be had here): each
// pixel takes its luminance in all three channels, alpha kept.
package imaging.core.filters.color;

import android.graphics.Bitmap;
import android.graphics.Color;

import imaging.core.BitmapHolder;

public class GrayscaleFilter {

    public void apply(BitmapHolder holder) {
        Bitmap bitmap = holder.getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int gray = (299 * Color.red(p) + 587 * Color.green(p) + 114 * Color.blue(p)) / 1000;
            pixels[i] = Color.argb(Color.alpha(p), gray, gray, gray);
        }
        bitmap.setPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
    }
}
