/*
 * Feeds a grid with one cell per font file name. Each cell is a new black, centred "Abc" sample at
 * 28 sp, drawn in the typeface loaded from that asset; items are the file names themselves and ids
 * are their positions.
 */
package destiny.sketchphotopro;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The font grid of the text dialog: one cell for each asset font, showing a sample in it.
 */
public class FontListAdapter extends BaseAdapter {

    private Context context;
    private String[] fontFiles;

    public FontListAdapter(Context context, String[] fontFiles) {
        this.context = context;
        this.fontFiles = fontFiles;
    }

    public int getCount() {
        return fontFiles.length;
    }

    public Object getItem(int position) {
        return fontFiles[position];
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * convertView is never reused: each call makes a new TextView and reads the font asset again.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView sample = new TextView(context);
        sample.setText("Abc");
        sample.setTextSize(28);
        sample.setTextColor(Color.BLACK);
        sample.setGravity(Gravity.CENTER);
        sample.setTypeface(Typeface.createFromAsset(context.getAssets(), fontFiles[position]));
        return sample;
    }
}
