/*
 * Sales screen in French for the single unlock-all in-app product. It shows a self-advancing
 * carousel of sample questions and the product price, plus either a buy button or, once decks 2 to
 * 6 are all stored, a checkbox that toggles "7" in the SELECTED_DECKS preference. onCreate
 * connects the Play Billing client and queries the SKU to fill the price. A tap launches the
 * billing flow, and each purchase it reports is consumed; a successful consume starts
 * LoadDecksTask, which decrypts native-supplied data into decks 2 to 6 in CardDatabase and then
 * shows the checkbox. A Timer moves the carousel until onDestroy cancels it.
 */
package com.lorletec.truthordare.activities.language.fr;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.android.material.tabs.TabLayout;
import com.lorletec.truthordare.R;
import com.lorletec.truthordare.activities.InAppActivity;

import adapters.CardPagerAdapter;
import base.BaseActivity;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsResponseListener;
import database.CardDatabase;
import models.Card;
import constants.CardKind;
import constants.GameMode;
import utils.Decryptor;
import utils.NavigationHelper;
import utils.PrefsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Views are looked up once in onCreate, and callbacks from billing, the Timer and the AsyncTask
 * reach them later through these fields.
 */
public class FrInAppExample8Activity extends BaseActivity {
    private Timer timer;

    private RelativeLayout purchaseButton;

    private RelativeLayout mainBackground;

    /**
     * Only checkAllDecksOwned sets this, and that runs from onCreate, so a purchase finished on
     * this screen does not switch the button to checkbox mode until the activity is created again.
     */
    private Boolean allDecksUnlocked = false;

    /**
     * Set only when the SKU query returns a non-null list; until then a purchase tap shows a toast
     * instead of opening billing.
     */
    private boolean billingReady = false;

    TextView productPriceView, tryItView, unlockMessageView, exampleTitleView, exampleTruthView, exampleDareView, packOverviewView;
    private CheckBox unlockCheckBox;

    private ProgressBar progressBar;

    ViewPager viewPager;
    TabLayout tabIndicator;
    List<Integer> iconIds;
    List<String> questions;

    BillingClient billingClient;

    /**
     * Holds a single product id, and both the price lookup and the purchase use index 0.
     */
    ArrayList<String> skuIds;
    /**
     * Starts as an empty list so startPurchase simply finds no match if tapped before the query
     * returns; the query result then replaces it.
     */
    List<SkuDetails> skuDetailsList;

    List<Card> ownedPurchases;

    /**
     * Called from onResume, so a theme preference changed on another screen shows up when the user
     * returns here.
     */
    private void applyBackground(){
        boolean theme = PrefsHelper.getBoolean(this, "SET_THEME", false);
        if(theme){
            mainBackground.setBackgroundResource(R.drawable.pack_bg);
        } else {
            mainBackground.setBackgroundResource(R.drawable.bg);
        }
    }

    /**
     * Joins every stored card's deck id into a string wrapped in dashes and tests for decks 2 to
     * 6. For example, ids 2, 3, 12 give "-2--3--12-": "-2-" and "-3-" match, but "-12-" does not
     * count as deck 2, and the dashes prevent that false match.
     */
    private void checkAllDecksOwned() {
        ownedPurchases = CardDatabase.getAllCards(getApplicationContext());
        String decks = "";
        // One entry is appended per card rather than per deck, so a deck with many cards repeats
        // its marker; contains() still only needs one occurrence.
        if(!ownedPurchases.isEmpty()){
            if(ownedPurchases.size() > 0){
                for(int i = 0; i < ownedPurchases.size(); i++ ){
                    decks += ("-" + ownedPurchases.get(i).deckId + "-");
                }
            }}
        // All five decks must be present; if any one is missing, the buy views stay visible and
        // the purchase path stays active.
        if(decks.contains("-2-") && decks.contains("-3-") && decks.contains(
                "-4-") && decks.contains("-5-") && decks.contains("-6-") ){

            unlockMessageView.setVisibility(View.INVISIBLE);
            productPriceView.setVisibility(View.INVISIBLE);
            tryItView.setVisibility(View.INVISIBLE);
            unlockCheckBox.setVisibility(View.VISIBLE);

            // From here on, a button tap toggles the checkbox instead of starting a purchase.
            allDecksUnlocked = true;
        }

    }

