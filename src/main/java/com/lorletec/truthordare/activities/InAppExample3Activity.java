/*
 * Sells and unlocks a second premium deck, stored as deck id 4, through Google Play Billing.
 * onCreate connects billing and queries one in-app product to fill in its price, while a timer
 * cycles a six-card preview. Until cards of deck 4 exist in the database the purchase button
 * starts the billing flow; afterwards it toggles the deck checkbox. A successful purchase runs
 * DeckLoadTask to decrypt and store the deck, then consumes the purchase token. Checking the box
 * adds the digit 4 to the SELECTED_DECKS preference and unchecking removes it.
 */
package com.lorletec.truthordare.activities;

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
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.material.tabs.TabLayout;
import com.lorletec.truthordare.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import adapters.CardPagerAdapter;
import base.BaseActivity;
import database.CardDatabase;
import constants.CardKind;
import constants.GameMode;
import utils.Decryptor;
import utils.NavigationHelper;
import utils.PrefsHelper;
import models.Card;
import com.android.billingclient.api.PurchasesUpdatedListener;

public class InAppExample3Activity extends BaseActivity {
    /**
     * Background timer that drives the preview pages until onDestroy cancels it.
     */
    private Timer timer;

    private TextView productPrice;

    /**
     * Empty until the SKU query answers, so launchPurchase can iterate it early without a null
     * check.
     */
    List<SkuDetails> skuDetailsList;
    BillingClient billingClient;
    /**
     * Becomes true only after a non-null SKU list arrives, even an empty one; the purchase button
     * refuses to launch before that.
     */
    private boolean billingReady = false;
    TabLayout tabs;
    /**
     * One product id; index 0 is compared against the price entry, the launch id and each
     * purchase's ids.
     */
    ArrayList<String> skuIds;
    List<Card> purchasedItems;
    /**
     * Set by updatePurchaseState when the database holds any card with deck id 4; it switches the
     * purchase button from buying to toggling.
     */
    private Boolean purchased = false;
    private CheckBox deckCheckBox;
    private TextView tryItText;
    private TextView descriptionText;
    private ProgressBar progressBar;
    ViewPager pager;

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then InAppActivity is started with CLEAR_TOP, so
        // an instance already in the task has the activities above it closed rather than a
        // duplicate being stacked.
        super.onBackPressed();

        Intent intent = new Intent(InAppExample3Activity.this, InAppActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }


    private RelativeLayout purchaseButton;
    private RelativeLayout mainBackground;

    /**
     * Preview drawables; AutoScrollTask wraps based on this list's size, not on questions.
     */
    List<Integer> cardImages;

    List<String> questions;

