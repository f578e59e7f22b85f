/*
 * Runs the home screen. Start asks the system for any image, decodes the chosen one into
 * AppData.sourceBitmap and opens the editor; My Creation opens the saved-pictures screen; Back
 * opens the exit screen. On create it also starts FeedTask, which fetches the feed off the main
 * thread, keeps the raw text in the "feed" preferences under its URL, and parses the kept text
 * with loadItems into cachedItems. Because loadItems is static, other code can rebuild entries
 * from the kept text without the network.
 */
package destiny.sketchphotopro.Splesh;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import destiny.sketchphotopro.AppData;
import destiny.sketchphotopro.Photo_Sketch_Activity;
import destiny.sketchphotopro.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * The home screen. It picks a photo for the editor, opens My Creation, and loads the entries feed
 * in the background.
 */
public class Splash extends Activity {

	// The entries feed: the stand-in feed server on this machine.
	public static String remoteUrl = "http://localhost:8765/feed.json";
	/**
	 * It is static, so it outlives the activity and is shared with other screens; only a
	 * successful parse replaces it.
	 */
	public static ArrayList<SplashItem> cachedItems = new ArrayList<SplashItem>();
	/**
	 * Request code that ties the image pick to its answer in onActivityResult.
	 */
	private static final int PICK_IMAGE = 1;

	/**
	 * Parses the feed text kept for this URL, with no network. Null when nothing usable is kept.
	 */
	public static ArrayList<SplashItem> loadItems(Context context, String url) {
		String text = context.getSharedPreferences("feed", MODE_PRIVATE).getString(url, null);
		if (text == null) {
			return null;
		}
		ArrayList<SplashItem> items = new ArrayList<SplashItem>();
		try {
			JSONArray entries = new JSONArray(text);
			for (int i = 0; i < entries.length(); i++) {
				JSONObject entry = entries.getJSONObject(i);
				items.add(new SplashItem(entry.getString("title"), entry.getString("iconUrl"),
						entry.getString("link"), entry.getString("moreUrl")));
			}
		} catch (JSONException e) {
			return null;
		}
		return items;
	}

	private class FeedTask extends AsyncTask<String, Void, ArrayList<SplashItem>> {

		@Override
		protected ArrayList<SplashItem> doInBackground(String... urls) {
			// A failed fetch keeps the text of an earlier one.
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
				// Any status other than 200 writes nothing, so the text kept earlier stays.
				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					// The \A delimiter makes the whole body a single token; an empty body makes
					// next() throw, and the catch below absorbs that.
					String text = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
					// commit() writes synchronously, so the loadItems call below already sees the
					// new text.
					getSharedPreferences("feed", MODE_PRIVATE).edit().putString(urls[0], text).commit();
				}
				connection.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The result always comes from the kept text. With no network it is still the last
			// good fetch, or null if nothing was ever kept.
			return loadItems(Splash.this, urls[0]);
		}

		@Override
		protected void onPostExecute(ArrayList<SplashItem> items) {
			// A null result leaves the earlier list in place.
			if (items != null) {
				cachedItems = items;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		// The fetch runs alongside the screen, and its entries arrive later on the main thread
		// through onPostExecute.
		new FeedTask().execute(remoteUrl);

		findViewById(R.id.btnStart).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, PICK_IMAGE);
			}
		});
		findViewById(R.id.btnMyCreation).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(Splash.this, MyCreationActivity.class));
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick stays on this screen.
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				AppData.sourceBitmap = BitmapFactory.decodeStream(in);
				in.close();
				// The editor starts only after the bitmap is in place, because it reads
				// AppData.sourceBitmap when it opens; a failure opening or reading the stream
				// starts nothing.
				startActivity(new Intent(this, Photo_Sketch_Activity.class));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBackPressed() {
		startActivity(new Intent(this, Exit_Activity.class));
	}
}
