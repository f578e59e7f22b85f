/*
 * Displays one image and offers to share it, through a generic chooser or directly to one social
 * app. The image is the saved photo at AppData.savedPath, or the file at AppData.selectedPath when
 * the gallery screen has set AppData.selectedBitmap, and every share path applies that same rule
 * again when building its file Uri. onCreate picks the image, loads a banner ad only when a
 * network is available, and fills a grid of promoted entries from Splash.cachedItems using
 * Exit_Activity.ExitAppAdapter. img_share_click dispatches on the tapped view's id, and home
 * returns to Splash.
 */
package destiny.sketchphotopro.Splesh;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import destiny.sketchphotopro.AppData;
import destiny.sketchphotopro.R;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class Share_Activity extends Activity {

	private Bitmap shareBitmap;
	private Uri shareUri;
	private Bitmap mainBitmap;
	/**
	 * Parsed from the displayed path in onCreate; img_more treats a non-null value as the sign
	 * that an image was loaded.
	 */
	private Uri imageUri;
	private Bitmap selectedBitmap;
	ImageView mainImage;
	ImageView chevronButton;

	private ComponentName shareComponent;
	private ActivityInfo shareActivity;
	private Intent shareIntent;
	private SlidingUpPanelLayout slidingPanel;

	TextView pathText;
	private GridView appGrid;
	private Exit_Activity.ExitAppAdapter appAdapter;

	private ImageView emptyImage;

	/**
	 * getPackageInfo throws when no package with that name is installed, so reaching the next line
	 * means it exists; any other exception also counts as not installed.
	 */
	private boolean isAppInstalled(String packageName) {
		PackageManager pm = getPackageManager();
		boolean installed = false;
		try {
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (Exception e) {
			installed = false;
		}
		return installed;
	}

	/**
	 * Shares selectedPath when a gallery bitmap was set, otherwise the saved photo path. This is
	 * the same rule onCreate uses to choose the displayed image.
	 */
	private void shareImage() {
		try {
			Toast.makeText(getApplicationContext(), "Share Image", Toast.LENGTH_SHORT).show();
			if (AppData.selectedBitmap == null) {
				shareUri = Uri.fromFile(new File(AppData.savedPath));
			} else {
				shareUri = Uri.fromFile(new File(AppData.selectedPath));
			}
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.setType("image/*");
			shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
			// Wrapping the send intent in a chooser makes the user pick a target each time, even
			// when a default handler for ACTION_SEND is set.
			Intent i = Intent.createChooser(shareIntent, "Share image using");
			startActivity(i);

		} catch (Exception e) {
			Log.i("Exception", String.valueOf(e.getMessage()));
			Toast.makeText(getApplicationContext(), "Share Failed", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns true only for an active network that is connected or connecting; any exception while
	 * querying gives false.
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
	 * Reopens Splash, with CLEAR_TOP removing the activities above an existing Splash in the task.
	 */
	public void home(View view) {
		Intent intent = new Intent(getApplicationContext(), Splash.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (isNetworkAvailable()) {
		}
		startActivity(intent);
	}

	public void img_share_click(View view) {
		// img_more opens a chooser, while img_fb, img_twitter and img_instagram send the image to
		// one app directly. Each direct branch takes the same steps: pick the file by the
		// selectedBitmap rule, build an image/png ACTION_SEND, query the activities that accept
		// it, and launch the first whose class name contains the app's name.
		switch (view.getId()) {

		case R.id.img_more:
			try {
				if (imageUri != null) {
					shareImage();
				} else {
					Toast.makeText(getApplicationContext(), "Image Not Loaded", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Log.i("Exception", e.getMessage().toString());
			}
			break;

		case R.id.img_fb:
			// Unlike the Twitter and Instagram branches, this one does not require a network
			// connection before sharing.
			if (isAppInstalled("com.facebook.katana")) {
				try {
					if (AppData.selectedBitmap == null) {
						shareUri = Uri.fromFile(new File(AppData.savedPath));
					} else {
						shareUri = Uri.fromFile(new File(AppData.selectedPath));
					}
					shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("image/png");
					shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
					List<ResolveInfo> resInfoList = view.getContext().getPackageManager().queryIntentActivities(shareIntent, 0);
					// Only the first matching activity is launched, since the break leaves the
					// loop. When no resolved class name contains "facebook", nothing is launched
					// and no message is shown.
					for (ResolveInfo resInfo : resInfoList) {
						if (resInfo.activityInfo.name.contains("facebook")) {
							shareActivity = resInfo.activityInfo;
							shareComponent = new ComponentName(shareActivity.applicationInfo.packageName, shareActivity.name);
							shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
							// setFlags replaces any flags already on the intent, so NEW_TASK is
							// the only flag set here.
							shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							shareIntent.setComponent(shareComponent);
							Toast.makeText(getApplicationContext(), "Share With Facebook", Toast.LENGTH_SHORT).show();
							view.getContext().startActivity(shareIntent);
							break;
						}
					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "Share Failed", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), "Facebook is not installed...", Toast.LENGTH_SHORT).show();
			}

			break;

		case R.id.img_twitter:
			// Without a network this branch does nothing at all and shows no message; the
			// Instagram branch behaves the same way.
			if (isNetworkAvailable()) {
				if (isAppInstalled("com.twitter.android")) {
					try {
						if (AppData.selectedBitmap == null) {
							shareUri = Uri.fromFile(new File(AppData.savedPath));
						} else {
							shareUri = Uri.fromFile(new File(AppData.selectedPath));
						}
						shareIntent = new Intent(Intent.ACTION_SEND);
						shareIntent.setType("image/png");
						shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
						List<ResolveInfo> resInfoList = view.getContext().getPackageManager().queryIntentActivities(shareIntent, 0);
						for (ResolveInfo resInfo : resInfoList) {
							if (resInfo.activityInfo.name.contains("twitter")) {
								shareActivity = resInfo.activityInfo;
								shareComponent = new ComponentName(shareActivity.applicationInfo.packageName, shareActivity.name);
								shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
								shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
								shareIntent.setComponent(shareComponent);
								Toast.makeText(getApplicationContext(), "Share With Twitter", Toast.LENGTH_SHORT).show();
								view.getContext().startActivity(shareIntent);
								break;
							}
						}
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(), "Share Failed", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "Twitter is not installed...", Toast.LENGTH_SHORT).show();
				}

			}
			break;

		case R.id.img_instagram:
			if (isNetworkAvailable()) {
				if (isAppInstalled("com.instagram.android")) {
					try {
						if (AppData.selectedBitmap == null) {
							shareUri = Uri.fromFile(new File(AppData.savedPath));
						} else {
							shareUri = Uri.fromFile(new File(AppData.selectedPath));
						}
						shareIntent = new Intent(Intent.ACTION_SEND);
						shareIntent.setType("image/png");
						shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
						List<ResolveInfo> resInfoList = view.getContext().getPackageManager().queryIntentActivities(shareIntent, 0);
						for (ResolveInfo resInfo : resInfoList) {
							if (resInfo.activityInfo.name.contains("instagram")) {
								shareActivity = resInfo.activityInfo;
								shareComponent = new ComponentName(shareActivity.applicationInfo.packageName, shareActivity.name);
								shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
								shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
								shareIntent.setComponent(shareComponent);
								Toast.makeText(getApplicationContext(), "Share With Instagram", Toast.LENGTH_SHORT).show();
								view.getContext().startActivity(shareIntent);
								break;
							}
						}
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(), "Share Failed", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "Instagram is not installed...", Toast.LENGTH_SHORT).show();
				}

			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_activity);
		// The banner is created in code and added to the adView container only when online;
		// offline the container is set to GONE, so it takes no space in the layout.
		if (isNetworkAvailable()) {
			AdView adView = new AdView(this);
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId(AppData.adUnitId);
			((RelativeLayout) findViewById(R.id.adView)).addView(adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		} else {
			((RelativeLayout) findViewById(R.id.adView)).setVisibility(View.GONE);
		}

		pathText = (TextView) findViewById(R.id.txtpath);
		chevronButton = (ImageView) findViewById(R.id.btntxt);

		mainImage = (ImageView) findViewById(R.id.main);
		appGrid = (GridView) findViewById(R.id.grvb);
		emptyImage = (ImageView) findViewById(R.id.iv);

		try {
			// With no cached entries the grid is hidden and a placeholder image is shown instead.
			// If cachedItems is null, size() throws and the catch leaves both views as the layout
			// defines them.
			if (Splash.cachedItems.size() >= 1) {
				appAdapter = new Exit_Activity.ExitAppAdapter(this, Splash.cachedItems);
				appGrid.setAdapter(appAdapter);
				emptyImage.setVisibility(View.GONE);
				Collections.shuffle(Splash.cachedItems);
			} else {
				emptyImage.setVisibility(View.VISIBLE);
				appGrid.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}

		appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				try {
					// The tapped position indexes the shuffled Splash.cachedItems list, which is
					// the same object the adapter displays, so the opened link belongs to the
					// tapped cell.
					Uri uri = Uri.parse(Splash.cachedItems.get(position).link.toString());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				} catch (Exception e) {

				}
			}
		});

		// selectedBitmap is null unless the gallery screen set it, so the saved photo is shown.
		// decodeFile returns null for an unreadable file, which leaves the image empty.
		if (AppData.selectedBitmap == null) {

			mainBitmap = BitmapFactory.decodeFile(AppData.savedPath);
			mainImage.setImageBitmap(mainBitmap);
			pathText.setText(AppData.savedPath);
			imageUri = Uri.parse(AppData.savedPath);
			shareBitmap = BitmapFactory.decodeFile(AppData.savedPath);
		} else {
			selectedBitmap = BitmapFactory.decodeFile(AppData.selectedPath);
			mainImage.setImageBitmap(selectedBitmap);
			pathText.setText(AppData.selectedPath);
			imageUri = Uri.parse(AppData.selectedPath);
			shareBitmap = BitmapFactory.decodeFile(AppData.selectedPath);
		}

		slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
		slidingPanel.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
			@Override
			public void onPanelSlide(View panel, float slideOffset) {
			}

			@Override
			public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
				// The chevron points up only while collapsed and points down in every other state,
				// including expanded and while dragging.
				if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
					chevronButton.setImageResource(R.drawable.chevron_double_up);
				} else {
					chevronButton.setImageResource(R.drawable.chevron_double_down);
				}

			}
		});
		// Tapping the faded area outside the open panel collapses it.
		slidingPanel.setFadeOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
			}
		});

	}
	@Override
	protected void onDestroy() {
		// Clearing the shared static means the next visit shows the saved photo, unless a gallery
		// tap sets it again.
		AppData.selectedBitmap = null;
		shareBitmap = null;
		super.onDestroy();
	}
}
