/*
 * Lists the files in the AppData.folderName directory on external storage in a Gallery and opens
 * Share_Activity for the tapped one. The directory is created if needed and each non-directory
 * entry is added as an absolute path through ImageGridAdapter. A tap decodes that file and passes
 * bitmap and path to Share_Activity through the static fields AppData.selectedBitmap and
 * AppData.selectedPath, which Share_Activity reads in onCreate.
 */
package destiny.sketchphotopro.Splesh;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.LinearLayout;

import destiny.sketchphotopro.AppData;
import destiny.sketchphotopro.R;

import java.io.File;
import java.util.ArrayList;

public class MyCreationActivity extends Activity {

	Gallery gallery;
	File tempFile;
	ArrayList<String> imagePaths;
	ImageGridAdapter adapter;
	private Bitmap selectedBitmap;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_creation);

		LinearLayout nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
		AppData.loadNativeAd(MyCreationActivity.this, nativeAdContainer);

		imagePaths = new ArrayList<String>();
		gallery = (Gallery) findViewById(R.id.grv_mycreation);

		// The adapter is attached while the list is still empty; paths reach it later through
		// adapter.add, after the directory has been read.
		adapter = new ImageGridAdapter(MyCreationActivity.this, R.layout.grid_mycreation_gridadpater, imagePaths);
		adapter.notifyDataSetChanged();
		gallery.setAdapter(adapter);

		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			tempFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
		} else {
			tempFile = new File(getFilesDir(), "temp_photo.jpg");
		}

		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

				Intent intent = new Intent(getApplicationContext(), Share_Activity.class);
				// Setting a non-null selectedBitmap makes Share_Activity use selectedPath instead
				// of the saved photo path.
				selectedBitmap = BitmapFactory.decodeFile(imagePaths.get(position));
				// When the file cannot be decoded, decodeFile gives null, and Share_Activity then
				// shows and shares AppData.savedPath rather than the tapped path.
				AppData.selectedBitmap = selectedBitmap;
				AppData.selectedPath = imagePaths.get(position);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		try {
			String root = Environment.getExternalStorageDirectory().toString();
			File myDir = new File(root + "/" + AppData.folderName);
			myDir.mkdirs();

			String targetPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + AppData.folderName;

			File targetDirectory = new File(targetPath);

			// listFiles returns null when the directory cannot be read, so the loop then throws
			// and the catch leaves the gallery empty. The click handler indexes imagePaths, so it
			// relies on adapter.add putting each path into that same list.
			File[] files = targetDirectory.listFiles();

			for (File file : files) {
				if (!file.isDirectory()) {
					adapter.add(file.getAbsolutePath());
				}
			}
		} catch (Exception e) {

		}

		if (imagePaths.isEmpty()) {
		} else {
		}
	}
}
