// Stand-in for the Google Mobile Ads interstitial: the ad service is not part of this build, so an
// ad request is logged and no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        Log.i("Ads", "Ad requested for " + adUnitId + ": no ad loads in this build");
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
