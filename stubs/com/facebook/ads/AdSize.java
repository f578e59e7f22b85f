// Stand-in for the Facebook Audience Network SDK's banner sizes (an ad service, not rebuilt here).
package com.facebook.ads;

public enum AdSize {
    /**
     * Only this size here; the SDK offers several.
     */
    BANNER_320_50
}
