package com.lorletec.truthordare.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorletec.truthordare.activities.language.de.DeInAppExample2Activity;
import com.lorletec.truthordare.activities.language.de.DeInAppExample3Activity;
import com.lorletec.truthordare.activities.language.de.DeInAppExample4Activity;
import com.lorletec.truthordare.activities.language.de.DeInAppExample5Activity;
import com.lorletec.truthordare.activities.language.de.DeInAppExample6Activity;
import com.lorletec.truthordare.activities.language.de.DeInAppExampleActivity;

import java.util.ArrayList;
import java.util.List;
import k6.NavigationHelper;
import k6.PrefsHelper;
import h6.CardDatabase;
import i6.Card;
import j6.GameMode;
import v1.d_2;

/**
 * Screen listing the card decks: a deck in CardDatabase shows its checkbox, and any other deck
 * shows a lock or details icon whose row opens an example screen.
 */
public class InAppActivity extends g.b_2 {


    RelativeLayout check, check2, check3, check4, check5, check0, check6, check11,deCheckOffended,deCheckPhysical,deCheckXxx,deCheckBear,deCheckCouple,deCheckMix;
    RelativeLayout deckERow,deckFRow,deckGRow,deckHRow,deckIRow,deckJRow,deckKRow,deckLRow,deckMRow,deckNRow,deckORow,deckPRow,deckQRow,deckRRow,
            deckSRow,deckTRow,deckURow,deckVRow,deckWRow,deckXRow,deckYRow,deckZRow;
    CheckBox deckCheckBox0,deckCheckBox1,checkbox,checkbox2, checkbox3, checkbox4, checkbox5, bundle2to6Check,bundle8to12Check,deck14Check,deck16Check, deck17Check, deck18Check,deck25Check, deck26Check,deck27Check,deck20Check,deck21Check,deck22Check,deck23Check,deck24Check,
            deck28Check,deck29Check,deck30Check,deck31Check,deck32Check,deck33Check,deck34Check;
    CheckBox deCheckboxOffended,deCheckboxPhysical,deCheckboxXxx,allAdsCheckBox,customAdsCheckBox,deCheckBoxTwo,deCheckBoxThree,deCheckBoxFour;
    ImageView deck2Lock,deck3Lock, deck4Lock, deck5Lock, deck6Lock, deck7Lock,deck13Lock, deck14Lock ,deck15Lock, deck16Lock, deck17Lock ,  deck18Lock,deck19Lock,deck30Lock,
            deck33Lock,deck25Lock,deck24Lock,deck26Lock,deck27Lock,deck20Lock,deck21Lock,deck22Lock,deck23Lock,deck34Lock,deck28Lock,
            deck29Lock, deck32Lock, deck31Lock, bundle8to12Lock;

    ImageView deViewDetailsOffended,deViewDetailsPhysical,deViewDetailsXxx,deViewDetailsBear,deViewDetailsCouple;
    u2.a_2 interstitialAd;

    com.android.billingclient.api.a_2 billingClient;
    Resources resources;
    Context context;
    private Dialog dialog;
    private b3.b_2 rewardedAd;

    LinearLayout deckPanelA, deckPanelB, deckPanelC, deckPanelD, deckPanelE, deckPanelF, deckPanelG, deckPanelH, deckPanelI, deckPanelJ, deckPanelK, deckPanelL,
            deckPanelM, deckPanelN, deckPanelO, deckPanelP, deckPanelQ, deckPanelR, deckPanelS, deckPanelT, deckPanelU, deckPanelV, deckPanelW, deckPanelX,
            deckPanelY, deckPanelZ, deckPanelAA, deckPanelBB, deckPanelCC, deckPanelDD, deckPanelEE, deckPanelFF, deckPanelGG, deckPanelHH;

    TextView deckLabelA, deckLabelB, deckLabelC, deckLabelD;

    RelativeLayout backgroundLayout;

    /**
     * Starts as "en". The field is public, so other classes can read or set it.
     */
    public String languageCode = "en";
    GameMode ageModeProvider;
    /**
     * Static, so a single reference is shared by every instance of this screen.
     */
    public static FirebaseAnalytics analytics;
    List<Card> deckList;
    ArrayList<String> productIds;
    List<SkuDetails> skuDetailsList;

