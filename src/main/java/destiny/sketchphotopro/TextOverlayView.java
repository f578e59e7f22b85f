/*
 * Wraps one ImageView in a frame that can be dragged across its parent. Each touch event records
 * the last raw pointer position, and every MOVE shifts the frame by the change. UP triggers
 * performClick, and every event ends by drawing the selection border again, so a click listener
 * that deselects is undone for this overlay.
 */
package destiny.sketchphotopro;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A text overlay on the photo. It shows a border while selected, which it is when added and when
 * touched, and it follows the finger when dragged.
 */
public class TextOverlayView extends FrameLayout {

    // The image of the overlay made last; the editor sets the text picture on it.
    public static ImageView contentImage;
    private float lastX, lastY;

    public TextOverlayView(Context context) {
        super(context);
        contentImage = new ImageView(context);
        addView(contentImage);
        select();
    }

    private void select() {
        GradientDrawable border = new GradientDrawable();
        border.setStroke(3, Color.CYAN);
        setBackground(border);
    }

    public void deselect() {
        setBackground(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates keep each step independent of the view's own movement. A
                // drag from (10, 10) to (40, 30) moves an overlay at 0, 0 to x 30, y 20.
                setX(getX() + event.getRawX() - lastX);
                setY(getY() + event.getRawY() - lastY);
                break;
            case MotionEvent.ACTION_UP:
                // The editor's click listener deselects every overlay; this one is selected again.
                performClick();
                break;
        }
        lastX = event.getRawX();
        lastY = event.getRawY();
        select();
        return true;
    }
}
