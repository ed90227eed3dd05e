/*
 * Screen where players are entered before a game. onCreate() loads a banner ad and an interstitial
 * unless the IS_PREMIUM_USER preference is set, fills a RecyclerView from the players stored in
 * CardDatabase, and then applies the saved language and theme. addPlayer() and startPlaying() read
 * the stored players again on each tap, and addPlayer() also overwrites the shared static
 * NavigationHelper.players with that list. goBack() shows the preloaded interstitial before
 * leaving, so the exit waits for that ad's callback.
 */
package com.lorletec.truthordare.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.lorletec.truthordare.R;

import adapters.PlayerAdapter;

import base.BaseActivity;

import database.CardDatabase;

import models.Player;

import utils.InputUtil;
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

public class AddPlayerActivity extends BaseActivity {

    private AdView adView;
    RelativeLayout mainBg;

    TextView titleText;

    PlayerAdapter playerAdapter;
    /**
     * The single preloaded full-screen ad; null while a load is pending, after a load fails, and
     * after the ad has been shown or has failed to show.
     */
    InterstitialAd interstitialAd;

    private void applyLocale() {
        String language = LocaleHelper.getSavedLanguage(this, "en");
        // setLocale returns a context whose resources use the saved language ("en" when none is
        // saved); the title is read from that context, not from the activity's own resources.
        Context context = LocaleHelper.setLocale(this, language);
        Resources resources = context.getResources();
        titleText.setText(resources.getString(R.string.add_player));
    }

    private void applyTheme() {
        // SET_THEME defaults to false, so the plain bg drawable is used until the preference is
        // set.
        if (PrefsHelper.getBoolean(this, "SET_THEME", false)) {
            mainBg.setBackgroundResource(R.drawable.tnd_bg);

        } else {
            mainBg.setBackgroundResource(R.drawable.bg);
        }

    }

    /**
     * Static and given its own context, so it needs no activity instance; it swaps in a fresh list
     * from the database and redraws every row.
     */
    public static void refreshPlayers(Context context, PlayerAdapter playerAdapter) {
        playerAdapter.setPlayers(CardDatabase.getPlayers(context));
        playerAdapter.notifyDataSetChanged();
    }


    public void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // The load is asynchronous; interstitialAd stays null until onAdLoaded runs, and a
        // goBack() before then leaves without an ad.
        InterstitialAd.load(this, getString(R.string.ad_fullscreen), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;

                // Retries by calling itself again, so each failure starts another request at once.
                loadInterstitial();
            }
        });
    }

    @SuppressLint("WrongConstant")
    public void addPlayer(View view) {
        EditText editText = (EditText) findViewById(R.id.et_player_name);
        // playerName is null when InputUtil.nullIfBlank rejects the text; a name that passes is
        // trimmed only when it is inserted.
        String playerName = InputUtil.nullIfBlank(editText.getText().toString());
        // The shared list is reloaded from the database before the count check, so the limit is
        // measured against stored players, not against the adapter's copy.
        NavigationHelper.players = CardDatabase.getPlayers(getApplicationContext());
        // Example: if maxPlayers is 10 and 10 players are stored, the snackbar shows and the
        // return also skips hiding the keyboard below.
        if (NavigationHelper.players.size() >= NavigationHelper.maxPlayers) {
            Snackbar.make(view, "You Can Add maximum " + NavigationHelper.maxPlayers + " Players.", Snackbar.LENGTH_SHORT).show();
            return;
        } else if (playerName != null) {
            // No duplicate check is made here; two players with the same trimmed name are both
            // stored.
            CardDatabase.insertPlayer(this, new Player(playerName.trim()));
            NavigationHelper.saveState(getApplicationContext());
            // Only the adapter is reloaded; NavigationHelper.players still holds the list read
            // before this insert.
            refreshPlayers(getApplicationContext(), playerAdapter);
            // The field is cleared only after a successful insert, so rejected text stays for the
            // user to edit.
            editText.setText("");
        } else {
            Snackbar.make(view, "Player name can not be empty ", Snackbar.LENGTH_SHORT).show();
        }

        // Reached after a successful add and after an empty name, but not after the limit case.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void goBack(View view) {
        boolean isAppPaid = PrefsHelper.getBoolean(this, "IS_PREMIUM_USER", false);
        // Without a loaded ad, or for premium users, the screen is left at once; otherwise leaving
        // happens only inside callback onAdDismissedFullScreenContent() or, if the ad fails to
        // show, onAdFailedToShowFullScreenContent().
        if (!isAppPaid && interstitialAd != null) {
            // The callback is attached before show() so that the dismiss and failure events, the
            // only places this branch navigates, reach this screen.
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {

                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // The used or failed ad is dropped and another load is started, so the next
                    // exit has a fresh one; the screen is left all the same.
                    interstitialAd = null;
                    loadInterstitial();
                    NavigationHelper.navigateBack(AddPlayerActivity.this);
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // The shown ad is dropped but no new load starts here, so later calls to
                    // goBack() leave at once unless another load succeeds.
                    interstitialAd = null;
                    NavigationHelper.navigateBack(AddPlayerActivity.this);
                }
            });
            interstitialAd.show(AddPlayerActivity.this);
        } else {
            NavigationHelper.navigateBack(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_player);

        adView = findViewById(R.id.adView);
        mainBg = findViewById(R.id.main_bg);
        titleText = findViewById(R.id.txtAddPlayerTitle);
        // The premium flag is read once here: a premium user gets no banner and no interstitial
        // load, and the banner view is hidden.
        boolean isAppPaid = PrefsHelper.getBoolean(this, "IS_PREMIUM_USER", false);
        if (!isAppPaid) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);

            // MobileAds.initialize is called after the banner request, with a listener that does
            // nothing on completion.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            loadInterstitial();
        } else {
            adView.setVisibility(View.GONE);

        }

        NavigationHelper.players = CardDatabase.getPlayers(getApplicationContext());
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.lv_players);
        // The adapter starts with the same list object that was just stored in
        // NavigationHelper.players.
        playerAdapter = new PlayerAdapter(getApplicationContext(), NavigationHelper.players);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(playerAdapter);

        // Must run after titleText and mainBg are found above, because applyLocale() and
        // applyTheme() write to them.
        applyLocale();
        applyTheme();

    }

    public void startPlaying(View view) {
        // Counts stored players again: with 1 stored, the snackbar shows; with 2 or more, state is
        // saved and InAppActivity opens.
        if (CardDatabase.getPlayers(getApplicationContext()).size() >= 2) {
            NavigationHelper.saveState(getApplicationContext());
            NavigationHelper.navigateTo(this, InAppActivity.class, false);
        } else {
            Snackbar.make(view, "Minimum 2 Players Required", Snackbar.LENGTH_SHORT).show();
        }
    }
}
