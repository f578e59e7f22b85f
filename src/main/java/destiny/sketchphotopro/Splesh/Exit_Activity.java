/*
 * Shows an exit screen with yes and no buttons and a grid of promoted app entries taken from the
 * static list Splash.cachedItems, falling back to Splash.loadItems with Splash.remoteUrl when that
 * list is empty. The grid is backed by ExitAppAdapter, which Share_Activity also uses. Tapping a
 * grid cell opens that entry's link, and tapping the more button opens the first entry's more-URL,
 * each through a view intent and only when isNetworkAvailable reports a connection. Yes finishes
 * the task's activities and broadcasts ACTION_CLOSE, while no returns to Splash. The back key is
 * ignored, so one of the two buttons must be used to leave.
 */
package destiny.sketchphotopro.Splesh;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import destiny.sketchphotopro.R;

import java.util.ArrayList;
import java.util.Collections;

public class Exit_Activity extends Activity {
	Button yesButton, noButton;
	private GridView exitGrid;
	ExitAppAdapter adapter;

	/**
	 * Returns true only when an active network exists and is connected or connecting; any
	 * exception while asking the ConnectivityManager, including a null manager, yields false.
	 */
	public boolean isNetworkAvailable() {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Left empty so the back key cannot dismiss the exit screen.
	 */
	@Override
	public void onBackPressed() {
		// do nothing.
	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exit_layout);

		yesButton = (Button) findViewById(R.id.btnyes);
		noButton = (Button) findViewById(R.id.btnno);

		exitGrid = (GridView) findViewById(R.id.list_exit);

		try {
			// A non-empty cached list is shown directly and shuffled after being attached. The
			// adapter holds the same list object and the click handler below indexes that list by
			// position, so a tapped cell and the entry it opens match.
			if (Splash.cachedItems.size() >= 1) {
				adapter = new ExitAppAdapter(this, Splash.cachedItems);
				exitGrid.setAdapter(adapter);
				Collections.shuffle(Splash.cachedItems);

			} else if (Splash.loadItems(getApplicationContext(), Splash.remoteUrl) != null && Splash.loadItems(getApplicationContext(), Splash.remoteUrl).size() > 0) {
				// The loaded list is also stored back into Splash.cachedItems, because the click
				// handlers read that static field by position. If loading gives null or an empty
				// list, or anything throws, the grid is left without an adapter and shows nothing.
				adapter = new ExitAppAdapter(this, Splash.cachedItems = Splash.loadItems(getApplicationContext(), Splash.remoteUrl));
				exitGrid.setAdapter(adapter);
			}
		} catch (Exception e) {
		}

		exitGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped position is used as an index into Splash.cachedItems; a failed parse
				// or no app to handle the intent is caught and the tap is dropped without a
				// message.
				if (isNetworkAvailable()) {
					try {
						Uri uri = Uri.parse(Splash.cachedItems.get(position).getLink().toString()); 
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					} catch (Exception e) {
					}
				} else {
					Toast.makeText(Exit_Activity.this, "Start Internet Connection", Toast.LENGTH_SHORT).show();
				}
			}
		});

		yesButton.setOnClickListener(new View.OnClickListener() {

			// finishAffinity needs API 16, hence the lint suppression. It closes this activity and
			// those below it in the task with the same affinity, and the ACTION_CLOSE broadcast
			// reaches any receiver registered for that action.
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				try {

					finishAffinity();
					sendBroadcast(new Intent("ACTION_CLOSE"));
					finish();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		noButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent(Exit_Activity.this, Splash.class);
					// CLEAR_TOP removes the activities above an existing Splash in the task
					// instead of stacking a new Splash on top of this screen.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		findViewById(R.id.btnmore).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isNetworkAvailable()) {
					try {
						// Only the first cached entry supplies the more-URL; with an empty list
						// get(0) throws and the catch drops the tap with no message.
						Uri uri = Uri.parse(Splash.cachedItems.get(0).getMoreUrl().toString()); 
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					} catch (Exception e) {
					}
				} else {
					Toast.makeText(getApplicationContext(), "No Internet Connection Available", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Adapter over a caller-supplied list of SplashItem entries, showing each entry's title and
	 * its icon loaded from getIconUrl through Glide. The list is kept by reference, so when the
	 * caller reorders it, positions map to the new order.
	 */
	public static class ExitAppAdapter extends BaseAdapter {

		private class ViewHolder {
			ImageView icon;
			TextView title;
		}

		Context context;
		ArrayList<SplashItem> items;
		LayoutInflater inflater;

		public ExitAppAdapter(Context context, ArrayList<SplashItem> itemList) {
			this.context = context;
			this.items = itemList;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the SplashItem; callers here read entries from
			// Splash.cachedItems by position instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder viewHolder;

			// A row is inflated only when there is no view to recycle, and its ViewHolder travels
			// with it as the view's tag. The child views are looked up again on every call,
			// recycled rows included.
			if (view == null) {
				viewHolder = new ViewHolder();
				view = inflater.inflate(R.layout.splash_adview_listitem, null);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			viewHolder.icon = (ImageView) view.findViewById(R.id.appicon);
			viewHolder.title = (TextView) view.findViewById(R.id.appname);

			viewHolder.title.setText(items.get(position).getTitle());
			Glide.with(context).load(items.get(position).getIconUrl()).into(viewHolder.icon);
			return view;
		}
	}
}
