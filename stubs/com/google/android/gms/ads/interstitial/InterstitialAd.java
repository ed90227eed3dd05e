// Stand-in for Google Mobile Ads' com.google.android.gms.ads.interstitial.InterstitialAd:
// every load succeeds; show reports shown, then dismissed, on the main looper.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd {
    private FullScreenContentCallback callback;

    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new InterstitialAd()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /**
     * Displays nothing, and dismissal follows showing at once, while a real ad stays open until
     * the user closes it.
     */
    public void show(Activity activity) {
        final FullScreenContentCallback c = callback;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (c != null) {
                c.onAdShowedFullScreenContent();
                c.onAdDismissedFullScreenContent();
            }
        });
    }
}
