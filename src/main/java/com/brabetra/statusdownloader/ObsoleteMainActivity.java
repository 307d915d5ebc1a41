package com.brabetra.statusdownloader;

import com.appyhigh.adutils.DynamicsAds;

/**
 * What is left of the old main screen: the ad id lookup, now served by DynamicsAds.
 */
public class ObsoleteMainActivity {

    /** The id set remotely under adName, else defaultId. */
    public static String getAdFromAPI(String defaultId, String adName) {
        return String.valueOf(DynamicsAds.INSTANCE.getDynamicAdsId(defaultId, adName));
    }
}
