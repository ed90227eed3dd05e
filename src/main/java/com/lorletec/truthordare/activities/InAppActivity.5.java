package com.lorletec.truthordare.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorletec.truthordare.R;
import com.lorletec.truthordare.activities.language.de.DeInAppExample2Activity;
import com.lorletec.truthordare.activities.language.de.DeInAppExample3Activity;
import com.lorletec.truthordare.activities.language.de.DeInAppExample4Activity;
import com.lorletec.truthordare.activities.language.de.DeInAppExample5Activity;
import com.lorletec.truthordare.activities.language.de.DeInAppExample6Activity;
import com.lorletec.truthordare.activities.language.de.DeInAppExampleActivity;
import com.lorletec.truthordare.activities.language.es.EsInAppExample2Activity;
import com.lorletec.truthordare.activities.language.es.EsInAppExample3Activity;
import com.lorletec.truthordare.activities.language.es.EsInAppExample4Activity;
import com.lorletec.truthordare.activities.language.es.EsInAppExample5Activity;
import com.lorletec.truthordare.activities.language.es.EsInAppExample6Activity;
import com.lorletec.truthordare.activities.language.es.EsInAppExample7Activity;
import com.lorletec.truthordare.activities.language.es.EsInAppExampleActivity;

import java.util.ArrayList;
import java.util.List;
import utils.NavigationHelper;
import utils.PrefsHelper;

public class InAppActivity extends g.b_2 {

    private b3.b_2 rewardedAd;
    private boolean adLoaded = false;
    com.android.billingclient.api.a_2 billingClient;
    List<SkuDetails> skuDetailsList;
    ArrayList<String> productIds;

    LinearLayout deckRowAA1;
    LinearLayout deckRowCC1;
    LinearLayout deckRowDD1;
    LinearLayout deckRowEE1;
    LinearLayout deckRowFF1;
    LinearLayout deckRowY1;
    LinearLayout deckRowO1;
    LinearLayout deckRowZ1;

    CheckBox deckCheckBox0;
    CheckBox deck1Check,checkbox, checkbox2, checkbox3, checkbox4, checkbox5, bundle2to6Check, deCheckboxOffended;
    CheckBox deCheckboxPhysical, deCheckboxXxx, customAdsCheckBox, allAdsCheckBox, deck14Check,bundle8to12Check,deCheckBoxThree,deck16Check,deCheckBoxFour, deck18Check,deckCheckR;
    CheckBox deCheckBoxTwo, deck20Check, deck21Check, deck22Check, deck23Check, deck24Check, deck25Check, deck26Check,deck27Check,deck28Check,deck29Check,deck30Check,deck31Check,deck32Check,deck33Check,deck34Check;
    LinearLayout optionLayoutB1;
    LinearLayout deckRowY0, deckRowZ0, deckRowA1, deckRowB1, deckRowC1, deckRowD1;
    LinearLayout deMainOffended,deMainPhysical,deMainXxx,deMainBear,deMainCouple,deMainMix;
    public static FirebaseAnalytics analytics;
    LinearLayout deckRowK1, deckRowL1, deckRowM1, deckRowN1,deckRowP1, deckRowQ1, deckRowS1,deckRowR1,deckRowT1,deckRowU1, deckRowV1, deckRowX1, deckRowW1;
    ImageView badgeImageQ0,badgeImageR0,badgeImageJ0,badgeImageK0,badgeImageL0,badgeImageM0,badgeImageN0,badgeImageP0;
    RelativeLayout backgroundLayout;
    /**
     * Runs for every purchase update. Each purchase in the list goes to handlePurchase in the
     * order given, but only when a() returns 0 and the list is non-null.
     */
    private v1.d_2 purchaseListener = (billingResult, purchases) -> {
        if (billingResult.a() == 0 && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        }
        else {
            // Other response codes are read but not acted on.
            billingResult.a();
        }
    };

    
    /**
     * The show* helpers below only make rows visible and never hide any. Call this first so that
     * only the wanted group ends up on screen. Any row added to a show helper must also be added
     * here, or it stays visible across group switches.
     */
    private void hideAllOptionLayouts() {
        deckRowY0.setVisibility(View.GONE);
        deckRowZ0.setVisibility(View.GONE);
        deckRowA1.setVisibility(View.GONE);
        deckRowB1.setVisibility(View.GONE);
        deckRowC1.setVisibility(View.GONE);
        deckRowD1.setVisibility(View.GONE);
        deMainOffended.setVisibility(View.GONE);
        deMainPhysical.setVisibility(View.GONE);
        deMainXxx.setVisibility(View.GONE);
        deMainBear.setVisibility(View.GONE);
        deMainCouple.setVisibility(View.GONE);
        deMainMix.setVisibility(View.GONE);
        deckRowCC1.setVisibility(View.GONE);
        deckRowFF1.setVisibility(View.GONE);
        deckRowDD1.setVisibility(View.GONE);
        deckRowEE1.setVisibility(View.GONE);
        deckRowO1.setVisibility(View.GONE);
        deckRowL1.setVisibility(View.GONE);
        deckRowM1.setVisibility(View.GONE);
        deckRowK1.setVisibility(View.GONE);
        deckRowN1.setVisibility(View.GONE);
        deckRowP1.setVisibility(View.GONE);
        deckRowQ1.setVisibility(View.GONE);
        deckRowV1.setVisibility(View.GONE);
        deckRowS1.setVisibility(View.GONE);
        deckRowX1.setVisibility(View.GONE);
        deckRowR1.setVisibility(View.GONE);
        deckRowT1.setVisibility(View.GONE);
        deckRowW1.setVisibility(View.GONE);
        deckRowU1.setVisibility(View.GONE);
        deckRowZ1.setVisibility(View.GONE);
        optionLayoutB1.setVisibility(View.GONE);
        deckRowAA1.setVisibility(View.GONE);
        deckRowY1.setVisibility(View.GONE);
    }