    private boolean adLoaded = false;

    /**
     * Play Billing reports purchase updates through this listener, and response code 0 means OK.
     */
    private d_2 purchaseListener = new d_2() {
        @Override
        public void a(BillingResult billingResult, List<Purchase> purchases) {

            // The purchase list can be null even on OK, so both are checked before handlePurchase
            // runs for each purchase.
            if (billingResult.getResponseCode() == 0
                    && purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            } else {
                // Other response codes are not handled.
                billingResult.getResponseCode();
            }
        }
    };


    /**
     * Rebuilds the lock and checkbox state from the decks stored in CardDatabase. A deck counts as
     * owned only by being in that list. A tag of true on its checkbox is the mark the row click
     * handlers read later. This method only hides icons and shows checkboxes, so views with no
     * matching deck keep what the layout gave them.
     */
    private void updateDeckVisibility() {
        deckList = CardDatabase.getCards(getApplicationContext());

        // Each owned deck is recorded as "-id-" so bundle ownership can be checked below.
        String printReportModes="";
        // On an empty list the loop is skipped and the marker string stays empty, so neither
        // bundle check below can pass.
        if(!deckList.isEmpty() && deckList.size()>0) {

            for (Card ageMode : deckList) {

                // Wrapping each id in dashes stops one id from matching inside another. Decks 2
                // and 12 give "-2--12-", which contains "-2-" and "-12-" but not "-1-".
                printReportModes = printReportModes.concat("-"+ageMode.deckId + "-") ;

                // There is no default branch, so ids outside 2 to 34 change no view. They are
                // still recorded in the marker string.
                switch (ageMode.deckId) {

                    // Each case hides the lock or details icon, shows the checkbox and tags it
                    // true, so its row toggles selection instead of opening an example screen.
                    case 2:

                        deck2Lock.setVisibility(View.GONE);
                        checkbox.setVisibility(View.VISIBLE);
                        checkbox.setTag(true);
                        break;
                    case 3:

                        deck3Lock.setVisibility(View.GONE);
                        checkbox2.setVisibility(View.VISIBLE);
                        checkbox2.setTag(true);
                        break;

                    case 4:
                        deck4Lock.setVisibility(View.GONE);
                        checkbox3.setVisibility(View.VISIBLE);
                        checkbox3.setTag(true);
                        break;
                    case 5:
                        deck5Lock.setVisibility(View.GONE);
                        checkbox4.setVisibility(View.VISIBLE);
                        checkbox4.setTag(true);
                        break;

                    case 6:
                        deck6Lock.setVisibility(View.GONE);
                        checkbox5.setVisibility(View.VISIBLE);
                        checkbox5.setTag(true);
                        break;

                    // Deck 7 unlocks the same bundle2to6Check view that owning all of decks 2 to 6
                    // unlocks after the loop.
                    case 7:
                        deck7Lock.setVisibility(View.GONE);
                        bundle2to6Check.setVisibility(View.VISIBLE);
                        bundle2to6Check.setTag(true);
                        break;
                    case 8:

                        // For decks 8 to 12 the details icon is hidden rather than a lock. These
                        // rows are the ones that open example screens in setupDeckClickListeners.
                        deViewDetailsOffended.setVisibility(View.GONE);
                        deCheckboxOffended.setVisibility(View.VISIBLE);
                        deCheckboxOffended.setTag(true);
                        break;
                    case 9:

                        deViewDetailsPhysical.setVisibility(View.GONE);
                        deCheckboxPhysical.setVisibility(View.VISIBLE);
                        deCheckboxPhysical.setTag(true);
                        break;
                    case 10:

                        deViewDetailsXxx.setVisibility(View.GONE);
                        deCheckboxXxx.setVisibility(View.VISIBLE);
                        deCheckboxXxx.setTag(true);
                        break;
                    // Decks 11 and 12 use allAdsCheckBox and customAdsCheckBox as the checkboxes
                    // of the deCheckBear and deCheckCouple rows.
                    case 11:

                        deViewDetailsBear.setVisibility(View.GONE);
                        allAdsCheckBox.setVisibility(View.VISIBLE);
                        allAdsCheckBox.setTag(true);
                        break;
                    case 12:

                        deViewDetailsCouple.setVisibility(View.GONE);
                        customAdsCheckBox.setVisibility(View.VISIBLE);
                        customAdsCheckBox.setTag(true);
                        break;
                    case 13:

                        deck13Lock.setVisibility(View.GONE);
                        deCheckBoxThree.setVisibility(View.VISIBLE);
                        deCheckBoxThree.setTag(true);
                        break;
                    case 14:

                        deck14Lock.setVisibility(View.GONE);
                        deck14Check.setVisibility(View.VISIBLE);
                        deck14Check.setTag(true);
                        break;
                    case 15:

                        deck15Lock.setVisibility(View.GONE);
                        deCheckBoxFour.setVisibility(View.VISIBLE);
                        deCheckBoxFour.setTag(true);
                        break;
                    case 16:

                        deck16Lock.setVisibility(View.GONE);
                        deck16Check.setVisibility(View.VISIBLE);
                        deck16Check.setTag(true);
                        break;
                    case 17:

                        deck17Lock.setVisibility(View.GONE);
                        deck17Check.setVisibility(View.VISIBLE);
                        deck17Check.setTag(true);
                        break;
                    case 18:

                        deck18Lock.setVisibility(View.GONE);
                        deck18Check.setVisibility(View.VISIBLE);
                        deck18Check.setTag(true);
                        break;
                    case 19:

                        deck19Lock.setVisibility(View.GONE);
                        deCheckBoxTwo.setVisibility(View.VISIBLE);
                        deCheckBoxTwo.setTag(true);
                        break;

                    case 20:
                        deck20Lock.setVisibility(View.GONE);
                        deck20Check.setVisibility(View.VISIBLE);
                        deck20Check.setTag(true);
                        break;

                    case 21:
                        deck21Lock.setVisibility(View.GONE);
                        deck21Check.setVisibility(View.VISIBLE);
                        deck21Check.setTag(true);
                        break;

                    case 22:
                        deck22Lock.setVisibility(View.GONE);
                        deck22Check.setVisibility(View.VISIBLE);
                        deck22Check.setTag(true);
                        break;
                    case 23:
                        deck23Lock.setVisibility(View.GONE);
                        deck23Check.setVisibility(View.VISIBLE);
                        deck23Check.setTag(true);
                        break;

                    case 24:
                        deck24Lock.setVisibility(View.GONE);
                        deck24Check.setVisibility(View.VISIBLE);
                        deck24Check.setTag(true);
                        break;

                    case 25:
                        deck25Lock.setVisibility(View.GONE);
                        deck25Check.setVisibility(View.VISIBLE);
                        deck25Check.setTag(true);
                        break;
                    case 26:

                        deck26Lock.setVisibility(View.GONE);
                        deck26Check.setVisibility(View.VISIBLE);
                        deck26Check.setTag(true);
                        break;

                    case 27:

                        deck27Lock.setVisibility(View.GONE);
                        deck27Check.setVisibility(View.VISIBLE);
                        deck27Check.setTag(true);
                        break;

                    case 28:
                        deck28Lock.setVisibility(View.GONE);
                        deck28Check.setVisibility(View.VISIBLE);
                        deck28Check.setTag(true);
                        break;

                    case 29:
                        deck29Lock.setVisibility(View.GONE);
                        deck29Check.setVisibility(View.VISIBLE);
                        deck29Check.setTag(true);
                        break;

                    case 30:
                        deck30Lock.setVisibility(View.GONE);
                        deck30Check.setVisibility(View.VISIBLE);
                        deck30Check.setTag(true);
                        break;


                    case 31:
                        deck31Lock.setVisibility(View.GONE);
                        deck31Check.setVisibility(View.VISIBLE);
                        deck31Check.setTag(true);
                        break;

                    case 32:
                        deck32Lock.setVisibility(View.GONE);
                        deck32Check.setVisibility(View.VISIBLE);
                        deck32Check.setTag(true);
                        break;

                    case 33:
                        deck33Lock.setVisibility(View.GONE);
                        deck33Check.setVisibility(View.VISIBLE);
                        deck33Check.setTag(true);
                        break;

                    case 34:
                        deck34Lock.setVisibility(View.GONE);
                        deck34Check.setVisibility(View.VISIBLE);
                        deck34Check.setTag(true);
                        break;

                }

            }

        }
        // Owning decks 2 to 6 unlocks the bundle of deck 7.
        if(printReportModes.contains("-2-") && printReportModes.contains("-3-") && printReportModes.contains("-4-")&& printReportModes.contains("-5-")&& printReportModes.contains("-6-")){

            // These are the same three steps as case 7, so either path leaves the bundle row in
            // the same state.
            deck7Lock.setVisibility(View.GONE);
            bundle2to6Check.setVisibility(View.VISIBLE);
            bundle2to6Check.setTag(true);

        }

        // Owning decks 8 to 12 unlocks their bundle.
        if(printReportModes.contains("-8-")
                && printReportModes.contains("-9-")
                && printReportModes.contains("-10-")
                && printReportModes.contains("-11-")
                && printReportModes.contains("-12-")){

            // bundle8to12Check has no case in the switch, so owning all five decks is the only way
            // it is unlocked here.
            bundle8to12Lock.setVisibility(View.GONE);
            bundle8to12Check.setVisibility(View.VISIBLE);
            bundle8to12Check.setTag(true);

        }
    }