    /**
     * Sets up in order: billing connection, preview pager, purchase state from the database, then
     * checkbox state and click handlers, so purchased is settled before any tap.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app_example3);

        skuIds = new ArrayList<>();
        skuIds.add("com.lorletec.truthordare.xxxdecks");
        skuDetailsList = new ArrayList<>();

        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        pager = (ViewPager) findViewById(R.id.viewPager);
        tabs = (TabLayout) findViewById(R.id.indicator);

        tryItText = (TextView) findViewById(R.id.tryit);
        descriptionText = (TextView) findViewById(R.id.text);
        deckCheckBox = (CheckBox) findViewById(R.id.checkbox);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves navigation state before returning, a step the system back path in
                // onBackPressed skips.
                NavigationHelper.saveState(getApplicationContext());

                Intent intent = new Intent(InAppExample3Activity.this, InAppActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        purchaseButton = findViewById(R.id.purchasebtn);
        mainBackground = findViewById(R.id.main_bg);
        productPrice = (TextView) findViewById(R.id.productprice);

        // purchaseListener is already initialised as a field before onCreate runs; every billing
        // flow result is delivered to it.
        billingClient = BillingClient.newBuilder(this)
                .setListener(purchaseListener)
                .enablePendingPurchases()
                .build();
        // The connection completes asynchronously; until setup returns OK and the product query
        // answers, billingReady stays false.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    SkuDetailsParams params = SkuDetailsParams.newBuilder()
                            .setSkusList(skuIds)
                            .setType("inapp")
                            .build();

                    billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                            // With a null list nothing changes; any non-null list, empty or not,
                            // enables buying.
                            if (skuDetailsList != null) {
                                billingReady = true;
                                InAppExample3Activity.this.skuDetailsList = skuDetailsList;
                                for (SkuDetails details : skuDetailsList) {
                                    // The price text comes from the entry matching skuIds[0],
                                    // already formatted by the store.
                                    if (details.getSku().equals(skuIds.get(0))) {
                                        productPrice.setText(details.getPrice());
                                    }
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });

        // Six preview slides use the same icon and line up by index with the six questions below.
        cardImages = new ArrayList<>();
        cardImages.add(R.drawable.ic_audiotrack);
        cardImages.add(R.drawable.ic_audiotrack);
        cardImages.add(R.drawable.ic_audiotrack);
        cardImages.add(R.drawable.ic_audiotrack);
        cardImages.add(R.drawable.ic_audiotrack);
        cardImages.add(R.drawable.ic_audiotrack);
        questions = new ArrayList<>();
        questions.add("What is the highest number of orgasm you achieved in one night?");
        questions.add("XXX - censored");
        questions.add("Does size matter?");
        questions.add("XXX - censored");
        questions.add("How many sexual partners did you have so far?");
        questions.add("XXX - censored");

        CardPagerAdapter adapter = new CardPagerAdapter(this, cardImages, questions);
        pager.setAdapter(adapter);

        // autoRefresh true makes the indicator recreate its tabs from the adapter, one per page.
        tabs.setupWithViewPager(pager, true);
        timer = new Timer();
        // First page change after 4 s, then one every 6 s.
        timer.scheduleAtFixedRate(new AutoScrollTask(), 4000, 6000);

        // Must come before the click handlers, because purchased decides what the purchase button
        // does.
        updatePurchaseState();

        // Each selected deck is stored as its id digit in this preference
        String currentDecks = PrefsHelper.getString(getApplicationContext(), "SELECTED_DECKS", "01");
        // The default "01" contains no 4, so a fresh install shows the box unchecked; "014" shows
        // it checked.
        if (currentDecks != null) {
            if (currentDecks.contains("4")) {
                deckCheckBox.setChecked(true);
            } else {
                deckCheckBox.setChecked(false);
            }
        }

        purchaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (purchased) {
                    // Once the deck is owned, tapping the button toggles the checkbox and fires
                    // its listener, which updates the preference.
                    deckCheckBox.performClick();
                } else {
                    if (!billingReady) {
                        showToast("Billing not initialized.");
                    } else {
                        // Disabled to block a second flow; purchaseListener enables it again when
                        // the result is not OK or lists no purchases.
                        purchaseButton.setEnabled(false);
                        launchPurchase(skuIds.get(0));
                    }
                }
            }
        });

        findViewById(R.id.checkbox).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkBox = (CheckBox) v;
                // By the time the click listener runs the box has already toggled, so isChecked is
                // the new state.
                if (checkBox.isChecked()) {
                    String currentDecks = PrefsHelper.getString(InAppExample3Activity.this, "SELECTED_DECKS", "01");
                    // Appends without looking for an existing 4, so "014" becomes "0144".
                    currentDecks += "4";
                    PrefsHelper.putString(InAppExample3Activity.this, "SELECTED_DECKS", currentDecks);
                } else {
                    // Falls back to an empty string here, and replace strips every 4, so "0144"
                    // becomes "01".
                    String currentDecks = PrefsHelper.getString(InAppExample3Activity.this, "SELECTED_DECKS", "").replace("4", "");
                    PrefsHelper.putString(InAppExample3Activity.this, "SELECTED_DECKS", currentDecks);
                }
            }
        });
    }


    /**
     * Moves the preview forward one page per tick, returning to page 0 after the last; with six
     * images that is 0 to 5 then 0.
     */
    private class AutoScrollTask extends TimerTask {

