/*
 * Mode-select screen: each of the three image buttons saves the navigation state, opens
 * AddPlayerActivity and stores its mode under the "GameMode" preference, which
 * AddTruthDareActivity later reads. Banner and interstitial ads load only for non-premium users.
 * Leaving the screen shows the preloaded interstitial, and navigation waits for that ad's
 * callback. applyLocale() and applyTheme() then restyle the labels, buttons and background from
 * the saved preferences.
 */
package com.lorletec.truthordare.activities;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.lorletec.truthordare.R;

import base.BaseActivity;

import utils.LocaleHelper;
import utils.NavigationHelper;
import utils.PrefsHelper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class GameModeActivity extends BaseActivity {

    AdView adView;
    ImageView kidsButton, teenButton, adultButton;

    TextView kidsLabel, teenLabel, adultLabel;
    RelativeLayout mainBg;

    /**
     * The single preloaded full-screen ad; null while loading, after a failed load, and once it
     * has been shown.
     */
    InterstitialAd interstitialAd;

    private void applyLocale() {
        String language = LocaleHelper.getSavedLanguage(this, "en");
        Context context = LocaleHelper.setLocale(this, language);
        Resources resources = context.getResources();
        kidsLabel.setText(resources.getString(R.string.kids));
        teenLabel.setText(resources.getString(R.string.teens));
        adultLabel.setText(resources.getString(R.string.adult));
        // setMargins takes pixels: for pt, es, it and de the teen label gets a 100 px left margin,
        // and the new params replace any margins set in the layout.
        if (language.equals("pt") || language.equals("es") || language.equals("it") || language.equals("de")) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(100, 0, 0, 0);
            teenLabel.setLayoutParams(layoutParams);
        }
        // German matches both checks, so the teen label gets 100 px and the adult label gets 80
        // px.
        if (language.equals("de")) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(80, 0, 0, 0);
            adultLabel.setLayoutParams(layoutParams);
        }

    }

    private void applyTheme() {
        // The SET_THEME preference switches four things together: the background, the button
        // images, the label color and the shadow color.
        if (PrefsHelper.getBoolean(this, "SET_THEME", false)) {
            mainBg.setBackgroundResource(R.drawable.dare_bg);

            kidsButton.setImageResource(R.drawable.empty_button_new);
            teenButton.setImageResource(R.drawable.empty_button_new);
            adultButton.setImageResource(R.drawable.empty_button_new);

            kidsLabel.setTextColor(getResources().getColor(R.color.whitenew));
            teenLabel.setTextColor(getResources().getColor(R.color.whitenew));
            adultLabel.setTextColor(getResources().getColor(R.color.whitenew));

            // Shadow radius 2 with a 1 px offset to the right and down; only the color differs
            // between the two themes.
            kidsLabel.setShadowLayer(2, 1, 1, getResources().getColor(R.color.shadownew));
            teenLabel.setShadowLayer(2, 1, 1, getResources().getColor(R.color.shadownew));
            adultLabel.setShadowLayer(2, 1, 1, getResources().getColor(R.color.shadownew));
        } else {
            mainBg.setBackgroundResource(R.drawable.bg);

            kidsButton.setImageResource(R.drawable.empty_button);
            teenButton.setImageResource(R.drawable.empty_button);
            adultButton.setImageResource(R.drawable.empty_button);

            kidsLabel.setTextColor(getResources().getColor(R.color.white));
            teenLabel.setTextColor(getResources().getColor(R.color.white));
            adultLabel.setTextColor(getResources().getColor(R.color.white));

            kidsLabel.setShadowLayer(2, 1, 1, getResources().getColor(R.color.shadow));
            teenLabel.setShadowLayer(2, 1, 1, getResources().getColor(R.color.shadow));
            adultLabel.setShadowLayer(2, 1, 1, getResources().getColor(R.color.shadow));
        }

    }

    public void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        InterstitialAd.load(this, getString(R.string.ad_fullscreen), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;

                // Retries by calling itself, so each failure starts another request at once.
                loadInterstitial();
            }
        });
    }

    /**
     * A non-premium user with a loaded ad leaves the screen only inside
     * onAdDismissedFullScreenContent() or onAdFailedToShowFullScreenContent(); otherwise navigation
     * is immediate.
     */
    public void goBack(View view) {
        boolean isAppPaid = PrefsHelper.getBoolean(this, "IS_PREMIUM_USER", false);
        if (!isAppPaid && interstitialAd != null) {
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {

                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    interstitialAd = null;
                    loadInterstitial();
                    NavigationHelper.navigateBack(GameModeActivity.this);
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    interstitialAd = null;
                    NavigationHelper.navigateBack(GameModeActivity.this);
                }
            });
            interstitialAd.show(GameModeActivity.this);
        } else {
            NavigationHelper.navigateBack(this);
        }

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() runs first, before the ad is shown or navigateBack is called.
        super.onBackPressed();
        // No premium check is needed here: interstitialAd is only loaded for non-premium users, so
        // for premium users it stays null and the else branch runs.
        if (interstitialAd != null) {
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {

                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Unlike goBack(), a failure to show here only drops the ad and reloads; it
                    // does not call navigateBack.
                    interstitialAd = null;
                    loadInterstitial();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    interstitialAd = null;
                    NavigationHelper.navigateBack(GameModeActivity.this);
                }
            });
            interstitialAd.show(GameModeActivity.this);
        } else {
            NavigationHelper.navigateBack(this);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_mode);

        adView = findViewById(R.id.adView);
        // The premium flag is read once; premium users get the banner hidden and no interstitial
        // load.
        boolean isAppPaid = PrefsHelper.getBoolean(this, "IS_PREMIUM_USER", false);
        if (!isAppPaid) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);

            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            loadInterstitial();
        } else {
            adView.setVisibility(View.GONE);

        }
        // The kids button is found and cast before the labels, while the teen and adult buttons
        // are found after them; all must exist before the listeners and applyTheme() use them.
        kidsButton = (ImageView) findViewById(R.id.kids);
        kidsLabel = findViewById(R.id.kidstext);
        teenLabel = findViewById(R.id.teenstext);
        adultLabel = findViewById(R.id.adulttext);

        teenButton = (ImageView) findViewById(R.id.teen);
        adultButton = (ImageView) findViewById(R.id.adult);
        mainBg = findViewById(R.id.main_bg);

        kidsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // State is saved before navigating; the mode preference is written only after
                // navigateWithOptions returns.
                NavigationHelper.saveState(GameModeActivity.this);
                NavigationHelper.navigateWithOptions(GameModeActivity.this, null, AddPlayerActivity.class, false, false, null);
                // Stored under "GameMode", the key AddTruthDareActivity reads through
                // GameMode.fromKey, which falls back to KIDS when the key is missing.
                PrefsHelper.putString(GameModeActivity.this, "GameMode", "KIDS");

            }
        });
        teenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationHelper.saveState(GameModeActivity.this);
                NavigationHelper.navigateWithOptions(GameModeActivity.this, null, AddPlayerActivity.class, false, false, null);
                PrefsHelper.putString(GameModeActivity.this, "GameMode", "TEEN");

            }
        });
        adultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationHelper.saveState(GameModeActivity.this);
                NavigationHelper.navigateWithOptions(GameModeActivity.this, null, AddPlayerActivity.class, false, false, null);
                PrefsHelper.putString(GameModeActivity.this, "GameMode", "ADULT");

            }
        });

        // Runs after every label, button and background view has been found, because both helpers
        // write to all of them.
        applyLocale();
        applyTheme();

    }

}
