package com.lorletec.truthordare.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.SkuDetails;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorletec.truthordare.R;

import java.util.ArrayList;
import java.util.List;

import l2.i_2;
import l2.n_2;
import prefs.PrefsHelper;

public class InAppActivity extends g.b_2 {
    CheckBox restoreCheckBox;
    CheckBox allAdsCheckBox, customAdsCheckBox;
    ImageView deViewDetailsCouple, topBadgeImageView, middleBadgeImageView, bottomBadgeImageView;
    List<SkuDetails> skuDetailsList;
    Resources resources;
    public static FirebaseAnalytics analytics;
    u2.a_2 interstitialAd;
    private Dialog dialog;
    ArrayList<String> productIds;
    private b3.b_2 rewardedAd;
    private boolean adLoaded = false;

    @Override
    protected void onResume() {
        // Runs on every resume, so the premium UI, interstitial loading and billing setup are
        // repeated each time the activity returns.
        super.onResume();
        updatePremiumUi();
        loadInterstitialAd();
        initBillingClient();
    }

    /**
     * Builds a new non-cancelable dialog on every call and replaces the dialog field, so the click
     * handlers below act on the most recent one.
     */
    public void showPremiumDialog() {
        dialog = new Dialog(InAppActivity.this, R.style.CustomDialog);
        dialog.setContentView(R.layout.reword);
        final TextView pcContext = (TextView) dialog.findViewById(R.id.cicontext);
        final TextView pcContext1 = (TextView) dialog.findViewById(R.id.cicontext1);
        final TextView npContext = (TextView) dialog.findViewById(R.id.pcicontext);
        final TextView cContext = (TextView) dialog.findViewById(R.id.ccicontext);
        RelativeLayout conti = (RelativeLayout) dialog.findViewById(R.id.conti);
        RelativeLayout removeForSession = (RelativeLayout) dialog.findViewById(R.id.allads);
        RelativeLayout removeAllAds = (RelativeLayout) dialog.findViewById(R.id.customads);
        // Back presses do not close the dialog; only the handlers below dismiss it.
        dialog.setCancelable(false);
        dialog.show();

        conti.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "continue_play");
                analytics.logEvent("continue_play", bundle);

                // Premium users skip the interstitial and go straight to the game.
                if (!PrefsHelper.getBoolean(InAppActivity.this, "IS_PREMIUM_USER", false)) {
                    // With an ad available, navigation waits for the ad's dismiss or show-failure
                    // callback, so the game opens only after the ad is gone.
                    if (interstitialAd != null) {
                        // full screen content callback of the interstitial ad
                        interstitialAd.b(new i_2() {

                            // ad dismissed
                            @Override
                            public void a() {
                                // Clears the field so a shown ad is not shown a second time.
                                interstitialAd = null;
                                Intent intent;
                                intent = new Intent(InAppActivity.this, GamePlayActivity.class);
                                // CLEAR_TOP removes any activities above an existing
                                // GamePlayActivity in the task.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                InAppActivity.this.startActivity(intent);
                            }

                            // ad failed to show
                            @Override
                            public void b(l2.a_2 adError) {
                                interstitialAd = null;
                                Intent intent;
                                intent = new Intent(InAppActivity.this, GamePlayActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                InAppActivity.this.startActivity(intent);
                            }

                            // ad shown
                            @Override
                            public void d() {

                            }
                        });
                        // show returns before the ad is closed, so the dialog is dismissed below
                        // while the ad is still on screen.
                        interstitialAd.d(InAppActivity.this);

                    } else {
                        Intent intent;
                        intent = new Intent(InAppActivity.this, GamePlayActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        InAppActivity.this.startActivity(intent);
                    }
                } else {
                    Intent intent;
                    intent = new Intent(InAppActivity.this, GamePlayActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    InAppActivity.this.startActivity(intent);
                }

                // Any exception from dismissing is ignored so the navigation already started is
                // not affected.
                try {
                    if (dialog != null) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                } catch (Exception ignored) {

                }
            }
        });
        pcContext.setText(resources.getString(R.string.removepopup));
        pcContext1.setText(resources.getString(R.string.removepopup1));
        npContext.setText(resources.getString(R.string.removeall));
        cContext.setText(resources.getString(R.string.conti));

        removeForSession.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog closes before the premium and adLoaded checks, whatever their
                // outcome.
                dialog.dismiss();
                if (!PrefsHelper.getBoolean(InAppActivity.this, "IS_PREMIUM_USER", false)) {
                    // The purchase depends only on adLoaded; productIds must hold at least one id
                    // when it is true.
                    if (adLoaded) {
                        purchaseSku(productIds.get(0));
                    } else {
                        showToast("Billing not initialized.");
                    }
                } else {
                    showToast("USER IS PREMIUM");
                }
            }
        });


        removeAllAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no rewarded ad loaded, the click does nothing and the non-cancelable dialog
                // stays open.
                if (rewardedAd != null) {
                    // full screen content callback of the rewarded ad
                    rewardedAd.b(new i_2() {

                        // ad dismissed
                        @Override
                        public void a() {
                            rewardedAd = null;
                            // The flag is set only by the reward callback, so if it is still false
                            // the user closed the video early; a new ad is loaded and the dialog
                            // stays open for another try.
                            if (!PrefsHelper.getBoolean(InAppActivity.this, "TURN_OFF_ADS_FOR_CURRENT_SESSION", false)) {
                                loadRewardedAd();
                                Toast.makeText(InAppActivity.this, "You have not watch full video ads. Please try again or continue with ads.", Toast.LENGTH_LONG).show();
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "continue_With_VideoAds");
                                analytics.logEvent("continue_With_VideoAds", bundle);

                                Intent intent = new Intent(InAppActivity.this, GamePlayActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                InAppActivity.this.startActivity(intent);
                                try {
                                    if (dialog != null) {
                                        if (dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    }
                                } catch (Exception ignored) {

                                }
                            }
                        }

                        // ad failed to show
                        @Override
                        public void b(l2.a_2 adError) {
                            // On a failed show the flag decides the outcome as on dismiss: retry
                            // with a fresh ad unless ads were already turned off earlier.
                            if (!PrefsHelper.getBoolean(InAppActivity.this, "TURN_OFF_ADS_FOR_CURRENT_SESSION", false)) {
                                loadRewardedAd();
                                Toast.makeText(InAppActivity.this, "Ad Failed To Show, Please Try Again or Continue with Ads.", Toast.LENGTH_LONG).show();
                            } else {
                                Intent intent = new Intent(InAppActivity.this, GamePlayActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                InAppActivity.this.startActivity(intent);
                                try {
                                    if (dialog != null) {
                                        if (dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    }
                                } catch (Exception ignored) {

                                }
                            }
                        }

                        // ad shown
                        @Override
                        public void d() {

                        }
                    });

                    // show the rewarded ad; the reward turns ads off for this session
                    rewardedAd.c(InAppActivity.this, new n_2() {
                        @Override
                        public void a(b3.a_2 rewardItem) {
                            // Stored through PrefsHelper; nothing here sets it back to false, so a
                            // later rewarded ad that is skipped still lets the user continue.
                            PrefsHelper.putBoolean(InAppActivity.this, "TURN_OFF_ADS_FOR_CURRENT_SESSION", true);
                        }
                    });
                }
            }
        });
    }
}
