/*
 * Shows a sales page for the single product "com.lorletec.truthordare.offended", which stores deck
 * 2. The page has six sample cards in a ViewPager that a Timer advances, a price from Google Play
 * Billing, a buy button, and a checkbox that adds or removes "2" in SELECTED_DECKS. onCreate finds
 * the views, connects billing, queries SKU details and calls updateUnlockState, which switches to
 * the unlocked layout if any stored card has deckId 2. A successful purchase reaches
 * handlePurchase through purchaseListener, which starts DeckLoadTask and consumes the purchase.
 * DeckLoadTask decrypts the string from OpenBaburav() into dare and truth cards for deck 2.
 */
package com.lorletec.truthordare.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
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

import adapters.CardPagerAdapter;

import constants.CardKind;
import constants.GameMode;

import database.CardDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import models.Card;

import utils.Decryptor;
import utils.NavigationHelper;
import utils.PrefsHelper;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsResponseListener;

public class InAppExampleActivity extends Activity {
    /**
     * Created in onCreate and cancelled in onDestroy, so the auto-scroll stops once the activity
     * is destroyed.
     */
    private Timer swipeTimer;

    // native library holding the encrypted card set
    static {
        // Runs once, at class initialisation; if the library cannot be found, loading this class
        // fails with UnsatisfiedLinkError.
        System.loadLibrary("mylib");
    }

    // native method calls to access the encrypted strings
    public native String OpenBaburav();

    ViewPager pager;
    TabLayout tabIndicator;
    /**
     * Filled again on each updateUnlockState call with every stored card, of any deck.
     */
    List<Card> decks;

    /**
     * imageIds and questions are parallel six-item lists given to CardPagerAdapter, and
     * imageIds.size() is the page count for AutoScrollTask.
     */
    List<Integer> imageIds;
    List<String> questions;
    private RelativeLayout purchaseButton;
    private RelativeLayout backgroundLayout;
    private TextView priceText;
    private TextView tryItText;
    private TextView infoText;

    // progressbar to be shown when the IAP purchase is done
    private ProgressBar progressBar;

    // deck button
    CheckBox deckCheckBox;
    /**
     * Set only by updateUnlockState and never reset; while true, the purchase button toggles the
     * checkbox instead of buying.
     */
    private Boolean unlocked = false;

    // product id-s supported by the billing client
    ArrayList<String> productIds;

    // SKU details detected from the product id list above
    List<SkuDetails> skuDetailsList;

    // billing client perform the transactions required by the API
    BillingClient billingClient;
    /**
     * Set to true only when the SKU query returns a non-null list; before that the purchase button
     * shows a toast.
     */
    private boolean billingReady = false;

    // apply background according to user preference
    private void applyBackground() {
        boolean applyTheme = PrefsHelper.getBoolean(this,"SET_THEME", false);
        if (applyTheme) {
            backgroundLayout.setBackgroundResource(R.drawable.pack_bg);
        } else {
            backgroundLayout.setBackgroundResource(R.drawable.bg);
        }
    }

    /**
     * Unlocks as soon as any stored card has deckId 2. The loop keeps going after a match and
     * simply repeats the same view changes, and no branch locks the page again.
     */
    private void updateUnlockState() {
        decks = CardDatabase.getCards(getApplicationContext());

        if (!decks.isEmpty() && decks.size() > 0) {
            for (Card c : decks) {
                if (c.deckId == 2) {
                    infoText.setVisibility(View.INVISIBLE);
                    priceText.setVisibility(View.INVISIBLE);
                    tryItText.setVisibility(View.INVISIBLE);
                    deckCheckBox.setVisibility(View.VISIBLE);
                    unlocked = true;
                }
            }
        }
    }

