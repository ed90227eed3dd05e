/*
 * Screen for writing custom truth or dare cards. The card kind comes from the "QuestionType"
 * intent extra, and the starting game mode comes from the "GameMode" preference. The kids, teen
 * and adult buttons change the gameMode field and reload the list. The add button stores a card
 * under the kind and the current gameMode, so the mode picked last decides where a new card goes.
 * Leaving through goBack() or the back key first shows the preloaded interstitial for users who
 * are not premium.
 */
package com.lorletec.truthordare.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.lorletec.truthordare.R;

import adapters.TruthDareAdapter;

import base.BaseActivity;

import database.CardDatabase;

import models.Card;

import constants.CardKind;
import constants.GameMode;

import utils.InputUtil;
import utils.LocaleHelper;
import utils.NavigationHelper;
import utils.PrefsHelper;
import utils.SoundHelper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class AddTruthDareActivity extends BaseActivity {

    private AdView adView;

    /**
     * Written by the three mode buttons and read by the add button's listener when the card is
     * stored; it can only be null if GameMode.fromKey returns null.
     */
    public GameMode gameMode;
    RelativeLayout mainBg;
    /**
     * The single preloaded full-screen ad; null while loading, after a failed load, and after it
     * has been used.
     */
    InterstitialAd interstitialAd;
    private TextView titleText;

    TextView kidsText, teenText, adultText;

    private void applyLocale() {
        String language = LocaleHelper.getSavedLanguage(this, "en");
        Context context = LocaleHelper.setLocale(this, language);
        Resources resources = context.getResources();
        kidsText.setText(resources.getString(R.string.kids));
        teenText.setText(resources.getString(R.string.teens));
        adultText.setText(resources.getString(R.string.adult));
        // For pt, es, it and de, the three mode labels are set to 15 sp, since setTextSize(float)
        // uses scaled pixels.
        if (language.equals("pt") || language.equals("es") || language.equals("it") || language.equals("de")) {
            kidsText.setTextSize(15);
            teenText.setTextSize(15);
            adultText.setTextSize(15);
        }

    }

    private void applyTheme() {
        if (PrefsHelper.getBoolean(this, "SET_THEME", false)) {
            mainBg.setBackgroundResource(R.drawable.game_mode_bg);
        } else {
            mainBg.setBackgroundResource(R.drawable.bg);
        }
    }

    /**
     * Static and context-based; it fetches the cards for the given kind and mode, replaces the
     * adapter's list, and redraws every row.
     */
    public static void refreshList(Context context, TruthDareAdapter truthDareAdapter, CardKind cardKind, GameMode gameMode) {
        truthDareAdapter.setCards(CardDatabase.getCards(context, cardKind, 1, gameMode));
        truthDareAdapter.notifyDataSetChanged();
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

                // Retries by calling itself, so each failed load starts another request at once.
                loadInterstitial();
            }
        });
    }

    public void goBack(View view) {
        boolean isAppPaid = PrefsHelper.getBoolean(this, "IS_PREMIUM_USER", false);
        if (!isAppPaid && interstitialAd != null) {
            // The callback is set before show(), and navigation happens only inside it, so the
            // screen stays open until the ad is dismissed or fails to show.
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {

                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    interstitialAd = null;
                    loadInterstitial();
                    NavigationHelper.navigateBack(AddTruthDareActivity.this);
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // No new load starts after a dismiss, so later exits leave at once unless a
                    // retry from elsewhere has succeeded.
                    interstitialAd = null;
                    NavigationHelper.navigateBack(AddTruthDareActivity.this);
                }
            });
            interstitialAd.show(AddTruthDareActivity.this);
        } else {
            NavigationHelper.navigateBack(this);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() runs before the ad logic, so the default back handling has already
        // been started when the ad is shown or navigateBack is called.
        super.onBackPressed();
        boolean isAppPaid = PrefsHelper.getBoolean(this, "IS_PREMIUM_USER", false);

        if (!isAppPaid && interstitialAd != null) {
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {

                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Unlike goBack(), this failure path drops and reloads the ad but does not
                    // call navigateBack.
                    interstitialAd = null;
                    loadInterstitial();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    interstitialAd = null;
                    NavigationHelper.navigateBack(AddTruthDareActivity.this);
                }
            });
            interstitialAd.show(AddTruthDareActivity.this);
        } else {
            NavigationHelper.navigateBack(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_truth);

        adView = findViewById(R.id.adView);

        // The premium flag is checked once: non-premium users get a banner and an interstitial
        // load; premium users get the banner view hidden, and interstitialAd stays null for them.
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

        kidsText = findViewById(R.id.kids);
        teenText = findViewById(R.id.teen);
        adultText = findViewById(R.id.adult);

        mainBg = findViewById(R.id.main_bg);
        Context context = getApplicationContext();
        // Falls back to KIDS when no mode is stored.
        gameMode = GameMode.fromKey(PrefsHelper.getString(context, "GameMode", GameMode.KIDS.getKey()));
        // Only the button for the stored mode is highlighted; if gameMode matches none of the
        // three, no button is highlighted.
        View view = null;
        if (gameMode == GameMode.KIDS) {
            view = findViewById(R.id.kids);
            view.setBackgroundResource(R.drawable.button_addcat_main);

        } else if (gameMode == GameMode.TEEN) {
            view = findViewById(R.id.teen);
            view.setBackgroundResource(R.drawable.button_addcat_main);

        } else if (gameMode == GameMode.ADULT) {
            view = findViewById(R.id.adult);
            view.setBackgroundResource(R.drawable.button_addcat_main);

        }

        titleText = findViewById(R.id.txtAddPlayerTitle);

        Intent intent = getIntent();
        // The extra is cast to CardKind and passed to InputUtil.orDefault with TRUTH as the
        // fallback, for when the intent carries no "QuestionType".
        final CardKind cardKind = InputUtil.orDefault((CardKind) intent.getSerializableExtra("QuestionType"), CardKind.TRUTH);

        // Declared final so the add button's anonymous listener can capture it.
        final TextView editText = findViewById(R.id.etxPlayer);
        final Button addButton = findViewById(R.id.btnAdd);
        RecyclerView lvTruthDare = (RecyclerView) findViewById(R.id.lv_truthDares);

        lvTruthDare.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        lvTruthDare.setHasFixedSize(true);
        // The first list uses the mode read from preferences; the literal 1 is passed unchanged to
        // getCards here, in refreshList and in the Card constructor.
        final TruthDareAdapter truthDareAdapter = new TruthDareAdapter(getApplicationContext(), CardDatabase.getCards(this, cardKind, 1, gameMode));
        lvTruthDare.setAdapter(truthDareAdapter);

        // A separate localized context is made here because titleText is set before applyLocale()
        // runs at the end of onCreate.
        Context languageContext = LocaleHelper.setLocale(this, LocaleHelper.getSavedLanguage(this, "en"));
        Resources resources = languageContext.getResources();

        // Compares the enum's toString() with "Truth"; any other text, including another casing,
        // gets the dare title.
        if (cardKind.toString().equals("Truth")) {

            titleText.setText(resources.getString(R.string.add_truths));
        } else {
            titleText.setText(resources.getString(R.string.add_dare));

        }


        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception in the handler is only printed, so a failed insert leaves the text
                // and list as they were, with no message to the user.
                try {
                    String cardText = InputUtil.nullIfBlank(editText.getText().toString());
                    // Example: a blank entry skips to the "Please enter text" snackbar, and the
                    // keyboard is still hidden afterwards.
                    if (cardText != null) {
                        if (gameMode != null) {
                            // The click sound plays only when a card is actually about to be
                            // stored.
                            SoundHelper.playClick(AddTruthDareActivity.this);
                            // The card is stored with trimmed text under the current gameMode, so
                            // picking another mode first files it under that mode.
                            CardDatabase.insertCard(AddTruthDareActivity.this, new Card(cardText.trim(), cardKind, 1, gameMode));
                            editText.setText("");

                            refreshList(getApplicationContext(), truthDareAdapter, cardKind, gameMode);
                        } else {
                            Snackbar.make(view, "Please select game mode", Snackbar.LENGTH_SHORT).show();
                        }
                    } else {
                        Snackbar.make(view, "Please enter text", Snackbar.LENGTH_SHORT).show();
                    }

                    // Runs on every path that throws no exception, whether the card was added or
                    // refused.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        findViewById(R.id.teen).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // R.id.ll is made visible by whichever mode button is tapped first; each of the
                // three handlers repeats this step.
                findViewById(R.id.ll).setVisibility(View.VISIBLE);

                // The tapped button gets the highlight drawable and the other two get the
                // transparent style, so exactly one mode looks selected.
                findViewById(R.id.teen).setBackgroundResource(R.drawable.button_addcat_main);
                findViewById(R.id.kids).setBackgroundResource(R.drawable.button_style_trans);
                findViewById(R.id.adult).setBackgroundResource(R.drawable.button_style_trans);
                // The field must change before refreshList so the list and later inserts use the
                // new mode.
                gameMode = GameMode.TEEN;
                refreshList(getApplicationContext(), truthDareAdapter, cardKind, gameMode);
            }
        });

        findViewById(R.id.kids).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                findViewById(R.id.ll).setVisibility(View.VISIBLE);
                findViewById(R.id.kids).setBackgroundResource(R.drawable.button_addcat_main);
                findViewById(R.id.teen).setBackgroundResource(R.drawable.button_style_trans);
                findViewById(R.id.adult).setBackgroundResource(R.drawable.button_style_trans);
                gameMode = GameMode.KIDS;
                refreshList(getApplicationContext(), truthDareAdapter, cardKind, gameMode);
            }
        });

        findViewById(R.id.adult).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                findViewById(R.id.ll).setVisibility(View.VISIBLE);
                findViewById(R.id.adult).setBackgroundResource(R.drawable.button_addcat_main);
                findViewById(R.id.kids).setBackgroundResource(R.drawable.button_style_trans);
                findViewById(R.id.teen).setBackgroundResource(R.drawable.button_style_trans);
                gameMode = GameMode.ADULT;
                refreshList(getApplicationContext(), truthDareAdapter, cardKind, gameMode);
            }
        });

        // Runs last because both helpers write to views that are looked up above; locale also
        // resizes the labels for some languages.
        applyLocale();
        applyTheme();

    }
}
