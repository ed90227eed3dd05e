/*
 * Lets the player choose which card decks to play, opens a purchase screen for any deck not yet
 * unlocked, and then starts GamePlayActivity. onCreate binds the views and gives many of them
 * second field names. It ticks boxes from the SELECTED_DECKS preference, wires the row, checkbox
 * and pack-button listeners, fills the question counts, and shows only the deck entries for the
 * saved language and the game mode's age group. onResume then marks each deck id found in
 * CardDatabase as unlocked through a true checkbox tag, and restarts the billing connection and
 * the interstitial load. SELECTED_DECKS holds one character per chosen deck; row taps and checkbox
 * listeners edit it step by step, and the right button rebuilds it from the boxes. Non-premium
 * players get a dialog offering an interstitial before play, the remove-ads purchase, or a
 * rewarded ad; a finished purchase is consumed and sets IS_PREMIUM_USER.
 */
package com.lorletec.truthordare.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.onesignal.OneSignal;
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
import constants.CardKind;
import constants.GameMode;
import database.CardDatabase;
import models.Card;
import utils.LocaleHelper;
import utils.NavigationHelper;
import utils.PrefsHelper;

// In-app purchase screen: binds the deck checkboxes, rows and detail icons, wires their
// click and check listeners, and fills in the per-language deck counts.
/**
 * Screen listing the card decks: a deck in CardDatabase shows its checkbox, and any other deck
 * shows a lock or details icon whose row opens an example screen.
 * <p>
 * Each deck tile either toggles its deck's letter in the SELECTED_DECKS
 * preference or opens that deck's own screen.
 * <p>
 * Each language-specific pack row opens its own example activity, but only
 * while isNetworkAvailable() reports a connection.
 */
@SuppressLint("WrongConstant")
public class InAppActivity extends BaseActivity {

    /**
     * check to check6 are the English tap containers that toggle checkbox to checkbox6, which hold
     * codes 2 to 7. check0 toggles deck1Check (code 1) and check11 toggles deckCheckBox0 (code 0);
     * neither of those two has a lock branch. The de* containers play the same role for the German
     * decks, whose codes are 8, 9, A, B, C and D.
     */
    RelativeLayout check, check2, check3, check4, check5, check0, check6, check11,deCheckOffended,deCheckPhysical,deCheckXxx,deCheckBear,deCheckCouple,deCheckMix;
    /**
     * onCreate sets deckERow to deckKRow as second names for the Spanish tap containers. Their
     * letter matches the code their tap writes: deckERow is the classic row and writes E, and
     * deckKRow is the teens row and writes K.
     */
    RelativeLayout deckERow,deckFRow,deckGRow,deckHRow,deckIRow,deckJRow,deckKRow,deckLRow,deckMRow,deckNRow,deckORow,deckPRow,deckQRow,deckRRow,
            deckSRow,deckTRow,deckURow,deckVRow,deckWRow,deckXRow,deckYRow,deckZRow;
    /**
     * Many of these are second names for views bound under other fields; deck17Check, deckICheck
     * and deckCheckR all point at esCheckboxKids. A setChecked through one name therefore fires a
     * listener registered through any other. The number in a deckNCheck name is the deck id that
     * updateDeckVisibility unlocks it for, not the position of its code letter.
     */
    CheckBox deckCheckBox0,deckCheckBox1,checkbox,checkbox2, checkbox3, checkbox4, checkbox5, bundle2to6Check,bundle8to12Check,deck14Check,deck16Check, deck17Check, deck18Check,deck25Check, deck26Check,deck27Check,deck20Check,deck21Check,deck22Check,deck23Check,deck24Check,
            deck28Check,deck29Check,deck30Check,deck31Check,deck32Check,deck33Check,deck34Check;
    /**
     * allAdsCheckBox and customAdsCheckBox are the German bear and couple deck boxes (ids 11 and
     * 12, codes B and C), not ad settings. deCheckBoxTwo, deCheckBoxThree and deCheckBoxFour are
     * the Spanish teens, classic and fiesta boxes.
     */
    CheckBox deCheckboxOffended,deCheckboxPhysical,deCheckboxXxx,allAdsCheckBox,customAdsCheckBox,deCheckBoxTwo,deCheckBoxThree,deCheckBoxFour;
    /**
     * These lock icons are second names for the viewdetails images. updateDeckVisibility hides the
     * one for each deck id it finds and shows the matching checkbox in its place. bundle8to12Lock
     * is the German mix icon.
     */
    ImageView deck2Lock,deck3Lock, deck4Lock, deck5Lock, deck6Lock, deck7Lock,deck13Lock, deck14Lock ,deck15Lock, deck16Lock, deck17Lock ,  deck18Lock,deck19Lock,deck30Lock,
            deck33Lock,deck25Lock,deck24Lock,deck26Lock,deck27Lock,deck20Lock,deck21Lock,deck22Lock,deck23Lock,deck34Lock,deck28Lock,
            deck29Lock, deck32Lock, deck31Lock, bundle8to12Lock;

    /**
     * German detail icons for deck ids 8 to 12. updateDeckVisibility hides them directly, with no
     * second name, and the mix icon is reached as bundle8to12Lock.
     */
    ImageView deViewDetailsOffended,deViewDetailsPhysical,deViewDetailsXxx,deViewDetailsBear,deViewDetailsCouple;

    /**
     * Rebuilt by each startBillingConnection call, which runs from onCreate and again from every
     * onResume. purchaseSku and handlePurchase always use whichever client was built last.
     */
    BillingClient billingClient;
    /**
     * Taken from the Context that LocaleHelper.setLocale returns for the saved language code. The
     * dialog texts and the formatted truth and dare counts are read through it.
     */
    Resources resources;
    Context context;
    /**
     * Kept as a field because handlePurchase, which runs from the billing listener, dismisses the
     * same dialog after a remove-ads purchase. The rewarded-ad callbacks dismiss it as well.
     */
    private Dialog dialog;
    /**
     * Stays null until RewardedAd.load succeeds, and is set back to null when a shown ad is
     * dismissed or fails to show. The right button offers the dialog only while this is non-null.
     */
    private RewardedAd rewardedAd;

    LinearLayout deckPanelA, deckPanelB, deckPanelC, deckPanelD, deckPanelE, deckPanelF, deckPanelG, deckPanelH, deckPanelI, deckPanelJ, deckPanelK, deckPanelL,
            deckPanelM, deckPanelN, deckPanelO, deckPanelP, deckPanelQ, deckPanelR, deckPanelS, deckPanelT, deckPanelU, deckPanelV, deckPanelW, deckPanelX,
            deckPanelY, deckPanelZ, deckPanelAA, deckPanelBB, deckPanelCC, deckPanelDD, deckPanelEE, deckPanelFF, deckPanelGG, deckPanelHH;

    TextView deckLabelA, deckLabelB, deckLabelC, deckLabelD;

    RelativeLayout backgroundLayout;

    /**
     * Replaced in onCreate by the saved language before anything reads it. It picks the hard-coded
     * truth and dare texts, while loadDeckSetForMode reads the language again through
     * LocaleHelper.getLanguage.
     */
    public String languageCode = "en";
    /**
     * Read from the GameMode preference in onCreate. It picks the count texts, the card query in
     * updateDeckCounts, and the age group in loadDeckSetForMode. Both of those methods dereference
     * it, so they must run after it is set.
     */
    GameMode gameMode;
    /**
     * Static, so every instance shares one FirebaseAnalytics handle. initAnalytics has to run
     * before any logEvent here, and onCreate calls it before any listener that logs is registered.
     */
    public static FirebaseAnalytics analytics;
    /**
     * Refilled from CardDatabase on each onResume. Only each card's deckId is used.
     */
    List<Card> deckList;
    /**
     * Holds one product id, and the dialog's purchase option always buys productIds.get(0).
     * handlePurchase compares against the same literal, so both must change together.
     */
    ArrayList<String> productIds;
    /**
     * Starts empty and is replaced as a whole, not merged, by the list from querySkuDetailsAsync.
     */
    List<SkuDetails> skuDetailsList;

    // True once the billing product details have arrived (see startBillingConnection), not when an
    // ad loads.
    private boolean adLoaded = false;

    /**
     * Registered on every BillingClient that startBillingConnection builds, so purchase results
     * from any of those clients arrive here.
     */
    private PurchasesUpdatedListener purchaseListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

            // 0 equals BillingResponseCode.OK. A null list is skipped even when the code is OK,
            // and each purchase in a non-null list goes to handlePurchase in list order.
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

    ImageView smallIconTop1sDeck;
    ImageView smallIconTop2sDeck;
    /**
     * Both deckICheck and deckCheckR are assigned esCheckboxKids in onCreate. deckICheck is the
     * name the Spanish kids row handler and listener use; deckCheckR is the name used when
     * restoring and clearing.
     */
    CheckBox deckICheck;
    CheckBox deckLCheck;
    /**
     * deckTLayout and the deckTile*2 fields are second names for the French tap containers.
     * deckTLayout is classic (code T), and H2, K2, J2, I2, L2 and F2 are couple, hot, kids,
     * physical, soiree and teen, which write U, V, W, X, Y and Z.
     */
    RelativeLayout deckTLayout;
    RelativeLayout deckTileH2;
    RelativeLayout deckTileK2;
    RelativeLayout deckTileJ2;
    RelativeLayout deckTileI2;
    RelativeLayout deckTileL2;
    RelativeLayout deckTileF2;
    CheckBox deckCheckBox;

    ImageView badgeImage;

    /**
     * Used only by the Italian and Portuguese row handlers. Every other offline Snackbar repeats
     * the same text as a literal, so changing the message means changing both.
     */
    private static final String NO_INTERNET_MSG = "No Internet Connection.";
    ImageView firstDeckImage;
    ImageView secondDeckImage;
    ImageView thirdDeckImage;
    ImageView fourthDeckImage;
    ImageView fifthDeckImage;
    /**
     * dareCountView is bound directly to pkdare0, and truthCountView is later aliased to pktruth0.
     * updateDeckCounts writes database counts into this pair, while truthCountText and
     * dareCountText get fixed numbers.
     */
    TextView truthCountView;
    TextView dareCountView;
    ImageView sixthDeckImage;
    CheckBox firstDeckCheck;
    CheckBox secondDeckCheck;
    /**
     * italianDeckCheck is the hot deck (id 25, code Q) and italianDeck2Check is the kids deck (id
     * 24, code P). The numbers in these names do not follow code order; the same holds for the
     * Portuguese names, where portugueseDeckCheck is hot (M) and portugueseDeck2Check is kids (L).
     */
    CheckBox italianDeckCheck;
    CheckBox italianDeck2Check;
    CheckBox italianDeck3Check;
    CheckBox italianDeck4Check;
    CheckBox portugueseDeck2Check;
    CheckBox portugueseDeckCheck;
    CheckBox portugueseDeck3Check;
    CheckBox portugueseDeck4Check;
    RelativeLayout italianDeckTile;
    RelativeLayout italianDeck2Tile;
    RelativeLayout italianDeck3Tile;
    RelativeLayout italianDeck4Tile;
    RelativeLayout portugueseDeck2Tile;
    RelativeLayout portugueseDeckTile;
    RelativeLayout portugueseDeck3Tile;
    RelativeLayout portugueseDeck4Tile;

    LinearLayout deckRowAA1;
    LinearLayout deckRowCC1;
    LinearLayout deckRowDD1;
    LinearLayout deckRowEE1;
    LinearLayout deckRowFF1;
    LinearLayout deckRowY1;
    LinearLayout deckRowO1;
    LinearLayout deckRowZ1;

    CheckBox deck1Check;
    CheckBox deckCheckR;
    LinearLayout optionLayoutB1;
    LinearLayout deckRowY0, deckRowZ0, deckRowA1, deckRowB1, deckRowC1, deckRowD1;
    LinearLayout deMainOffended,deMainPhysical,deMainXxx,deMainBear,deMainCouple,deMainMix;
    LinearLayout deckRowK1, deckRowL1, deckRowM1, deckRowN1,deckRowP1, deckRowQ1, deckRowS1,deckRowR1,deckRowT1,deckRowU1, deckRowV1, deckRowX1, deckRowW1;
    ImageView badgeImageQ0,badgeImageR0,badgeImageJ0,badgeImageK0,badgeImageL0,badgeImageM0,badgeImageN0,badgeImageP0;

    /**
     * italianRowOne is the hot entry and italianRowTwo the kids entry. This is the reverse of the
     * Portuguese pair, where portugueseRowOne is kids and portugueseRowTwo is hot.
     * showItalianLayoutB and showPortugueseLayoutB rely on these pairings to show the kids entry.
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
     * Null while no interstitial is ready. Each successful load replaces it, and it is cleared
     * after the ad is dismissed or fails to show; the continue option then starts play directly.
     */
    InterstitialAd interstitialAd;

