package com.lorletec.truthordare.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.snackbar.Snackbar;
import com.lorletec.truthordare.R;
import com.lorletec.truthordare.activities.language.fr.FrInAppExample2Activity;
import com.lorletec.truthordare.activities.language.fr.FrInAppExample3Activity;
import com.lorletec.truthordare.activities.language.fr.FrInAppExample4Activity;
import com.lorletec.truthordare.activities.language.fr.FrInAppExample5Activity;
import com.lorletec.truthordare.activities.language.fr.FrInAppExample6Activity;
import com.lorletec.truthordare.activities.language.fr.FrInAppExample7Activity;
import com.lorletec.truthordare.activities.language.fr.FrInAppExampleActivity;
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

import base.BaseActivity;
import helpers.NavigationHelper;
import models.Card;

/**
 * Screen of language-specific pack rows. Each pack click opens its own example activity, but only
 * while isNetworkAvailable() reports a connection.
 */
public class InAppActivity extends BaseActivity  {

    /**
     * The show*Layout methods use these row fields without null checks, so the fields must be
     * bound before any of those methods runs.
     */
    LinearLayout italianRowOne;
    LinearLayout italianRowTwo;
    LinearLayout italianRowThree;
    LinearLayout italianRowFour;
    LinearLayout portugueseRowOne;
    LinearLayout portugueseRowTwo;
    LinearLayout portugueseRowThree;
    LinearLayout portugueseRowFour;

    ImageView packImage1;
    ImageView packImage2;
    ImageView packImage3;

    CheckBox packCheckBox1;
    CheckBox packCheckBox2;
    CheckBox packCheckBox3;
    CheckBox packCheckBox4;
    CheckBox packCheckBox5;
    CheckBox packCheckBox6;
    CheckBox packCheckBox7;
    CheckBox packCheckBox8;
    CheckBox packCheckBox9;
    CheckBox packCheckBox10;
    CheckBox packCheckBox11;
    CheckBox packCheckBox12;
    CheckBox packCheckBox13;
    CheckBox packCheckBox14;
    CheckBox packCheckBox15;
    CheckBox packCheckBox16;
    CheckBox packCheckBox17;
    CheckBox packCheckBox18;
    CheckBox packCheckBox19;
    CheckBox packCheckBox20;
    CheckBox packCheckBox21;
    CheckBox packCheckBox22;

    /**
     * Stays null until a load succeeds and is set back to null after a failed load, so check it
     * before use.
     */
    InterstitialAd interstitialAd;

    com.android.billingclient.api.a_2 billingClient;
    List<Card> deckList;
    ArrayList<String> productIds;
    private boolean adLoaded = false;
    private Dialog dialog;

    /**
     * Must run after the content view holding the fr_pk_* ids is set. Otherwise findViewById
     * returns null and the setOnClickListener call throws. Every French pack follows the same
     * click pattern.
     */
    private void setupFrenchPackClicks() {
        View fr1_clasic = findViewById(R.id.fr_pk_classic);
        fr1_clasic.setOnClickListener(new View.OnClickListener() {

            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View v) {

                // This runs before the connectivity check, so it also happens when the click ends
                // with the offline message.
                NavigationHelper.prepareForNavigation(getApplicationContext());

                if (isNetworkAvailable()) {
                    Intent intent = new Intent(InAppActivity.this, FrInAppExampleActivity.class);
                    // If the target activity is already in the task, the activities above it are
                    // finished and it is reused rather than stacked again. setFlags replaces the
                    // intent's flags instead of adding to them.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                } else {
                    // Offline path: nothing is started, and the message is anchored to the clicked
                    // view.
                    Snackbar.Z(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).P();
                }
            }
        });

        View fr2_couple = findViewById(R.id.fr_pk_couple);
        fr2_couple.setOnClickListener(new View.OnClickListener() {

            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View v) {

                NavigationHelper.prepareForNavigation(getApplicationContext());

                if (isNetworkAvailable()) {
                    Intent intent = new Intent(InAppActivity.this, FrInAppExample2Activity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                } else {
                    Snackbar.Z(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).P();
                }
            }
        });

        View fr3_hot = findViewById(R.id.fr_pk_hot);
        fr3_hot.setOnClickListener(new View.OnClickListener() {

            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View v) {

                NavigationHelper.prepareForNavigation(getApplicationContext());

                if (isNetworkAvailable()) {
                    Intent intent = new Intent(InAppActivity.this, FrInAppExample3Activity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                } else {
                    Snackbar.Z(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).P();
                }
            }
        });

        View fr4_kids = findViewById(R.id.fr_pk_kids);
        fr4_kids.setOnClickListener(new View.OnClickListener() {

            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View v) {

                NavigationHelper.prepareForNavigation(getApplicationContext());

                if (isNetworkAvailable()) {
                    Intent intent = new Intent(InAppActivity.this, FrInAppExample4Activity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                } else {
                    Snackbar.Z(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).P();
                }
            }
        });

