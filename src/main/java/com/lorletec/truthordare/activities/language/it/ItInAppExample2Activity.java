/*
 * Presents the Italian Kids Premium deck and sells it through Google Play Billing: six example
 * cards rotate in a pager above the price and a buy button. onCreate binds the views and opens the
 * billing connection, which asynchronously fills skuDetailsList, the price label and billingReady.
 * It also starts the swipe timer and calls refreshOwnedState, which treats any stored deck-24 card
 * as proof of purchase. Each successful purchase goes to handlePurchase, which runs
 * LoadEpisodeTask to decrypt the native deck into deck-24 cards and then consumes the purchase.
 * The checkbox adds or removes P in the SELECTED_DECKS preference.
 */
package com.lorletec.truthordare.activities.language.it;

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
import com.lorletec.truthordare.activities.InAppActivity;
import adapters.CardPagerAdapter;
import base.BaseActivity;
import database.CardDatabase;
import models.Card;
import constants.CardKind;
import constants.GameMode;
import utils.Decryptor;
import utils.NavigationHelper;
import utils.PrefsHelper;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ItInAppExample2Activity extends BaseActivity {
    /**
     * Drives PageTimerTask off the UI thread; onDestroy cancels it so page changes stop once the
     * activity ends.
     */
    private Timer swipeTimer;

    //add the in-app item Id to the array
    ArrayList<String> productIds;

    //a list to store all the products
    List<SkuDetails> skuDetailsList;

    //the billing client, null for now
    BillingClient billingClient;

    //set once the product details have been loaded
    private boolean billingReady = false;

    //shown while the purchased deck is being installed
    private ProgressBar progressBar;

    /**
     * Refilled from the card database by refreshOwnedState; only the deck id of each card is
     * examined.
     */
    List<Card> ownedItems;

    /**
     * Set only by refreshOwnedState; while true the buy button toggles the deck checkbox instead
     * of buying.
     */
    private Boolean purchased = false;

    List<Integer> pageIcons;
    List<String> pageTexts;

    TabLayout tabLayout;
    ViewPager viewPager;
    TextView productPrice;
    TextView tryItText;
    TextView infoText;
    CheckBox deckCheckBox;
    TextView exampleLabel;
    TextView exampleTruth;
    TextView exampleDare;
    TextView packOverview;
    TextView packageName;
    private RelativeLayout purchaseButton;
    private RelativeLayout mainBackground;

    /**
     * Bound through the native library loaded in the static block; returns the encrypted deck text
     * that LoadEpisodeTask decrypts.
     */
    public native String ItEpisode2();

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        // CLEAR_TOP returns to an existing InAppActivity in the task by closing the activities
        // above it, instead of stacking another copy.
        Intent in = new Intent(ItInAppExample2Activity.this, InAppActivity.class);
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ItInAppExample2Activity.this.startActivity(in);
    }

    static {
        // The static initializer runs before any instance exists, so ItEpisode2 is bound before
        // LoadEpisodeTask can call it.
        System.loadLibrary("mylib");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app_example);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        productIds = new ArrayList<>();
        // This literal is matched again in onSkuDetailsResponse through index 0 and directly in
        // handlePurchase.
        productIds.add("com.lorletec.truthordare.kids.it");

        // Empty until the details query succeeds, so a purchase attempted before that launches
        // nothing.
        skuDetailsList = new ArrayList<>();

        progressBar = findViewById(R.id.progressbar);
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.indicator);


        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores navigation state before returning; the system back path in onBackPressed
                // does not do this.
                NavigationHelper.saveState(getApplicationContext());
                Intent in = new Intent(ItInAppExample2Activity.this, InAppActivity.class);
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ItInAppExample2Activity.this.startActivity(in);
            }
        });

        purchaseButton = findViewById(R.id.purchasebtn);
        mainBackground = findViewById(R.id.main_bg);
        productPrice = findViewById(R.id.productprice);
        tryItText = findViewById(R.id.tryit);
        infoText = findViewById(R.id.text);
        deckCheckBox = findViewById(R.id.checkbox);
        packageName = findViewById(R.id.pkname);
        exampleLabel = findViewById(R.id.ex);
        exampleTruth = findViewById(R.id.extruth);
        exampleDare = findViewById(R.id.exdare);
        packOverview = findViewById(R.id.pack_overview);

        // Writes the Italian pack labels into the shared layout. The counts are fixed text (72
        // truths + 70 dares = 142 cards), not values read from the database.
        exampleTruth.setTextSize(15);
        exampleDare.setTextSize(15);
        exampleLabel.setText("Esempio");
        exampleTruth.setText("72 Verità");
        exampleDare.setText("70 Obbligo");
        tryItText.setText("Acquista ora");
        packageName.setText("Bambini Premium");
        infoText.setText("(Sblocca 142 carte!)");
        packOverview.setText("Domande e sfide divertenti faranno ridere tutti. Le domande porteranno a risposte divertenti e insolite, e le sfide faranno fare ai giocatori cose ridicole.");

        // All purchase results from launchBillingFlow on this client arrive at purchaseListener.
        billingClient = BillingClient.newBuilder(this)
                .setListener(purchaseListener)
                .enablePendingPurchases()
                .build();

        // Start setup. This is asynchronous and the specified listener will be called
        // once setup completes.
        // It also starts to report all the new purchases through onPurchasesUpdated() callback.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // If setup fails, no query is made, billingReady stays false and every buy tap
                // only shows the toast.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    SkuDetailsParams.Builder skuDetailsParamsBuilder = SkuDetailsParams.newBuilder();
                    // "inapp" asks for one-time products, matching the consume step in
                    // handlePurchase.
                    skuDetailsParamsBuilder.setSkusList(productIds).setType("inapp");
                    billingClient.querySkuDetailsAsync(skuDetailsParamsBuilder.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                            // A null list leaves billingReady false; an empty list sets it to true
                            // without filling in any price.
                            if (skuDetailsList != null) {
                                billingReady = true;
                                ItInAppExample2Activity.this.skuDetailsList = skuDetailsList;
                                for (SkuDetails details : skuDetailsList) {//set prices
                                    if (details.getSku().equals(productIds.get(0))) {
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


        // Six pages; PageTimerTask wraps after pageIcons.size() pages.
        pageIcons = new ArrayList<>();
        pageIcons.add(R.drawable.ic_audiotrack);
        pageIcons.add(R.drawable.ic_audiotrack);
        pageIcons.add(R.drawable.ic_audiotrack);
        pageIcons.add(R.drawable.ic_audiotrack);
        pageIcons.add(R.drawable.ic_audiotrack);
        pageIcons.add(R.drawable.ic_audiotrack);

        pageTexts = new ArrayList<>();
        pageTexts.add("Hai mai fatto sesso a mare/piscina?");
        pageTexts.add("Fingi un orgasmo (con espressione facciale e suoni)");
        pageTexts.add("Dici al tuo partner qual è la tua zona erogena più sensibile");
        pageTexts.add("Scambiati tutti i vestiti (inclusa la biancheria) con un giocatore di sesso opposto");
        pageTexts.add("Se ti trovassi nel sadomaso, quale sarebbe la parte più eccitante?");
        pageTexts.add("Versa del liquido sul corpo del tuo partner e leccalo");

        viewPager.setAdapter(new CardPagerAdapter(this, pageIcons, pageTexts));
        // The true flag keeps the indicator dots in step with adapter changes.
        tabLayout.setupWithViewPager(viewPager, true);

        swipeTimer = new Timer();
        // Advances first after 4 s and then every 6 s, timed from the scheduled starts rather than
        // from the end of each run.
        swipeTimer.scheduleAtFixedRate(new PageTimerTask(), 4000, 6000);

        // Called after the views are bound because it changes their visibility.
        refreshOwnedState();

        String selectedDecks = PrefsHelper.getString(getApplicationContext(), "SELECTED_DECKS", "01");
        if (selectedDecks != null) {
            // P is this pack's marker within SELECTED_DECKS, whose default is 01.
            if (selectedDecks.contains("P")) {
                deckCheckBox.setChecked(true);
            } else deckCheckBox.setChecked(false);
        }

        purchaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (purchased) {
                    // performClick toggles the checkbox and triggers its listener, so the
                    // preference is updated just as on a direct tap.
                    deckCheckBox.performClick();
                } else {
                    if (!billingReady) {
                        showToast("Billing not initialized.");
                        return;
                    }
                    // Prevents a second billing flow; purchaseListener re-enables the button on
                    // cancel or failure.
                    purchaseButton.setEnabled(false);
                    launchPurchaseFlow(productIds.get(0));
                }
            }
        });

        findViewById(R.id.checkbox).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean checked = ((CheckBox) v).isChecked();

                // Checking appends P, so 01 becomes 01P. Unchecking removes every P, so 01PP
                // becomes 01.
                if (checked) {
                    String preferences = PrefsHelper.getString(ItInAppExample2Activity.this, "SELECTED_DECKS", "01");
                    PrefsHelper.putString(ItInAppExample2Activity.this, "SELECTED_DECKS", preferences + "P");
                } else {
                    // Without a stored value the default is empty here, so unchecking saves an
                    // empty string rather than 01.
                    String preferences = PrefsHelper.getString(ItInAppExample2Activity.this, "SELECTED_DECKS", "");
                    String prefs = preferences.replace("P", "");
                    PrefsHelper.putString(ItInAppExample2Activity.this, "SELECTED_DECKS", prefs);
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        swipeTimer.cancel();
    }

    //listener where the purchases and purchase updates are reported
    private PurchasesUpdatedListener purchaseListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

            // 0 equals BillingResponseCode.OK. Success with a null list takes the re-enable
            // branch.
            if (billingResult.getResponseCode() == 0
                    && purchases != null) {

                // Each purchase in the update is handled separately, and each one is consumed.
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }

            } else {
                // Canceled or failed: let the user try again
                purchaseButton.setEnabled(true);
            }


        }
    };

    // Decrypts the bundled deck and stores its cards
    private class LoadEpisodeTask extends AsyncTask<String, String, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {


            Decryptor decryptor = new Decryptor();
            try {

                // Expected shape is truths##dares, with five-pipe separators between cards. For
                // example, X|||||Y##Z stores truths X and Y and dare Z.
                String decryptedJson = new String(decryptor.decrypt(ItEpisode2()));
                String[] TruthsAndDares = decryptedJson.split("##");
                // Text with any other number of ## parts stores no cards. Since split drops
                // trailing empty strings, X## gives a single part.
                if (TruthsAndDares.length == 2) {
                    String[] Truths = new String(TruthsAndDares[0]).split("\\|\\|\\|\\|\\|");
                    String[] Dares = new String(TruthsAndDares[1]).split("\\|\\|\\|\\|\\|");


                    // Deck id 24 is cleared, then reused for every inserted card;
                    // refreshOwnedState checks the same id.
                    CardDatabase.deleteDeck(ItInAppExample2Activity.this, 24);

                    for (String truth : Truths) {
                        // trim removes whitespace surrounding each card text after splitting.
                        Card card = new Card(truth.trim(), CardKind.TRUTH, 24, GameMode.PREMIUM);
                        CardDatabase.addCard(ItInAppExample2Activity.this, card);
                    }

                    for (String dare : Dares) {
                        Card card = new Card(dare.trim(), CardKind.DARE, 24, GameMode.PREMIUM);
                        CardDatabase.addCard(ItInAppExample2Activity.this, card);
                    }


                }
            } catch (Exception e) {
                // Failures in decryption or storage are printed, and execution continues to return
                // true.
                e.printStackTrace();
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean decryptSuccessResult) {
            super.onPostExecute(decryptSuccessResult);
            // Because true is returned on every path, the progress bar is hidden and the checkbox
            // shown in all cases.
            if (decryptSuccessResult) {
                progressBar.setVisibility(View.GONE);
                deckCheckBox.setVisibility(View.VISIBLE);

            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            infoText.setVisibility(View.INVISIBLE);
            productPrice.setVisibility(View.INVISIBLE);
            tryItText.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }

    }

    private void applyTheme() {

        // true selects pack_bg, and false or a missing value selects bg.
        boolean darkTheme = PrefsHelper.getBoolean(this, "SET_THEME", false);

        if (darkTheme) {
            mainBackground.setBackgroundResource(R.drawable.pack_bg);
        } else mainBackground.setBackgroundResource(R.drawable.bg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applied on every resume, so a theme changed on another screen shows here on return.
        applyTheme();

    }

    private void refreshOwnedState() {
        // Purchase status is derived only from stored cards: one card with deck id 24 marks the
        // pack as bought.
        ownedItems = CardDatabase.getAllCards(getApplicationContext());
        if (!ownedItems.isEmpty() && ownedItems.size() > 0) {
            for (Card card : ownedItems) {
                // The loop keeps going after a match; later matches set the same values again.
                if (card.deckId == 24) {
                    infoText.setVisibility(View.INVISIBLE);
                    productPrice.setVisibility(View.INVISIBLE);
                    tryItText.setVisibility(View.INVISIBLE);
                    deckCheckBox.setVisibility(View.VISIBLE);
                    purchased = true;
                }
            }
        }
    }

    // Advances the example pager, wrapping back to the first page
    private class PageTimerTask extends TimerTask {
        @Override
        public void run() {
            // Timer callbacks run off the UI thread, so the pager update is posted with
            // runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // For 6 pages, positions 0 to 4 step forward by one and position 5 goes back
                    // to 0.
                    viewPager.setCurrentItem(viewPager.getCurrentItem() < pageIcons.size() - 1 ? viewPager.getCurrentItem() + 1 : 0);
                }
            });
        }
    }

    //transaction method
    private void handlePurchase(Purchase purchase) {

        // Only the Italian kids sku starts the install, but the purchase is consumed below
        // regardless of its skus.
        for (String sku : purchase.getSkus()) {

            if (sku.equals("com.lorletec.truthordare.kids.it")) {
                new LoadEpisodeTask().execute();

            }
        }

        // A consumed one-time product can be bought again. After consuming, the pack is recognised
        // only through the stored deck-24 cards.
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                // Nothing to do once the purchase has been consumed
            }
        };

        billingClient.consumeAsync(consumeParams, listener);
    }

    //method to launch billing flow
    private void launchPurchaseFlow(String skuId) {
        // Stops at the first matching sku; with no match, nothing is launched.
        for (SkuDetails details : skuDetailsList) {
            if (details.getSku().equals(skuId)) {
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(details).build();
                billingClient.launchBillingFlow(this, billingFlowParams);
                break;
            }
        }
    }

    private void showToast(String message) {
        // Long-duration toast shown when billing is not ready.
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

}
