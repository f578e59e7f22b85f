// Stand-in for the imaging library's bitmap holder (outside code not to be had here): it keeps
// its own mutable copy of the bitmap, which the filters change in place.
package imaging.core;

import android.graphics.Bitmap;

public class BitmapHolder {

    private final Bitmap bitmap;

    public BitmapHolder(Bitmap source) {
        bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