    // decrypts the purchased deck and stores its cards
    private class DeckLoadTask extends AsyncTask<String, String, Boolean> {
        @Override
        protected Boolean doInBackground(String... voids) {
            String decryptedString = "";
            Decryptor decryptor = new Decryptor();

            // A single try covers the whole deck, so an exception from decrypt or from storing is
            // printed and the task still returns true.
            try {
                decryptedString = new String(decryptor.decrypt(OpenBaburav()));
                // The text must split into exactly two parts around "##", dares then truths, with
                // cards separated by five literal pipes. For example, "a|||||b##c" gives the dares
                // "a" and "b" and the truth "c"; any other part count skips storing.
                String [] a_decryptedStrings = decryptedString.split("##");

                if (a_decryptedStrings.length == 2) {
                    String[] a_dareLines = a_decryptedStrings[0].toString().split("\\|\\|\\|\\|\\|");
                    String[] a_truthLines = a_decryptedStrings[1].split("\\|\\|\\|\\|\\|");

                    // Reached only when both halves exist, so a string with the wrong shape never
                    // clears deck 2; a second run clears it again before re-adding.
                    CardDatabase.deleteDeck(InAppExampleActivity.this, 2);

                    for (String line: a_dareLines) {
                        CardDatabase.addCard(InAppExampleActivity.this, new Card(line.trim(), CardKind.DARE,2, GameMode.DEFAULT));
                    }

                    for (String line: a_truthLines){
                        CardDatabase.addCard(InAppExampleActivity.this, new Card(line.trim(), CardKind.TRUTH,2, GameMode.DEFAULT));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

            }

            // Always true, so onPostExecute always shows the checkbox, even when nothing was
            // stored.
            return true;
        }

        @Override
        protected void onPreExecute() {
            // Code to run before the background task is run.
            super.onPreExecute();
            // Hides the sales text and price while loading; nothing in this class shows them
            // again.
            infoText.setVisibility(View.INVISIBLE);
            priceText.setVisibility(View.INVISIBLE);
            tryItText.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            if (result) {
                progressBar.setVisibility(View.GONE);
                deckCheckBox.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * On OK with a non-null list, each purchase goes to handlePurchase. Any other code re-enables
     * the button that onClick disabled; after a success it stays disabled.
     */
    private PurchasesUpdatedListener purchaseListener =
            new PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                        for (Purchase purchase : purchases) {
                            handlePurchase(purchase);
                        }
                    } else {
                        billingResult.getResponseCode();
                        // Handle failed purchase or canceled purchase
                        purchaseButton.setEnabled(true);
                    }
                }
    };

    @Override
    public void onBackPressed() {
        // After the default back handling, opens InAppActivity with FLAG_ACTIVITY_CLEAR_TOP, which
        // reuses an instance already in the task and clears the activities above it.
        super.onBackPressed();
        Intent intent = new Intent(this, InAppActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Starts DeckLoadTask for each matching SKU, then consumes every purchase it is given, so the
     * product can be bought again.
     */
    private void handlePurchase(Purchase purchase) {
        List<String> skus = purchase.getSkus();
        for (String sku: skus) {
            // Only this product id starts the load; other SKUs are consumed without storing cards.
            if (sku.equals("com.lorletec.truthordare.offended")) {
                new DeckLoadTask().execute();
            }
        }

        // Consumption uses only the purchase token, and the listener's response code changes no
        // state.
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                billingResult.getResponseCode();
            }
        };

        billingClient.consumeAsync(consumeParams, listener);
    }

    // Method to launch the purchase flow
    private void launchPurchaseFlow(String productId) {
        // With no matching SkuDetails, nothing is launched and the button disabled by onClick
        // stays disabled.
        for (SkuDetails skuDetails : skuDetailsList) {
            // Find the SkuDetails for the product ID and launch the purchase flow
            if (skuDetails.getSku().equals(productId)) {
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                .setSkuDetails(skuDetails)
                                .build();
                billingClient.launchBillingFlow(this, billingFlowParams);
                break;
            }
        }
    }

    private void showToast(String message) {
        Toast.makeText(InAppExampleActivity.this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app_example);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Filled before startConnection because the setup callback reads it to build the query and
        // to match the price.
        productIds = new ArrayList<>();
        productIds.add("com.lorletec.truthordare.offended");
        skuDetailsList = new ArrayList<>();

        progressBar = (ProgressBar)findViewById(R.id.progressbar);
        pager = (ViewPager)findViewById(R.id.viewPager);
        tabIndicator = (TabLayout)findViewById(R.id.indicator);

        purchaseButton = (RelativeLayout)findViewById(R.id.purchasebtn);
        backgroundLayout = (RelativeLayout)findViewById(R.id.main_bg);
        priceText = (TextView)findViewById(R.id.productprice);
        tryItText = (TextView)findViewById(R.id.tryit);
        infoText = (TextView)findViewById(R.id.text);
        deckCheckBox = (CheckBox)findViewById(R.id.checkbox);

        // Saves navigation state through NavigationHelper, then opens InAppActivity with
        // CLEAR_TOP, the same target that onBackPressed uses.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationHelper.saveState(getApplicationContext());
                Intent intent = new Intent(InAppExampleActivity.this, InAppActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // Google Play Billing requires enablePendingPurchases before build(). purchaseListener is
        // already set here because field initialisers run before onCreate.
        billingClient = BillingClient.newBuilder(this)
                .setListener(purchaseListener)
                .enablePendingPurchases()
                .build();

        // The connection is asynchronous. The empty disconnect callback means there is no
        // reconnect, and billingReady keeps its last value.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {

            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder().setSkusList(productIds).setType(BillingClient.SkuType.INAPP);

                    billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                            // Readiness depends only on the list being non-null, not on the result
                            // code. An empty list sets billingReady but leaves the price unset.
                            if (list != null) {
                                billingReady = true;
                                skuDetailsList = list;
                                // Update UI with the price of the first SKU
                                for (SkuDetails skuDetails : skuDetailsList) {
                                    if (skuDetails.getSku().equals(productIds.get(0))) {
                                        priceText.setText(skuDetails.getPrice());
                                    }
                                }
                            }
                        }
                    });
                }
            }
        });

        imageIds = new ArrayList<>();
        imageIds.add(R.drawable.ic_audiotrack);
        imageIds.add(R.drawable.ic_audiotrack);
        imageIds.add(R.drawable.ic_audiotrack);
        imageIds.add(R.drawable.ic_audiotrack);
        imageIds.add(R.drawable.ic_audiotrack);
        imageIds.add(R.drawable.ic_audiotrack);

        questions = new ArrayList<>();
        questions.add("Name the two ugliest people in this room (opposite sex) and whom would you rather sleep with?");
        questions.add("Get slapped by the strongest person in this room, someone records it.");
        questions.add("If you had to masturbate to someone's nude pictures from this room, who would it be?");
        questions.add("Post a mean status about a celebrity that died recently.");
        questions.add("Who is the least successful person in this room?");
        questions.add("Walk up to a stranger and try to convert them to Scientology.");

        pager.setAdapter(new CardPagerAdapter(this,imageIds,questions));
        tabIndicator.setupWithViewPager(pager,true);

        // First advance after 4 seconds, then every 6 seconds. The task runs on the timer thread,
        // so AutoScrollTask uses runOnUiThread to touch the pager.
        swipeTimer = new Timer();
        swipeTimer.scheduleAtFixedRate(new InAppExampleActivity.AutoScrollTask(), 4000L, 6000L);

        // Called after the views are found, since it changes their visibility.
        updateUnlockState();

        // A missing preference reads as "01", which has no "2", so the box starts clear; "012"
        // ticks it.
        String tempDecks = PrefsHelper.getString(getApplicationContext(), "SELECTED_DECKS","01");
        if (tempDecks != null) {
            if (tempDecks.contains("2")) {
                deckCheckBox.setChecked(true);
            } else {
                deckCheckBox.setChecked(false);
            }
        }

        purchaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When unlocked, performClick toggles the checkbox and runs its click listener
                // below.
                if (unlocked) {
                    deckCheckBox.performClick();
                } else {
                    if (billingReady) {
                        // Disabled before launching so a second tap cannot open another flow; only
                        // a failed or cancelled purchase enables it again.
                        purchaseButton.setEnabled(false);
                        launchPurchaseFlow(productIds.get(0));
                    } else {
                        showToast("Billing not initialized.");
                    }
                }
            }
        });

        findViewById(R.id.checkbox).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isChecked already holds the new state. Checking appends "2", so "01" becomes
                // "012". Unchecking removes every "2" character in the value, so "012" becomes
                // "01", and a missing preference stays "".
                if(((CheckBox)view).isChecked()) {
                    String tempDeck = PrefsHelper.getString(InAppExampleActivity.this, "SELECTED_DECKS","01");
                    PrefsHelper.putString(InAppExampleActivity.this,"SELECTED_DECKS",tempDeck+"2");
                } else {
                    String tempDeck = PrefsHelper.getString(InAppExampleActivity.this, "SELECTED_DECKS","");
                    tempDeck = tempDeck.replace("2","");
                    PrefsHelper.putString(InAppExampleActivity.this,"SELECTED_DECKS",tempDeck);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops future AutoScrollTask runs.
        swipeTimer.cancel();
    }

    /**
     * Moves to the next page and wraps after the last one: with six images, page 5 goes back to 0.
     */
    private class AutoScrollTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(pager.getCurrentItem() < imageIds.size() - 1){
                        pager.setCurrentItem(pager.getCurrentItem() + 1);
                    } else {
                        pager.setCurrentItem(0);
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies the SET_THEME background each time the activity returns to the foreground.
        applyBackground();
    }
}
