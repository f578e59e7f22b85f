// Stand-in for Google Mobile Ads' banner sizes (an ad service, not rebuilt here).
package com.google.android.gms.ads;

public enum AdSize {
    /**
     * Only this size here; the SDK defines several.
     */
    SMART_BANNER
}
