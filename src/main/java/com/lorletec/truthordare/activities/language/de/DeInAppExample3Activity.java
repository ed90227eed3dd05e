/*
 * Shows the purchase screen for one German card pack, sells it through the billing library, and
 * stores its cards once bought. onCreate fills the labels and starts a billing connection. That
 * connection's product query sets the price and billingReady. onCreate also starts a timed card
 * slideshow and calls refreshPurchases, which switches the screen to its owned state when deck 10
 * cards already exist in CardDatabase. A tap on the purchase button either toggles the deck
 * checkbox or starts the billing flow. purchaseListener then runs DeckFetchTask, which turns the
 * native string into deck 10 cards, and consumes the purchase. The checkbox adds or removes the
 * letter A in the SELECTED_DECKS preference.
 */
package com.lorletec.truthordare.activities.language.de;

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

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import adapters.CardPagerAdapter;
import constants.CardKind;
import constants.GameMode;
import database.CardDatabase;
import models.Card;
import utils.Decryptor;
import utils.NavigationHelper;
import utils.PrefsHelper;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsResponseListener;

public class DeInAppExample3Activity extends base.BaseActivity {
    /**
     * Drives the slideshow from a background thread and is cancelled in onDestroy.
     */
    private Timer mTimer;


    static{
        // Runs once when the class loads, before any call to the native DeEpisode3 method that
        // this library supplies.
        System.loadLibrary("mylib");
    }

    private ProgressBar progressBar;

    /**
     * Holds the single product id; index 0 is read both for the price lookup and for the purchase
     * launch.
     */
    ArrayList<String> skuIds;
    /**
     * Starts empty and is replaced by the query result, so launchPurchaseFlow finds nothing to
     * launch until the query has returned.
     */
    List<SkuDetails> skuDetails;
    /**
     * Set to true only by refreshPurchases; it decides whether a button tap toggles the checkbox
     * or starts a purchase.
     */
    private Boolean purchased = false;
    private RelativeLayout purchaseButton;
    private RelativeLayout mainLayout;
    List<Card> savedItems;
    private CheckBox checkBox;
    TextView productPrice;
    TextView tryItText, statusText,packName, exampleLabel, truthCount, dareCount, overview;

    /////////////////slider/////////////////
    ViewPager pager;
    TabLayout tabLayout;
    List<Integer> images;
    List<String> questions;