    /**
     * "SET_THEME" defaults to false when unset, so the plain bg drawable is used until the
     * preference is stored as true.
     */
    private void updateBackground() {
        if (PrefsHelper.getBoolean(this, "SET_THEME", Boolean.FALSE)) {
            backgroundLayout.setBackgroundResource(R.drawable.pack_bg);
        } else {
            backgroundLayout.setBackgroundResource(R.drawable.bg);
        }
    }
    /**
     * The product query runs only inside the setup callback and only when a() returns 0. Until
     * that query answers, skuDetailsList stays null, and any other setup result leaves it null for
     * good.
     */
    private void startBillingConnection() {
        billingClient = com.android.billingclient.api.a_2.c(this)
                .c(purchaseListener)
                .b()
                .a();

        billingClient.e(new v1.a_2() {
            @Override
            public void a(com.android.billingclient.api.d_2 billingResult) {
                if (billingResult.a() == 0) {
                    // Billing setup successful, fetch the product details
                    com.android.billingclient.api.e_2.a_2 params = com.android.billingclient.api.e_2.c();
                    // productIds is read here when setup finishes, not when this method is called.
                    // It must already hold the ids to look up. The "inapp" type asks for one-time
                    // products.
                    params.b(productIds).c("inapp");

                    billingClient.d(params.a(), new v1.e_2() {
                        @Override
                        public void a(com.android.billingclient.api.d_2 billingResult, List<SkuDetails> skuDetailsListResponse) {
                            // A non-null response replaces skuDetailsList, even when it is empty,
                            // and sets adLoaded. A null response leaves both the earlier list and
                            // the flag unchanged.
                            if (skuDetailsListResponse != null) {
                                adLoaded = true; // Mark as loaded
                                skuDetailsList = skuDetailsListResponse;
                            }
                        }
                    });
                }
            }

            @Override
            public void b() {
            }
        });
    }