    // A row toggles its deck when the deck is owned, otherwise it opens the deck's example screen.
    // Selected decks are kept in SELECTED_DECKS as one character each.
    private void setupDeckClickListeners() {

        // A null tag, or one that is not true, means the deck is not owned. In this class the tag
        // is set only by updateDeckVisibility, so that method must run first for owned rows to
        // toggle.
        deCheckOffended.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View v) {

                if (deCheckboxOffended.getTag() != null && (Boolean) deCheckboxOffended.getTag()) {
                    if (deCheckboxOffended.isChecked()) {
                        deCheckboxOffended.setChecked(false);
                        // replace drops every occurrence of "8", so the deck is deselected even if
                        // its character was appended more than once.
                        PrefsHelper.saveString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("8", ""));
                    } else {
                        // Stored characters are: deck 8 "8", deck 9 "9", deck 10 "A", deck 11 "B",
                        // deck 12 "C" and the 8-to-12 bundle "D". Each deck keeps one distinct
                        // character, so replace removes exactly that deck. For example, "89A"
                        // becomes "8A" after deck 9 is removed.
                        PrefsHelper.saveString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "8");
                        deCheckboxOffended.setChecked(true);
                    }
                } else {
                    // This runs before the network check, whether or not a connection exists.
                    NavigationHelper.prepareNavigation(getApplicationContext());
                    if (isNetworkAvailable()) {
                        Intent intent = new Intent(InAppActivity.this, DeInAppExampleActivity.class);
                        // setFlags replaces any flags already on the intent. If the example screen
                        // is already in the task, CLEAR_TOP finishes the activities above it
                        // instead of stacking another copy.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        // The snackbar is anchored to the tapped row, and no screen opens without
                        // a connection.
                        Snackbar.make(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        });


        deCheckPhysical.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View v) {

                if (deCheckboxPhysical.getTag() != null && (Boolean) deCheckboxPhysical.getTag()) {
                    if (deCheckboxPhysical.isChecked()) {
                        deCheckboxPhysical.setChecked(false);
                        PrefsHelper.saveString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("9", ""));
                    } else {
                        deCheckboxPhysical.setChecked(true);
                        PrefsHelper.saveString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "9");
                    }
                } else {
                    NavigationHelper.prepareNavigation(getApplicationContext());
                    if (isNetworkAvailable()) {
                        Intent intent = new Intent(InAppActivity.this, DeInAppExample2Activity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        Snackbar.make(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        });


        deCheckXxx.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View v) {

                if (deCheckboxXxx.getTag() != null && (Boolean) deCheckboxXxx.getTag()) {
                    if (deCheckboxXxx.isChecked()) {
                        deCheckboxXxx.setChecked(false);
                        // Deck 10 is stored as "A" so that every deck stays a single character.
                        PrefsHelper.saveString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("A", ""));
                    } else {
                        deCheckboxXxx.setChecked(true);
                        PrefsHelper.saveString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "A");
                    }
                } else {
                    NavigationHelper.prepareNavigation(getApplicationContext());
                    if (isNetworkAvailable()) {
                        Intent intent = new Intent(InAppActivity.this, DeInAppExample3Activity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        Snackbar.make(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        });

        deCheckBear.setOnClickListener(new View.OnClickListener() {

            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View v) {

                // This row reads allAdsCheckBox and stores "B", matching case 11 in
                // updateDeckVisibility.
                if (allAdsCheckBox.getTag() != null && (Boolean) allAdsCheckBox.getTag()) {
                    if (allAdsCheckBox.isChecked()) {
                        allAdsCheckBox.setChecked(false);
                        PrefsHelper.saveString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("B", ""));
                    } else {
                        allAdsCheckBox.setChecked(true);
                        PrefsHelper.saveString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "B");
                    }
                } else {
                    NavigationHelper.prepareNavigation(getApplicationContext());
                    if (isNetworkAvailable()) {
                        Intent intent = new Intent(InAppActivity.this, DeInAppExample4Activity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        Snackbar.make(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        });


        deCheckCouple.setOnClickListener(new View.OnClickListener() {

            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View v) {

                // This row reads customAdsCheckBox and stores "C", matching case 12 in
                // updateDeckVisibility.
                if (customAdsCheckBox.getTag() != null && (Boolean) customAdsCheckBox.getTag()) {
                    if (customAdsCheckBox.isChecked()) {
                        customAdsCheckBox.setChecked(false);
                        PrefsHelper.saveString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("C", ""));
                    } else {
                        customAdsCheckBox.setChecked(true);
                        PrefsHelper.saveString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "C");
                    }
                } else {
                    NavigationHelper.prepareNavigation(getApplicationContext());
                    if (isNetworkAvailable()) {
                        Intent intent = new Intent(InAppActivity.this, DeInAppExample5Activity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        Snackbar.make(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        });


        deCheckMix.setOnClickListener(new View.OnClickListener() {

            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View v) {

                // This row reads bundle8to12Check and stores "D". That checkbox is tagged only
                // when decks 8 to 12 are all owned.
                if (bundle8to12Check.getTag() != null && (Boolean) bundle8to12Check.getTag()) {
                    if (bundle8to12Check.isChecked()) {
                        bundle8to12Check.setChecked(false);
                        PrefsHelper.saveString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("D", ""));

                    } else {
                        bundle8to12Check.setChecked(true);
                        PrefsHelper.saveString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "D");
                    }
                } else {
                    NavigationHelper.prepareNavigation(getApplicationContext());
                    if (isNetworkAvailable()) {
                        Intent intent = new Intent(InAppActivity.this, DeInAppExample6Activity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        Snackbar.make(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        });


        // These listeners update SELECTED_DECKS whenever a checkbox's checked state changes.
        // CompoundButton also calls them for setChecked calls that change the state, including
        // those in the row handlers above.
        deCheckboxOffended.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Appending adds the character again on each check. The matching replace
                    // removes every copy on uncheck.
                    PrefsHelper.saveString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "8");
                } else {
                    PrefsHelper.saveString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("8", ""));
                }
            }
        });

        deCheckboxPhysical.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PrefsHelper.saveString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "9");
                } else {
                    PrefsHelper.saveString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("9", ""));
                }
            }
        });


        deCheckboxXxx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PrefsHelper.saveString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "A");
                } else {
                    PrefsHelper.saveString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("A", ""));
                }
            }
        });

        allAdsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PrefsHelper.saveString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "B");
                } else {
                    PrefsHelper.saveString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("B", ""));
                }
            }
        });


        customAdsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PrefsHelper.saveString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "C");
                } else {
                    PrefsHelper.saveString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("C", ""));
                }
            }
        });

        // The bundle checkbox uses "D", the same character as its row handler, so both paths edit
        // the same entry.
        bundle8to12Check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PrefsHelper.saveString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "D");
                } else {
                    PrefsHelper.saveString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("D", ""));
                }
            }
        });
    }



}
