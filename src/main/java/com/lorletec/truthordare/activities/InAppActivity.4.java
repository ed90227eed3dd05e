package com.lorletec.truthordare.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.onesignal.v1_2;
import com.lorletec.truthordare.activities.language.it.ItInAppExample2Activity;
import com.lorletec.truthordare.activities.language.it.ItInAppExample3Activity;
import com.lorletec.truthordare.activities.language.it.ItInAppExample4Activity;
import com.lorletec.truthordare.activities.language.it.ItInAppExampleActivity;
import com.lorletec.truthordare.activities.language.pt.PtInAppExample2Activity;
import com.lorletec.truthordare.activities.language.pt.PtInAppExample3Activity;
import com.lorletec.truthordare.activities.language.pt.PtInAppExample4Activity;
import com.lorletec.truthordare.activities.language.pt.PtInAppExampleActivity;

import java.util.ArrayList;
import java.util.List;
import util.NavigationHelper;

public class InAppActivity extends base.BaseActivity {
    public static FirebaseAnalytics analytics;
    private static final String NO_INTERNET_MSG = "No Internet Connection.";
    ImageView firstDeckImage;
    ImageView secondDeckImage;
    ImageView thirdDeckImage;
    ImageView fourthDeckImage;
    ImageView fifthDeckImage;
    TextView truthCountView;
    TextView dareCountView;
    ImageView sixthDeckImage;
    CheckBox firstDeckCheck;
    CheckBox secondDeckCheck;
    CheckBox italianDeckCheck;
    CheckBox italianDeck2Check;
    CheckBox italianDeck3Check;
    CheckBox italianDeck4Check;
    CheckBox portugueseDeck2Check;
    CheckBox portugueseDeckCheck;
    CheckBox portugueseDeck3Check;
    CheckBox portugueseDeck4Check;
    private Dialog dialog;
    ads.InterstitialAd interstitialAd;
    RelativeLayout italianDeckTile;
    ArrayList<String> productIds;
    RelativeLayout italianDeck2Tile;
    com.android.billingclient.api.a_2 billingClient;
    RelativeLayout italianDeck3Tile;
    RelativeLayout italianDeck4Tile;
    RelativeLayout portugueseDeck2Tile;
    RelativeLayout portugueseDeckTile;
    RelativeLayout portugueseDeck3Tile;
    RelativeLayout portugueseDeck4Tile;
    game.GameMode ageModeProvider;
    Resources resources;
    private boolean adLoaded = false;

