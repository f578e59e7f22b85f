// Stand-in for the imaging library's blur filter (outside code not to be had here): a box blur of
// radius 5, first along the rows and then along the columns, alpha kept.
package imaging.core.blur;

import android.graphics.Bitmap;
import android.graphics.Color;

import imaging.core.BitmapHolder;

public class BlurFilter {

    private static final int RADIUS = 5;

    public void apply(BitmapHolder holder) {
        Bitmap bitmap = holder.getBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] rows = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            blurLine(pixels, rows, y * width, 1, width);
        }
        for (int x = 0; x < width; x++) {
            blurLine(rows, pixels, x, width, height);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /** Averages each of the count pixels from start, step apart, over its neighbours within RADIUS. */
    private void blurLine(int[] in, int[] out, int start, int step, int count) {
        for (int i = 0; i < count; i++) {
            int red = 0, green = 0, blue = 0, n = 0;
            for (int j = Math.max(0, i - RADIUS); j <= Math.min(count - 1, i + RADIUS); j++) {
                int p = in[start + j * step];
                red += Color.red(p);
                green += Color.green(p);
                blue += Color.blue(p);
                n++;
            }
            out[start + i * step] = Color.argb(Color.alpha(in[start + i * step]), red / n, green / n, blue / n);
        }
    }
}
