/*
 * Shows a store page for one purchasable card deck: a self-scrolling pager of six sample cards,
 * the product price and a purchase button. onCreate connects a BillingClient and queries the
 * product's SkuDetails into skuDetailsList, which sets billingReady. After that, the purchase
 * button launches the billing flow from those details. Each successful purchase reaches
 * purchasesListener and then handlePurchase, which starts LoadDecksTask and consumes the purchase.
 * LoadDecksTask decrypts the text returned by OpenAnuradha and rewrites deck 5 in CardDatabase.
 * Ownership is read back from CardDatabase by refreshPurchaseState, and the checkbox adds or
 * removes "5" in the SELECTED_DECKS preference string.
 */
package com.lorletec.truthordare.activities;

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
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.android.material.tabs.TabLayout;
import com.lorletec.truthordare.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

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

public class InAppExample4Activity extends BaseActivity {
    private Timer timer;
    ViewPager viewPager;
    TabLayout tabIndicator;
    List<Integer> cardImages;
    List<String> questions;
    List<Card> purchases;
    private ProgressBar progressBar;
    BillingClient billingClient;
    ArrayList<String> productIds;
    private RelativeLayout purchaseButton, mainBackground;
    private TextView titleText, tryItText, productPrice;
    /**
     * Set only after the SkuDetails query returns a non-null list. The purchase button checks it
     * before calling launchBillingFlow, because skuDetailsList has nothing to match until then.
     */
    private boolean billingReady = false;
    private CheckBox deckCheckBox;
    /**
     * Set only by refreshPurchaseState, when a deck-5 card already exists in CardDatabase. It
     * turns the purchase button into a toggle for the deck checkbox instead of a buy action.
     */
    private Boolean alreadyPurchased = false;
    /**
     * Starts empty, so launchBillingFlow finds no match before the query finishes. It is replaced
     * by the query's result list.
     */
    List<SkuDetails> skuDetailsList;

