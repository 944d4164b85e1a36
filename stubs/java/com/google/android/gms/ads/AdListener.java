package com.google.android.gms.ads;

/**
 * Stand-in for Play services' AdMob AdListener (see AdView): the load's outcome.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