    BillingClient billingClient;
    /**
     * Becomes true only inside the product-details callback, and the purchase button checks it
     * before launching.
     */
    private boolean billingReady=false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app_example);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);



        //////////////////////////////////////////init///////////////////////////////



        skuIds=new ArrayList<>();
        // The same literal is compared in handlePurchase, so the two must change together.
        skuIds.add("com.lorletec.truthordare.xxxdecks.de");
        skuDetails=new ArrayList<>();
        //////////////////




        progressBar = findViewById(R.id.progressbar);
        pager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.indicator);
        tryItText = findViewById(R.id.tryit);
        statusText = findViewById(R.id.text);
        checkBox = findViewById(R.id.checkbox);
        packName = findViewById(R.id.pkname);
        exampleLabel = findViewById(R.id.ex);
        truthCount = findViewById(R.id.extruth);
        dareCount = findViewById(R.id.exdare);
        overview = findViewById(R.id.pack_overview);

        // Labels are fixed German text; the unlock count equals the two card counts added, 49 + 42
        // = 91.
        packName.setText("XXX - Der Orgy-Starter");
        exampleLabel.setText("Beispiel");
        overview.setText("Nur für Gruppen, die sich wohl fühlen im gleichen Raum nackt zu sein und ihren Körper zu teilen.");
        tryItText.setText("Kaufe jetzt");
        statusText.setText("(Schalte 91 Karten frei!)");
        truthCount.setText("49 Wahrheiten");
        dareCount.setText("42 Pflichten");
        truthCount.setTextSize(15);
        dareCount.setTextSize(15);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Saves navigation state before leaving. FLAG_ACTIVITY_CLEAR_TOP closes the
                // activities above an InAppActivity already on the stack instead of stacking a new
                // copy.
                NavigationHelper.saveState(getApplicationContext());
                Intent intentI = new Intent(DeInAppExample3Activity.this, InAppActivity.class);
                intentI.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentI);
            }
        });

        purchaseButton = findViewById(R.id.purchasebtn);

        mainLayout = findViewById(R.id.main_bg);
        productPrice = findViewById(R.id.productprice);





        //////////////////////////init billing ////////////////

        billingClient = BillingClient.newBuilder(this)
                .setListener(purchaseListener)
                .enablePendingPurchases()
                .build();
        // The connection is set up asynchronously. The product is queried only on an OK setup
        // result; on any other result, or on a disconnect, billingReady stays false and the button
        // only shows a toast.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    // The BillingClient is ready.
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    // The type "inapp" asks for one-time products rather than subscriptions.
                    params.setSkusList(skuIds)
                           .setType("inapp");

                    billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {

                            // A non-null list marks billing ready even when it is empty; in that
                            // case launchPurchaseFlow finds no matching entry and launches
                            // nothing.
                            if(skuDetailsList!=null) {
                                billingReady=true;
                                skuDetails=skuDetailsList;

                                // The loop variable shadows the skuDetails field here. Only the
                                // entry whose id equals skuIds index 0 writes its formatted price
                                // into productPrice.
                                for (SkuDetails skuDetails : skuDetailsList) {
                                    if (skuDetails.getSku().equals(skuIds.get(0))) {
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
        });



        //////////////////////////////////////////slider///////////////////////////////

        images = new ArrayList<>();
        // Six entries that use the same drawable. The list size sets where the slideshow wraps:
        // pages 0 to 5, then back to 0.
        images.add(R.drawable.ic_audiotrack);
        images.add(R.drawable.ic_audiotrack);
        images.add(R.drawable.ic_audiotrack);
        images.add(R.drawable.ic_audiotrack);
        images.add(R.drawable.ic_audiotrack);
        images.add(R.drawable.ic_audiotrack);


        questions = new ArrayList<>();
        // Six sample texts, matching the six image entries in count, both handed to the pager
        // adapter.
        questions.add("Wie viele Orgasmen hattest du in einer Nacht?");
        questions.add("XXX - zensuriert");
        questions.add("Ist die Größe wichtig?");
        questions.add("XXX - zensuriert");
        questions.add("Mit wie vielen verschiedenen Personen hattest du Sex?");
        questions.add("XXX - zensuriert");

        pager.setAdapter(new CardPagerAdapter(this, images, questions));
        tabLayout.setupWithViewPager(pager, true);
        mTimer = new Timer();
        // The first advance comes after 4000 ms, then one every 6000 ms at a fixed rate.
        mTimer.scheduleAtFixedRate(new SlideshowTask(), 1000 * 4, 1000 * 6);



        /////////////////////////////////////////////////////////////////////////////////
        //get db purchases
        refreshPurchases();

        // get active deck
        String activeDeck = PrefsHelper.getString(getApplicationContext(), "SELECTED_DECKS", "01");
        if (activeDeck != null) {
            if (activeDeck.contains("A")) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        }
        purchaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // performClick toggles the checkbox and runs its click listener, so the preference
                // updates exactly as on a direct tap.
                if (purchased) {
                    checkBox.performClick();
                } else {

                    if(!billingReady){
                        showToast("Billing not initialized.");
                    }else {
                        // Disabled so a second flow cannot start while the first is open.
                        // purchaseListener turns it back on only for a non-OK result or a null
                        // list.
                        purchaseButton.setEnabled(false);
                        launchPurchaseFlow(skuIds.get(0));
                    }
                }

            }
        });


        findViewById(R.id.checkbox).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At click time isChecked already shows the new state. Checking appends A (for
                // example "01" becomes "01A"). Unchecking removes every A through replace.
                if (((CheckBox) v).isChecked()) {
                    String currentDeck = PrefsHelper.getString(DeInAppExample3Activity.this, "SELECTED_DECKS", "01");
                    PrefsHelper.putString(DeInAppExample3Activity.this, "SELECTED_DECKS", currentDeck + "A"); //enable
                } else {
                    String currentDeck = PrefsHelper.getString(DeInAppExample3Activity.this, "SELECTED_DECKS", "");
                    String newDeck = currentDeck.replace("A", "");
                    PrefsHelper.putString(DeInAppExample3Activity.this, "SELECTED_DECKS", newDeck);
                }

            }
        });


    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer so no more slide changes are posted after the activity is destroyed.
        mTimer.cancel();
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, InAppActivity is started with clear-top, the same as
        // the on-screen back button.
        super.onBackPressed();
        Intent intentI = new Intent(this, InAppActivity.class);
        intentI.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intentI);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The theme preference is read again on every resume, so a change made on another screen
        // shows when the user returns.
        applyTheme();

    }


    //////////////////////////////////////////////////////////////////////////////////////////////
    private PurchasesUpdatedListener purchaseListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
            // Code 0 equals BillingResponseCode.OK. On success each purchase in the list is
            // handled; on any other code, or a null list, the button is enabled again.
            if (billingResult.getResponseCode() == 0 && list != null) {
                // Handle successful purchase
                for (Purchase purchase : list) {
                    handlePurchase(purchase);
                }
            } else {
                // Handle error
                int responseCode = billingResult.getResponseCode();
                purchaseButton.setEnabled(true);
            }
        }
    };

    /**
     * Starts one DeckFetchTask for each SKU in the purchase that matches this pack. It then
     * consumes the purchase whether or not a SKU matched. Consuming a one-time product lets it be
     * bought again, so in this class ownership is only known from the stored deck 10 cards.
     */
    private void handlePurchase(Purchase purchase) {
        List<String> skuList = purchase.getSkus();
        for (String sku : skuList) {
            if (sku.equals("com.lorletec.truthordare.xxxdecks.de")) {

                DeckFetchTask deckFetchTask = new DeckFetchTask();
                deckFetchTask.execute();

            }
        }
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                // Both outcomes are ignored; nothing on screen depends on the consume result.
                if (billingResult.getResponseCode() == 0) {
                    // Consumption successful
                } else {
                    // Consumption failed
                }
            }
        };

        billingClient.consumeAsync(consumeParams, consumeListener);
    }

    /**
     * Searches the fetched details and launches the flow for the first entry whose SKU matches;
     * with no match, nothing happens. The purchase result comes back through purchaseListener, not
     * here.
     */
    private void launchPurchaseFlow(String skuId) {
        // Initialize the billing flow parameters
        for (SkuDetails skuDetail : skuDetails) {
            if (skuDetail.getSku().equals(skuId)) {
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetail).build();
                // Launch the billing flow
                billingClient.launchBillingFlow(this, billingFlowParams);
                break;
            }
        }
    }


    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    //////////////////////////////////////////////////////////////////////////////////////////////

    private void applyTheme() {
        // SET_THEME defaults to false, which picks the plain bg background.
        Boolean newTheme = PrefsHelper.getBoolean(this, "SET_THEME", false);
        if (newTheme) {
            mainLayout.setBackgroundResource(R.drawable.pack_bg);
        } else {
            mainLayout.setBackgroundResource(R.drawable.bg);
        }
    }


    /**
     * Loads every stored card. If any card has deckId 10, it hides the price, status and prompt,
     * shows the checkbox and sets purchased. An empty list returns early, leaving the purchase
     * state in place.
     */
    private void refreshPurchases() {
        savedItems = CardDatabase.getCards(getApplicationContext());
        if (savedItems.isEmpty()) {
            return;
        }
        if (savedItems.size() > 0) {
            for (Card item : savedItems) {
                // The loop keeps going after a match, so each further deck 10 card just repeats
                // the same view changes.
                if (item.deckId == 10) {
                    statusText.setVisibility(View.INVISIBLE);
                    productPrice.setVisibility(View.INVISIBLE);
                    tryItText.setVisibility(View.INVISIBLE);
                    checkBox.setVisibility(View.VISIBLE);
                    purchased = true;
                } else {
                    continue;
                }
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////

    /////slider////

    private class SlideshowTask extends TimerTask {
        /**
         * Called on the timer thread, so the page change is posted to the UI thread, where views
         * may be touched.
         */
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // With six images, pages 0 to 4 move forward by one and page 5 wraps to 0.
                    if (pager.getCurrentItem() < images.size() - 1) {
                        pager.setCurrentItem(pager.getCurrentItem() + 1);
                    } else {
                        pager.setCurrentItem(0);
                    }
                }
            });
        }
    }

    /**
     * The work runs off the main thread. onPreExecute swaps the purchase text for the progress
     * bar, doInBackground writes the cards, and onPostExecute hides the progress bar and shows the
     * checkbox.
     */
    private class DeckFetchTask extends AsyncTask<String, String, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            Decryptor decryptor = new Decryptor();
            try {
                // The native string is passed to Decryptor. The decoded text must contain a truths
                // part and a dares part, separated by "##", with five pipes between cards.
                String encryptedData = DeEpisode3();
                byte[] decryptedData = decryptor.decrypt(encryptedData);

                String episodeValues = new String(decryptedData);
                String[] episodeType = episodeValues.split("##");

                // Exactly two parts are needed; any other count leaves the database as it was. For
                // example, "t1|||||t2##d1" gives two truths and one dare.
                if (episodeType.length == 2) {
                    String episodeTruths = episodeType[0].toString();
                    String episodeDares = episodeType[1];
                    // The pipes are escaped because split takes a regex, in which a bare pipe
                    // means alternation.
                    String[] truths = episodeTruths.split("\\|\\|\\|\\|\\|");
                    String[] dares = episodeDares.split("\\|\\|\\|\\|\\|");

                    // Existing deck 10 cards are deleted first, so a repeat run replaces the deck
                    // instead of adding duplicates.
                    CardDatabase.deleteDeck(DeInAppExample3Activity.this, 10);

                    for (String t : truths) {
                        // Each text is trimmed and stored as a TRUTH card in deck 10, PACK mode;
                        // deck 10 is the id that refreshPurchases looks for.
                        Card saveItem = new Card(t.trim(), CardKind.TRUTH, 10, GameMode.PACK);
                        CardDatabase.insertCard(DeInAppExample3Activity.this, saveItem);
                    }

                    for (String d : dares) {
                        Card saveItem = new Card(d.trim(), CardKind.DARE, 10, GameMode.PACK);
                        CardDatabase.insertCard(DeInAppExample3Activity.this, saveItem);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The result is true on every path, including after a caught exception, so
            // onPostExecute always runs its branch.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                progressBar.setVisibility(View.GONE);
                checkBox.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background work starts.
            statusText.setVisibility(View.INVISIBLE);
            productPrice.setVisibility(View.INVISIBLE);
            tryItText.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }
    /////Encrypted Strings/////
    public native String DeEpisode3();
}
