// Stand-in for Google Mobile Ads' com.google.android.gms.ads.rewarded.RewardedAd: every load succeeds;
// show reports shown, the reward, then dismissed, on the main looper.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private FullScreenContentCallback callback;

    private RewardedAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new RewardedAd()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        final FullScreenContentCallback c = callback;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (c != null) {
                c.onAdShowedFullScreenContent();
            }
            // The reward is always granted at once with nothing shown, while a real ad grants it
            // only after the user watches enough.
            rewardListener.onUserEarnedReward(new RewardItem() {
            });
            if (c != null) {
                c.onAdDismissedFullScreenContent();
            }
        });
    }
}
