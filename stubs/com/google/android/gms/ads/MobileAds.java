// Stand-in for the ad SDK's MobileAds, which no package registry here serves: it only lets the
// app's calls run. It starts no ad service.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Ignores context and appId.
     */
    public static void initialize(Context context, String appId) {
    }
}