        View fr5_vod = findViewById(R.id.fr_pk_physical);
        fr5_vod.setOnClickListener(new View.OnClickListener() {

            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View v) {

                NavigationHelper.prepareForNavigation(getApplicationContext());

                if (isNetworkAvailable()) {
                    Intent intent = new Intent(InAppActivity.this, FrInAppExample5Activity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                } else {
                    Snackbar.Z(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).P();
                }
            }
        });

        View fr5_soirée = findViewById(R.id.fr_pk_soiree);
        fr5_soirée.setOnClickListener(new View.OnClickListener() {

            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View v) {

                NavigationHelper.prepareForNavigation(getApplicationContext());

                if (isNetworkAvailable()) {
                    Intent intent = new Intent(InAppActivity.this, FrInAppExample6Activity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                } else {
                    Snackbar.Z(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).P();
                }
            }
        });

        View fr5_teen = findViewById(R.id.fr_pk_teen);
        fr5_teen.setOnClickListener(new View.OnClickListener() {

            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View v) {

                NavigationHelper.prepareForNavigation(getApplicationContext());

                if (isNetworkAvailable()) {
                    Intent intent = new Intent(InAppActivity.this, FrInAppExample7Activity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                } else {
                    Snackbar.Z(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).P();
                }
            }
        });

    }

    private void showHindiLayoutA() {
    }

    private void showHindiLayoutB() {
    }

    private void showHindiLayoutC() {
    }

    /**
     * Rows four, three and one only. Rows are only ever made visible here, never hidden.
     */
    private void showItalianLayoutA() {

        italianRowFour.setVisibility(View.VISIBLE);
        italianRowThree.setVisibility(View.VISIBLE);
        italianRowOne.setVisibility(View.VISIBLE);
    }

    /**
     * Rows two and four only.
     */
    private void showItalianLayoutB() {

        italianRowTwo.setVisibility(View.VISIBLE);
        italianRowFour.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the same three rows as showItalianLayoutA.
     */
    private void showItalianLayoutC() {

        italianRowFour.setVisibility(View.VISIBLE);
        italianRowThree.setVisibility(View.VISIBLE);
        italianRowOne.setVisibility(View.VISIBLE);
    }

    /**
     * Same precondition as setupFrenchPackClicks: the it_pk_* ids must be in the current content
     * view, or the setOnClickListener calls throw.
     */
    private void setupItalianPackClicks() {
        View it1_hot = findViewById(R.id.it_pk_hot);
        it1_hot.setOnClickListener(new View.OnClickListener() {

            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View v) {

                NavigationHelper.prepareForNavigation(getApplicationContext());

                if (isNetworkAvailable()) {
                    Intent intent = new Intent(InAppActivity.this, ItInAppExampleActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                } else {
                    Snackbar.Z(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).P();
                }
            }
        });

        View it2_kids = findViewById(R.id.it_pk_kids);
        it2_kids.setOnClickListener(new View.OnClickListener() {

            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View v) {

                NavigationHelper.prepareForNavigation(getApplicationContext());

                if (isNetworkAvailable()) {
                    Intent intent = new Intent(InAppActivity.this, ItInAppExample2Activity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                } else {
                    Snackbar.Z(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).P();
                }
            }
        });

        View it3_friends = findViewById(R.id.it_pk_party);
        it3_friends.setOnClickListener(new View.OnClickListener() {

            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View v) {


                NavigationHelper.prepareForNavigation(getApplicationContext());

                if (isNetworkAvailable()) {
                    Intent intent = new Intent(InAppActivity.this, ItInAppExample3Activity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                } else {
                    Snackbar.Z(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).P();
                }
            }
        });

        View it4_couple = findViewById(R.id.it_pk_soft);
        it4_couple.setOnClickListener(new View.OnClickListener() {

            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View v) {

                NavigationHelper.prepareForNavigation(getApplicationContext());

                if (isNetworkAvailable()) {
                    Intent intent = new Intent(InAppActivity.this, ItInAppExample4Activity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                } else {
                    Snackbar.Z(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).P();
                }
            }
        });

    }

    /**
     * Rows four, two and three only. Like the Italian methods, this only sets rows visible.
     */
    private void showPortugueseLayoutA() {

        portugueseRowFour.setVisibility(View.VISIBLE);
        portugueseRowTwo.setVisibility(View.VISIBLE);
        portugueseRowThree.setVisibility(View.VISIBLE);
    }
    /**
     * Rows one and four only.
     */
    private void showPortugueseLayoutB() {

        portugueseRowOne.setVisibility(View.VISIBLE);
        portugueseRowFour.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the same three rows as showPortugueseLayoutA.
     */
    private void showPortugueseLayoutC() {

        portugueseRowFour.setVisibility(View.VISIBLE);
        portugueseRowTwo.setVisibility(View.VISIBLE);
        portugueseRowThree.setVisibility(View.VISIBLE);
    }

    // Hides all option rows, then shows the first layout set for the given language code.
    private void applyLayoutForLanguageA(String lang) {
        // This comes first because the show methods only set views VISIBLE. Without it, rows from
        // an earlier call would stay on screen next to the new set.
        hideAllOptionLayouts();
        // lang must not be null, because a switch on a null String throws NullPointerException.
        // Any code not listed here takes the same branch as "en".
        switch (lang) {
            case "de":
                showMidGroupFirst();
                break;

            case "es":
                showSetLayoutsT();
                break;

            case "fr":
                showSecondaryGroupX();
                break;

            case "hi":
                showHindiLayoutA();
                break;

            case "it":
                showItalianLayoutA();
                break;

            case "pt":
                showPortugueseLayoutA();
                break;

            case "en":
            default:
                showFirstGroup();
                break;
        }
    }


    /**
     * Second layout set for each language. The hide-first and non-null rules from
     * applyLayoutForLanguageA apply here too.
     */
    private void applyLayoutForLanguageB(String lang) {
        // Clears rows left visible by an earlier call, as in applyLayoutForLanguageA.
        hideAllOptionLayouts();
        // A null lang throws here. An unlisted code falls through to showDefaultLayout.
        switch (lang) {
            case "de":
                showMidGroupSecond();
                break;

            case "es":
                showPartialGroupU();
                break;

            case "fr":
                showSecondaryGroupY();
                break;

            case "hi":
                showHindiLayoutB();
                break;

            case "it":
                showItalianLayoutB();
                break;

            case "pt":
                showPortugueseLayoutB();
                break;

            case "en":
            default:
                // English (also used for default)
                showDefaultLayout();
                break;
        }
    }

    /**
     * Third layout set for each language. The hide-first and non-null rules from
     * applyLayoutForLanguageA apply here too.
     */
    private void applyLayoutForLanguageC(String lang) {
        // Clears rows left visible by an earlier call, as in applyLayoutForLanguageA.
        hideAllOptionLayouts();
        // A null lang throws here. An unlisted code falls through to showFirstGroupTwo.
        switch (lang) {
            case "de":
                emptyStepN();
                break;

            case "es":
                showSetLayoutsV();
                break;

            case "fr":
                showSecondaryGroupZ();
                break;

            case "hi":
                showHindiLayoutC();
                break;

            case "it":
                showItalianLayoutC();
                break;

            case "pt":
                showPortugueseLayoutC();
                break;

            case "en":
            default:
                // English (also used for default)
                showFirstGroupTwo();
                break;
        }
    }

    /**
     * Same precondition as the other setup methods: the pt_pk_* ids must be in the current content
     * view.
     */
    private void setupPortuguesePackClicks() {
        View pt1_hot = findViewById(R.id.pt_pk_hot);
        pt1_hot.setOnClickListener(new View.OnClickListener() {

            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View v) {

                // This runs before the network check, as in the French and Italian handlers.
                NavigationHelper.prepareForNavigation(getApplicationContext());

                if (isNetworkAvailable()) {
                    Intent intent = new Intent(InAppActivity.this, PtInAppExampleActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                } else {
                    Snackbar.Z(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).P();
                }
            }
        });

        View pt2_kids = findViewById(R.id.pt_pk_kids);
        pt2_kids.setOnClickListener(new View.OnClickListener() {

            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View v) {

                NavigationHelper.prepareForNavigation(getApplicationContext());

                if (isNetworkAvailable()) {
                    Intent intent = new Intent(InAppActivity.this, PtInAppExample2Activity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                } else {
                    Snackbar.Z(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).P();
                }
            }
        });

        View pt3_friends = findViewById(R.id.pt_pk_party);
        pt3_friends.setOnClickListener(new View.OnClickListener() {

            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View v) {


                NavigationHelper.prepareForNavigation(getApplicationContext());

                if (isNetworkAvailable()) {
                    Intent intent = new Intent(InAppActivity.this, PtInAppExample3Activity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                } else {
                    Snackbar.Z(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).P();
                }
            }
        });

        View pt4_couple = findViewById(R.id.pt_pk_soft);
        pt4_couple.setOnClickListener(new View.OnClickListener() {

            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View v) {

                NavigationHelper.prepareForNavigation(getApplicationContext());

                if (isNetworkAvailable()) {
                    Intent intent = new Intent(InAppActivity.this, PtInAppExample4Activity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                } else {
                    Snackbar.Z(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).P();
                }
            }
        });

    }

    /**
     * Requests one full-screen ad with the unit id from R.string.ad_fullscreen. The result arrives
     * later through the callback, so interstitialAd is unchanged when this method returns.
     */
    public void loadInterstitialAd() {
        // Builds a default request with no extra targeting set.
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, getString(R.string.ad_fullscreen), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Drop the stale ad and try loading again
                interstitialAd = null;
                loadInterstitialAd();
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                // Replaces any ad kept from an earlier successful load.
                interstitialAd = ad;
            }
        });

    }
}
