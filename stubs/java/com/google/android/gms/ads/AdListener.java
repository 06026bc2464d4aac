package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' listener: the callbacks the app overrides. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