    /**
     * Receives the outcome of launchBillingFlow.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener =
            new PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                    // Each returned purchase goes to acknowledgePurchase, where it is consumed.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                            && purchases != null) {
                        for (Purchase purchase : purchases) {
                            acknowledgePurchase(purchase);
                        }
                    } else {
                        // Any other result, such as a cancelled flow, re-enables the button that
                        // was disabled when the flow started, so the user can try again.
                        int errorCode = billingResult.getResponseCode();
                        purchaseButton.setEnabled(true);
                    }
                }
            };

    /**
     * Despite the name, this consumes the purchase through consumeAsync, using its purchase token.
     */
    private void acknowledgePurchase(Purchase purchase) {
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String s) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The decks are written only after the consume reports OK; if the consume
                    // fails, no cards are loaded and the screen does not change.
                    new LoadDecksTask().execute();
                }
            }
        };

        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Looks up the cached SkuDetails whose SKU equals skuId and opens the billing flow for it. If
     * nothing matches, nothing is launched. The result arrives in purchasesUpdatedListener.
     */
    private void startPurchase(String skuId) {
        for (SkuDetails skuDetails : skuDetailsList) {
            if (skuDetails.getSku().equals(skuId)) {
                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetails)
                        .build();
                billingClient.launchBillingFlow(this, flowParams);
                // Stops at the first match, so a duplicated SKU in the list cannot open two flows.
                break;
            }
        }
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // CLEAR_TOP brings back an existing InAppActivity in the task and finishes the activities
        // above it, instead of stacking a new copy.
        Intent intent = new Intent(this, InAppActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Timer runs this on its own background thread, so the ViewPager change is posted to the UI
     * thread, where view changes must happen.
     */
    private class SlideTimerTask extends TimerTask {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Wraps around: with six icons the pages are 0 to 5, so from page 5 the next
                    // tick returns to 0. The page count comes from iconIds, so this list must stay
                    // the same length as the one given to the adapter.
                    if(viewPager.getCurrentItem() < iconIds.size() - 1) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem()+1);
                    } else {
                        viewPager.setCurrentItem(0);
                    }
                }
            });
        }
    }

    static {
        // The native library must be loaded before any native method below is called; a static
        // initializer guarantees this once the class is initialised.
        System.loadLibrary("mylib");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_in_app_example);

        // The id must match the in-app product as it is defined in the Play Console for the query
        // and the purchase to find it.
        skuIds = new ArrayList<>();
        skuIds.add("com.lorletec.truthordare.unlockall");

        skuDetailsList = new ArrayList<>();

        progressBar = findViewById(R.id.progressbar);

        viewPager = findViewById(R.id.viewPager);
        tabIndicator = findViewById(R.id.indicator);

        // The back arrow saves navigation state through NavigationHelper before going to
        // InAppActivity, which the system back path in onBackPressed does not do.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationHelper.saveState(getApplicationContext());
                Intent intent = new Intent(FrInAppExample8Activity.this, InAppActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        purchaseButton = findViewById(R.id.purchasebtn);

        mainBackground = findViewById(R.id.main_bg);

        productPriceView = findViewById(R.id.productprice);
        tryItView = findViewById(R.id.tryit);
        unlockMessageView = findViewById(R.id.text);

        unlockCheckBox = findViewById(R.id.checkbox);

        TextView packageNameView = findViewById(R.id.pkname);
        exampleTitleView = findViewById(R.id.ex);
        exampleTruthView = findViewById(R.id.extruth);
        exampleDareView = findViewById(R.id.exdare);
        packOverviewView = findViewById(R.id.pack_overview);

        exampleTruthView.setTextSize(15f);
        exampleDareView.setTextSize(15f);

        // These labels are fixed French text; the price field is filled in later by the SKU query.
        exampleTitleView.setText("Exemple");
        exampleTruthView.setText("70 Vérité");
        exampleDareView.setText("80 Action");

        tryItView.setText("Acheter maintenant");
        unlockMessageView.setText("(Débloquez 135 cartes!)");
        packOverviewView.setText("");

        // The listener set here receives every purchase update for this client.
        // enablePendingPurchases is required by this version of the billing library before build.
        billingClient = BillingClient.newBuilder(FrInAppExample8Activity.this)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();

        // Start the setup. This is an asynchronous operation; the SKU details
        // are queried once it has completed.
        billingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. Query SKU details here.

                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    // "inapp" selects one-time products rather than subscriptions.
                    params.setSkusList(skuIds).setType("inapp");

                    billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {

                            // A null list leaves billingReady false, so purchases stay blocked;
                            // the response code itself is not checked.
                            if (list != null) {
                                billingReady = true;
                                skuDetailsList = list;
                                for (SkuDetails skuDetails : list) {
                                    // Process the result.
                                    if (skuDetails.getSku().equals(skuIds.get(0))) {
                                        // getPrice returns the price already formatted by the
                                        // store, including the currency.
                                        productPriceView.setText(skuDetails.getPrice());
                                    }
                                }
                            }

                            return;

                        }
                    });

                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }

        });

        // Six identical icons pair with the six sample questions below; the adapter receives both
        // lists.
        iconIds = new ArrayList<>();
        iconIds.add(R.drawable.ic_audiotrack);
        iconIds.add(R.drawable.ic_audiotrack);
        iconIds.add(R.drawable.ic_audiotrack);
        iconIds.add(R.drawable.ic_audiotrack);
        iconIds.add(R.drawable.ic_audiotrack);
        iconIds.add(R.drawable.ic_audiotrack);

        questions = new ArrayList<>();
        questions.add("Name the two ugliest people in this room (opposite sex) and whom would you rather sleep with?");
        questions.add("Get slapped by the strongest person in this room, someone records it.");
        questions.add("If you had to masturbate to someone's nude pictures from this room, who would it be?");
        questions.add("Post a mean status about a celebrity that died recently.");
        questions.add("Who is the least successful person in this room?");
        questions.add("Walk up to a stranger and try to convert them to Scientology.");

        CardPagerAdapter cardPagerAdapter = new CardPagerAdapter(this, iconIds, questions);
        viewPager.setAdapter(cardPagerAdapter);
        // The true argument lets the tab indicator follow adapter changes.
        tabIndicator.setupWithViewPager(viewPager, true);

        timer = new Timer();
        // The first slide comes after 4 seconds, then one every 6 seconds. Fixed rate means late
        // ticks are caught up rather than skipped.
        timer.scheduleAtFixedRate(new SlideTimerTask(), 4000, 6000);

        // This must run after the checkbox and price views are bound, because it hides or shows
        // them.
        checkAllDecksOwned();

        // The preference is a string of deck characters. When nothing is saved, the default "01"
        // is used, which has no "7", so the box starts unchecked.
        String selectedDecks = PrefsHelper.getString(getApplicationContext(), "SELECTED_DECKS", "01");

        if(selectedDecks != null){
            if(selectedDecks.contains("7")){
                unlockCheckBox.setChecked(true);
            } else {
                unlockCheckBox.setChecked(false);
            }
        }

        // Disabling the button before launching blocks repeat taps while the flow is open. It is
        // enabled again only on a non-OK purchase result.
        purchaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allDecksUnlocked) {
                    unlockCheckBox.performClick();
                } else {
                    if(billingReady) {
                        purchaseButton.setEnabled(false);
                        startPurchase(skuIds.get(0));
                    } else {
                        showToast("Billing not initialized.");
                    }
                }
            }
        });

        // Checking appends "7" and unchecking removes every "7". For example, "01" becomes "017"
        // and then back to "01"; a string like "0177" would also return to "01".
        findViewById(R.id.checkbox).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (((CheckBox) view).isChecked()) {
                    String savedString = PrefsHelper.getString(FrInAppExample8Activity.this, "SELECTED_DECKS", "01");
                    String selDecks = savedString + "7";
                    PrefsHelper.putString(FrInAppExample8Activity.this, "SELECTED_DECKS", selDecks);
                } else {
                    // The default differs from the one used when checking, but replace on an empty
                    // string simply stores an empty string.
                    String savedString = PrefsHelper.getString(FrInAppExample8Activity.this, "SELECTED_DECKS", "");
                    String selDecks = savedString.replace("7", "");
                    PrefsHelper.putString(FrInAppExample8Activity.this, "SELECTED_DECKS", selDecks);
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks, so the task no longer posts page changes to a destroyed
        // activity.
        timer.cancel();

    }

    @Override
    protected void onResume(){
        super.onResume();
        applyBackground();
    }

    // Decrypts the decks 2 to 6 from the native library and stores their cards;
    // each deck holds truths and dares separated by "##".
    private class LoadDecksTask extends AsyncTask<String, String, Boolean> {

        /**
         * Runs on the UI thread before the background work. It hides the price and buy text and
         * shows the spinner while decks are written.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            unlockMessageView.setVisibility(View.INVISIBLE);
            productPriceView.setVisibility(View.INVISIBLE);
            tryItView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(String... strings) {

            Decryptor d = new Decryptor();


            try {
                // The native method supplies the input that Decryptor turns into bytes, which are
                // then read as a string in the platform default charset.
                String key_truthordare = OpenBaburav();
                String json_truthordare = new String(d.decrypt(key_truthordare));

                // The decrypted text must have exactly one "##", with truths before it and dares
                // after it. Any other count skips this deck without touching the database.
                String[] questions = json_truthordare.split("##");

                if (questions.length == 2) {
                    String truths = questions[0].toString();
                    String dares = questions[1].toString();

                    // The pipe is escaped because split takes a regex in which | means
                    // alternation. The pattern matches five pipes in a row, so "a|||||b" gives "a"
                    // and "b".
                    String[] truth_array = truths.split("\\|\\|\\|\\|\\|");

                    String[] dares_array = dares.split("\\|\\|\\|\\|\\|");

                    // Clearing the deck first makes a repeat load replace its cards instead of
                    // duplicating them. Because this happens after a successful decrypt and split,
                    // a failure earlier leaves the old cards in place.
                    CardDatabase.deleteDeck(FrInAppExample8Activity.this, 2);

                    for (String item : truth_array) {
                        CardDatabase.insertCard(FrInAppExample8Activity.this, new Card(item.trim(), CardKind.TRUTH, 2, GameMode.STANDARD));
                    }
                    for (String item : dares_array) {
                        CardDatabase.insertCard(FrInAppExample8Activity.this, new Card(item.trim(), CardKind.DARE, 2, GameMode.STANDARD));
                    }

                }
            } catch (Exception e) {
                // Each deck has its own try block, so an error in one deck is printed and the next
                // deck is still processed.
                e.printStackTrace();
            }

            try {
                String key_truthordare = OpenRaju();
                String json_truthordare = new String(d.decrypt(key_truthordare));

                String[] questions = json_truthordare.split("##");

                if (questions.length == 2) {
                    String truths = questions[0].toString();
                    String dares = questions[1].toString();

                    String[] truth_array = truths.split("\\|\\|\\|\\|\\|");

                    String[] dares_array = dares.split("\\|\\|\\|\\|\\|");

                    CardDatabase.deleteDeck(FrInAppExample8Activity.this, 3);

                    for (String item : truth_array) {
                        CardDatabase.insertCard(FrInAppExample8Activity.this, new Card(item.trim(), CardKind.TRUTH, 3, GameMode.STANDARD));
                    }
                    for (String item : dares_array) {
                        CardDatabase.insertCard(FrInAppExample8Activity.this, new Card(item.trim(), CardKind.DARE, 3, GameMode.STANDARD));
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                String key_truthordare = OpenShyam();
                String json_truthordare = new String(d.decrypt(key_truthordare));

                String[] questions = json_truthordare.split("##");

                if (questions.length == 2) {
                    String truths = questions[0].toString();
                    String dares = questions[1].toString();

                    String[] truth_array = truths.split("\\|\\|\\|\\|\\|");

                    String[] dares_array = dares.split("\\|\\|\\|\\|\\|");

                    CardDatabase.deleteDeck(FrInAppExample8Activity.this, 4);

                    for (String item : truth_array) {
                        CardDatabase.insertCard(FrInAppExample8Activity.this, new Card(item.trim(), CardKind.TRUTH, 4, GameMode.STANDARD));
                    }
                    for (String item : dares_array) {
                        CardDatabase.insertCard(FrInAppExample8Activity.this, new Card(item.trim(), CardKind.DARE, 4, GameMode.STANDARD));
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                String key_truthordare = OpenAnuradha();
                String json_truthordare = new String(d.decrypt(key_truthordare));

                String[] questions = json_truthordare.split("##");

                if (questions.length == 2) {
                    String truths = questions[0].toString();
                    String dares = questions[1].toString();

                    String[] truth_array = truths.split("\\|\\|\\|\\|\\|");

                    String[] dares_array = dares.split("\\|\\|\\|\\|\\|");

                    CardDatabase.deleteDeck(FrInAppExample8Activity.this, 5);

                    for (String item : truth_array) {
                        CardDatabase.insertCard(FrInAppExample8Activity.this, new Card(item.trim(), CardKind.TRUTH, 5, GameMode.STANDARD));
                    }
                    for (String item : dares_array) {
                        CardDatabase.insertCard(FrInAppExample8Activity.this, new Card(item.trim(), CardKind.DARE, 5, GameMode.STANDARD));
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                String key_truthordare = OpenDeviPrashad();
                String json_truthordare = new String(d.decrypt(key_truthordare));

                String[] questions = json_truthordare.split("##");

                if (questions.length == 2) {
                    String truths = questions[0].toString();
                    String dares = questions[1].toString();

                    String[] truth_array = truths.split("\\|\\|\\|\\|\\|");

                    String[] dares_array = dares.split("\\|\\|\\|\\|\\|");


                    CardDatabase.deleteDeck(FrInAppExample8Activity.this, 6);

                    for (String item : truth_array) {
                        CardDatabase.insertCard(FrInAppExample8Activity.this, new Card(item.trim(), CardKind.TRUTH, 6, GameMode.STANDARD));
                    }
                    for (String item : dares_array) {
                        CardDatabase.insertCard(FrInAppExample8Activity.this, new Card(item.trim(), CardKind.DARE, 6, GameMode.STANDARD));
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The result is true even when every deck failed, since exceptions are only printed.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            // Because the result is always true, the spinner is always hidden and the checkbox
            // shown once the task ends.
            if (aBoolean) {
                progressBar.setVisibility(View.GONE);
                unlockCheckBox.setVisibility(View.VISIBLE);

            }
        }

    }

    /**
     * Each of these native methods feeds one of decks 2 to 6 in LoadDecksTask, in the order they
     * are declared here.
     */
    public native String OpenBaburav();

    public native String OpenRaju();

    public native String OpenShyam();

    public native String OpenAnuradha();

    public native String OpenDeviPrashad();

}