    /**
     * Containers for each deck's whole entry. hideAllOptionLayouts and the show* methods switch
     * their visibility, mostly through the deckRow* second names.
     */
    LinearLayout mainLayout;
    LinearLayout main2Layout;
    LinearLayout main3Layout;
    LinearLayout main4Layout;
    LinearLayout main5Layout;
    LinearLayout main6Layout;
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
    TextView truthCountText;
    TextView dareCountText;
    TextView truthCount0Text;
    /**
     * The RelativeLayout tap targets inside each entry. Their click listeners are registered in
     * setupDeckListeners and the other setup methods, under second names.
     */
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
    /**
     * viewDetails to viewDetails6 are the English lock icons for deck ids 2 to 7, used later as
     * deck2Lock to deck7Lock.
     */
    ImageView viewDetails;
    ImageView viewDetails2;
    ImageView viewDetails3;
    ImageView viewDetails4;
    ImageView viewDetails5;
    ImageView viewDetails6;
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
    /**
     * checkbox6 is the id-7 deck, and it is also bundle2to6Check, the box unlocked when ids 2 to 6
     * are all present.
     */
    CheckBox checkbox6;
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
    CheckBox restoreCheckBox;
    ImageView topBadgeImageView, middleBadgeImageView, bottomBadgeImageView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.lorletec.truthordare.R.layout.activity_in_app);

        // Read first so that the localized context and the count texts below use the same code;
        // "en" is the fallback.
        languageCode = LocaleHelper.loadLanguage(this, "en");

        // Only the Resources of the returned Context are kept. The dialog texts and the formatted
        // count strings are read through them.
        context = LocaleHelper.setLocale(this, languageCode);

        resources = context.getResources();


        productIds = new ArrayList<>();
        // Must be filled before startBillingConnection runs later in onCreate, because the product
        // query there sends this list.
        productIds.add("com.lorletec.truthordare.removeads");

        // Set here so the field is never null before the product query answers. purchaseSku then
        // finds no entry rather than failing on a null list.
        skuDetailsList = new ArrayList<>();

        // Premium users skip SDK initialization and this first interstitial load, but onResume
        // still calls loadInterstitialAd for every user.
        if (!PrefsHelper.getBoolean(this, "IS_PREMIUM_USER", false)) {

            // The completion callback is empty; the ad loads below are issued without waiting for
            // initialization to finish.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus status) {
                }
            });

            loadInterstitialAd();
        }

        // Called before any listener is registered, because the dialog and purchase code log
        // through the static analytics field.
        initAnalytics(getApplicationContext());


        // Reset each time this screen is created, so a reward earned earlier counts only until the
        // activity is created again. The rewarded-ad callbacks in showPremiumDialog read this
        // flag.
        PrefsHelper.putBoolean(this, "TURN_OFF_ADS_FOR_CURRENT_SESSION", false);


        // pktruth11 and pkdare11 get the fixed per-language texts below. pktruth0 and pkdare0 get
        // the counts from CardDatabase.
        truthCountText = findViewById(com.lorletec.truthordare.R.id.pktruth11);
        dareCountText = findViewById(com.lorletec.truthordare.R.id.pkdare11);
        truthCount0Text = findViewById(com.lorletec.truthordare.R.id.pktruth0);
        dareCountView = findViewById(com.lorletec.truthordare.R.id.pkdare0);

        // deck1Check (code 1) and deckCheckBox0 (code 0) have no lock and no tag, so their rows
        // always toggle. When SELECTED_DECKS is missing, restoreSelectedDecks ticks both.
        deck1Check = findViewById(com.lorletec.truthordare.R.id.checkbox0);

        deckCheckBox0 = findViewById(com.lorletec.truthordare.R.id.checkbox11);


        // Only updateBackground changes this view's drawable.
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


        // checkbox to checkbox6 hold codes 2 to 7 and unlock for deck ids 2 to 7.
        checkbox = findViewById(com.lorletec.truthordare.R.id.checkbox);

        checkbox2 = findViewById(com.lorletec.truthordare.R.id.checkbox2);

        checkbox3 = findViewById(com.lorletec.truthordare.R.id.checkbox3);

        checkbox4 = findViewById(com.lorletec.truthordare.R.id.checkbox4);

        checkbox5 = findViewById(com.lorletec.truthordare.R.id.checkbox5);

        checkbox6 = findViewById(com.lorletec.truthordare.R.id.checkbox6);

        // German boxes: Offended, Physical and Xxx hold codes 8, 9 and A for ids 8 to 10. Bear and
        // Couple hold B and C for ids 11 and 12, and Mix holds D for the 8-to-12 bundle.
        deCheckboxOffended = findViewById(com.lorletec.truthordare.R.id.de_checkbox_offended);

        deCheckboxPhysical = findViewById(com.lorletec.truthordare.R.id.de_checkbox_physical);

        deCheckboxXxx = findViewById(com.lorletec.truthordare.R.id.de_checkbox_xxx);

        deCheckboxBear = findViewById(com.lorletec.truthordare.R.id.de_checkbox_bear);

        deCheckboxCouple = findViewById(com.lorletec.truthordare.R.id.de_checkbox_couple);

        deCheckboxMix = findViewById(com.lorletec.truthordare.R.id.de_checkbox_mix);

        // Spanish boxes: classic E (id 13), couple F (14), fiesta G (15), hot H (16), kids I (17),
        // physical J (18), teens K (19). The codes follow the alphabetical order of the deck
        // names.
        esCheckboxTeens = findViewById(com.lorletec.truthordare.R.id.es_checkbox_teens);

        esCheckboxClassic = findViewById(com.lorletec.truthordare.R.id.es_checkbox_classic);

        esCheckboxFiesta = findViewById(com.lorletec.truthordare.R.id.es_checkbox_fiesta);

        esCheckboxHot = findViewById(com.lorletec.truthordare.R.id.es_checkbox_hot);

        esCheckboxKids = findViewById(com.lorletec.truthordare.R.id.es_checkbox_kids);

        esCheckboxCouple = findViewById(com.lorletec.truthordare.R.id.es_checkbox_couple);

        esCheckboxPhysical = findViewById(com.lorletec.truthordare.R.id.es_checkbox_physical);

        // French boxes: classic T (id 28), couple U (29), hot V (30), kids W (31), physical X
        // (32), soiree Y (33), teen Z (34).
        frCheckboxTeen = findViewById(com.lorletec.truthordare.R.id.fr_checkbox_teen);

        frCheckboxClassic = findViewById(com.lorletec.truthordare.R.id.fr_checkbox_classic);

        frCheckboxCouple = findViewById(com.lorletec.truthordare.R.id.fr_checkbox_couple);

        frCheckboxPhysical = findViewById(com.lorletec.truthordare.R.id.fr_checkbox_physical);

        frCheckboxKids = findViewById(com.lorletec.truthordare.R.id.fr_checkbox_kids);

        frCheckboxHot = findViewById(com.lorletec.truthordare.R.id.fr_checkbox_hot);

        frCheckboxSoiree = findViewById(com.lorletec.truthordare.R.id.fr_checkbox_soiree);

        // Italian boxes: kids P (id 24), hot Q (25), party R (26), soft S (27).
        itCheckboxHot = findViewById(com.lorletec.truthordare.R.id.it_checkbox_hot);

        itCheckboxKids = findViewById(com.lorletec.truthordare.R.id.it_checkbox_kids);

        itCheckboxParty = findViewById(com.lorletec.truthordare.R.id.it_checkbox_party);

        itCheckboxSoft = findViewById(com.lorletec.truthordare.R.id.it_checkbox_soft);

        // Portuguese boxes: kids L (id 20), hot M (21), party N (22), soft O (23).
        ptCheckboxKids = findViewById(com.lorletec.truthordare.R.id.pt_checkbox_kids);

        ptCheckboxHot = findViewById(com.lorletec.truthordare.R.id.pt_checkbox_hot);

        ptCheckboxParty = findViewById(com.lorletec.truthordare.R.id.pt_checkbox_party);

        ptCheckboxSoft = findViewById(com.lorletec.truthordare.R.id.pt_checkbox_soft);


        // main and main2 to main6 are the six English entries, which showFirstGroup and
        // showFirstGroupTwo show together.
        mainLayout = findViewById(com.lorletec.truthordare.R.id.main);

        // main0 and main11 are locals, and hideAllOptionLayouts never touches them. They stay
        // visible for every language and mode, except that updateDeckCounts hides main0 when both
        // card pools are empty.
        LinearLayout main0Layout = findViewById(com.lorletec.truthordare.R.id.main0);

        LinearLayout main11Layout = findViewById(com.lorletec.truthordare.R.id.main11);

        main2Layout = findViewById(com.lorletec.truthordare.R.id.main2);

        main3Layout = findViewById(com.lorletec.truthordare.R.id.main3);

        main4Layout = findViewById(com.lorletec.truthordare.R.id.main4);

        main5Layout = findViewById(com.lorletec.truthordare.R.id.main5);

        main6Layout = findViewById(com.lorletec.truthordare.R.id.main6);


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


        // The German entries. The adult and kids layouts show all six, and the teen layout shows
        // none.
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

        // The deck methods reach the views bound above under other names as well. Each group is
        // one language and one kind of view, in the order of the deck codes in SELECTED_DECKS.
        // The row groups instead pair the rows so that each applyLayoutForLanguage* shows the decks
        // GamePlayActivity plays in its mode (A adult, B kids, C teen).
        bundle2to6Check = checkbox6;
        // deck2Lock to deck7Lock are viewdetails to viewdetails6, matching deck ids 2 to 7 in
        // updateDeckVisibility.
        deck2Lock = viewDetails;
        deck3Lock = viewDetails2;
        deck4Lock = viewDetails3;
        deck5Lock = viewDetails4;
        deck6Lock = viewDetails5;
        deck7Lock = viewDetails6;

        // deckRowY0 to deckRowD1 are the six English entries, hidden by hideAllOptionLayouts and
        // shown by showFirstGroup.
        deckRowY0 = mainLayout;
        deckRowZ0 = main2Layout;
        deckRowA1 = main3Layout;
        deckRowB1 = main4Layout;
        deckRowC1 = main5Layout;
        deckRowD1 = main6Layout;

        // The German bear and couple boxes get these names. updateDeckVisibility, the German row
        // handlers and restoreSelectedDecks all reach them through these names.
        allAdsCheckBox = deCheckboxBear;
        customAdsCheckBox = deCheckboxCouple;
        bundle8to12Check = deCheckboxMix;
        // bundle8to12Lock is hidden only when ids 8 to 12 are all present.
        bundle8to12Lock = deViewDetailsMix;

        // Codes E to K follow the alphabetical order of the Spanish deck names: classic, couple,
        // fiesta, hot, kids, physical, teens.
        deckERow = esCheckClassic;
        deckFRow = esCheckCouple;
        deckGRow = esCheckFiesta;
        deckHRow = esCheckHot;
        deckIRow = esCheckKids;
        deckJRow = esCheckPhysical;
        deckKRow = esCheckTeens;

        deCheckBoxThree = esCheckboxClassic;
        deck14Check = esCheckboxCouple;
        deCheckBoxFour = esCheckboxFiesta;
        deck16Check = esCheckboxHot;
        // Chained assignment, so three names share esCheckboxKids. The row handler (deckICheck),
        // updateDeckVisibility (deck17Check) and restore and clear (deckCheckR) all act on one
        // box.
        deckCheckR = deckICheck = deck17Check = esCheckboxKids;
        deck18Check = esCheckboxPhysical;
        deCheckBoxTwo = esCheckboxTeens;

        deck13Lock = esViewDetailsClassic;
        deck14Lock = esViewDetailsCouple;
        deck15Lock = esViewDetailsFiesta;
        deck16Lock = esViewDetailsHot;
        deck17Lock = esViewDetailsKids;
        deck18Lock = esViewDetailsPhysical;
        deck19Lock = esViewDetailsTeens;

        // These names do not follow the code letters: deckRowK1 is teens (code K), but deckRowL1
        // is classic (code E) and deckRowO1 is kids (code I).
        deckRowK1 = esMainTeens;
        deckRowL1 = esMainClassic;
        deckRowM1 = esMainCouple;
        deckRowN1 = esMainFiesta;
        deckRowO1 = esMainKids;
        deckRowP1 = esMainHot;
        deckRowQ1 = esMainPhysical;

        // portugueseDeckTile is the hot tile and portugueseDeck2Tile the kids tile. The deck20 to
        // deck23 names follow ids 20 to 23: kids, hot, party, soft.
        portugueseDeck2Tile = ptCheckKids;
        portugueseDeckTile = ptCheckHot;
        portugueseDeck3Tile = ptCheckParty;
        portugueseDeck4Tile = ptCheckSoft;

        // Each Portuguese box gets two names: deckNN for updateDeckVisibility and restore, and
        // portuguese* for the row handlers and listeners.
        deck20Check = portugueseDeck2Check = ptCheckboxKids;
        deck21Check = portugueseDeckCheck = ptCheckboxHot;
        deck22Check = portugueseDeck3Check = ptCheckboxParty;
        deck23Check = portugueseDeck4Check = ptCheckboxSoft;

        deck20Lock = ptViewDetailsKids;
        deck21Lock = ptViewDetailsHot;
        deck22Lock = ptViewDetailsParty;
        deck23Lock = ptViewDetailsSoft;

        // hideAllOptionLayouts hides these through deckRowY1, deckRowZ1, deckRowAA1 and
        // optionLayoutB1, and the show methods reveal them through portugueseRow*. Both names must
        // keep pointing at the same views.
        deckRowY1 = portugueseRowOne = ptMainKids;
        deckRowZ1 = portugueseRowTwo = ptMainHot;
        deckRowAA1 = portugueseRowThree = ptMainParty;
        optionLayoutB1 = portugueseRowFour = ptMainSoft;

        // italianDeckTile is the hot tile (code Q) and italianDeck2Tile the kids tile (code P).
        italianDeck2Tile = itCheckKids;
        italianDeckTile = itCheckHot;
        italianDeck3Tile = itCheckParty;
        italianDeck4Tile = itCheckSoft;

        deck24Check = italianDeck2Check = itCheckboxKids;
        deck25Check = italianDeckCheck = itCheckboxHot;
        deck26Check = italianDeck3Check = itCheckboxParty;
        deck27Check = italianDeck4Check = itCheckboxSoft;

        deck24Lock = itViewDetailsKids;
        deck25Lock = itViewDetailsHot;
        deck26Lock = itViewDetailsParty;
        deck27Lock = itViewDetailsSoft;

        // deckRowCC1 is kids and deckRowDD1 is hot, the reverse of the italianRowOne/Two order.
        // hideAllOptionLayouts uses the deckRow names and the show methods use italianRow*.
        deckRowCC1 = italianRowTwo = itMainKids;
        deckRowDD1 = italianRowOne = itMainHot;
        deckRowEE1 = italianRowThree = itMainParty;
        deckRowFF1 = italianRowFour = itMainSoft;

        // setupDeckClickListeners2 registers its clicks through these names. deckTileF2 is the
        // teen tile and writes Z.
        deckTLayout = frCheckClassic;
        deckTileH2 = frCheckCouple;
        deckTileK2 = frCheckHot;
        deckTileJ2 = frCheckKids;
        deckTileI2 = frCheckPhysical;
        deckTileL2 = frCheckSoiree;
        deckTileF2 = frCheckTeen;

        // deck28Check to deck34Check are the French boxes in code order T to Z.
        deck28Check = frCheckboxClassic;
        deck29Check = frCheckboxCouple;
        deck30Check = frCheckboxHot;
        deck31Check = frCheckboxKids;
        deck32Check = frCheckboxPhysical;
        deck33Check = frCheckboxSoiree;
        deck34Check = frCheckboxTeen;

        deck28Lock = frViewDetailsClassic;
        deck29Lock = frViewDetailsCouple;
        deck30Lock = frViewDetailsHot;
        deck31Lock = frViewDetailsKids;
        deck32Lock = frViewDetailsPhysical;
        deck33Lock = frViewDetailsSoiree;
        deck34Lock = frViewDetailsTeen;

        // The French entries: R1 teen, S1 classic, T1 couple, U1 hot, V1 kids, W1 physical, X1
        // soiree.
        deckRowR1 = frMainTeen;
        deckRowS1 = frMainClassic;
        deckRowT1 = frMainCouple;
        deckRowU1 = frMainHot;
        deckRowV1 = frMainKids;
        deckRowW1 = frMainPhysical;
        deckRowX1 = frMainSoiree;

        // truthCountView is only a second name. updateDeckCounts writes through it, so this
        // assignment must come before that call.
        truthCountView = truthCount0Text;

        // Ticks the saved selection while no checked-change listener exists yet.
        restoreSelectedDecks();


        // Also called from onResume, which follows onCreate, so a fresh start builds two clients
        // and the field ends on the second. A product list returned to either client still lands
        // in skuDetailsList.
        startBillingConnection();


        // Tapping a row toggles its deck when unlocked, else opens that pack's purchase screen.
        check.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {

                // The tag is set only by updateDeckVisibility in onResume. A null or false tag
                // means deck id 2 is still locked, so the tap opens the purchase screen instead of
                // toggling.
                if (checkbox.getTag() != null && (boolean) checkbox.getTag()) {
                    if (checkbox.isChecked()) {
                        checkbox.setChecked(false);
                        // setChecked(false) has already fired the listener registered later in
                        // onCreate, which removed every 2. This second replace changes nothing.
                        PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("2", ""));
                    } else {
                        // Worked example: a stored "01" becomes "012" here. setChecked(true) then
                        // fires the listener, which strips 2 and appends it again, leaving "012"
                        // with one copy. When the key is missing, "01" is the base.
                        PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "01") + "2");
                        checkbox.setChecked(true);
                    }
                } else {
                    NavigationHelper.saveState(getApplicationContext());
                    // Offline, only a Snackbar anchored on the tapped view appears, and the box
                    // and SELECTED_DECKS stay as they were.
                    if (isNetworkAvailable()) {
                        Intent intent = new Intent(InAppActivity.this, InAppExampleActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                    } else {
                        Snackbar.make(view, "No Internet Connection.", Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // No tag check, because code 1 has no lock. Nothing is written here: deck1Check has no
        // change listener, so SELECTED_DECKS gains or loses 1 only when the right button rebuilds
        // it.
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
        // Plain toggle for code 0. deckCheckBox0 also has no change listener, so the right button
        // is what records it.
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
        check2.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {

                if (checkbox2.getTag() != null && (boolean) checkbox2.getTag()) {
                    if (checkbox2.isChecked()) {
                        checkbox2.setChecked(false);
                        // replace removes every copy of 3, so a string that somehow held "33"
                        // still ends with none.
                        PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("3", ""));
                    } else {
                        checkbox2.setChecked(true);
                        // Here setChecked(true) runs first, so the listener appends 3 to the
                        // stored string. This replace then drops that copy and appends one.
                        // Example: "01" becomes "013" in the listener and stays "013" here.
                        PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("3", "") + "3");
                    }
                } else {
                    NavigationHelper.saveState(getApplicationContext());
                    if (isNetworkAvailable()) {
                        // A locked code-3 row opens InAppExample2Activity; each English screen
                        // number runs one below its code.
                        Intent intent = new Intent(InAppActivity.this, InAppExample2Activity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        Snackbar.make(view, "No Internet Connection.", Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        });
        check3.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {

                // Same toggle-or-purchase pattern for code 4 (deck id 4); a locked row opens
                // InAppExample3Activity.
                if (checkbox3.getTag() != null && (boolean) checkbox3.getTag()) {
                    if (checkbox3.isChecked()) {
                        checkbox3.setChecked(false);
                        PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("4", ""));
                    } else {
                        checkbox3.setChecked(true);
                        PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("4", "") + "4");
                    }
                } else {
                    NavigationHelper.saveState(getApplicationContext());
                    if (isNetworkAvailable()) {
                        Intent intent = new Intent(InAppActivity.this, InAppExample3Activity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        Snackbar.make(view, "No Internet Connection.", Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        });
        check4.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {

                // Code 5, deck id 5; a locked row opens InAppExample4Activity.
                if (checkbox4.getTag() != null && (boolean) checkbox4.getTag()) {
                    if (checkbox4.isChecked()) {
                        checkbox4.setChecked(false);
                        PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("5", ""));
                    } else {
                        checkbox4.setChecked(true);
                        PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("5", "") + "5");
                    }
                } else {
                    NavigationHelper.saveState(getApplicationContext());
                    if (isNetworkAvailable()) {
                        Intent intent = new Intent(InAppActivity.this, InAppExample4Activity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        Snackbar.make(view, "No Internet Connection.", Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        });
        check5.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {

                // Code 6, deck id 6; a locked row opens InAppExample5Activity.
                if (checkbox5.getTag() != null && (boolean) checkbox5.getTag()) {
                    if (checkbox5.isChecked()) {
                        checkbox5.setChecked(false);
                        PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("6", ""));
                    } else {
                        checkbox5.setChecked(true);
                        PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("6", "") + "6");
                    }
                } else {
                    NavigationHelper.saveState(getApplicationContext());
                    if (isNetworkAvailable()) {
                        Intent intent = new Intent(InAppActivity.this, InAppExample5Activity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        Snackbar.make(view, "No Internet Connection.", Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        });
        check6.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {

                // checkbox6 is also bundle2to6Check, so its tag can come from deck id 7 itself or
                // from having ids 2 to 6 together.
                if (checkbox6.getTag() != null && (boolean) checkbox6.getTag()) {
                    if (checkbox6.isChecked()) {
                        checkbox6.setChecked(false);
                        PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("7", ""));
                    } else {
                        checkbox6.setChecked(true);
                        PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("7", "") + "7");
                    }
                } else {
                    NavigationHelper.saveState(getApplicationContext());
                    if (isNetworkAvailable()) {
                        Intent intent = new Intent(InAppActivity.this, InAppExample6Activity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        Snackbar.make(view, "No Internet Connection.", Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // These register the row and change listeners for the German, Spanish, Portuguese, Italian
        // and French decks. They come after restoreSelectedDecks, so the restore's setChecked
        // calls did not fire them.
        setupDeckClickListeners();
        setupDeckListeners();
        initPortugueseDeckListeners();
        initItalianDeckListeners();
        setupDeckClickListeners2();
        // Requested for every user, premium users included. The right button still skips the
        // dialog for premium users.
        loadRewardedAd();

        // Must be set before updateDeckCounts and loadDeckSetForMode run below, since both read
        // gameMode.
        gameMode = GameMode.fromKey(PrefsHelper.getString(getApplicationContext(), "GameMode", GameMode.DEFAULT.getId()));

        // Question counts shown for the chosen language and game mode.
        if (languageCode.equals("de")) {
            // KIDS and DEFAULT are matched by id, and every other mode shares the last branch of
            // each language.
            if (gameMode.getId().equals(GameMode.KIDS.getId())) {
                // Fixed strings, not counts from the database. They go to pktruth11 and pkdare11,
                // while updateDeckCounts fills the pktruth0/pkdare0 pair.
                truthCountText.setText("149 Wahrheit");
                dareCountText.setText("167 Pflichten");
            } else if (gameMode.getId().equals(GameMode.DEFAULT.getId())) {
                truthCountText.setText("127 Wahrheit");
                dareCountText.setText("125 Pflichten");
            } else {
                truthCountText.setText("86 Wahrheit");
                dareCountText.setText("101 Pflichten");
            }
        } else if (languageCode.equals("es")) {
            if (gameMode.getId().equals(GameMode.KIDS.getId())) {
                truthCountText.setText("151 Verdad");
                dareCountText.setText("293 reto");
            } else if (gameMode.getId().equals(GameMode.DEFAULT.getId())) {
                truthCountText.setText("409 Verdad");
                dareCountText.setText("299 reto");
            } else {
                truthCountText.setText("428 Verdad");
                dareCountText.setText("409 reto");
            }
        } else if (languageCode.equals("fr")) {
            if (gameMode.getId().equals(GameMode.KIDS.getId())) {
                truthCountText.setText("149 Vérité");
                dareCountText.setText("292 Action");
            } else if (gameMode.getId().equals(GameMode.DEFAULT.getId())) {
                truthCountText.setText("408 Vérité");
                dareCountText.setText("307 Action");
            } else {
                truthCountText.setText("428 Vérité");
                dareCountText.setText("411 Action");
            }
        } else if (languageCode.equals("pt")) {
            if (gameMode.getId().equals(GameMode.KIDS.getId())) {
                truthCountText.setText("405 Verdade");
                dareCountText.setText("511 Desafio");
            } else if (gameMode.getId().equals(GameMode.DEFAULT.getId())) {
                truthCountText.setText("471 Verdade");
                dareCountText.setText("376 Desafio");
            } else {
                truthCountText.setText("431 Verdade");
                dareCountText.setText("422 Desafio");
            }
        } else if (languageCode.equals("it")) {
            if (gameMode.getId().equals(GameMode.KIDS.getId())) {
                truthCountText.setText("149 Verità");
                dareCountText.setText("167 Obbligo");
            } else if (gameMode.getId().equals(GameMode.DEFAULT.getId())) {
                truthCountText.setText("127 Verità");
                dareCountText.setText("125 Obbligo");
            } else {
                truthCountText.setText("86 Verità");
                dareCountText.setText("101 Obbligo");
            }
        } else if (languageCode.equals("hi")) {
            // Any language code not listed here, English included, falls to the last branch.
            if (gameMode.getId().equals(GameMode.KIDS.getId())) {
                truthCountText.setText("268 सत्य");
                dareCountText.setText("258 हिम्मत");
            } else if (gameMode.getId().equals(GameMode.DEFAULT.getId())) {
                truthCountText.setText("274 सत्य");
                dareCountText.setText("194 हिम्मत");
            } else {
                truthCountText.setText("229 सत्य");
                dareCountText.setText("203 हिम्मत");
            }
        } else {
            if (gameMode.getId().equals(GameMode.KIDS.getId())) {
                truthCountText.setText("306 Truth");
                dareCountText.setText("281 Dare");
            } else if (gameMode.getId().equals(GameMode.DEFAULT.getId())) {
                truthCountText.setText("279 Truth");
                dareCountText.setText("280 Dare");
            } else {
                truthCountText.setText("276 Truth");
                dareCountText.setText("237 Dare");
            }
        }


        // Runs after truthCountView is aliased and gameMode is set. Its numbers come from
        // CardDatabase for the current mode.
        updateDeckCounts();

        // Hides every deck entry, then shows only the set for the language and age group. An entry
        // the set leaves out stays hidden even if its deck is owned.
        loadDeckSetForMode();

        // The right button rebuilds SELECTED_DECKS from the boxes instead of trusting the
        // step-by-step edits. The stored order is therefore 1, 0, 2 to 9, then A to Z; ticking
        // codes 4, 1 and 0 gives "104".
        findViewById(com.lorletec.truthordare.R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Rebuild SELECTED_DECKS from scratch: each checked deck appends its code.
                PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", "");

                // Each putString rereads the key, so every check appends to what the previous one
                // wrote. No setChecked runs here, so no change listener interferes.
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
                // German codes: 8, 9, A, B and C for ids 8 to 12, and D for the mix bundle.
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
                // Spanish codes E to K, in the alphabetical order of the deck names.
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

                // Portuguese codes L to O: kids, hot, party, soft.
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

                // Italian codes P to S: kids, hot, party, soft.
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

                // French codes T to Z: classic, couple, hot, kids, physical, soiree, teen.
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
                // premium, a rewarded ad is loaded, and adLoaded is set (the billing product details
                // have arrived). If any one fails, play starts at once, so a missing or failed ad
                // never blocks the game.
                if (!PrefsHelper.getBoolean(InAppActivity.this, "IS_PREMIUM_USER", false) && rewardedAd != null && adLoaded) {
                    showPremiumDialog();
                } else {
                    // With the dialog, GamePlayActivity is started from the dialog's own callbacks
                    // instead of here.
                    Intent intent = new Intent(InAppActivity.this, GamePlayActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }

            }
        });

        // Back saves navigation state and finishes without rebuilding SELECTED_DECKS. Only the
        // step-by-step edits from row taps and listeners persist; codes 0 and 1 change only
        // through the right button.
        findViewById(com.lorletec.truthordare.R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.saveState(getApplicationContext());
                finish();
            }
        });

        // The pk buttons open the English purchase screens whether or not the deck is owned. The
        // row taps, by contrast, check the tag first.
        findViewById(com.lorletec.truthordare.R.id.pk).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                NavigationHelper.saveState(getApplicationContext());
                if (isNetworkAvailable()) {
                    Intent intent = new Intent(InAppActivity.this, InAppExampleActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                } else {
                    Snackbar.make(view, "No Internet Connection.", Snackbar.LENGTH_SHORT).show();
                }
            }
        });
        // pk2 opens InAppExample2Activity, the same screen a locked code-3 row opens.
        findViewById(com.lorletec.truthordare.R.id.pk2).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                NavigationHelper.saveState(getApplicationContext());
                if (isNetworkAvailable()) {
                    Intent intent = new Intent(InAppActivity.this, InAppExample2Activity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    Snackbar.make(view, "No Internet Connection.", Snackbar.LENGTH_SHORT).show();
                }
            }
        });
        findViewById(com.lorletec.truthordare.R.id.pk3).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                NavigationHelper.saveState(getApplicationContext());
                if (isNetworkAvailable()) {
                    Intent intent = new Intent(InAppActivity.this, InAppExample3Activity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    Snackbar.make(view, "No Internet Connection.", Snackbar.LENGTH_SHORT).show();
                }
            }
        });
        findViewById(com.lorletec.truthordare.R.id.pk4).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                NavigationHelper.saveState(getApplicationContext());
                if (isNetworkAvailable()) {
                    Intent intent = new Intent(InAppActivity.this, InAppExample4Activity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    Snackbar.make(view, "No Internet Connection.", Snackbar.LENGTH_SHORT).show();
                }
            }
        });
        findViewById(com.lorletec.truthordare.R.id.pk5).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                NavigationHelper.saveState(getApplicationContext());
                if (isNetworkAvailable()) {
                    Intent intent = new Intent(InAppActivity.this, InAppExample5Activity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    Snackbar.make(view, "No Internet Connection.", Snackbar.LENGTH_SHORT).show();
                }
            }
        });
        findViewById(com.lorletec.truthordare.R.id.pk6).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                NavigationHelper.saveState(getApplicationContext());
                if (isNetworkAvailable()) {
                    Intent intent = new Intent(InAppActivity.this, InAppExample6Activity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    Snackbar.make(view, "No Internet Connection.", Snackbar.LENGTH_SHORT).show();
                }
            }
        });

        // The pack buttons of every language are wired whatever language is active. Buttons inside
        // hidden (GONE) entries stay wired but cannot receive taps.
        bindGermanPackButtons();
        setupFrenchPackClicks();
        setupItalianPackClicks();
        bindSpanishPackButtons();
        setupPortuguesePackClicks();


        // Registered after restoreSelectedDecks, so it fires both for a direct tap on the box and
        // for every setChecked from the row handler.
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    // Strip then append keeps one copy of 2. With the key missing, the base is
                    // "01", giving "012".
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "01").replace("2", "") + "2");
                } else {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("2", ""));
                }
            }
        });

        checkbox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    // This listener appends 3 without stripping first. When the row handler
                    // triggered it, the handler's own replace-and-append right after leaves one
                    // copy.
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "01") + "3");
                } else {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("3", ""));
                }
            }
        });

        checkbox3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "01") + "4");
                } else {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("4", ""));
                }
            }
        });

        checkbox4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "01") + "5");
                } else {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("5", ""));
                }
            }
        });

        checkbox5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "01") + "6");
                } else {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("6", ""));
                }
            }
        });

        // checkbox6 is also bundle2to6Check, so code 7 is written for both the id-7 deck and the
        // 2-to-6 bundle.
        checkbox6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "01") + "7");
                } else {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("7", ""));
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on every return to this screen, for example from a purchase
        // screen. Decks unlocked there get their tag and visible checkbox before the next tap.
        updateDeckVisibility();
        // Runs for premium users too, and on a fresh start it overlaps the load from onCreate;
        // whichever finishes last sets the field.
        loadInterstitialAd();
        startBillingConnection();
    }

    public void showPremiumDialog() {
        // A new Dialog replaces the field on each call. handlePurchase and the ad callbacks
        // dismiss whichever dialog the field holds at that moment.
        dialog = new Dialog(InAppActivity.this, R.style.CustomDialog);
        dialog.setContentView(R.layout.reword);
        final TextView pcContext = (TextView) dialog.findViewById(R.id.cicontext);
        final TextView pcContext1 = (TextView) dialog.findViewById(R.id.cicontext1);
        final TextView npContext = (TextView) dialog.findViewById(R.id.pcicontext);
        final TextView cContext = (TextView) dialog.findViewById(R.id.ccicontext);
        RelativeLayout conti = (RelativeLayout) dialog.findViewById(R.id.conti);
        RelativeLayout removeForSession = (RelativeLayout) dialog.findViewById(R.id.allads);
        RelativeLayout removeAllAds = (RelativeLayout) dialog.findViewById(R.id.customads);
        // Not cancelable, so back and outside taps do nothing. The dialog closes through the
        // continue and purchase options, after a rewarded ad earns its reward, or from
        // handlePurchase.
        dialog.setCancelable(false);
        dialog.show();

        conti.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logged before the premium check, so every continue tap is recorded.
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "continue_play");
                analytics.logEvent("continue_play", bundle);

                // Premium users, and anyone with no interstitial ready, start play at once.
                // Otherwise play starts from the ad's dismiss or failure callback.
                if (!PrefsHelper.getBoolean(InAppActivity.this, "IS_PREMIUM_USER", false)) {
                    if (interstitialAd != null) {
                        // full screen content callback of the interstitial ad
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                            // ad dismissed
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Cleared first because a shown interstitial cannot be shown
                                // again. onResume requests the next one when this screen returns.
                                interstitialAd = null;
                                Intent intent;
                                intent = new Intent(InAppActivity.this, GamePlayActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                InAppActivity.this.startActivity(intent);
                            }

                            // ad failed to show
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                interstitialAd = null;
                                Intent intent;
                                intent = new Intent(InAppActivity.this, GamePlayActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                InAppActivity.this.startActivity(intent);
                            }

                            // ad shown
                            @Override
                            public void onAdShowedFullScreenContent() {

                            }
                        });
                        // show returns at once. The dialog below is dismissed while the ad is on
                        // screen, and play starts only from the callbacks above.
                        interstitialAd.show(InAppActivity.this);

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

                // Runs on every continue path after play starts or the ad is shown. Any exception
                // from dismiss is swallowed.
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
        // Set after show, from the localized Resources kept in onCreate, so the texts follow the
        // saved language.
        pcContext.setText(resources.getString(R.string.removepopup));
        pcContext1.setText(resources.getString(R.string.removepopup1));
        npContext.setText(resources.getString(R.string.removeall));
        cContext.setText(resources.getString(R.string.conti));

        // This option buys the remove-ads product, productIds.get(0). The dialog is dismissed
        // first, so a cancelled or failed purchase returns the user to this screen without it.
        removeForSession.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!PrefsHelper.getBoolean(InAppActivity.this, "IS_PREMIUM_USER", false)) {
                    // adLoaded is set by the product query, not by an ad. False means the query
                    // has not answered, so only a toast is shown.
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


        // This option shows the rewarded ad. When rewardedAd is null the tap does nothing and the
        // dialog stays open.
        removeAllAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rewardedAd != null) {
                    // full screen content callback of the rewarded ad
                    rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                        // ad dismissed
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // On dismissal, a completed reward and an early close are told apart
                            // only by the session flag that onUserEarnedReward sets. Without the
                            // flag the ad is reloaded, a toast is shown, and the dialog stays open
                            // for another try.
                            rewardedAd = null;
                            if (!PrefsHelper.getBoolean(InAppActivity.this, "TURN_OFF_ADS_FOR_CURRENT_SESSION", false)) {
                                loadRewardedAd();
                                Toast.makeText(InAppActivity.this, "You have not watch full video ads. Please try again or continue with ads.", Toast.LENGTH_LONG).show();
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "continue_With_VideoAds");
                                analytics.logEvent("continue_With_VideoAds", bundle);

                                // Reached only with the session flag set, so play starts and the
                                // dialog closes.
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
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Same two outcomes when the ad fails to show. A flag already set by
                            // an earlier reward this session still lets play start.
                            rewardedAd = null;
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
                        public void onAdShowedFullScreenContent() {

                        }
                    });

                    // show the rewarded ad; the reward turns ads off for this session
                    rewardedAd.show(InAppActivity.this, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(RewardItem rewardItem) {
                            // Sets the flag the dismiss callback above reads; onCreate resets it
                            // to false.
                            PrefsHelper.putBoolean(InAppActivity.this, "TURN_OFF_ADS_FOR_CURRENT_SESSION", true);
                        }
                    });
                }
            }
        });
    }

    private void updateDeckVisibility() {
        // Reads every card on each call. Only deckId is used, and an id that appears many times
        // just repeats the same unlock.
        deckList = CardDatabase.getCards(getApplicationContext());

        // Each owned deck is recorded as "-id-" so bundle ownership can be checked below.
        String printReportModes="";
        // An empty list skips the loop. The bundle checks below then find an empty id string, so
        // nothing unlocks.
        if(!deckList.isEmpty() && deckList.size()>0) {

            for (Card ageMode : deckList) {

                // The dashes keep the contains tests exact: "-2-" cannot match inside "-12-" or
                // "-22-".
                printReportModes = printReportModes.concat("-"+ageMode.deckId + "-") ;

                // Ids without a case, such as 0, 1 or anything above 34, are still added to the id
                // string but change no view.
                switch (ageMode.deckId) {

                    case 2:

                        // Hiding the lock and tagging the box true is what makes a row toggle
                        // instead of opening the purchase screen. Nothing here clears a tag or
                        // re-shows a lock, so unlocks only accumulate while the activity lives.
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

                    case 7:
                        deck7Lock.setVisibility(View.GONE);
                        // Id 7 unlocks the same box that owning ids 2 to 6 unlocks below.
                        bundle2to6Check.setVisibility(View.VISIBLE);
                        bundle2to6Check.setTag(true);
                        break;
                    case 8:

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
                    case 11:

                        deViewDetailsBear.setVisibility(View.GONE);
                        // Id 11 unlocks allAdsCheckBox, the German bear box, and id 12 unlocks
                        // customAdsCheckBox, the couple box.
                        allAdsCheckBox.setVisibility(View.VISIBLE);
                        allAdsCheckBox.setTag(true);
                        break;
                    case 12:

                        deViewDetailsCouple.setVisibility(View.GONE);
                        customAdsCheckBox.setVisibility(View.VISIBLE);
                        customAdsCheckBox.setTag(true);
                        break;
                    case 13:

                        // From id 13 on, the boxes are the Spanish ones, reached through the
                        // deCheckBox* and deckNNCheck names.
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
                        // Ids 20 to 23 are Portuguese, 24 to 27 Italian, and 28 to 34 French.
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

            // These checks run after the loop over all cards, so a bundle unlocks whatever order
            // its decks arrive in.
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

            // The switch has no case for the mix box itself; only having all of ids 8 to 12
            // unlocks it.
            bundle8to12Lock.setVisibility(View.GONE);
            bundle8to12Check.setVisibility(View.VISIBLE);
            bundle8to12Check.setTag(true);

        }
    }


    // A row toggles its deck when the deck is owned, otherwise it opens the deck's example screen.
    // Selected decks are kept in SELECTED_DECKS as one character each.
    private void setupDeckClickListeners() {

        // Locked German rows open DeInAppExampleActivity through DeInAppExample6Activity, in the
        // order offended, physical, xxx, bear, couple, mix.
        deCheckOffended.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View v) {

                // The tag is set for id 8 in updateDeckVisibility.
                if (deCheckboxOffended.getTag() != null && (Boolean) deCheckboxOffended.getTag()) {
                    if (deCheckboxOffended.isChecked()) {
                        deCheckboxOffended.setChecked(false);
                        PrefsHelper.saveString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("8", ""));
                    } else {
                        // Appends before ticking. The change listener then strips 8 and appends it
                        // once, so "01" becomes "018" and stays "018".
                        PrefsHelper.saveString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "01") + "8");
                        deCheckboxOffended.setChecked(true);
                    }
                } else {
                    NavigationHelper.saveState(getApplicationContext());
                    if (isNetworkAvailable()) {
                        Intent intent = new Intent(InAppActivity.this, DeInAppExampleActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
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
                        // Ticks first, so the listener appends 9 without stripping. This replace
                        // then leaves exactly one 9 at the end.
                        deCheckboxPhysical.setChecked(true);
                        PrefsHelper.saveString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("9", "") + "9");
                    }
                } else {
                    NavigationHelper.saveState(getApplicationContext());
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
                        PrefsHelper.saveString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("A", ""));
                    } else {
                        deCheckboxXxx.setChecked(true);
                        PrefsHelper.saveString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("A", "") + "A");
                    }
                } else {
                    NavigationHelper.saveState(getApplicationContext());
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

                // This tag is the German bear deck's unlock (id 11).
                if (allAdsCheckBox.getTag() != null && (Boolean) allAdsCheckBox.getTag()) {
                    if (allAdsCheckBox.isChecked()) {
                        allAdsCheckBox.setChecked(false);
                        PrefsHelper.saveString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("B", ""));
                    } else {
                        allAdsCheckBox.setChecked(true);
                        PrefsHelper.saveString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("B", "") + "B");
                    }
                } else {
                    NavigationHelper.saveState(getApplicationContext());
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

                // This tag is the German couple deck's unlock (id 12).
                if (customAdsCheckBox.getTag() != null && (Boolean) customAdsCheckBox.getTag()) {
                    if (customAdsCheckBox.isChecked()) {
                        customAdsCheckBox.setChecked(false);
                        PrefsHelper.saveString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("C", ""));
                    } else {
                        customAdsCheckBox.setChecked(true);
                        PrefsHelper.saveString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("C", "") + "C");
                    }
                } else {
                    NavigationHelper.saveState(getApplicationContext());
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

                // The mix box unlocks only through the 8-to-12 bundle test, so this row opens
                // DeInAppExample6Activity until all five decks are present.
                if (bundle8to12Check.getTag() != null && (Boolean) bundle8to12Check.getTag()) {
                    if (bundle8to12Check.isChecked()) {
                        bundle8to12Check.setChecked(false);
                        PrefsHelper.saveString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("D", ""));

                    } else {
                        bundle8to12Check.setChecked(true);
                        PrefsHelper.saveString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("D", "") + "D");
                    }
                } else {
                    NavigationHelper.saveState(getApplicationContext());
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


        deCheckboxOffended.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Any copy the row handler already appended is dropped first, so the
                    // character is stored once. The matching replace removes it on uncheck.
                    PrefsHelper.saveString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "01").replace("8", "") + "8");
                } else {
                    PrefsHelper.saveString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("8", ""));
                }
            }
        });

        deCheckboxPhysical.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Appends without stripping, so a direct tap adds 9 to whatever is stored. The
                    // uncheck branch removes every copy.
                    PrefsHelper.saveString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "01") + "9");
                } else {
                    PrefsHelper.saveString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("9", ""));
                }
            }
        });


        deCheckboxXxx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PrefsHelper.saveString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "01") + "A");
                } else {
                    PrefsHelper.saveString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("A", ""));
                }
            }
        });

        allAdsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Listener for the German bear deck, code B; like code 9, it appends without
                    // stripping.
                    PrefsHelper.saveString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "01") + "B");
                } else {
                    PrefsHelper.saveString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("B", ""));
                }
            }
        });


        customAdsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PrefsHelper.saveString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "01") + "C");
                } else {
                    PrefsHelper.saveString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("C", ""));
                }
            }
        });

        bundle8to12Check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PrefsHelper.saveString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "01") + "D");
                } else {
                    PrefsHelper.saveString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("D", ""));
                }
            }
        });
    }

    // Purchased decks toggle their letter in SELECTED_DECKS; locked decks open their purchase screen.
    private void setupDeckListeners() {
        // Locked Spanish rows open EsInAppExampleActivity to EsInAppExample7Activity in code order
        // E to K.
        deckERow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(deCheckBoxThree.getTag() != null && ((boolean) deCheckBoxThree.getTag())) {
                    if(deCheckBoxThree.isChecked()) {
                        deCheckBoxThree.setChecked(false);
                        PrefsHelper.setString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("E", ""));
                    } else {
                        // Example with "01" stored: this writes "01E". setChecked(true) then fires
                        // deCheckBoxThree's listener, which strips E and appends it, keeping
                        // "01E".
                        PrefsHelper.setString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "01") + "E");
                        deCheckBoxThree.setChecked(true);
                    }
                } else {
                    NavigationHelper.saveState(InAppActivity.this.getApplicationContext());
                    if(isNetworkAvailable())
                    {
                        Intent intent = new Intent(InAppActivity.this, EsInAppExampleActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    else
                    {
                        Snackbar.make(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        });
        deckFRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(deck14Check.getTag() != null && ((boolean) deck14Check.getTag())) {
                    if(deck14Check.isChecked()) {
                        deck14Check.setChecked(false);
                        PrefsHelper.setString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("F", ""));
                    } else {
                        deck14Check.setChecked(true);
                        // setChecked ran first and its listener appended F. This
                        // replace-and-append leaves a single F.
                        PrefsHelper.setString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("F", "") + "F");
                    }
                } else {
                    NavigationHelper.saveState(InAppActivity.this.getApplicationContext());

                    if(isNetworkAvailable())
                    {
                        Intent intent = new Intent(InAppActivity.this, EsInAppExample2Activity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    else
                    {
                        Snackbar.make(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        });

        deckGRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(deCheckBoxFour.getTag() != null && ((boolean) deCheckBoxFour.getTag())) {
                    if(deCheckBoxFour.isChecked()) {
                        deCheckBoxFour.setChecked(false);
                        PrefsHelper.setString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("G", ""));
                    } else {
                        deCheckBoxFour.setChecked(true);
                        PrefsHelper.setString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("G", "") + "G");
                    }
                } else {
                    NavigationHelper.saveState(InAppActivity.this.getApplicationContext());
                    if(isNetworkAvailable())
                    {
                        Intent intent = new Intent(InAppActivity.this, EsInAppExample3Activity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    else
                    {
                        Snackbar.make(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        });
        deckHRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(deck16Check.getTag() != null && ((boolean) deck16Check.getTag())) {
                    if(deck16Check.isChecked()) {
                        deck16Check.setChecked(false);
                        PrefsHelper.setString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("H", ""));
                    } else {
                        deck16Check.setChecked(true);
                        PrefsHelper.setString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("H", "") + "H");
                    }
                } else {
                    NavigationHelper.saveState(InAppActivity.this.getApplicationContext());
                    if(isNetworkAvailable())
                    {
                        Intent intent = new Intent(InAppActivity.this, EsInAppExample4Activity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    else
                    {
                        Snackbar.make(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        });
        deckIRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // deckICheck is the same box as deck17Check, which updateDeckVisibility tags for
                // id 17.
                if(deckICheck.getTag() != null && ((boolean) deckICheck.getTag())) {
                    if(deckICheck.isChecked()) {
                        deckICheck.setChecked(false);
                        PrefsHelper.setString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("I", ""));
                    } else {
                        deckICheck.setChecked(true);
                        PrefsHelper.setString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("I", "") + "I");
                    }
                } else {
                    NavigationHelper.saveState(InAppActivity.this.getApplicationContext());
                    if(isNetworkAvailable())
                    {
                        Intent intent = new Intent(InAppActivity.this, EsInAppExample5Activity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    else
                    {
                        Snackbar.make(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        });
        deckJRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(deck18Check.getTag() != null && ((boolean) deck18Check.getTag())) {
                    if(deck18Check.isChecked()) {
                        deck18Check.setChecked(false);
                        PrefsHelper.setString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("J", ""));
                    } else {
                        deck18Check.setChecked(true);
                        PrefsHelper.setString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("J", "") + "J");
                    }
                } else {
                    NavigationHelper.saveState(InAppActivity.this.getApplicationContext());
                    if(isNetworkAvailable())
                    {
                        Intent intent = new Intent(InAppActivity.this, EsInAppExample6Activity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    else
                    {
                        Snackbar.make(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        });
        deckKRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(deCheckBoxTwo.getTag() != null && ((boolean) deCheckBoxTwo.getTag())) {
                    if(deCheckBoxTwo.isChecked()) {
                        deCheckBoxTwo.setChecked(false);
                        PrefsHelper.setString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("K", ""));
                    } else {
                        deCheckBoxTwo.setChecked(true);
                        PrefsHelper.setString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("K", "") + "K");
                    }
                } else {
                    NavigationHelper.saveState(InAppActivity.this.getApplicationContext());
                    if(isNetworkAvailable())
                    {
                        // The teens row, code K and id 19, opens EsInAppExample7Activity when
                        // locked.
                        Intent intent = new Intent(InAppActivity.this, EsInAppExample7Activity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    else
                    {
                        Snackbar.make(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // This listener runs on direct taps of the box and also whenever a row handler calls
        // setChecked. A setChecked that matches the current state fires nothing. Appending first
        // drops a copy already present, so the letter is stored once, and removing strips it.
        deCheckBoxThree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    PrefsHelper.setString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "01").replace("E", "") + "E");
                } else {
                    PrefsHelper.setString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("E", ""));
                }
            }
        });
        deck14Check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    // Appends without stripping, unlike the listener for E. The row handler's
                    // replace that follows leaves one F.
                    PrefsHelper.setString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "01") + "F");
                } else {
                    PrefsHelper.setString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("F", ""));
                }
            }
        });

        deCheckBoxFour.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    PrefsHelper.setString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "01") + "G");
                } else {
                    PrefsHelper.setString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("G", ""));
                }
            }
        });

        deck16Check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    PrefsHelper.setString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "01") + "H");
                } else {
                    PrefsHelper.setString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("H", ""));
                }
            }
        });

        deckICheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    PrefsHelper.setString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "01") + "I");
                } else {
                    PrefsHelper.setString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("I", ""));
                }
            }
        });
        deck18Check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
             @Override
             public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                 if(isChecked) {
                     PrefsHelper.setString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "01") + "J");
                 } else {
                     PrefsHelper.setString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("J", ""));
                 }
             }
         });
        deCheckBoxTwo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    PrefsHelper.setString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "01") + "K");
                } else {
                    PrefsHelper.setString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("K", ""));
                }
            }
        });
    }

    private void setupDeckClickListeners2() {
        // Set up click listeners for each deck
        deckTLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                // The cast unboxes the Boolean tag that updateDeckVisibility stores for id 28.
                if (deck28Check.getTag() != null && (Boolean) deck28Check.getTag()) {

                    if (deck28Check.isChecked()) {
                        deck28Check.setChecked(false);
                        PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("T", ""));
                    } else {
                        // With no stored key the base is "01", which becomes "01T". The listener
                        // then strips T and appends it, giving "01T".
                        PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "01") + "T");
                        deck28Check.setChecked(true);
                    }
                } else {
                    NavigationHelper.saveState(getApplicationContext());
                    // Check if the internet is available and then navigate
                    if (isNetworkAvailable()) {
                        Intent intent = new Intent(InAppActivity.this, FrInAppExampleActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // Reuse a running instance and close the activities above it
                        startActivity(intent);
                    } else {
                        // Show a snackbar if there's no internet connection with the desired message
                        Snackbar.make(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).show();
                    }

                }
            }
        });

        deckTileH2.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                if (deck29Check.getTag() != null && (Boolean) deck29Check.getTag()) {

                    if (deck29Check.isChecked()) {
                        deck29Check.setChecked(false);
                        PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("U", ""));
                    } else {
                        deck29Check.setChecked(true);
                        // setChecked(true) already fired the listener, which appended U. This
                        // replace-and-append keeps one copy.
                        PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("U", "") + "U");
                    }

                } else {
                    NavigationHelper.saveState(getApplicationContext());
                    // Check if the internet is available and then navigate
                    if (isNetworkAvailable()) {
                        Intent intent = new Intent(InAppActivity.this, FrInAppExample2Activity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // Reuse a running instance and close the activities above it
                        startActivity(intent);
                    } else {
                        // Show a snackbar if there's no internet connection with the desired message
                        Snackbar.make(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).show();
                    }
                }


            }
        });

        deckTileK2.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                if (deck30Check.getTag() != null && (Boolean) deck30Check.getTag()) {

                    if (deck30Check.isChecked()) {
                        deck30Check.setChecked(false);
                        PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("V", ""));
                    } else {
                        deck30Check.setChecked(true);
                        PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("V", "") + "V");
                    }

                } else {
                    NavigationHelper.saveState(getApplicationContext());
                    // Check if the internet is available and then navigate
                    if (isNetworkAvailable()) {
                        Intent intent = new Intent(InAppActivity.this, FrInAppExample3Activity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // Reuse a running instance and close the activities above it
                        startActivity(intent);
                    } else {
                        // Show a snackbar if there's no internet connection with the desired message
                        Snackbar.make(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).show();
                    }
                }


            }
        });

        deckTileJ2.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                // This tag is set for id 31, the French kids deck, which writes W.
                if (deck31Check.getTag() != null && (Boolean) deck31Check.getTag()) {

                    if (deck31Check.isChecked()) {
                        deck31Check.setChecked(false);
                        PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("W", ""));
                    } else {
                        deck31Check.setChecked(true);
                        PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("W", "") + "W");
                    }


                } else {
                    NavigationHelper.saveState(getApplicationContext());
                    // Check if the internet is available and then navigate
                    if (isNetworkAvailable()) {
                        Intent intent = new Intent(InAppActivity.this, FrInAppExample4Activity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // Reuse a running instance and close the activities above it
                        startActivity(intent);
                    } else {
                        // Show a snackbar if there's no internet connection with the desired message
                        Snackbar.make(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).show();
                    }
                }


            }
        });

        deckTileI2.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                if (deck32Check.getTag() != null && (Boolean) deck32Check.getTag()) {

                    if (deck32Check.isChecked()) {
                        deck32Check.setChecked(false);
                        PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("X", ""));
                    } else {
                        deck32Check.setChecked(true);
                        PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("X", "") + "X");
                    }

                } else {
                    NavigationHelper.saveState(getApplicationContext());
                    // Check if the internet is available and then navigate
                    if (isNetworkAvailable()) {
                        Intent intent = new Intent(InAppActivity.this, FrInAppExample5Activity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // Reuse a running instance and close the activities above it
                        startActivity(intent);
                    } else {
                        // Show a snackbar if there's no internet connection with the desired message
                        Snackbar.make(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).show();
                    }
                }


            }
        });

        deckTileL2.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                if (deck33Check.getTag() != null && (Boolean) deck33Check.getTag()) {

                    if (deck33Check.isChecked()) {
                        deck33Check.setChecked(false);
                        PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("Y", ""));
                    } else {
                        deck33Check.setChecked(true);
                        PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("Y", "") + "Y");
                    }

                } else {
                    NavigationHelper.saveState(getApplicationContext());
                    // Check if the internet is available and then navigate
                    if (isNetworkAvailable()) {
                        Intent intent = new Intent(InAppActivity.this, FrInAppExample6Activity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // Reuse a running instance and close the activities above it
                        startActivity(intent);
                    } else {
                        // Show a snackbar if there's no internet connection with the desired message
                        Snackbar.make(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).show();
                    }
                }

            }
        });

        deckTileF2.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                if (deck34Check.getTag() != null && (Boolean) deck34Check.getTag()) {

                    if (deck34Check.isChecked()) {
                        deck34Check.setChecked(false);
                        PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("Z", ""));
                    } else {
                        deck34Check.setChecked(true);
                        PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("Z", "") + "Z");
                    }

                } else {
                    NavigationHelper.saveState(getApplicationContext());
                    // Check if the internet is available and then navigate
                    if (isNetworkAvailable()) {
                        // The teen row, code Z and id 34, opens FrInAppExample7Activity when
                        // locked.
                        Intent intent = new Intent(InAppActivity.this, FrInAppExample7Activity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // Reuse a running instance and close the activities above it
                        startActivity(intent);
                    } else {
                        // Show a snackbar if there's no internet connection with the desired message
                        Snackbar.make(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).show();
                    }
                }

            }
        });

        // The French lambdas differ only in their letter. Only the one for T strips before
        // appending; U to Z append directly.
        deck28Check.setOnCheckedChangeListener((buttonView, isChecked) -> {

            if (isChecked) {
                PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "01").replace("T", "") + "T");

            } else {
                PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("T", ""));
            }
        });

        deck29Check.setOnCheckedChangeListener((buttonView, isCheckedG) -> {

            if (isCheckedG) {
                PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "01") + "U");

            } else {
                PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("U", ""));
            }
        });

        deck30Check.setOnCheckedChangeListener((buttonView, isCheckedH) -> {

            if (isCheckedH) {
                PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "01") + "V");

            } else {
                PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("V", ""));
            }
        });

        deck31Check.setOnCheckedChangeListener((buttonView, isCheckedI) -> {

            if (isCheckedI) {
                PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "01") + "W");

            } else {
                PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("W", ""));
            }
        });

        deck32Check.setOnCheckedChangeListener((buttonView, isCheckedJ) -> {

            if (isCheckedJ) {
                PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "01") + "X");

            } else {
                PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("X", ""));
            }
        });

        deck33Check.setOnCheckedChangeListener((buttonView, isCheckedK) -> {

            if (isCheckedK) {
                PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "01") + "Y");

            } else {
                PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("Y", ""));
            }
        });

        deck34Check.setOnCheckedChangeListener((buttonView, isCheckedL) -> {

            if (isCheckedL) {
                PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "01") + "Z");

            } else {
                PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("Z", ""));
            }
        });
    }

    // An unlocked deck (tag TRUE) toggles its letter in SELECTED_DECKS; a locked one opens its purchase screen.
    private void initItalianDeckListeners() {

        // Italian deck 2 ("P")
        italianDeck2Tile.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            public void onClick(View v) {

                // The tag is set for id 24, the Italian kids deck.
                if (italianDeck2Check.getTag() != null && (Boolean) italianDeck2Check.getTag()) {
                    if (italianDeck2Check.isChecked()) {
                        italianDeck2Check.setChecked(false);
                        PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("P", ""));
                    } else {
                        // Example: "01" becomes "01P". The kids listener then strips P and appends
                        // it, keeping "01P".
                        PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "01") + "P");
                        italianDeck2Check.setChecked(true);
                    }
                } else {
                    NavigationHelper.saveState(getApplicationContext());
                    if (isNetworkAvailable()) {
                        Intent intent = new Intent(InAppActivity.this, ItInAppExample2Activity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        Snackbar.make(v, NO_INTERNET_MSG, Snackbar.LENGTH_SHORT).show();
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
                        PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("Q", ""));
                    } else {
                        italianDeckCheck.setChecked(true);
                        // setChecked fires the listener first, which appends Q. This replace then
                        // keeps a single Q.
                        PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("Q", "") + "Q");
                    }
                } else {
                    NavigationHelper.saveState(getApplicationContext());
                    if (isNetworkAvailable()) {
                        Intent intent = new Intent(InAppActivity.this, ItInAppExampleActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        Snackbar.make(v, NO_INTERNET_MSG, Snackbar.LENGTH_SHORT).show();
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
                        PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("R", ""));
                    } else {
                        italianDeck3Check.setChecked(true);
                        PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("R", "") + "R");
                    }
                } else {
                    NavigationHelper.saveState(getApplicationContext());
                    if (isNetworkAvailable()) {
                        Intent intent = new Intent(InAppActivity.this, ItInAppExample3Activity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        Snackbar.make(v, NO_INTERNET_MSG, Snackbar.LENGTH_SHORT).show();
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
                        PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("S", ""));
                    } else {
                        italianDeck4Check.setChecked(true);
                        PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("S", "") + "S");
                    }
                } else {
                    NavigationHelper.saveState(getApplicationContext());
                    if (isNetworkAvailable()) {
                        Intent intent = new Intent(InAppActivity.this, ItInAppExample4Activity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        Snackbar.make(v, NO_INTERNET_MSG, Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Only the kids listener (P) strips before appending. Q, R and S append directly and
        // depend on the row handler's replace for a single copy.
        italianDeck2Check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "01").replace("P", "") + "P");
                } else {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("P", ""));
                }
            }
        });

        italianDeckCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "01") + "Q");
                } else {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("Q", ""));
                }
            }
        });

        italianDeck3Check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "01") + "R");
                } else {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("R", ""));
                }
            }
        });

        italianDeck4Check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "01") + "S");
                } else {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("S", ""));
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

                // The tag is set for id 20, the Portuguese kids deck.
                if (portugueseDeck2Check.getTag() != null &&  (Boolean) portugueseDeck2Check.getTag()) {
                    if (portugueseDeck2Check.isChecked()) {
                        portugueseDeck2Check.setChecked(false);
                        PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("L", ""));
                    } else {
                        // Example: "01" becomes "01L". The kids listener then strips L and appends
                        // it, keeping "01L".
                        PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "01") + "L");
                        portugueseDeck2Check.setChecked(true);
                    }
                } else {
                    NavigationHelper.saveState(getApplicationContext());
                    if (isNetworkAvailable()) {
                        Intent intent = new Intent(InAppActivity.this, PtInAppExample2Activity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        Snackbar.make(v, NO_INTERNET_MSG, Snackbar.LENGTH_SHORT).show();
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
                        PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("M", ""));
                    } else {
                        portugueseDeckCheck.setChecked(true);
                        // setChecked fires the listener first, which appends M. This replace then
                        // keeps a single M.
                        PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("M", "") + "M");
                    }
                } else {
                    NavigationHelper.saveState(getApplicationContext());
                    if (isNetworkAvailable()) {
                        Intent intent = new Intent(InAppActivity.this, PtInAppExampleActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        Snackbar.make(v, NO_INTERNET_MSG, Snackbar.LENGTH_SHORT).show();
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
                        PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("N", ""));
                    } else {
                        portugueseDeck3Check.setChecked(true);
                        PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("N", "") + "N");
                    }
                } else {
                    NavigationHelper.saveState(getApplicationContext());
                    if (isNetworkAvailable()) {
                        Intent intent = new Intent(InAppActivity.this, PtInAppExample3Activity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        Snackbar.make(v, NO_INTERNET_MSG, Snackbar.LENGTH_SHORT).show();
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
                        PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("O", ""));
                    } else {
                        portugueseDeck4Check.setChecked(true);
                        PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("O", "") + "O");
                    }
                } else {
                    NavigationHelper.saveState(getApplicationContext());
                    if (isNetworkAvailable()) {
                        Intent intent = new Intent(InAppActivity.this, PtInAppExample4Activity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        Snackbar.make(v, NO_INTERNET_MSG, Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        });

        portugueseDeck2Check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Only the kids listener (L) strips before appending. M, N and O append
                    // directly.
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "01").replace("L", "") + "L");
                } else {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("L", ""));
                }
            }
        });

        portugueseDeckCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "01") + "M");
                } else {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("M", ""));
                }
            }
        });

        portugueseDeck3Check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "01") + "N");
                } else {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("N", ""));
                }
            }
        });

        portugueseDeck4Check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "01") + "O");
                } else {
                    PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("O", ""));
                }
            }
        });
    }

    private void loadDeckSetForMode() {
        // Reads the language again through LocaleHelper.getLanguage instead of languageCode. Both
        // default to "en".
        String language = LocaleHelper.getLanguage(this, "en");
        String ageGroup = gameMode.getAgeGroup();

        // A null age group would throw in this string switch. ADULT and any unlisted value both
        // get layout A.
        switch (ageGroup) {
            case "ADULT":
            default:
                applyLayoutForLanguageA(language);
                break;
            case "KIDS":
                applyLayoutForLanguageB(language);
                break;
            case "TEEN":
                applyLayoutForLanguageC(language);
                break;
        }
    }

    private void updateDeckCounts() {
        // Both pools use the same argument 1 and the current gameMode.
        List<Card> darePool = CardDatabase.getCards(getApplicationContext(), CardKind.DARE, 1, gameMode);
        List<Card> truthPool = CardDatabase.getCards(getApplicationContext(), CardKind.TRUTH, 1, gameMode);

        // The row is hidden when both lists are null or both are empty. When at least one has
        // cards, each count is the size of its own list, so 0 truths and 12 dares still shows the
        // row.
        if ((darePool == null && truthPool == null) ||
                (darePool.size() <= 0 && truthPool.size() <= 0)) {
            findViewById(R.id.main0).setVisibility(View.GONE);
        } else {
            // truthcount and darecount are format strings filled with the list size and read from
            // the localized resources.
            truthCountView.setText(resources.getString(com.lorletec.truthordare.R.string.truthcount, truthPool.size()));
            dareCountView.setText(resources.getString(com.lorletec.truthordare.R.string.darecount, darePool.size()));
        }
    }

    private void handlePurchase(Purchase purchase) {
        // Every purchase is consumed, so the remove-ads product can be bought again. Premium
        // status is kept only in the IS_PREMIUM_USER preference set below.
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {

            @Override
            public void onConsumeResponse(BillingResult billingResult, String token) {
                billingResult.getResponseCode();
            }
        };

        // Consumption runs asynchronously, and the premium flag and navigation below do not wait
        // for it.
        billingClient.consumeAsync(consumeParams, listener);
        // Only the remove-ads SKU has an effect here. A purchase of any other SKU is still
        // consumed but changes nothing else.
        for (String sku : purchase.getSkus()) {
            if (sku.equals("com.lorletec.truthordare.removeads")) {
                String action = "PREMIUM_USER";
                // Once set, onCreate skips ad setup, and the right button and the continue option
                // skip ads.
                utils.PrefsHelper.putBoolean(this, "IS_PREMIUM_USER", Boolean.TRUE);
                // Tags the push-notification user and logs an analytics event, both named
                // PREMIUM_USER.
                OneSignal.sendTag(action, "true");
                Bundle ex = new Bundle();
                ex.putString(FirebaseAnalytics.Param.ITEM_NAME, action);
                analytics.logEvent(action, ex);
                Intent intent = new Intent(InAppActivity.this, GamePlayActivity.class);
                intent.setFlags(67108864);
                startActivity(intent);
                try {
                    // Dismisses the premium dialog if it is still open; any exception is
                    // swallowed.
                    Dialog openDialog = dialog;
                    if (openDialog != null && openDialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Hides every entry the show methods can reveal, through their second names. main0 and main11
     * are not touched.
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

    private void updateBackground() {
        // SET_THEME true picks pack_bg; false or a missing key picks bg.
        if (PrefsHelper.getBoolean(this, "SET_THEME", Boolean.FALSE)) {
            backgroundLayout.setBackgroundResource(R.drawable.pack_bg);
        } else {
            backgroundLayout.setBackgroundResource(R.drawable.bg);
        }
    }
    /**
     * The product query runs only inside the setup callback and only when the response code is OK. Until
     * that query answers, skuDetailsList keeps what it held (the empty list from onCreate at first),
     * and any other setup result leaves it so.
     */
    private void startBillingConnection() {
        // The Billing Library requires enablePendingPurchases before build. purchaseListener
        // receives purchase results for this client.
        billingClient = BillingClient.newBuilder(this)
                .setListener(purchaseListener)
                .enablePendingPurchases()
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Billing setup successful, fetch the product details
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    // "inapp" is the one-time product type, matching the single remove-ads id.
                    params.setSkusList(productIds).setType("inapp");

                    billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsListResponse) {
                            // Any non-null answer counts, even one with an error code or no
                            // entries, since the result code is not checked here.
                            if (skuDetailsListResponse != null) {
                                adLoaded = true; // Mark as loaded
                                skuDetailsList = skuDetailsListResponse;
                            }
                        }
                    });
                }
            }

            // A lost connection is not retried here. The next onResume builds a new client
            // instead.
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }


    private void restoreSelectedDecks() {
        // Ensure all decks are cleared at the start
        clearDeckSelections();

        // A null result takes the default branch below. The two-argument getString calls elsewhere
        // pass a default instead.
        String selectedDecks = PrefsHelper.getString(getApplicationContext(), "SELECTED_DECKS");

        if (selectedDecks != null) {
            // Match the key string and set checkboxes accordingly
            if (selectedDecks.contains("0")) deckCheckBox0.setChecked(true);
            if (selectedDecks.contains("1")) deck1Check.setChecked(true);
            if (selectedDecks.contains("2")) checkbox.setChecked(true);
            if (selectedDecks.contains("3")) checkbox2.setChecked(true);
            if (selectedDecks.contains("4")) checkbox3.setChecked(true);
            if (selectedDecks.contains("5")) checkbox4.setChecked(true);
            if (selectedDecks.contains("6")) checkbox5.setChecked(true);
            // Code 7 ticks bundle2to6Check, which is checkbox6.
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
    public static void initAnalytics(Context context) {
        // Stored in the static field that logEvent calls in this class read.
        analytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Shows all six German entries for the adult layout. showMidGroupSecond does the same for
     * kids.
     */
    private void showMidGroupFirst() {

        deMainOffended.setVisibility(View.VISIBLE);
        deMainPhysical.setVisibility(View.VISIBLE);
        deMainXxx.setVisibility(View.VISIBLE);
        deMainBear.setVisibility(View.VISIBLE);
        deMainCouple.setVisibility(View.VISIBLE);
        deMainMix.setVisibility(View.VISIBLE);

    }

    private void loadRewardedAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad unit id comes from the ad_rewarded string. A failed load only clears the field
        // and is not retried here, unlike loadInterstitialAd.
        RewardedAd.load(this, getString(R.string.ad_rewarded), adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                InAppActivity.this.rewardedAd = null;
            }

            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                // The callback parameter shadows the field, hence the InAppActivity.this
                // qualifier.
                InAppActivity.this.rewardedAd = rewardedAd; // Store the loaded ad


            }
        });
    }


    /**
     * The body is empty, so in teen mode with German no deck entry is shown.
     */
    private void showGermanLayoutC() {
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when an active network exists and reports connected. It does not test that a
        // server can be reached.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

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
     * NavigationHelper.saveState before the network check, so it runs even when offline. The
     * screen opens only when a network is available.
     */
    private void bindGermanPackButtons() {
        // German Pack Offended
        findViewById(R.id.de_pk_offended).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                NavigationHelper.saveState(getApplicationContext());
                if (isNetworkAvailable()) {
                    // Each de_pk button opens the same screen as a locked tap on the matching
                    // German row.
                    Intent intent1 = new Intent(InAppActivity.this, DeInAppExampleActivity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent1);
                } else {
                    Snackbar.make(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).show();
                }
            }
        });

        // German Pack Physical
        findViewById(R.id.de_pk_physical).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                NavigationHelper.saveState(getApplicationContext());
                if (isNetworkAvailable()) {
                    Intent intent1 = new Intent(InAppActivity.this, DeInAppExample2Activity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent1);
                } else {
                    Snackbar.make(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).show();
                }
            }
        });

        // German Pack XXX
        findViewById(R.id.de_pk_xxx).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                NavigationHelper.saveState(getApplicationContext());
                if (isNetworkAvailable()) {
                    Intent intent1 = new Intent(InAppActivity.this, DeInAppExample3Activity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent1);
                } else {
                    Snackbar.make(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).show();
                }
            }
        });

        // German Pack Bear
        findViewById(R.id.de_pk_bear).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                NavigationHelper.saveState(getApplicationContext());
                if (isNetworkAvailable()) {
                    Intent intent1 = new Intent(InAppActivity.this, DeInAppExample4Activity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent1);
                } else {
                    Snackbar.make(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).show();
                }
            }
        });

        // German Pack Couple
        findViewById(R.id.de_pk_couple).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                NavigationHelper.saveState(getApplicationContext());
                if (isNetworkAvailable()) {
                    Intent intent1 = new Intent(InAppActivity.this, DeInAppExample5Activity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent1);
                } else {
                    Snackbar.make(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).show();
                }
            }
        });

        // German Pack Mix
        findViewById(R.id.de_pk_mix).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                NavigationHelper.saveState(getApplicationContext());
                if (isNetworkAvailable()) {
                    Intent intent1 = new Intent(InAppActivity.this, DeInAppExample6Activity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent1);
                } else {
                    Snackbar.make(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Precondition: skuDetailsList must already be filled by the query in startBillingConnection,
     * because the loop reads it directly. Only the first entry whose getSku() equals skuId starts a
     * flow. If no entry matches, nothing happens and the user gets no feedback.
     */
    private void purchaseSku(String skuId) {
        for (SkuDetails skuDetails : skuDetailsList) {
            if (skuDetails.getSku().equals(skuId)) {
                // The SkuDetails object from the query is passed, so the product shown comes from
                // the query result, not from skuId alone.
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetails)
                        .build();

                // Starts the purchase flow; the response code is not checked
                billingClient.launchBillingFlow(InAppActivity.this, billingFlowParams);
                break;
            }
        }
    }

    /**
     * Shows the six English entries for adult and kids modes. showFirstGroupTwo is identical and
     * serves teen mode.
     */
    private void showFirstGroup() {
        deckRowY0.setVisibility(View.VISIBLE);
        deckRowZ0.setVisibility(View.VISIBLE);
        deckRowA1.setVisibility(View.VISIBLE);
        deckRowB1.setVisibility(View.VISIBLE);
        deckRowC1.setVisibility(View.VISIBLE);
        deckRowD1.setVisibility(View.VISIBLE);

    }

    private void showToast(String message) {
        // Long toasts for billing messages from the dialog.
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }


    /**
     * When restoreSelectedDecks calls this, no change listener exists yet, so unticking writes
     * nothing to SELECTED_DECKS.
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
        // deckCheckR is esCheckboxKids, the Spanish kids box.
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

    private void showFirstGroupTwo() {
        deckRowY0.setVisibility(View.VISIBLE);
        deckRowZ0.setVisibility(View.VISIBLE);
        deckRowA1.setVisibility(View.VISIBLE);
        deckRowB1.setVisibility(View.VISIBLE);
        deckRowC1.setVisibility(View.VISIBLE);
        deckRowD1.setVisibility(View.VISIBLE);
    }

    /**
     * Spanish adult set: classic, couple, fiesta, hot and physical. Kids (O1) and teens (K1) stay
     * hidden.
     */
    private void showSetLayoutsT() {

        deckRowL1.setVisibility(View.VISIBLE);
        deckRowM1.setVisibility(View.VISIBLE);

        deckRowN1.setVisibility(View.VISIBLE);

        deckRowP1.setVisibility(View.VISIBLE);
        deckRowQ1.setVisibility(View.VISIBLE);
    }

    /**
     * Spanish kids set: kids (O1) and classic (L1).
     */
    private void showPartialGroupU() {
        deckRowO1.setVisibility(View.VISIBLE);
        deckRowL1.setVisibility(View.VISIBLE);

    }

    /**
     * Spanish teen set: every Spanish entry except kids.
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
     * Binds the seven Spanish pack buttons the same way as the German ones. saveState runs
     * first, then the network check, and CLEAR_TOP is used on launch.
     */
    private void bindSpanishPackButtons() {
        // Spanish Pack Classic

        findViewById(R.id.es_pk_classic).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                NavigationHelper.saveState(getApplicationContext());
                if (isNetworkAvailable()) {
                    // es_pk buttons open the same screens as the locked Spanish rows; es_pk_teens
                    // and the teens row both open EsInAppExample7Activity.
                    Intent intent1 = new Intent(InAppActivity.this, EsInAppExampleActivity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent1);
                } else {
                    Snackbar.make(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).show();
                }

            }
        });

        // Spanish Pack Couple

        findViewById(R.id.es_pk_couple).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                NavigationHelper.saveState(getApplicationContext());
                if (isNetworkAvailable()) {
                    Intent intent1 = new Intent(InAppActivity.this, EsInAppExample2Activity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent1);
                } else {
                    Snackbar.make(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).show();
                }

            }
        });

        // Spanish Pack Fiesta

        findViewById(R.id.es_pk_fiesta).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                NavigationHelper.saveState(getApplicationContext());
                if (isNetworkAvailable()) {
                    Intent intent1 = new Intent(InAppActivity.this, EsInAppExample3Activity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent1);
                } else {
                    Snackbar.make(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).show();
                }

            }
        });

        // Spanish Pack Hot

        findViewById(R.id.es_pk_hot).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                NavigationHelper.saveState(getApplicationContext());
                if (isNetworkAvailable()) {
                    Intent intent1 = new Intent(InAppActivity.this, EsInAppExample4Activity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent1);
                } else {
                    Snackbar.make(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).show();
                }

            }
        });

        // Spanish Pack Kids

        findViewById(R.id.es_pk_kids).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                NavigationHelper.saveState(getApplicationContext());
                if (isNetworkAvailable()) {
                    Intent intent1 = new Intent(InAppActivity.this, EsInAppExample5Activity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent1);
                } else {
                    Snackbar.make(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).show();
                }

            }
        });

        // Spanish Pack Physical

        findViewById(R.id.es_pk_physical).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                NavigationHelper.saveState(getApplicationContext());
                if (isNetworkAvailable()) {
                    Intent intent1 = new Intent(InAppActivity.this, EsInAppExample6Activity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent1);
                } else {
                    Snackbar.make(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).show();
                }

            }
        });

        // Spanish Pack Teens

        findViewById(R.id.es_pk_teens).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                NavigationHelper.saveState(getApplicationContext());
                if (isNetworkAvailable()) {
                    Intent intent1 = new Intent(InAppActivity.this, EsInAppExample7Activity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent1);
                } else {
                    Snackbar.make(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * French adult set: classic (S1), soiree (X1), couple (T1), physical (W1) and hot (U1). Teen
     * (R1) and kids (V1) stay hidden.
     */
    private void showSecondaryGroupX() {
        deckRowS1.setVisibility(View.VISIBLE);
        deckRowX1.setVisibility(View.VISIBLE);
        deckRowT1.setVisibility(View.VISIBLE);
        deckRowW1.setVisibility(View.VISIBLE);
        deckRowU1.setVisibility(View.VISIBLE);
    }

    /**
     * French kids set: kids (V1) and classic (S1).
     */
    private void showSecondaryGroupY() {
        deckRowV1.setVisibility(View.VISIBLE);
        deckRowS1.setVisibility(View.VISIBLE);
    }

    /**
     * French teen set: every French entry except kids.
     */
    private void showSecondaryGroupZ() {
        deckRowS1.setVisibility(View.VISIBLE);
        deckRowX1.setVisibility(View.VISIBLE);
        deckRowR1.setVisibility(View.VISIBLE);
        deckRowT1.setVisibility(View.VISIBLE);
        deckRowW1.setVisibility(View.VISIBLE);
        deckRowU1.setVisibility(View.VISIBLE);
    }


    /**
     * fr_pk buttons map to FrInAppExampleActivity through FrInAppExample7Activity in code order T
     * to Z. Each findViewById result is used without a null check, so each id must exist in the
     * layout.
     */
    private void setupFrenchPackClicks() {
        View fr1_clasic = findViewById(R.id.fr_pk_classic);
        fr1_clasic.setOnClickListener(new View.OnClickListener() {

            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View v) {

                NavigationHelper.saveState(getApplicationContext());

                if (isNetworkAvailable()) {
                    Intent intent = new Intent(InAppActivity.this, FrInAppExampleActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                } else {
                    Snackbar.make(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).show();
                }
            }
        });

        View fr2_couple = findViewById(R.id.fr_pk_couple);
        fr2_couple.setOnClickListener(new View.OnClickListener() {

            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View v) {

                NavigationHelper.saveState(getApplicationContext());

                if (isNetworkAvailable()) {
                    Intent intent = new Intent(InAppActivity.this, FrInAppExample2Activity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                } else {
                    Snackbar.make(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).show();
                }
            }
        });

        View fr3_hot = findViewById(R.id.fr_pk_hot);
        fr3_hot.setOnClickListener(new View.OnClickListener() {

            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View v) {

                NavigationHelper.saveState(getApplicationContext());

                if (isNetworkAvailable()) {
                    Intent intent = new Intent(InAppActivity.this, FrInAppExample3Activity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                } else {
                    Snackbar.make(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).show();
                }
            }
        });

        View fr4_kids = findViewById(R.id.fr_pk_kids);
        fr4_kids.setOnClickListener(new View.OnClickListener() {

            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View v) {

                NavigationHelper.saveState(getApplicationContext());

                if (isNetworkAvailable()) {
                    Intent intent = new Intent(InAppActivity.this, FrInAppExample4Activity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                } else {
                    Snackbar.make(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).show();
                }
            }
        });

        View fr5_physical = findViewById(R.id.fr_pk_physical);
        fr5_physical.setOnClickListener(new View.OnClickListener() {

            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View v) {

                NavigationHelper.saveState(getApplicationContext());

                if (isNetworkAvailable()) {
                    Intent intent = new Intent(InAppActivity.this, FrInAppExample5Activity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                } else {
                    Snackbar.make(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).show();
                }
            }
        });

        View fr6_soiree = findViewById(R.id.fr_pk_soiree);
        fr6_soiree.setOnClickListener(new View.OnClickListener() {

            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View v) {

                NavigationHelper.saveState(getApplicationContext());

                if (isNetworkAvailable()) {
                    Intent intent = new Intent(InAppActivity.this, FrInAppExample6Activity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                } else {
                    Snackbar.make(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).show();
                }
            }
        });

        View fr7_teen = findViewById(R.id.fr_pk_teen);
        fr7_teen.setOnClickListener(new View.OnClickListener() {

            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View v) {

                NavigationHelper.saveState(getApplicationContext());

                if (isNetworkAvailable()) {
                    Intent intent = new Intent(InAppActivity.this, FrInAppExample7Activity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                } else {
                    Snackbar.make(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * The three Hindi layouts all leave every deck entry hidden, although onCreate still sets the
     * Hindi count texts.
     */
    private void showHindiLayoutA() {
    }

    private void showHindiLayoutB() {
    }

    private void showHindiLayoutC() {
    }

    /**
     * Italian adult set: soft, party and hot; kids stays hidden.
     */
    private void showItalianLayoutA() {

        italianRowFour.setVisibility(View.VISIBLE);
        italianRowThree.setVisibility(View.VISIBLE);
        italianRowOne.setVisibility(View.VISIBLE);
    }

    /**
     * Italian kids set: kids and soft.
     */
    private void showItalianLayoutB() {

        italianRowTwo.setVisibility(View.VISIBLE);
        italianRowFour.setVisibility(View.VISIBLE);
    }

    /**
     * Identical to the adult set.
     */
    private void showItalianLayoutC() {

        italianRowFour.setVisibility(View.VISIBLE);
        italianRowThree.setVisibility(View.VISIBLE);
        italianRowOne.setVisibility(View.VISIBLE);
    }

    /**
     * it_pk_hot opens ItInAppExampleActivity and it_pk_kids opens ItInAppExample2Activity, the
     * same screens as the locked hot (Q) and kids (P) rows.
     */
    private void setupItalianPackClicks() {
        View it1_hot = findViewById(R.id.it_pk_hot);
        it1_hot.setOnClickListener(new View.OnClickListener() {

            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View v) {

                NavigationHelper.saveState(getApplicationContext());

                if (isNetworkAvailable()) {
                    Intent intent = new Intent(InAppActivity.this, ItInAppExampleActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                } else {
                    Snackbar.make(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).show();
                }
            }
        });

        View it2_kids = findViewById(R.id.it_pk_kids);
        it2_kids.setOnClickListener(new View.OnClickListener() {

            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View v) {

                NavigationHelper.saveState(getApplicationContext());

                if (isNetworkAvailable()) {
                    Intent intent = new Intent(InAppActivity.this, ItInAppExample2Activity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                } else {
                    Snackbar.make(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).show();
                }
            }
        });

        View it3_party = findViewById(R.id.it_pk_party);
        it3_party.setOnClickListener(new View.OnClickListener() {

            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View v) {


                NavigationHelper.saveState(getApplicationContext());

                if (isNetworkAvailable()) {
                    Intent intent = new Intent(InAppActivity.this, ItInAppExample3Activity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                } else {
                    Snackbar.make(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).show();
                }
            }
        });

        View it4_soft = findViewById(R.id.it_pk_soft);
        it4_soft.setOnClickListener(new View.OnClickListener() {

            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View v) {

                NavigationHelper.saveState(getApplicationContext());

                if (isNetworkAvailable()) {
                    Intent intent = new Intent(InAppActivity.this, ItInAppExample4Activity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                } else {
                    Snackbar.make(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Portuguese adult set: soft, hot and party; kids stays hidden.
     */
    private void showPortugueseLayoutA() {

        portugueseRowFour.setVisibility(View.VISIBLE);
        portugueseRowTwo.setVisibility(View.VISIBLE);
        portugueseRowThree.setVisibility(View.VISIBLE);
    }
    /**
     * Portuguese kids set: kids and soft.
     */
    private void showPortugueseLayoutB() {

        portugueseRowOne.setVisibility(View.VISIBLE);
        portugueseRowFour.setVisibility(View.VISIBLE);
    }

    /**
     * Identical to the adult set.
     */
    private void showPortugueseLayoutC() {

        portugueseRowFour.setVisibility(View.VISIBLE);
        portugueseRowTwo.setVisibility(View.VISIBLE);
        portugueseRowThree.setVisibility(View.VISIBLE);
    }

    // Hides all option rows, then shows the first layout set for the given language code.
    private void applyLayoutForLanguageA(String lang) {
        hideAllOptionLayouts();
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

            // Hindi shows nothing in the adult layout, and any unlisted code gets the English
            // entries.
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


    private void applyLayoutForLanguageB(String lang) {
        hideAllOptionLayouts();
        // A null lang throws here. An unlisted code falls through to showFirstGroup.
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
                showFirstGroup();
                break;
        }
    }

    private void applyLayoutForLanguageC(String lang) {
        hideAllOptionLayouts();
        switch (lang) {
            case "de":
                // The German teen layout is empty, so no German entry is shown in teen mode.
                showGermanLayoutC();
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

    private void setupPortuguesePackClicks() {
        // pt_pk_hot opens PtInAppExampleActivity and pt_pk_kids opens PtInAppExample2Activity, as
        // the locked hot (M) and kids (L) rows do.
        View pt1_hot = findViewById(R.id.pt_pk_hot);
        pt1_hot.setOnClickListener(new View.OnClickListener() {

            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View v) {

                NavigationHelper.saveState(getApplicationContext());

                if (isNetworkAvailable()) {
                    Intent intent = new Intent(InAppActivity.this, PtInAppExampleActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                } else {
                    Snackbar.make(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).show();
                }
            }
        });

        View pt2_kids = findViewById(R.id.pt_pk_kids);
        pt2_kids.setOnClickListener(new View.OnClickListener() {

            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View v) {

                NavigationHelper.saveState(getApplicationContext());

                if (isNetworkAvailable()) {
                    Intent intent = new Intent(InAppActivity.this, PtInAppExample2Activity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                } else {
                    Snackbar.make(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).show();
                }
            }
        });

        View pt3_party = findViewById(R.id.pt_pk_party);
        pt3_party.setOnClickListener(new View.OnClickListener() {

            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View v) {


                NavigationHelper.saveState(getApplicationContext());

                if (isNetworkAvailable()) {
                    Intent intent = new Intent(InAppActivity.this, PtInAppExample3Activity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                } else {
                    Snackbar.make(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).show();
                }
            }
        });

        View pt4_soft = findViewById(R.id.pt_pk_soft);
        pt4_soft.setOnClickListener(new View.OnClickListener() {

            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View v) {

                NavigationHelper.saveState(getApplicationContext());

                if (isNetworkAvailable()) {
                    Intent intent = new Intent(InAppActivity.this, PtInAppExample4Activity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                } else {
                    Snackbar.make(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).show();
                }
            }
        });

    }

    public void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        // The ad unit id comes from the ad_fullscreen string.
        InterstitialAd.load(this, getString(R.string.ad_fullscreen), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Drop the stale ad and try loading again
                interstitialAd = null;
                loadInterstitialAd();
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                // Only the latest successful load is kept. The continue option shows whatever this
                // holds when it is tapped.
                interstitialAd = ad;
            }
        });

    }
}