    /**
     * Rebuilds checkbox state from the stored "SELECTED_DECKS" string, where each deck has one
     * code character, "0" to "9" then "A" to "Z", 36 codes in all. For example, "07B" checks
     * deckCheckBox0, bundle2to6Check and allAdsCheckBox and leaves the rest unchecked.
     */
    private void restoreSelectedDecks() {
        // Ensure all decks are cleared at the start
        clearDeckSelections();

        String selectedDecks = PrefsHelper.getString(getApplicationContext(), "SELECTED_DECKS");

        // Only null falls back to the default pair. An empty string is not null, so it leaves
        // every deck unchecked. Characters outside the codes, including lowercase letters, match
        // nothing because contains is case-sensitive. Repeated or reordered codes give the same
        // result.
        if (selectedDecks != null) {
            // Match the key string and set checkboxes accordingly
            if (selectedDecks.contains("0")) deckCheckBox0.setChecked(true);
            if (selectedDecks.contains("1")) deck1Check.setChecked(true);
            if (selectedDecks.contains("2")) checkbox.setChecked(true);
            if (selectedDecks.contains("3")) checkbox2.setChecked(true);
            if (selectedDecks.contains("4")) checkbox3.setChecked(true);
            if (selectedDecks.contains("5")) checkbox4.setChecked(true);
            if (selectedDecks.contains("6")) checkbox5.setChecked(true);
            if (selectedDecks.contains("7")) bundle2to6Check.setChecked(true);
            if (selectedDecks.contains("8")) deCheckboxOffended.setChecked(true);
            if (selectedDecks.contains("9")) deCheckboxPhysical.setChecked(true);
            if (selectedDecks.contains("A")) deCheckboxXxx.setChecked(true);
            if (selectedDecks.contains("B")) allAdsCheckBox.setChecked(true);
            if (selectedDecks.contains("C")) customAdsCheckBox.setChecked(true);
            if (selectedDecks.contains("D")) bundle8to12Check.setChecked(true);
            if (selectedDecks.contains("E")) deCheckBoxThree.setChecked(true);
            if (selectedDecks.contains("F")) deck14Check.setChecked(true);
            if (selectedDecks.contains("G")) deCheckBoxFour.setChecked(true);
            if (selectedDecks.contains("H")) deck16Check.setChecked(true);
            if (selectedDecks.contains("I")) deckCheckR.setChecked(true);
            if (selectedDecks.contains("J")) deck18Check.setChecked(true);
            if (selectedDecks.contains("K")) deCheckBoxTwo.setChecked(true);
            if (selectedDecks.contains("L")) deck20Check.setChecked(true);
            if (selectedDecks.contains("M")) deck21Check.setChecked(true);
            if (selectedDecks.contains("N")) deck22Check.setChecked(true);
            if (selectedDecks.contains("O")) deck23Check.setChecked(true);
            if (selectedDecks.contains("P")) deck24Check.setChecked(true);
            if (selectedDecks.contains("Q")) deck25Check.setChecked(true);
            if (selectedDecks.contains("R")) deck26Check.setChecked(true);
            if (selectedDecks.contains("S")) deck27Check.setChecked(true);
            if (selectedDecks.contains("T")) deck28Check.setChecked(true);
            if (selectedDecks.contains("U")) deck29Check.setChecked(true);
            if (selectedDecks.contains("V")) deck30Check.setChecked(true);
            if (selectedDecks.contains("W")) deck31Check.setChecked(true);
            if (selectedDecks.contains("X")) deck32Check.setChecked(true);
            if (selectedDecks.contains("Y")) deck33Check.setChecked(true);
            if (selectedDecks.contains("Z")) deck34Check.setChecked(true);
        } else {
            // Default selection if no data found
            deck1Check.setChecked(true);
            deckCheckBox0.setChecked(true);  // Default deck if none selected
        }
    }
    /**
     * Stores the instance in a static field shared by every InAppActivity. It stays null until
     * this is called, so any reader of analytics must run after it.
     */
    public static void initAnalytics(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
    }

    private void showMidGroupFirst() {

        deMainOffended.setVisibility(View.VISIBLE);
        deMainPhysical.setVisibility(View.VISIBLE);
        deMainXxx.setVisibility(View.VISIBLE);
        deMainBear.setVisibility(View.VISIBLE);
        deMainCouple.setVisibility(View.VISIBLE);
        deMainMix.setVisibility(View.VISIBLE);

    }

