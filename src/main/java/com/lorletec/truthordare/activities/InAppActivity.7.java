package com.lorletec.truthordare.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.android.billingclient.api.SkuDetails;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import base.BaseActivity;
import l2.l_2;
import model.GameMode;
import util.LocaleHelper;
import util.NavigationHelper;
import util.PrefsHelper;

// In-app purchase screen: binds the deck checkboxes, rows and detail icons, wires their
// click and check listeners, and fills in the per-language deck counts.
public class InAppActivity extends BaseActivity {
    com.android.billingclient.api.a_2 billingClient;
    List<SkuDetails> skuDetailsList;
    Context context;
    Resources resources;

    ArrayList<String> productIds;
    LinearLayout mainLayout;
    LinearLayout main2Layout;
    LinearLayout main3Layout;
    LinearLayout main4Layout;
    LinearLayout main5Layout;
    LinearLayout main6Layout;
    LinearLayout deMainOffended;
    LinearLayout deMainPhysical;
    LinearLayout deMainXxx;
    LinearLayout deMainBear;
    LinearLayout deMainCouple;
    LinearLayout deMainMix;
    LinearLayout esMainTeens;
    LinearLayout esMainClassic;
    LinearLayout esMainFiesta;
    LinearLayout esMainHot;
    LinearLayout esMainKids;
    LinearLayout esMainCouple;
    LinearLayout esMainPhysical;
    LinearLayout frMainTeen;
    LinearLayout frMainClassic;
    LinearLayout frMainCouple;
    LinearLayout frMainPhysical;
    LinearLayout frMainKids;
    LinearLayout frMainHot;
    LinearLayout frMainSoiree;
    LinearLayout itMainHot;
    LinearLayout itMainKids;
    LinearLayout itMainParty;
    LinearLayout itMainSoft;
    LinearLayout ptMainKids;
    LinearLayout ptMainHot;
    LinearLayout ptMainParty;
    LinearLayout ptMainSoft;
    public String languageCode = "en";
    TextView truthCountText;
    TextView dareCountText;
    TextView truthCount0Text;
    TextView dareCountView;
    RelativeLayout backgroundLayout;
    GameMode ageModeProvider;
    RelativeLayout check;
    RelativeLayout check2;
    RelativeLayout check3;
    RelativeLayout check4;
    RelativeLayout check5;
    RelativeLayout check6;
    RelativeLayout check0;
    RelativeLayout check11;
    RelativeLayout deCheckOffended;
    RelativeLayout deCheckPhysical;
    RelativeLayout deCheckXxx;
    RelativeLayout deCheckBear;
    RelativeLayout deCheckCouple;
    RelativeLayout deCheckMix;
    RelativeLayout esCheckTeens;
    RelativeLayout esCheckClassic;
    RelativeLayout esCheckFiesta;
    RelativeLayout esCheckHot;
    RelativeLayout esCheckKids;
    RelativeLayout esCheckCouple;
    RelativeLayout esCheckPhysical;
    RelativeLayout frCheckTeen;
    RelativeLayout frCheckClassic;
    RelativeLayout frCheckCouple;
    RelativeLayout frCheckPhysical;
    RelativeLayout frCheckKids;
    RelativeLayout frCheckHot;
    RelativeLayout frCheckSoiree;
    RelativeLayout itCheckHot;
    RelativeLayout itCheckKids;
    RelativeLayout itCheckParty;
    RelativeLayout itCheckSoft;
    RelativeLayout ptCheckKids;
    RelativeLayout ptCheckHot;
    RelativeLayout ptCheckParty;
    RelativeLayout ptCheckSoft;
    ImageView viewDetails;
    ImageView viewDetails2;
    ImageView viewDetails3;
    ImageView viewDetails4;
    ImageView viewDetails5;
    ImageView viewDetails6;
    ImageView deViewDetailsOffended;
    ImageView deViewDetailsPhysical;
    ImageView deViewDetailsXxx;
    ImageView deViewDetailsBear;
    ImageView deViewDetailsCouple;
    ImageView deViewDetailsMix;
    ImageView esViewDetailsTeens;
    ImageView esViewDetailsClassic;
    ImageView esViewDetailsFiesta;
    ImageView esViewDetailsHot;
    ImageView esViewDetailsKids;
    ImageView esViewDetailsCouple;
    ImageView esViewDetailsPhysical;
    ImageView frViewDetailsTeen;
    ImageView frViewDetailsClassic;
    ImageView frViewDetailsCouple;
    ImageView frViewDetailsPhysical;
    ImageView frViewDetailsKids;
    ImageView frViewDetailsHot;
    ImageView frViewDetailsSoiree;
    ImageView itViewDetailsHot;
    ImageView itViewDetailsKids;
    ImageView itViewDetailsParty;
    ImageView itViewDetailsSoft;
    ImageView ptViewDetailsKids;
    ImageView ptViewDetailsHot;
    ImageView ptViewDetailsParty;
    ImageView ptViewDetailsSoft;
    CheckBox deckCheckBox0;
    CheckBox deck1Check;
    CheckBox checkbox;
    CheckBox checkbox2;
    CheckBox checkbox3;
    CheckBox checkbox4;
    CheckBox checkbox5;
    CheckBox checkbox6;
    CheckBox deCheckboxOffended;
    CheckBox deCheckboxPhysical;
    CheckBox deCheckboxXxx;
    CheckBox deCheckboxBear;
    CheckBox deCheckboxCouple;
    CheckBox deCheckboxMix;
    CheckBox esCheckboxTeens;
    CheckBox esCheckboxClassic;
    CheckBox esCheckboxFiesta;
    CheckBox esCheckboxHot;
    CheckBox esCheckboxKids;
    CheckBox esCheckboxCouple;
    CheckBox esCheckboxPhysical;
    CheckBox frCheckboxTeen;
    CheckBox frCheckboxClassic;
    CheckBox frCheckboxCouple;
    CheckBox frCheckboxPhysical;
    CheckBox frCheckboxKids;
    CheckBox frCheckboxHot;
    CheckBox frCheckboxSoiree;
    CheckBox itCheckboxHot;
    CheckBox itCheckboxKids;
    CheckBox itCheckboxParty;
    CheckBox itCheckboxSoft;
    CheckBox ptCheckboxKids;
    CheckBox ptCheckboxHot;
    CheckBox ptCheckboxParty;
    CheckBox ptCheckboxSoft;
    private b3.b_2 rewardedAd;
    private boolean adLoaded = false;