    private PurchasesUpdatedListener purchasesListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            // Response code 0 is BillingResponseCode.OK. Each purchase delivered with it is handed
            // to handlePurchase; any other code, such as a user cancel, falls to the else branch.
            if (billingResult.getResponseCode() == 0
                    && purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            } else {
                billingResult.getResponseCode();
                // The button was disabled when the flow was launched. Re-enabling it here lets the
                // user try again after a cancel or error.
                purchaseButton.setEnabled(true);
            }
        }
    };

    static {
        // Loads the native library once, when the class is initialised, so the native method
        // OpenAnuradha can be resolved before LoadDecksTask calls it.
        System.loadLibrary("mylib");
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        // After the default handling finishes this activity, InAppActivity is started with
        // FLAG_ACTIVITY_CLEAR_TOP. If an InAppActivity is already in the task, the activities
        // above it are cleared instead of a second copy being stacked.
        Intent launchNewIntent = new Intent(InAppExample4Activity.this, InAppActivity.class);
        launchNewIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(launchNewIntent);
    }

    /**
     * Timer ticks run on the Timer's own thread, so the page change is posted with runOnUiThread,
     * since views may only be touched on the UI thread. Each tick moves one page forward and wraps
     * after the last: with six images, index 4 goes to 5, and 5 goes back to 0.
     */
    private class AutoScrollTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (viewPager.getCurrentItem() < cardImages.size() - 1) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    } else {
                        viewPager.setCurrentItem(0);
                    }
                }
            });
        }
    }

    // Encrypted deck contents supplied by the native library
    public native String OpenAnuradha();

    /**
     * Does the decryption and database writes off the UI thread. onPreExecute hides the price area
     * and shows the progress bar; onPostExecute replaces the progress bar with the deck checkbox.
     */
    private class LoadDecksTask extends  AsyncTask<String, String, Boolean>
    {
        @Override
        protected Boolean doInBackground(String... strings) {
            Decryptor d = new Decryptor();
            try {
                String s = new String(d.decrypt(OpenAnuradha())).toString();
                // The decrypted text holds the truths and dares separated by "##", and within each
                // part the cards are separated by five pipes. The pipes are escaped because "|" is
                // alternation in a regex. For example, "a|||||b##c" gives truths [a, b] and dares
                // [c]. Any other number of "##" parts writes nothing.
                String[] strSepStr = s.split("##");
                if(strSepStr.length == 2){
                    String [] arrayTruth =  strSepStr[0].toString().split("\\|\\|\\|\\|\\|");
                    String [] arrayDare =  strSepStr[1].toString().split("\\|\\|\\|\\|\\|");
                        // Deleting deck 5 before inserting means a repeated load replaces the
                        // deck's cards instead of adding duplicates.
                        CardDatabase.deleteDeck(InAppExample4Activity.this, 5);
                        for (String truth : arrayTruth) {
                            Card card = new Card(truth.trim(),CardKind.TRUTH, 5, GameMode.STANDARD);
                            CardDatabase.addCard(InAppExample4Activity.this, card);
                        }

                        for (String dare : arrayDare) {
                            Card card = new Card(dare.trim(), CardKind.DARE, 5, GameMode.STANDARD);
                            CardDatabase.addCard(InAppExample4Activity.this, card);
                        }
                }
            }catch (Exception ex)
            {
                ex.printStackTrace();
            }
            return true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            titleText.setVisibility(View.INVISIBLE);
            productPrice.setVisibility(View.INVISIBLE);
            tryItText.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            if(aBoolean)
            {
                progressBar.setVisibility(View.GONE);
                deckCheckBox.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Picks the background from the SET_THEME preference, which defaults to false and so to bg. It
     * is called from onResume, so a theme changed on another screen applies when the user returns
     * here.
     */
    private void updateBackground() {
        if (PrefsHelper.getBoolean(this, "SET_THEME", Boolean.FALSE)) {
            mainBackground.setBackgroundResource(R.drawable.pack_bg);
        } else {
            mainBackground.setBackgroundResource(R.drawable.bg);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app_example4);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Holds this page's single product id. Index 0 is used by the price lookup, the purchase
        // button and handlePurchase.
        productIds = new ArrayList<>();
        productIds.add("com.lorletec.truthordare.holdmybeer");
        skuDetailsList = new ArrayList<>();

        progressBar = (ProgressBar)findViewById(R.id.progressbar);
        viewPager = findViewById(R.id.viewPager);
        tabIndicator = findViewById(R.id.indicator);
        tryItText = (TextView)findViewById(R.id.tryit);
        titleText = (TextView)findViewById(R.id.text);
        deckCheckBox = (CheckBox)findViewById(R.id.checkbox);

        View back  = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The on-screen back button saves navigation state through NavigationHelper before
                // returning to InAppActivity. The system back path in onBackPressed does not.
                NavigationHelper.saveState(getApplicationContext());
                Intent launchNewIntent = new Intent(InAppExample4Activity.this, InAppActivity.class);
                launchNewIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(launchNewIntent);
            }
        });

        purchaseButton = (RelativeLayout)findViewById(R.id.purchasebtn);
        mainBackground = (RelativeLayout)findViewById(R.id.main_bg);
        productPrice = (TextView)findViewById(R.id.productprice);



        billingClient = BillingClient.newBuilder(InAppExample4Activity.this)
                .setListener(purchasesListener)
                .enablePendingPurchases()
                .build();
        // The connection is asynchronous, and the details query only starts once setup reports OK.
        // If setup fails, nothing is queried, billingReady stays false and the purchase button
        // shows a toast instead.
        billingClient.startConnection(
                new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // The billing client is ready; look up the product details.
                            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                            params.setSkusList(productIds)
                                    .setType("inapp");
                            billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                                @Override
                                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                                    // Only a non-null list is checked here, not the response code.
                                    // The price text changes only for an entry whose sku equals
                                    // productIds[0].
                                    if (list != null)
                                    {
                                        billingReady = true;
                                        skuDetailsList = list;
                                        for (SkuDetails skuDetails : list)
                                        {
                                            if (skuDetails.getSku().equals(productIds.get(0)))
                                            {
                                                productPrice.setText(skuDetails.getPrice());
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
                }
        );

        // Six images pair with the six sample questions below. CardPagerAdapter receives both
        // lists, and AutoScrollTask wraps at cardImages.size().
        cardImages = new ArrayList<>();
        cardImages.add(R.drawable.ic_audiotrack);
        cardImages.add(R.drawable.ic_audiotrack);
        cardImages.add(R.drawable.ic_audiotrack);
        cardImages.add(R.drawable.ic_audiotrack);
        cardImages.add(R.drawable.ic_audiotrack);
        cardImages.add(R.drawable.ic_audiotrack);

        questions = new ArrayList<>();
        questions.add("What is the grossest thing you have had in your mouth?");
        questions.add("Run down the street in only your underwear.");
        questions.add("What bad thing have you done that no one else found about?");
        questions.add("Pick who gives you a haircut with their weak hand.");
        questions.add("What do you think about fat people?");
        questions.add("Blindfolded, spin around for 10 seconds. Kiss the person in front you at the end of your spinning.");

        viewPager.setAdapter(new CardPagerAdapter(this, cardImages, questions));
        tabIndicator.setupWithViewPager(viewPager, true);
        timer = new Timer();
        // The first page change comes after 4 seconds, then one every 6 seconds. onDestroy cancels
        // the timer.
        timer.scheduleAtFixedRate(new InAppExample4Activity.AutoScrollTask(),4000,6000);


        refreshPurchaseState();

        // SELECTED_DECKS is a string of deck digits and defaults to "01". This deck counts as
        // selected whenever the string contains the character "5".
        String selectedDecks = PrefsHelper.getString(getApplicationContext(), "SELECTED_DECKS", "01");

        if (selectedDecks != null)
        {
            if (selectedDecks.contains("5"))
            {
                deckCheckBox.setChecked(true);
            }
            else
            {
                deckCheckBox.setChecked(false);
            }
        }

        purchaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (alreadyPurchased)
                {
                    // performClick toggles the checkbox and also runs its click listener, so the
                    // SELECTED_DECKS preference stays in step with the box.
                    deckCheckBox.performClick();
                }
                else
                {
                    if (!billingReady) {
                        showToast("Billing not initialized.");
                    } else {
                        // Disabling the button blocks a second launch while the flow is open.
                        // purchasesListener re-enables it only on a non-OK result.
                        purchaseButton.setEnabled(false);
                        launchBillingFlow(productIds.get(0));
                    }
                }
            }
        });
        View checkboxView = findViewById(R.id.checkbox);
        checkboxView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs after the box has toggled, so isChecked is the new state.
                // Checking appends the digit, so "01" becomes "015". Unchecking strips every "5",
                // so "015" becomes "01".
                if (((CheckBox) view).isChecked())
                {
                    String selectedIds = PrefsHelper.getString(InAppExample4Activity.this, "SELECTED_DECKS", "01");

                    PrefsHelper.putString(InAppExample4Activity.this, "SELECTED_DECKS", selectedIds + "5");
                }
                else
                {
                    String selectedIds = PrefsHelper.getString(InAppExample4Activity.this, "SELECTED_DECKS", "").replace("5", "");

                    PrefsHelper.putString(InAppExample4Activity.this, "SELECTED_DECKS", selectedIds);
                }
            }
        });
    }

    /**
     * Scans every stored card. A single card with deckId 5 is enough to mark the deck as owned,
     * hide the title, price and try-it text, and show the checkbox.
     */
    private void refreshPurchaseState() {
        purchases = CardDatabase.getAllCards(getApplicationContext());
        if(!purchases.isEmpty() && purchases.size() > 0)
        {
            for (Card card : purchases){

                if (card.deckId != 5) continue;
                titleText.setVisibility(View.INVISIBLE);
                productPrice.setVisibility(View.INVISIBLE);
                tryItText.setVisibility(View.INVISIBLE);
                deckCheckBox.setVisibility(View.VISIBLE);
                alreadyPurchased = true;
            }
        }
    }

    private void  handlePurchase(Purchase purchase) {

        // A LoadDecksTask is started for each sku in the purchase that equals this page's product
        // id.
        for (String ID : purchase.getSkus())
        {
            if (ID.equals(productIds.get(0)))
            {
                new LoadDecksTask().execute();
            }
        }
        // Consume in-app product
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                billingResult.getResponseCode();
            }
        };

        billingClient.consumeAsync(consumeParams, listener);
    }
    @Override
    protected void onResume() {
        super.onResume();
        updateBackground();
    }

    private void launchBillingFlow(String productId) {
        // Picks the SkuDetails whose sku matches and launches the purchase UI with it. If nothing
        // matches, no flow is started.
        for (SkuDetails details : skuDetailsList)
        {
            if (details.getSku().equals(productId))
            {
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(details)
                        .build();
                billingClient.launchBillingFlow(this, billingFlowParams);
                break;
            }

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops further ticks from posting page changes to this destroyed
        // activity.
        timer.cancel();
    }

    private void showToast(String s) {
        Toast.makeText(this,s, Toast.LENGTH_LONG).show();
    }

}