    /**
     * Exactly one of the two callbacks sets rewardedAd. A failed load sets it back to null, so an
     * ad kept from an earlier successful load is not reused afterwards.
     */
    private void loadRewardedAd() {
        l2.e_2 adRequest = new l2.e_2.a_2().c();
        b3.b_2.a(this, getString(R.string.ad_rewarded), adRequest, new b3.c_2() {
            @Override
            public void a(l2.j_2 loadAdError) {
                InAppActivity.this.rewardedAd = null;
            }

            @Override
            public void b(b3.b_2 rewardedAd) {
                InAppActivity.this.rewardedAd = rewardedAd; // Store the loaded ad


            }
        });
    }


    private void emptyStepN() {
    }

    /**
     * Returns false when there is no active network, or when there is one that is not connected.
     * The active network is fetched twice, so the result rests on the second lookup.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    /**
     * Shows the same six German main rows as showMidGroupFirst.
     */
    private void showMidGroupSecond() {

        deMainOffended.setVisibility(View.VISIBLE);
        deMainPhysical.setVisibility(View.VISIBLE);
        deMainXxx.setVisibility(View.VISIBLE);
        deMainBear.setVisibility(View.VISIBLE);
        deMainCouple.setVisibility(View.VISIBLE);
        deMainMix.setVisibility(View.VISIBLE);

    }


