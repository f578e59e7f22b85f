// Stand-in for the imaging library's invert filter (outside code not to be had here): each colour
// channel becomes 255 less itself, alpha kept.
package imaging.core.filters.color;

import android.graphics.Bitmap;

import imaging.core.BitmapHolder;

public class InvertFilter {

    public void apply(BitmapHolder holder) {
        Bitmap bitmap = holder.getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] ^= 0x00FFFFFF;
        }
        bitmap.setPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
    }
}
