/*
 * Fills an adapter view from a list of image file paths. Each cell is the layout's ImageView,
 * reused when the view recycles one, and shows that file decoded at reduced size.
 */
package destiny.sketchphotopro.Splesh;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows the image file at each path in a cell of the given layout, whose root is an ImageView.
 */
public class ImageGridAdapter extends ArrayAdapter<String> {

	private int resource;

	public ImageGridAdapter(Context context, int resource, ArrayList<String> imagePaths) {
		super(context, resource, imagePaths);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast assumes that both the recycled view and the inflated layout root are
		// ImageViews.
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = (ImageView) LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}
		// A quarter of the width and height is enough for a thumbnail.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 4;
		// decodeFile returns null for a file it cannot read or decode, which leaves the cell blank
		// instead of failing.
		image.setImageBitmap(BitmapFactory.decodeFile(getItem(position), options));
		return image;
	}
}