    /**
     * Binds each German pack button to its own activity. Each click calls
     * NavigationHelper.handleClick before the network check, so it runs even when offline. The
     * screen opens only when a network is available.
     */
    private void bindGermanPackButtons() {
        // German Pack Offended
        findViewById(R.id.de_pk_offended).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                NavigationHelper.handleClick(getApplicationContext());
                if (isNetworkAvailable()) {
                    Intent intent1 = new Intent(InAppActivity.this, DeInAppExampleActivity.class);
                    // With CLEAR_TOP, if this activity is already in the task, the activities
                    // above it are finished and it is reused. This stops repeated taps from
                    // stacking copies.
                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent1);
                } else {
                    Snackbar.Z(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).P();
                }
            }
        });

        // German Pack Physical
        findViewById(R.id.de_pk_physical).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                NavigationHelper.handleClick(getApplicationContext());
                if (isNetworkAvailable()) {
                    Intent intent1 = new Intent(InAppActivity.this, DeInAppExample2Activity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent1);
                } else {
                    Snackbar.Z(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).P();
                }
            }
        });

        // German Pack XXX
        findViewById(R.id.de_pk_xxx).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                NavigationHelper.handleClick(getApplicationContext());
                if (isNetworkAvailable()) {
                    Intent intent1 = new Intent(InAppActivity.this, DeInAppExample3Activity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent1);
                } else {
                    Snackbar.Z(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).P();
                }
            }
        });

        // German Pack Bear
        findViewById(R.id.de_pk_bear).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                NavigationHelper.handleClick(getApplicationContext());
                if (isNetworkAvailable()) {
                    Intent intent1 = new Intent(InAppActivity.this, DeInAppExample4Activity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent1);
                } else {
                    Snackbar.Z(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).P();
                }
            }
        });

        // German Pack Couple
        findViewById(R.id.de_pk_couple).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                NavigationHelper.handleClick(getApplicationContext());
                if (isNetworkAvailable()) {
                    Intent intent1 = new Intent(InAppActivity.this, DeInAppExample5Activity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent1);
                } else {
                    Snackbar.Z(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).P();
                }
            }
        });

        // German Pack Mix
        findViewById(R.id.de_pk_mix).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                NavigationHelper.handleClick(getApplicationContext());
                if (isNetworkAvailable()) {
                    Intent intent1 = new Intent(InAppActivity.this, DeInAppExample6Activity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent1);
                } else {
                    Snackbar.Z(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).P();
                }
            }
        });
    }

    /**
     * Precondition: skuDetailsList must already be filled by the query in startBillingConnection,
     * because the loop reads it directly. Only the first entry whose c() equals skuId starts a
     * flow. If no entry matches, nothing happens and the user gets no feedback.
     */
    private void purchaseSku(String skuId) {
        for (SkuDetails skuDetails : skuDetailsList) {
            if (skuDetails.c().equals(skuId)) {
                com.android.billingclient.api.c_2 billingFlowParams = com.android.billingclient.api.c_2.b()
                        .b(skuDetails)
                        .a();

                // Starts the purchase flow; the response code is not checked
                billingClient.b(InAppActivity.this, billingFlowParams).a();
                break;
            }
        }
    }

    private void showFirstGroup() {
        deckRowY0.setVisibility(View.VISIBLE);
        deckRowZ0.setVisibility(View.VISIBLE);
        deckRowA1.setVisibility(View.VISIBLE);
        deckRowB1.setVisibility(View.VISIBLE);
        deckRowC1.setVisibility(View.VISIBLE);
        deckRowD1.setVisibility(View.VISIBLE);

    }

    /**
     * Uses the long duration. Messages shown here stay on screen longer than the short snackbars
     * used for the connection notice.
     */
    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    private void emptyStepR() {
    }


    /**
     * Must cover every checkbox that restoreSelectedDecks can set. A deck left out here would keep
     * its old checked state through a restore.
     */
    private void clearDeckSelections() {
        // Uncheck all checkboxes
        deckCheckBox0.setChecked(false);
        deck1Check.setChecked(false);
        checkbox.setChecked(false);
        checkbox2.setChecked(false);
        checkbox3.setChecked(false);
        checkbox4.setChecked(false);
        checkbox5.setChecked(false);
        bundle2to6Check.setChecked(false);
        deCheckboxOffended.setChecked(false);
        deCheckboxPhysical.setChecked(false);
        deCheckboxXxx.setChecked(false);
        allAdsCheckBox.setChecked(false);
        customAdsCheckBox.setChecked(false);
        bundle8to12Check.setChecked(false);
        deCheckBoxThree.setChecked(false);
        deck14Check.setChecked(false);
        deCheckBoxFour.setChecked(false);
        deck16Check.setChecked(false);
        deckCheckR.setChecked(false);
        deck18Check.setChecked(false);
        deCheckBoxTwo.setChecked(false);
        deck20Check.setChecked(false);
        deck21Check.setChecked(false);
        deck22Check.setChecked(false);
        deck23Check.setChecked(false);
        deck24Check.setChecked(false);
        deck25Check.setChecked(false);
        deck26Check.setChecked(false);
        deck27Check.setChecked(false);
        deck28Check.setChecked(false);
        deck29Check.setChecked(false);
        deck30Check.setChecked(false);
        deck31Check.setChecked(false);
        deck32Check.setChecked(false);
        deck33Check.setChecked(false);
        deck34Check.setChecked(false);
    }

    /**
     * Shows the same six rows as showFirstGroup.
     */
    private void showFirstGroupTwo() {
        deckRowY0.setVisibility(View.VISIBLE);
        deckRowZ0.setVisibility(View.VISIBLE);
        deckRowA1.setVisibility(View.VISIBLE);
        deckRowB1.setVisibility(View.VISIBLE);
        deckRowC1.setVisibility(View.VISIBLE);
        deckRowD1.setVisibility(View.VISIBLE);
    }

    private void showSetLayoutsT() {

        deckRowL1.setVisibility(View.VISIBLE);
        deckRowM1.setVisibility(View.VISIBLE);

        deckRowN1.setVisibility(View.VISIBLE);

        deckRowP1.setVisibility(View.VISIBLE);
        deckRowQ1.setVisibility(View.VISIBLE);
    }

    /**
     * Shows only deckRowO1 and deckRowL1.
     */
    private void showPartialGroupU() {
        deckRowO1.setVisibility(View.VISIBLE);
        deckRowL1.setVisibility(View.VISIBLE);

    }

    /**
     * Same rows as showSetLayoutsT, plus deckRowK1.
     */
    private void showSetLayoutsV() {
        deckRowL1.setVisibility(View.VISIBLE);
        deckRowM1.setVisibility(View.VISIBLE);

        deckRowK1.setVisibility(View.VISIBLE);

        deckRowN1.setVisibility(View.VISIBLE);

        deckRowP1.setVisibility(View.VISIBLE);
        deckRowQ1.setVisibility(View.VISIBLE);
    }

    /**
     * Binds the seven Spanish pack buttons the same way as the German ones. handleClick runs
     * first, then the network check, and CLEAR_TOP is used on launch.
     */
    private void bindSpanishPackButtons() {
        // Spanish Pack Classic

        findViewById(R.id.es_pk_classic).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                NavigationHelper.handleClick(getApplicationContext());
                if (isNetworkAvailable()) {
                    Intent intent1 = new Intent(InAppActivity.this, EsInAppExampleActivity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent1);
                } else {
                    Snackbar.Z(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).P();
                }

            }
        });

        // Spanish Pack Couple

        findViewById(R.id.es_pk_couple).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                NavigationHelper.handleClick(getApplicationContext());
                if (isNetworkAvailable()) {
                    Intent intent1 = new Intent(InAppActivity.this, EsInAppExample2Activity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent1);
                } else {
                    Snackbar.Z(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).P();
                }

            }
        });

        // Spanish Pack Fiesta

        findViewById(R.id.es_pk_fiesta).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                NavigationHelper.handleClick(getApplicationContext());
                if (isNetworkAvailable()) {
                    Intent intent1 = new Intent(InAppActivity.this, EsInAppExample3Activity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent1);
                } else {
                    Snackbar.Z(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).P();
                }

            }
        });

        // Spanish Pack Hot

        findViewById(R.id.es_pk_hot).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                NavigationHelper.handleClick(getApplicationContext());
                if (isNetworkAvailable()) {
                    Intent intent1 = new Intent(InAppActivity.this, EsInAppExample4Activity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent1);
                } else {
                    Snackbar.Z(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).P();
                }

            }
        });

        // Spanish Pack Kids

        findViewById(R.id.es_pk_kids).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                NavigationHelper.handleClick(getApplicationContext());
                if (isNetworkAvailable()) {
                    Intent intent1 = new Intent(InAppActivity.this, EsInAppExample5Activity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent1);
                } else {
                    Snackbar.Z(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).P();
                }

            }
        });

        // Spanish Pack Physical

        findViewById(R.id.es_pk_physical).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                NavigationHelper.handleClick(getApplicationContext());
                if (isNetworkAvailable()) {
                    Intent intent1 = new Intent(InAppActivity.this, EsInAppExample6Activity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent1);
                } else {
                    Snackbar.Z(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).P();
                }

            }
        });

        // Spanish Pack Teens

        findViewById(R.id.es_pk_teens).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                NavigationHelper.handleClick(getApplicationContext());
                if (isNetworkAvailable()) {
                    Intent intent1 = new Intent(InAppActivity.this, EsInAppExample7Activity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent1);
                } else {
                    Snackbar.Z(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).P();
                }

            }
        });
    }

    private void showSecondaryGroupX() {
        deckRowS1.setVisibility(View.VISIBLE);
        deckRowX1.setVisibility(View.VISIBLE);
        deckRowT1.setVisibility(View.VISIBLE);
        deckRowW1.setVisibility(View.VISIBLE);
        deckRowU1.setVisibility(View.VISIBLE);
    }

    /**
     * Shows only deckRowV1 and deckRowS1. Rows shown earlier stay visible unless
     * hideAllOptionLayouts ran first.
     */
    private void showSecondaryGroupY() {
        deckRowV1.setVisibility(View.VISIBLE);
        deckRowS1.setVisibility(View.VISIBLE);
    }

    /**
     * Same rows as showSecondaryGroupX, plus deckRowR1.
     */
    private void showSecondaryGroupZ() {
        deckRowS1.setVisibility(View.VISIBLE);
        deckRowX1.setVisibility(View.VISIBLE);
        deckRowR1.setVisibility(View.VISIBLE);
        deckRowT1.setVisibility(View.VISIBLE);
        deckRowW1.setVisibility(View.VISIBLE);
        deckRowU1.setVisibility(View.VISIBLE);
    }

}
