/*
 * Static fields carry the pictures and paths that pass between the home, editor, share and My
 * Creation screens, so a screen reads what an earlier one left there. The two methods set up ads:
 * an interstitial that starts loading as soon as it is made, and a 320x50 banner placed into a
 * given container.
 */
package destiny.sketchphotopro;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.LinearLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * State shared between the screens, and the ad settings.
 */
public class AppData {

    public static int effectIndex;
    /**
     * Splash fills this from the picked image before starting the editor, and the editor's flips
     * replace it with the mirrored picture.
     */
    public static Bitmap sourceBitmap;
    public static Bitmap savedBitmap;
    public static String savedPath;
    public static Uri savedUri;
    public static Bitmap selectedBitmap;
    public static String selectedPath;
    // Saved pictures go to this folder of the external storage, and My Creation lists it.
    public static String folderName = "Photo Sketch Creations";

    public static String appKey = "interstitial-unit";
    public static String bannerPlacementId = "banner-placement";
    public static String adUnitId = "banner-unit";
    public static InterstitialAd interstitialAd;

    public static void setup(Context context, String key) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(key);
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public static void loadNativeAd(Activity activity, LinearLayout container) {
        AdView adView = new AdView(activity, bannerPlacementId, AdSize.BANNER_320_50);
        container.addView(adView);
        adView.loadAd();
    }
}