    /**
     * Builds the whole screen in one pass. The order matters: the layout is set before any
     * findViewById call, every view is bound before listeners reference it, and the checked-change
     * listeners are added last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.lorletec.truthordare.R.layout.activity_in_app);

        // Reads the saved language code, or "en" when none is stored. The count-text branches
        // below compare against this value, and the wrapped context is built from it.
        languageCode = LocaleHelper.loadLanguage(this, "en");

        // Wraps this activity in a context for the saved language, so strings from `resources`
        // follow that choice rather than the device locale.
        context = LocaleHelper.wrapContext(this, languageCode);

        resources = context.getResources();


        // Product ids for the billing connection. Only the remove-ads product is listed here.
        productIds = new ArrayList<>();
        productIds.add("com.lorletec.truthordare.removeads");

        skuDetailsList = new ArrayList<>();

        // Ad setup runs only for users who are not premium. When the flag was never stored, its
        // default of false counts as not premium, so a fresh install gets ads.
        if (!PrefsHelper.getBoolean(this, "IS_PREMIUM_USER", false)) {

            l_2.a(this, new q2.c_2() {
                @Override
                public void a(q2.b_2 status) {
                }
            });

            loadInterstitialAd();
        }

        initAnalytics(getApplicationContext());


        // Cleared every time this screen is created, so whatever value this flag held before does
        // not carry past reopening the screen.
        PrefsHelper.putBoolean(this, "TURN_OFF_ADS_FOR_CURRENT_SESSION", false);


        // Only truthCountText and dareCountText get text in this method, from the language and
        // mode branches further down.
        truthCountText = findViewById(com.lorletec.truthordare.R.id.pktruth11);
        dareCountText = findViewById(com.lorletec.truthordare.R.id.pkdare11);
        truthCount0Text = findViewById(com.lorletec.truthordare.R.id.pktruth0);
        dareCountView = findViewById(com.lorletec.truthordare.R.id.pkdare0);

        // The names cross over here. deck1Check is bound to checkbox0 and toggled by check0, and
        // the right button writes code "1" for it. deckCheckBox0 is bound to checkbox11 and
        // toggled by check11, and the right button writes code "0" for it.
        deck1Check = findViewById(com.lorletec.truthordare.R.id.checkbox0);

        deckCheckBox0 = findViewById(com.lorletec.truthordare.R.id.checkbox11);


        backgroundLayout = findViewById(com.lorletec.truthordare.R.id.main_bg);


        viewDetails = findViewById(com.lorletec.truthordare.R.id.viewdetails);

        viewDetails2 = findViewById(com.lorletec.truthordare.R.id.viewdetails2);

        viewDetails3 = findViewById(com.lorletec.truthordare.R.id.viewdetails3);

        viewDetails4 = findViewById(com.lorletec.truthordare.R.id.viewdetails4);

        viewDetails5 = findViewById(com.lorletec.truthordare.R.id.viewdetails5);

        viewDetails6 = findViewById(com.lorletec.truthordare.R.id.viewdetails6);

        deViewDetailsOffended = findViewById(com.lorletec.truthordare.R.id.de_viewdetails_offended);

        deViewDetailsPhysical = findViewById(com.lorletec.truthordare.R.id.de_viewdetails_physical);

        deViewDetailsXxx = findViewById(com.lorletec.truthordare.R.id.de_viewdetails_xxx);

        deViewDetailsBear = findViewById(com.lorletec.truthordare.R.id.de_viewdetails_bear);

        deViewDetailsCouple = findViewById(com.lorletec.truthordare.R.id.de_viewdetails_couple);

        deViewDetailsMix = findViewById(com.lorletec.truthordare.R.id.de_viewdetails_mix);

        esViewDetailsTeens = findViewById(com.lorletec.truthordare.R.id.es_viewdetails_teens);

        esViewDetailsClassic = findViewById(com.lorletec.truthordare.R.id.es_viewdetails_classic);

        esViewDetailsFiesta = findViewById(com.lorletec.truthordare.R.id.es_viewdetails_fiesta);

        esViewDetailsHot = findViewById(com.lorletec.truthordare.R.id.es_viewdetails_hot);

        esViewDetailsKids = findViewById(com.lorletec.truthordare.R.id.es_viewdetails_kids);

        esViewDetailsCouple = findViewById(com.lorletec.truthordare.R.id.es_viewdetails_couple);

        esViewDetailsPhysical = findViewById(com.lorletec.truthordare.R.id.es_viewdetails_physical);

        frViewDetailsTeen = findViewById(com.lorletec.truthordare.R.id.fr_viewdetails_teen);

        frViewDetailsClassic = findViewById(com.lorletec.truthordare.R.id.fr_viewdetails_classic);

        frViewDetailsCouple = findViewById(com.lorletec.truthordare.R.id.fr_viewdetails_couple);

        frViewDetailsPhysical = findViewById(com.lorletec.truthordare.R.id.fr_viewdetails_physical);

        frViewDetailsKids = findViewById(com.lorletec.truthordare.R.id.fr_viewdetails_kids);

        frViewDetailsHot = findViewById(com.lorletec.truthordare.R.id.fr_viewdetails_hot);

        frViewDetailsSoiree = findViewById(com.lorletec.truthordare.R.id.fr_viewdetails_soiree);

        itViewDetailsHot = findViewById(com.lorletec.truthordare.R.id.it_viewdetails_hot);

        itViewDetailsKids = findViewById(com.lorletec.truthordare.R.id.it_viewdetails_kids);

        itViewDetailsParty = findViewById(com.lorletec.truthordare.R.id.it_viewdetails_party);

        itViewDetailsSoft = findViewById(com.lorletec.truthordare.R.id.it_viewdetails_soft);

        ptViewDetailsKids = findViewById(com.lorletec.truthordare.R.id.pt_viewdetails_kids);

        ptViewDetailsHot = findViewById(com.lorletec.truthordare.R.id.pt_viewdetails_hot);

        ptViewDetailsParty = findViewById(com.lorletec.truthordare.R.id.pt_viewdetails_party);

        ptViewDetailsSoft = findViewById(com.lorletec.truthordare.R.id.pt_viewdetails_soft);


        checkbox = findViewById(com.lorletec.truthordare.R.id.checkbox);

        checkbox2 = findViewById(com.lorletec.truthordare.R.id.checkbox2);

        checkbox3 = findViewById(com.lorletec.truthordare.R.id.checkbox3);

        checkbox4 = findViewById(com.lorletec.truthordare.R.id.checkbox4);

        checkbox5 = findViewById(com.lorletec.truthordare.R.id.checkbox5);

        checkbox6 = findViewById(com.lorletec.truthordare.R.id.checkbox6);

        deCheckboxOffended = findViewById(com.lorletec.truthordare.R.id.de_checkbox_offended);

        deCheckboxPhysical = findViewById(com.lorletec.truthordare.R.id.de_checkbox_physical);

        deCheckboxXxx = findViewById(com.lorletec.truthordare.R.id.de_checkbox_xxx);

        deCheckboxBear = findViewById(com.lorletec.truthordare.R.id.de_checkbox_bear);

        deCheckboxCouple = findViewById(com.lorletec.truthordare.R.id.de_checkbox_couple);

        deCheckboxMix = findViewById(com.lorletec.truthordare.R.id.de_checkbox_mix);

        esCheckboxTeens = findViewById(com.lorletec.truthordare.R.id.es_checkbox_teens);

        esCheckboxClassic = findViewById(com.lorletec.truthordare.R.id.es_checkbox_classic);

        esCheckboxFiesta = findViewById(com.lorletec.truthordare.R.id.es_checkbox_fiesta);

        esCheckboxHot = findViewById(com.lorletec.truthordare.R.id.es_checkbox_hot);

        esCheckboxKids = findViewById(com.lorletec.truthordare.R.id.es_checkbox_kids);

        esCheckboxCouple = findViewById(com.lorletec.truthordare.R.id.es_checkbox_couple);

        esCheckboxPhysical = findViewById(com.lorletec.truthordare.R.id.es_checkbox_physical);

        frCheckboxTeen = findViewById(com.lorletec.truthordare.R.id.fr_checkbox_teen);

        frCheckboxClassic = findViewById(com.lorletec.truthordare.R.id.fr_checkbox_classic);

        frCheckboxCouple = findViewById(com.lorletec.truthordare.R.id.fr_checkbox_couple);

        frCheckboxPhysical = findViewById(com.lorletec.truthordare.R.id.fr_checkbox_physical);

        frCheckboxKids = findViewById(com.lorletec.truthordare.R.id.fr_checkbox_kids);

        frCheckboxHot = findViewById(com.lorletec.truthordare.R.id.fr_checkbox_hot);

        frCheckboxSoiree = findViewById(com.lorletec.truthordare.R.id.fr_checkbox_soiree);

        itCheckboxHot = findViewById(com.lorletec.truthordare.R.id.it_checkbox_hot);

        itCheckboxKids = findViewById(com.lorletec.truthordare.R.id.it_checkbox_kids);

        itCheckboxParty = findViewById(com.lorletec.truthordare.R.id.it_checkbox_party);

        itCheckboxSoft = findViewById(com.lorletec.truthordare.R.id.it_checkbox_soft);

        ptCheckboxKids = findViewById(com.lorletec.truthordare.R.id.pt_checkbox_kids);

        ptCheckboxHot = findViewById(com.lorletec.truthordare.R.id.pt_checkbox_hot);

        ptCheckboxParty = findViewById(com.lorletec.truthordare.R.id.pt_checkbox_party);

        ptCheckboxSoft = findViewById(com.lorletec.truthordare.R.id.pt_checkbox_soft);


        // main0Layout and main11Layout are locals, so they cannot be reached outside onCreate,
        // unlike the other main rows.
        mainLayout = findViewById(com.lorletec.truthordare.R.id.main);

        LinearLayout main0Layout = findViewById(com.lorletec.truthordare.R.id.main0);

        LinearLayout main11Layout = findViewById(com.lorletec.truthordare.R.id.main11);

        main2Layout = findViewById(com.lorletec.truthordare.R.id.main2);

        main3Layout = findViewById(com.lorletec.truthordare.R.id.main3);

        main4Layout = findViewById(com.lorletec.truthordare.R.id.main4);

        main5Layout = findViewById(com.lorletec.truthordare.R.id.main5);

        main6Layout = findViewById(com.lorletec.truthordare.R.id.main6);


        // Each RelativeLayout row wraps one checkbox. A tap anywhere on the row is handled by that
        // row's click listener, not by the checkbox itself.
        check = findViewById(com.lorletec.truthordare.R.id.check);

        check2 = findViewById(com.lorletec.truthordare.R.id.check2);

        check3 = findViewById(com.lorletec.truthordare.R.id.check3);

        check4 = findViewById(com.lorletec.truthordare.R.id.check4);

        check5 = findViewById(com.lorletec.truthordare.R.id.check5);

        check6 = findViewById(com.lorletec.truthordare.R.id.check6);

        check0 = findViewById(com.lorletec.truthordare.R.id.check0);

        check11 = findViewById(com.lorletec.truthordare.R.id.check11);

        deCheckOffended = findViewById(com.lorletec.truthordare.R.id.de_check_offended);

        deCheckPhysical = findViewById(com.lorletec.truthordare.R.id.de_check_physical);

        deCheckXxx = findViewById(com.lorletec.truthordare.R.id.de_check_xxx);

        deCheckBear = findViewById(com.lorletec.truthordare.R.id.de_check_bear);

        deCheckCouple = findViewById(com.lorletec.truthordare.R.id.de_check_couple);

        deCheckMix = findViewById(com.lorletec.truthordare.R.id.de_check_mix);

        esCheckTeens = findViewById(com.lorletec.truthordare.R.id.es_check_teens);

        esCheckClassic = findViewById(com.lorletec.truthordare.R.id.es_check_classic);

        esCheckFiesta = findViewById(com.lorletec.truthordare.R.id.es_check_fiesta);

        esCheckHot = findViewById(com.lorletec.truthordare.R.id.es_check_hot);

        esCheckKids = findViewById(com.lorletec.truthordare.R.id.es_check_kids);

        esCheckCouple = findViewById(com.lorletec.truthordare.R.id.es_check_couple);

        esCheckPhysical = findViewById(com.lorletec.truthordare.R.id.es_check_physical);

        frCheckTeen = findViewById(com.lorletec.truthordare.R.id.fr_check_teen);

        frCheckClassic = findViewById(com.lorletec.truthordare.R.id.fr_check_classic);

        frCheckCouple = findViewById(com.lorletec.truthordare.R.id.fr_check_couple);

        frCheckPhysical = findViewById(com.lorletec.truthordare.R.id.fr_check_physical);

        frCheckKids = findViewById(com.lorletec.truthordare.R.id.fr_check_kids);

        frCheckHot = findViewById(com.lorletec.truthordare.R.id.fr_check_hot);

        frCheckSoiree = findViewById(com.lorletec.truthordare.R.id.fr_check_soiree);

        itCheckHot = findViewById(com.lorletec.truthordare.R.id.it_check_hot);

        itCheckKids = findViewById(com.lorletec.truthordare.R.id.it_check_kids);

        itCheckParty = findViewById(com.lorletec.truthordare.R.id.it_check_party);

        itCheckSoft = findViewById(com.lorletec.truthordare.R.id.it_check_soft);

        ptCheckKids = findViewById(com.lorletec.truthordare.R.id.pt_check_kids);

        ptCheckHot = findViewById(com.lorletec.truthordare.R.id.pt_check_hot);

        ptCheckParty = findViewById(com.lorletec.truthordare.R.id.pt_check_party);

        ptCheckSoft = findViewById(com.lorletec.truthordare.R.id.pt_check_soft);


        deMainOffended = findViewById(com.lorletec.truthordare.R.id.de_main_offended);

        deMainPhysical = findViewById(com.lorletec.truthordare.R.id.de_main_physical);

        deMainXxx = findViewById(com.lorletec.truthordare.R.id.de_main_xxx);

        deMainBear = findViewById(com.lorletec.truthordare.R.id.de_main_bear);

        deMainCouple = findViewById(com.lorletec.truthordare.R.id.de_main_couple);

        deMainMix = findViewById(com.lorletec.truthordare.R.id.de_main_mix);

        esMainTeens = findViewById(com.lorletec.truthordare.R.id.es_main_teens);

        esMainClassic = findViewById(com.lorletec.truthordare.R.id.es_main_classic);

        esMainFiesta = findViewById(com.lorletec.truthordare.R.id.es_main_fiesta);

        esMainHot = findViewById(com.lorletec.truthordare.R.id.es_main_hot);

        esMainKids = findViewById(com.lorletec.truthordare.R.id.es_main_kids);

        esMainCouple = findViewById(com.lorletec.truthordare.R.id.es_main_couple);

        esMainPhysical = findViewById(com.lorletec.truthordare.R.id.es_main_physical);

        frMainTeen = findViewById(com.lorletec.truthordare.R.id.fr_main_teen);

        frMainClassic = findViewById(com.lorletec.truthordare.R.id.fr_main_classic);

        frMainCouple = findViewById(com.lorletec.truthordare.R.id.fr_main_couple);

        frMainPhysical = findViewById(com.lorletec.truthordare.R.id.fr_main_physical);

        frMainKids = findViewById(com.lorletec.truthordare.R.id.fr_main_kids);

        frMainHot = findViewById(com.lorletec.truthordare.R.id.fr_main_hot);

        frMainSoiree = findViewById(com.lorletec.truthordare.R.id.fr_main_soiree);

        itMainHot = findViewById(com.lorletec.truthordare.R.id.it_main_hot);

        itMainKids = findViewById(com.lorletec.truthordare.R.id.it_main_kids);

        itMainParty = findViewById(com.lorletec.truthordare.R.id.it_main_party);

        itMainSoft = findViewById(com.lorletec.truthordare.R.id.it_main_soft);

        ptMainKids = findViewById(com.lorletec.truthordare.R.id.pt_main_kids);

        ptMainHot = findViewById(com.lorletec.truthordare.R.id.pt_main_hot);

        ptMainParty = findViewById(com.lorletec.truthordare.R.id.pt_main_party);

        ptMainSoft = findViewById(com.lorletec.truthordare.R.id.pt_main_soft);


        // Started only after every view is bound.
        startBillingConnection();


        // Tapping a row toggles its deck when unlocked, else opens that pack's purchase screen.
        check.setOnClickListener(new View.OnClickListener() {
            // The lint suppression covers the literal -1 passed to Snackbar.make; -1 is Snackbar's
            // short-duration value.
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {

                // A row counts as unlocked only when its checkbox tag is Boolean true. A null tag
                // sends the tap to the purchase branch. A tag of any other type would fail the
                // cast and throw.
                if (checkbox.getTag() != null && (boolean) checkbox.getTag()) {
                    if (checkbox.isChecked()) {
                        checkbox.setChecked(false);
                        // replace strips every copy of "2", not just one. This works only because
                        // each deck code is a single character that no other deck uses. A
                        // multi-character code would also remove parts of other codes.
                        PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("2", ""));
                    } else {
                        // Appends "2" to the end. The order of codes in the string therefore
                        // follows the order of taps until the right button rebuilds it.
                        PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "2");
                        checkbox.setChecked(true);
                    }
                } else {
                    // The navigation is tracked before the network check, so it is recorded even
                    // when the purchase screen is not opened.
                    NavigationHelper.trackNavigation(getApplicationContext());
                    if (isNetworkAvailable()) {
                        Intent intent = new Intent(InAppActivity.this, InAppExampleActivity.class);
                        // With CLEAR_TOP, if the purchase screen is already in the task, the
                        // activities above it are closed and that instance is reused. Otherwise a
                        // new one starts on top.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                    } else {
                        // When offline, the tap only produces this message. No screen is opened
                        // and no preference changes.
                        Snackbar.make(view, "No Internet Connection.", -1).P();
                    }
                }
            }
        });
        // This row has no tag check, so its deck can always be toggled. It only flips the checkbox
        // and writes nothing to SELECTED_DECKS. Its code "1" is added only when the right button
        // rebuilds the string.
        check0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (deck1Check.isChecked()) {
                    deck1Check.setChecked(false);
                } else {
                    deck1Check.setChecked(true);
                }
            }
        });
        // This row is also always toggleable and writes no preference. Its code "0" is added only
        // by the right button.
        check11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (deckCheckBox0.isChecked()) {
                    deckCheckBox0.setChecked(false);
                } else {
                    deckCheckBox0.setChecked(true);
                }
            }
        });
        // Same pattern as the first row: checkbox2, code "3", and the InAppExample2Activity
        // purchase screen. Here the checkbox is set before the preference write, the reverse of
        // the first row.
        check2.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {

                if (checkbox2.getTag() != null && (boolean) checkbox2.getTag()) {
                    if (checkbox2.isChecked()) {
                        checkbox2.setChecked(false);
                        PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("3", ""));
                    } else {
                        checkbox2.setChecked(true);
                        PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "3");
                    }
                } else {
                    NavigationHelper.trackNavigation(getApplicationContext());
                    if (isNetworkAvailable()) {
                        Intent intent = new Intent(InAppActivity.this, InAppExample2Activity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        Snackbar.make(view, "No Internet Connection.", -1).P();
                    }
                }
            }
        });
        // checkbox3 uses code "4" and InAppExample3Activity when locked.
        check3.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {

                if (checkbox3.getTag() != null && (boolean) checkbox3.getTag()) {
                    if (checkbox3.isChecked()) {
                        checkbox3.setChecked(false);
                        PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("4", ""));
                    } else {
                        checkbox3.setChecked(true);
                        PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "4");
                    }
                } else {
                    NavigationHelper.trackNavigation(getApplicationContext());
                    if (isNetworkAvailable()) {
                        Intent intent = new Intent(InAppActivity.this, InAppExample3Activity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        Snackbar.make(view, "No Internet Connection.", -1).P();
                    }
                }
            }
        });
        // checkbox4 uses code "5" and InAppExample4Activity when locked.
        check4.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {

                if (checkbox4.getTag() != null && (boolean) checkbox4.getTag()) {
                    if (checkbox4.isChecked()) {
                        checkbox4.setChecked(false);
                        PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("5", ""));
                    } else {
                        checkbox4.setChecked(true);
                        PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "5");
                    }
                } else {
                    NavigationHelper.trackNavigation(getApplicationContext());
                    if (isNetworkAvailable()) {
                        Intent intent = new Intent(InAppActivity.this, InAppExample4Activity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        Snackbar.make(view, "No Internet Connection.", -1).P();
                    }
                }
            }
        });
        // checkbox5 uses code "6" and InAppExample5Activity when locked.
        check5.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {

                if (checkbox5.getTag() != null && (boolean) checkbox5.getTag()) {
                    if (checkbox5.isChecked()) {
                        checkbox5.setChecked(false);
                        PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("6", ""));
                    } else {
                        checkbox5.setChecked(true);
                        PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "6");
                    }
                } else {
                    NavigationHelper.trackNavigation(getApplicationContext());
                    if (isNetworkAvailable()) {
                        Intent intent = new Intent(InAppActivity.this, InAppExample5Activity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        Snackbar.make(view, "No Internet Connection.", -1).P();
                    }
                }
            }
        });
        // checkbox6 uses code "7" and InAppExample6Activity when locked.
        check6.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {

                if (checkbox6.getTag() != null && (boolean) checkbox6.getTag()) {
                    if (checkbox6.isChecked()) {
                        checkbox6.setChecked(false);
                        PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("7", ""));
                    } else {
                        checkbox6.setChecked(true);
                        PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "7");
                    }
                } else {
                    NavigationHelper.trackNavigation(getApplicationContext());
                    if (isNetworkAvailable()) {
                        Intent intent = new Intent(InAppActivity.this, InAppExample6Activity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        Snackbar.make(view, "No Internet Connection.", -1).P();
                    }
                }
            }
        });

        // Wiring for the remaining language rows. These helpers run after every view above is
        // bound, and before the counts and deck set are loaded.
        setupDeckClickListeners();
        setupDeckListeners();
        initPortugueseDeckListeners();
        initItalianDeckListeners();
        setupDeckClickListeners2();
        loadRewardedAd();

        // Falls back to DEFAULT's id when no game mode has been saved.
        ageModeProvider = GameMode.fromKey(PrefsHelper.getString(getApplicationContext(), "GameMode", GameMode.DEFAULT.getId()));

        // Question counts shown for the chosen language and game mode.
        if (languageCode.equals("de")) {
            // Modes are compared by id, not by reference, so a GameMode rebuilt from its stored
            // key still matches.
            if (ageModeProvider.getId().equals(GameMode.ALTERNATE.getId())) {
                truthCountText.setText("149 Wahrheit");
                dareCountText.setText("167 Pflichten");
            } else if (ageModeProvider.getId().equals(GameMode.DEFAULT.getId())) {
                truthCountText.setText("127 Wahrheit");
                dareCountText.setText("125 Pflichten");
            } else {
                truthCountText.setText("86 Wahrheit");
                dareCountText.setText("101 Pflichten");
            }
        } else if (languageCode.equals("es")) {
            if (ageModeProvider.getId().equals(GameMode.ALTERNATE.getId())) {
                truthCountText.setText("151 Verdad");
                dareCountText.setText("293 reto");
            } else if (ageModeProvider.getId().equals(GameMode.DEFAULT.getId())) {
                truthCountText.setText("409 Verdad");
                dareCountText.setText("299 reto");
            } else {
                truthCountText.setText("428 Verdad");
                dareCountText.setText("409 reto");
            }
        } else if (languageCode.equals("fr")) {
            if (ageModeProvider.getId().equals(GameMode.ALTERNATE.getId())) {
                truthCountText.setText("149 Vérité");
                dareCountText.setText("292 Action");
            } else if (ageModeProvider.getId().equals(GameMode.DEFAULT.getId())) {
                truthCountText.setText("408 Vérité");
                dareCountText.setText("307 Action");
            } else {
                truthCountText.setText("428 Vérité");
                dareCountText.setText("411 Action");
            }
        } else if (languageCode.equals("pt")) {
            if (ageModeProvider.getId().equals(GameMode.ALTERNATE.getId())) {
                truthCountText.setText("405 Verdade");
                dareCountText.setText("511 Desafio");
            } else if (ageModeProvider.getId().equals(GameMode.DEFAULT.getId())) {
                truthCountText.setText("471 Verdade");
                dareCountText.setText("376 Desafio");
            } else {
                truthCountText.setText("431 Verdade");
                dareCountText.setText("422 Desafio");
            }
        } else if (languageCode.equals("it")) {
            if (ageModeProvider.getId().equals(GameMode.ALTERNATE.getId())) {
                truthCountText.setText("149 Verità");
                dareCountText.setText("167 Obbligo");
            } else if (ageModeProvider.getId().equals(GameMode.DEFAULT.getId())) {
                truthCountText.setText("127 Verità");
                dareCountText.setText("125 Obbligo");
            } else {
                truthCountText.setText("86 Verità");
                dareCountText.setText("101 Obbligo");
            }
        } else if (languageCode.equals("hi")) {
            if (ageModeProvider.getId().equals(GameMode.ALTERNATE.getId())) {
                truthCountText.setText("268 सत्य");
                dareCountText.setText("258 हिम्मत");
            } else if (ageModeProvider.getId().equals(GameMode.DEFAULT.getId())) {
                truthCountText.setText("274 सत्य");
                dareCountText.setText("194 हिम्मत");
            } else {
                truthCountText.setText("229 सत्य");
                dareCountText.setText("203 हिम्मत");
            }
        } else {
            // Reached by "en" and by any language code not listed above, so an unknown code shows
            // the English counts.
            if (ageModeProvider.getId().equals(GameMode.ALTERNATE.getId())) {
                truthCountText.setText("306 Truth");
                dareCountText.setText("281 Dare");
            } else if (ageModeProvider.getId().equals(GameMode.DEFAULT.getId())) {
                truthCountText.setText("279 Truth");
                dareCountText.setText("280 Dare");
            } else {
                truthCountText.setText("276 Truth");
                dareCountText.setText("237 Dare");
            }
        }


        // Runs after the count labels are set and before any checked-change listener is
        // registered.
        updateDeckCounts();

        // Runs before the checked-change listeners at the end of onCreate exist, so any setChecked
        // made during this call does not reach them.
        loadDeckSetForMode();

        findViewById(com.lorletec.truthordare.R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Rebuild SELECTED_DECKS from scratch: each checked deck appends its code.
                PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", "");

                // Codes are appended in this fixed order, not in the order of taps. For example,
                // with deck1Check, checkbox3 and frCheckboxTeen checked, the result is "14Z".
                if (deck1Check.isChecked()) {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "1");
                }
                if (deckCheckBox0.isChecked()) {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "0");
                }
                if (checkbox.isChecked()) {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "2");
                }
                if (checkbox2.isChecked()) {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "3");
                }
                if (checkbox3.isChecked()) {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "4");
                }
                if (checkbox4.isChecked()) {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "5");
                }
                if (checkbox5.isChecked()) {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "6");
                }
                if (checkbox6.isChecked()) {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "7");
                }
                // German decks use codes "8" to "D": offended 8, physical 9, xxx A, bear B, couple
                // C, mix D.
                if (deCheckboxOffended.isChecked()) {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "8");
                }
                if (deCheckboxPhysical.isChecked()) {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "9");
                }
                if (deCheckboxXxx.isChecked()) {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "A");
                }
                if (deCheckboxBear.isChecked()) {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "B");
                }
                if (deCheckboxCouple.isChecked()) {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "C");
                }
                if (deCheckboxMix.isChecked()) {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "D");
                }
                // Spanish decks use codes "E" to "K": classic E, couple F, fiesta G, hot H, kids
                // I, physical J, teens K.
                if (esCheckboxClassic.isChecked()) {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "E");
                }
                if (esCheckboxCouple.isChecked()) {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "F");
                }
                if (esCheckboxFiesta.isChecked()) {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "G");
                }
                if (esCheckboxHot.isChecked()) {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "H");
                }

                if (esCheckboxKids.isChecked()) {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "I");
                }

                if (esCheckboxPhysical.isChecked()) {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "J");
                }

                if (esCheckboxTeens.isChecked()) {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "K");
                }

                // Portuguese decks use codes "L" to "O": kids L, hot M, party N, soft O.
                if (ptCheckboxKids.isChecked()) {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "L");
                }
                if (ptCheckboxHot.isChecked()) {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "M");
                }
                if (ptCheckboxParty.isChecked()) {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "N");
                }
                if (ptCheckboxSoft.isChecked()) {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "O");
                }

                // Italian decks use codes "P" to "S": kids P, hot Q, party R, soft S.
                if (itCheckboxKids.isChecked()) {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "P");
                }

                if (itCheckboxHot.isChecked()) {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "Q");
                }

                if (itCheckboxParty.isChecked()) {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "R");
                }

                if (itCheckboxSoft.isChecked()) {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "S");
                }

                // French decks use codes "T" to "Z": classic T, couple U, hot V, kids W, physical
                // X, soiree Y, teen Z.
                if (frCheckboxClassic.isChecked()) {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "T");
                }

                if (frCheckboxCouple.isChecked()) {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "U");
                }

                if (frCheckboxHot.isChecked()) {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "V");
                }

                if (frCheckboxKids.isChecked()) {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "W");
                }

                if (frCheckboxPhysical.isChecked()) {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "X");
                }

                if (frCheckboxSoiree.isChecked()) {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "Y");
                }

                if (frCheckboxTeen.isChecked()) {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "Z");
                }

                // The dialog replaces the direct start only when all three hold: the user is not
                // premium, a rewarded ad object exists, and it has finished loading. If any one
                // fails, play starts at once, so a missing or failed ad never blocks the game.
                if (!PrefsHelper.getBoolean(InAppActivity.this, "IS_PREMIUM_USER", false) && rewardedAd != null && adLoaded) {
                    showPremiumDialog();
                } else {
                    // SELECTED_DECKS is fully written before this start. The write for every
                    // checked deck happens above, in the same click.
                    Intent intent = new Intent(InAppActivity.this, GamePlayActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }

            }
        });

        // Tracks the navigation, then closes only this screen. Nothing about the current selection
        // is saved on this path.
        findViewById(com.lorletec.truthordare.R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.trackNavigation(getApplicationContext());
                finish();
            }
        });

        // The pack buttons open their purchase screen with no tag check, unlike the rows, so they
        // work whether or not the deck is unlocked. Only the network check can stop them.
        findViewById(com.lorletec.truthordare.R.id.pk).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                NavigationHelper.trackNavigation(getApplicationContext());
                if (isNetworkAvailable()) {
                    Intent intent = new Intent(InAppActivity.this, InAppExampleActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                } else {
                    Snackbar.make(view, "No Internet Connection.", -1).P();
                }
            }
        });
        // This opens the same screen as row check2 when it is locked.
        findViewById(com.lorletec.truthordare.R.id.pk2).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                NavigationHelper.trackNavigation(getApplicationContext());
                if (isNetworkAvailable()) {
                    Intent intent = new Intent(InAppActivity.this, InAppExample2Activity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    Snackbar.make(view, "No Internet Connection.", -1).P();
                }
            }
        });
        findViewById(com.lorletec.truthordare.R.id.pk3).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                NavigationHelper.trackNavigation(getApplicationContext());
                if (isNetworkAvailable()) {
                    Intent intent = new Intent(InAppActivity.this, InAppExample3Activity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    Snackbar.make(view, "No Internet Connection.", -1).P();
                }
            }
        });
        findViewById(com.lorletec.truthordare.R.id.pk4).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                NavigationHelper.trackNavigation(getApplicationContext());
                if (isNetworkAvailable()) {
                    Intent intent = new Intent(InAppActivity.this, InAppExample4Activity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    Snackbar.make(view, "No Internet Connection.", -1).P();
                }
            }
        });
        findViewById(com.lorletec.truthordare.R.id.pk5).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                NavigationHelper.trackNavigation(getApplicationContext());
                if (isNetworkAvailable()) {
                    Intent intent = new Intent(InAppActivity.this, InAppExample5Activity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    Snackbar.make(view, "No Internet Connection.", -1).P();
                }
            }
        });
        findViewById(com.lorletec.truthordare.R.id.pk6).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                NavigationHelper.trackNavigation(getApplicationContext());
                if (isNetworkAvailable()) {
                    Intent intent = new Intent(InAppActivity.this, InAppExample6Activity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    Snackbar.make(view, "No Internet Connection.", -1).P();
                }
            }
        });

        // Purchase-screen buttons for the per-language packs.
        bindGermanPackButtons();
        setupFrenchPackClicks();
        setupItalianPackClicks();
        bindSpanishPackButtons();
        setupPortuguesePackClicks();


        // These listeners are registered last in onCreate, so setChecked calls made earlier in
        // this method do not reach them. Any setChecked made afterwards, including those in the
        // row click handlers, does.
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // b is the new checked state. The listener fires only when setChecked or a tap
                // actually changes that state, not when the value is set to what it already is.
                if (b) {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "2");
                } else {
                    // As with the row handler, replace removes every "2" in the string. After
                    // unchecking, the code is absent however many times it was appended.
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("2", ""));
                }
            }
        });

        // Mirrors the listener above, with code "3" for checkbox2.
        checkbox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "3");
                } else {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("3", ""));
                }
            }
        });

        // Uses code "4" for checkbox3.
        checkbox3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "4");
                } else {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("4", ""));
                }
            }
        });

        // Uses code "5" for checkbox4.
        checkbox4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "5");
                } else {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("5", ""));
                }
            }
        });

        // Uses code "6" for checkbox5.
        checkbox5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "6");
                } else {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("6", ""));
                }
            }
        });

        // Uses code "7" for checkbox6.
        checkbox6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "7");
                } else {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("7", ""));
                }
            }
        });

    }
}