        @Override
        public void run() {
            // The timer thread may not touch views, so the page change is posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (pager.getCurrentItem() < cardImages.size() - 1) {
                        pager.setCurrentItem(pager.getCurrentItem() + 1);
                    } else {
                        pager.setCurrentItem(0);
                    }
                }
            });

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the timer so no further page changes are posted after the activity is destroyed.
        timer.cancel();

    }

    // Decrypts the deck from the native library and stores its truths and dares
    private class DeckLoadTask extends AsyncTask<String, String, Boolean> {

        /**
         * On the UI thread, before loading: hides description, price and try-it text and shows the
         * spinner.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            descriptionText.setVisibility(View.INVISIBLE);
            productPrice.setVisibility(View.INVISIBLE);
            tryItText.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(String... strings) {

            Decryptor decryptor = new Decryptor();

            try {
                // The native method returns the encrypted deck; the decrypted bytes are read as
                // text in the platform default charset.
                String decrypted = new String(decryptor.decrypt(OpenShyam()));

                // Truths and dares are separated by "##" and cards by five pipes, e.g.
                // "A|||||B##C" yields truths A and B and dare C; a string without exactly two
                // parts stores nothing.
                String[] deck = decrypted.split("##");
                if (deck.length == 2) {
                    String[] truth = deck[0].toString().split("\\|\\|\\|\\|\\|");
                    String[] dare = deck[1].split("\\|\\|\\|\\|\\|");

                    // Removes deck 4 first so a repeated load replaces its cards instead of adding
                    // copies.
                    CardDatabase.deleteDeck(InAppExample3Activity.this, 4);
                    for (String q : truth) {
                        // Cards are trimmed and saved as deck 4 in premium mode, the id
                        // updatePurchaseState checks for.
                        CardDatabase.addCard(InAppExample3Activity.this, new Card(q.trim(), CardKind.TRUTH, 4, GameMode.PREMIUM));
                    }

                    for (String q : dare) {
                        CardDatabase.addCard(InAppExample3Activity.this, new Card(q.trim(), CardKind.DARE, 4, GameMode.PREMIUM));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            // On the UI thread the spinner is hidden and the deck checkbox shown.
            if (aBoolean) {
                progressBar.setVisibility(View.GONE);
                deckCheckBox.setVisibility(View.VISIBLE);

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so a theme switched elsewhere is visible on return.
        applyTheme();
    }

    private void applyTheme() {
        boolean newTheme = PrefsHelper.getBoolean(this, "SET_THEME", false);
        if (newTheme) {
            mainBackground.setBackgroundResource(R.drawable.pack_bg);
        } else {
            mainBackground.setBackgroundResource(R.drawable.bg);
        }
    }

    private void updatePurchaseState() {
        // Ownership comes from the stored cards: any card of deck 4 swaps the sales text for the
        // checkbox and sets purchased.
        purchasedItems = CardDatabase.getCards(getApplicationContext());
        if (!purchasedItems.isEmpty() && purchasedItems.size() > 0) {
            for (Card card : purchasedItems) {
                if (card.deckId == 4) {
                    descriptionText.setVisibility(View.INVISIBLE);
                    productPrice.setVisibility(View.INVISIBLE);
                    tryItText.setVisibility(View.INVISIBLE);
                    deckCheckBox.setVisibility(View.VISIBLE);

                    purchased = true;
                }
            }
        }
    }

    private PurchasesUpdatedListener purchaseListener =
            new PurchasesUpdatedListener() {

                @Override
                public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                    // 0 is BillingResponseCode.OK; every purchase in the list is passed to
                    // handlePurchase.
                    if (billingResult.getResponseCode() == 0
                            && purchases != null) {
                        for (Purchase purchase : purchases) {
                            handlePurchase(purchase);
                        }
                    } else {
                        int responseCode = billingResult.getResponseCode();
                        // A cancel, an error or a null list enables the button again so the
                        // purchase can be retried.
                        purchaseButton.setEnabled(true);
                    }
                }
            };

    /**
     * Provided by the native library loaded in the static block; its result is the encrypted deck
     * DeckLoadTask decrypts.
     */
    public native String OpenShyam();

    private void handlePurchase(Purchase purchase) {
        // The deck load starts only when the purchase lists this screen's product id; consumption
        // below happens for every purchase passed in.
        for (String sku : purchase.getSkus()) {
            if (sku.equals(skuIds.get(0))) {
                new InAppExample3Activity.DeckLoadTask().execute();
            }
        }

        com.android.billingclient.api.ConsumeParams consumeParams = com.android.billingclient.api.ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        com.android.billingclient.api.ConsumeResponseListener listener = new com.android.billingclient.api.ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                int responseCode = billingResult.getResponseCode();
            }
        };

        // Consume completes asynchronously; its listener only reads the response code.
        billingClient.consumeAsync(consumeParams, listener);
    }

    private void launchPurchase(String id) {
        // Looks up the details fetched for id; if none match, no flow starts. Results of a started
        // flow return via purchaseListener.
        SkuDetails skuDetails = null;
        for (SkuDetails details : skuDetailsList) {
            if (details.getSku().equals(id)) {
                skuDetails = details;
                break;
            }
        }
        if (skuDetails == null) {
            return;
        }

        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();
        billingClient.launchBillingFlow(InAppExample3Activity.this, flowParams);
    }

    private void showToast(String s) {
        Toast.makeText(this, s, Toast.LENGTH_LONG).show();
    }

    static {
        // Loaded when the class is first loaded, so the native method is bound before any call.
        System.loadLibrary("mylib");
    }
}