    // An unlocked deck (tag TRUE) toggles its letter in SELECTED_DECKS; a locked one opens its purchase screen.
    private void initItalianDeckListeners() {

        // Italian deck 2 ("P")
        italianDeck2Tile.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            public void onClick(View v) {

                if (italianDeck2Check.getTag() != null && (Boolean) italianDeck2Check.getTag()) {
                    if (italianDeck2Check.isChecked()) {
                        italianDeck2Check.setChecked(false);
                        util.PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", util.PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("P", ""));
                    } else {
                        util.PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", util.PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "P");
                        italianDeck2Check.setChecked(true);
                    }
                } else {
                    NavigationHelper.onTileClicked(getApplicationContext());
                    if (isNetworkAvailable()) {
                        Intent intent = new Intent(InAppActivity.this, ItInAppExample2Activity.class);
                        intent.setFlags(67108864);
                        startActivity(intent);
                    } else {
                        Snackbar.Z(v, NO_INTERNET_MSG, -1).P();
                    }
                }
            }
        });

        // Italian deck 1 ("Q")
        italianDeckTile.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            public void onClick(View v) {

                if (italianDeckCheck.getTag() != null && (Boolean) italianDeckCheck.getTag()) {
                    if (italianDeckCheck.isChecked()) {
                        italianDeckCheck.setChecked(false);
                        util.PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", util.PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("Q", ""));
                    } else {
                        italianDeckCheck.setChecked(true);
                        util.PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", util.PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "Q");
                    }
                } else {
                    NavigationHelper.onTileClicked(getApplicationContext());
                    if (isNetworkAvailable()) {
                        Intent intent = new Intent(InAppActivity.this, ItInAppExampleActivity.class);
                        intent.setFlags(67108864);
                        startActivity(intent);
                    } else {
                        Snackbar.Z(v, NO_INTERNET_MSG, -1).P();
                    }
                }
            }
        });

        // Italian deck 3 ("R")
        italianDeck3Tile.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            public void onClick(View v) {

                if (italianDeck3Check.getTag() != null && (Boolean) italianDeck3Check.getTag()) {
                    if (italianDeck3Check.isChecked()) {
                        italianDeck3Check.setChecked(false);
                        util.PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", util.PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("R", ""));
                    } else {
                        italianDeck3Check.setChecked(true);
                        util.PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", util.PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "R");
                    }
                } else {
                    NavigationHelper.onTileClicked(getApplicationContext());
                    if (isNetworkAvailable()) {
                        Intent intent = new Intent(InAppActivity.this, ItInAppExample3Activity.class);
                        intent.setFlags(67108864);
                        startActivity(intent);
                    } else {
                        Snackbar.Z(v, NO_INTERNET_MSG, -1).P();
                    }
                }
            }
        });

        // Italian deck 4 ("S")
        italianDeck4Tile.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            public void onClick(View v) {

                if (italianDeck4Check.getTag() != null && (Boolean) italianDeck4Check.getTag()) {
                    if (italianDeck4Check.isChecked()) {
                        italianDeck4Check.setChecked(false);
                        util.PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", util.PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("S", ""));
                    } else {
                        italianDeck4Check.setChecked(true);
                        util.PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", util.PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "S");
                    }
                } else {
                    NavigationHelper.onTileClicked(getApplicationContext());
                    if (isNetworkAvailable()) {
                        Intent intent = new Intent(InAppActivity.this, ItInAppExample4Activity.class);
                        intent.setFlags(67108864);
                        startActivity(intent);
                    } else {
                        Snackbar.Z(v, NO_INTERNET_MSG, -1).P();
                    }
                }
            }
        });

        italianDeck2Check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    util.PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", util.PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "P");
                } else {
                    util.PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", util.PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("P", ""));
                }
            }
        });

        italianDeckCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    util.PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", util.PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "Q");
                } else {
                    util.PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", util.PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("Q", ""));
                }
            }
        });

        italianDeck3Check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    util.PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", util.PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "R");
                } else {
                    util.PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", util.PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("R", ""));
                }
            }
        });

        italianDeck4Check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    util.PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", util.PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "S");
                } else {
                    util.PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", util.PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("S", ""));
                }
            }
        });
    }


    // Same toggle-or-purchase behaviour as the Italian decks.
    private void initPortugueseDeckListeners() {
        // Portuguese deck 2 ("L")
        portugueseDeck2Tile.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            public void onClick(View v) {

                if (portugueseDeck2Check.getTag() != null &&  (Boolean) portugueseDeck2Check.getTag()) {
                    if (portugueseDeck2Check.isChecked()) {
                        portugueseDeck2Check.setChecked(false);
                        util.PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", util.PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("L", ""));
                    } else {
                        util.PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", util.PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "L");
                        portugueseDeck2Check.setChecked(true);
                    }
                } else {
                    NavigationHelper.onTileClicked(getApplicationContext());
                    if (isNetworkAvailable()) {
                        Intent intent = new Intent(InAppActivity.this, PtInAppExample2Activity.class);
                        intent.setFlags(67108864);
                        startActivity(intent);
                    } else {
                        Snackbar.Z(v, NO_INTERNET_MSG, -1).P();
                    }
                }
            }
        });

        // Portuguese deck 1 ("M")
        portugueseDeckTile.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            public void onClick(View v) {
                if (portugueseDeckCheck.getTag() != null &&  (Boolean) portugueseDeckCheck.getTag()) {
                    if (portugueseDeckCheck.isChecked()) {
                        portugueseDeckCheck.setChecked(false);
                        util.PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", util.PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("M", ""));
                    } else {
                        portugueseDeckCheck.setChecked(true);
                        util.PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", util.PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "M");
                    }
                } else {
                    NavigationHelper.onTileClicked(getApplicationContext());
                    if (isNetworkAvailable()) {
                        Intent intent = new Intent(InAppActivity.this, PtInAppExampleActivity.class);
                        intent.setFlags(67108864);
                        startActivity(intent);
                    } else {
                        Snackbar.Z(v, NO_INTERNET_MSG, -1).P();
                    }
                }
            }
        });

        // Portuguese deck 3 ("N")
        portugueseDeck3Tile.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            public void onClick(View v) {

                if (portugueseDeck3Check.getTag() != null &&  (Boolean) portugueseDeck3Check.getTag()) {
                    if (portugueseDeck3Check.isChecked()) {
                        portugueseDeck3Check.setChecked(false);
                        util.PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", util.PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("N", ""));
                    } else {
                        portugueseDeck3Check.setChecked(true);
                        util.PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", util.PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "N");
                    }
                } else {
                    NavigationHelper.onTileClicked(getApplicationContext());
                    if (isNetworkAvailable()) {
                        Intent intent = new Intent(InAppActivity.this, PtInAppExample3Activity.class);
                        intent.setFlags(67108864);
                        startActivity(intent);
                    } else {
                        Snackbar.Z(v, NO_INTERNET_MSG, -1).P();
                    }
                }
            }
        });

        // Portuguese deck 4 ("O")
        portugueseDeck4Tile.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            public void onClick(View v) {

                if (portugueseDeck4Check.getTag() != null &&  (Boolean) portugueseDeck4Check.getTag()) {
                    if (portugueseDeck4Check.isChecked()) {
                        portugueseDeck4Check.setChecked(false);
                        util.PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", util.PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("O", ""));
                    } else {
                        portugueseDeck4Check.setChecked(true);
                        util.PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", util.PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "O");
                    }
                } else {
                    NavigationHelper.onTileClicked(getApplicationContext());
                    if (isNetworkAvailable()) {
                        Intent intent = new Intent(InAppActivity.this, PtInAppExample4Activity.class);
                        intent.setFlags(67108864);
                        startActivity(intent);
                    } else {
                        Snackbar.Z(v, NO_INTERNET_MSG, -1).P();
                    }
                }
            }
        });

        portugueseDeck2Check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    util.PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", util.PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "L");
                } else {
                    util.PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", util.PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("L", ""));
                }
            }
        });

        portugueseDeckCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    util.PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", util.PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "M");
                } else {
                    util.PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", util.PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("M", ""));
                }
            }
        });

        portugueseDeck3Check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    util.PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", util.PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "N");
                } else {
                    util.PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", util.PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("N", ""));
                }
            }
        });

        portugueseDeck4Check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    util.PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", util.PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "O");
                } else {
                    util.PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", util.PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("O", ""));
                }
            }
        });
    }

    private void loadDeckSetForMode() {
        String language = util.LocaleHelper.getLanguage(this, "en");
        String ageMode = ageModeProvider.getAgeGroup();

        switch (ageMode) {
            case "ADULT":
            default:
                loadAdultDecks(language);
                break;
            case "KIDS":
                loadKidsDecks(language);
                break;
            case "TEEN":
                loadTeenDecks(language);
                break;
        }
    }

    private void updateDeckCounts() {
        List<entity.Card> darePool = db.CardDatabase.getCards(getApplicationContext(), game.CardKind.DARE, 1, ageModeProvider);
        List<entity.Card> truthPool = db.CardDatabase.getCards(getApplicationContext(), game.CardKind.TRUTH, 1, ageModeProvider);

        if ((darePool == null && truthPool == null) ||
                (darePool.size() <= 0 && truthPool.size() <= 0)) {
            findViewById(com.lorletec.truthordare.R.id.main0).setVisibility(8);
        } else {
            truthCountView.setText(resources.getString(com.lorletec.truthordare.R.string.truthcount, truthPool.size()));
            dareCountView.setText(resources.getString(com.lorletec.truthordare.R.string.darecount, darePool.size()));
        }
    }

    private void handlePurchase(Purchase purchase) {
        v1.b_2 consumeParams = v1.b_2.b()
                .b(purchase.b())
                .a();

        v1.c_2 listener = new v1.c_2() {

            @Override
            public void a(com.android.billingclient.api.d_2 billingResult, String token) {
                billingResult.a();
            }
        };

        billingClient.a(consumeParams, listener);
        for (String sku : purchase.d()) {
            if (sku.equals("com.lorletec.truthordare.removeads")) {
                String action = "PREMIUM_USER";
                util.PrefsHelper.putBoolean(this, "IS_PREMIUM_USER", Boolean.TRUE);
                v1_2.h1(action, "true");
                Bundle ex = new Bundle();
                ex.putString(FirebaseAnalytics.Param.ITEM_NAME, action);
                analytics.a(action, ex);
                Intent intent = new Intent(InAppActivity.this, GamePlayActivity.class);
                intent.setFlags(67108864);
                startActivity(intent);
                try {
                    Dialog openDialog = dialog;
                    if (openDialog != null && openDialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }
}
