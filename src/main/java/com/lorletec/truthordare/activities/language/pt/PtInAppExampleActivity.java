/*
 * Shows a preview of one paid Portuguese card pack and sells it through Google Play Billing.
 * onCreate fills the labels, starts a looping ViewPager of example cards, connects the
 * BillingClient and queries the product's details. A tap on the purchase button launches the
 * billing flow, and purchaseListener passes each completed purchase to handlePurchase.
 * handlePurchase starts LoadEpisodeTask, which decrypts the pack text from the native library and
 * stores it as deck 21 in CardDatabase. Ownership is read back from that deck, and the checkbox
 * adds or removes an "M" in the SELECTED_DECKS preference.
 */
package com.lorletec.truthordare.activities.language.pt;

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

import androidx.annotation.NonNull;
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
import com.lorletec.truthordare.activities.InAppActivity;

import models.Card;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import adapters.CardPagerAdapter;
import database.CardDatabase;
import constants.CardKind;
import constants.GameMode;
import utils.Decryptor;
import utils.NavigationHelper;
import utils.PrefsHelper;

import com.android.billingclient.api.PurchasesUpdatedListener;

public class PtInAppExampleActivity extends Activity {
    private Timer timer;


    /**
     * Set by refreshPurchaseState once deck 21 has a stored card; when true, the purchase button
     * toggles the checkbox instead of buying.
     */
    private Boolean purchased = false;
    List<Integer> images;
    List<String> exampleTexts;
    ViewPager viewPager;
    /**
     * Holds one product ID; index 0 is used both to show the price and to launch the purchase.
     */
    ArrayList<String> productIds;
    /**
     * Starts empty and is replaced by the list from querySkuDetailsAsync, so launchPurchaseFlow
     * finds nothing to launch until that query has answered.
     */
    List<SkuDetails> skuDetailsList;
    TabLayout tabLayout;
    private ProgressBar progressBar;
    private RelativeLayout purchaseButton;
    private RelativeLayout mainBackground;
    TextView productPrice, tryItText, descriptionText;
    CheckBox checkbox;
    /**
     * Becomes true once the product query returns a non-null list, even an empty one; the purchase
     * button checks it before launching a flow.
     */
    private boolean billingReady = false;
    TextView packName, exampleLabel,truthCountText,dareCountText,packOverviewText;


    static {
        // Loads the native library behind PtEpisode1 once, when the class loads; the native method
        // cannot be called before this runs.
        System.loadLibrary("mylib");
    }
    /**
     * Returns the encrypted pack text that LoadEpisodeTask passes to Decryptor.
     */
    public native String PtEpisode1();

    /**
     * Last result of CardDatabase.getCards, read only to look for deck 21.
     */
    List<Card> items;

    BillingClient billingClient;
    /**
     * Called by the BillingClient after a purchase flow; 0 is BillingResponseCode.OK. Any other
     * code, or a null list, re-enables the purchase button that was disabled before the flow was
     * launched.
     */
    private PurchasesUpdatedListener purchaseListener = (result, purchases) -> {
        if (result.getResponseCode() == 0 && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else {
            purchaseButton.setEnabled(true);
        }
    };

    /**
     * Loads the pack when the purchase lists its product ID, then consumes the purchase;
     * consumption happens for every purchase passed in, whatever its SKUs.
     */
    private void handlePurchase(Purchase purchase) {
        // Grant entitlement to the user.

        ArrayList<String> skuArrayList = purchase.getSkus();
        for (String sku : skuArrayList) {
            if (sku.equals("com.lorletec.truthordare.hot.pt")) {
                new LoadEpisodeTask().execute();
            }
        }
        // Consuming by purchase token acknowledges the purchase with Play and lets the same
        // product be bought again; the listener ignores the result.
        com.android.billingclient.api.ConsumeParams consumeParams =
                com.android.billingclient.api.ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        com.android.billingclient.api.ConsumeResponseListener listener = (billingResult, purchaseToken) -> {

        };

        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Marks the pack as owned when any stored card belongs to deck 21: it sets purchased, hides
     * the description, price and buy text, and shows the checkbox. With no deck 21 cards nothing
     * changes and the layout defaults stay.
     */
    private void refreshPurchaseState() {
        // Show the pack as owned when its cards are already stored locally.

        items = CardDatabase.getCards(getApplicationContext());
        if (!items.isEmpty()) {
            if (items.size() > 0) {
                for (Card c : items) {
                    if (c.deckId == 21) {
                        purchased = true;
                        descriptionText.setVisibility(View.INVISIBLE);
                        productPrice.setVisibility(View.INVISIBLE);
                        tryItText.setVisibility(View.INVISIBLE);
                        checkbox.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    private void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Finds the SkuDetails whose SKU equals productId and opens the Play purchase screen for it;
     * when none match, nothing is launched and no message is shown.
     */
    private void launchPurchaseFlow(String productId) {
        // Launch the billing flow with the given product ID

        for (SkuDetails skuDetails : skuDetailsList) {
            if (skuDetails.getSku().equals(productId)) {

                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetails)
                        .build();

                billingClient.launchBillingFlow(this, billingFlowParams);
                break;
            }
        }
    }

    /**
     * Rebuilds deck 21 off the main thread: onPreExecute swaps the price texts for the progress
     * bar, doInBackground decrypts and stores the cards, and onPostExecute swaps the progress bar
     * for the checkbox.
     */
    private class LoadEpisodeTask extends AsyncTask<String, String, Boolean> {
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
            Decryptor cryptoHelper = new Decryptor();
            byte[] bPtEpisode;
            try {
                // The pack text holds truths and dares separated by "##", each list split on five
                // pipe characters; for example "T1|||||T2##D1" gives truths T1 and T2 and one dare
                // D1.
                bPtEpisode = cryptoHelper.decrypt(PtEpisode1());
                String ptEpisode1 = new String(bPtEpisode);
                String[] truthsAndDares = ptEpisode1.split("##");

                // Any other part count, such as text with no "##", stores nothing and leaves the
                // existing deck 21 in place.
                if (truthsAndDares.length == 2) {

                    String[] truthList = truthsAndDares[0].toString().split("\\|\\|\\|\\|\\|");
                    String[] dareList = truthsAndDares[1]
                            .split("\\|\\|\\|\\|\\|");

                    // Clearing deck 21 first keeps a repeat load from doubling the cards; each
                    // piece is then trimmed and stored as a HOT card in deck 21.
                    CardDatabase.deleteDeck(PtInAppExampleActivity.this, 21);


                    for (String s : truthList) {
                        CardDatabase.addCard(PtInAppExampleActivity.this,
                                new Card(s
                                        .trim(), CardKind.TRUTH, 21, GameMode.HOT));
                    }
                    for (String s : dareList) {
                        CardDatabase.addCard(PtInAppExampleActivity.this,
                                new Card(s.trim(), CardKind.DARE, 21, GameMode.HOT));
                    }
                }

            } catch (Exception e) {
                // A decryption or storage error is only logged; cards added before it stay stored.
                e.printStackTrace();
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Because doInBackground returns true on every path, this branch always runs.
            if (aBoolean) {
                progressBar.setVisibility(View.GONE);
                checkbox.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Returns to InAppActivity after the default back handling; FLAG_ACTIVITY_CLEAR_TOP closes the
     * activities above an existing InAppActivity in the task instead of stacking a new one on top.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, InAppActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app_example);
        // Hides the status bar for this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        productIds = new ArrayList<>();
        productIds.add("com.lorletec.truthordare.hot.pt");

        skuDetailsList = new ArrayList<>();
        progressBar = findViewById(R.id.progressbar);
        viewPager = findViewById(R.id.viewPager);

        tabLayout = findViewById(R.id.indicator);

        purchaseButton = findViewById(R.id.purchasebtn);
        mainBackground = findViewById(R.id.main_bg);
        productPrice = findViewById(R.id.productprice);
        tryItText = findViewById(R.id.tryit);
        descriptionText = findViewById(R.id.text);
        checkbox = findViewById(R.id.checkbox);
        packName = findViewById(R.id.pkname);
        exampleLabel = findViewById(R.id.ex);
        truthCountText = findViewById(R.id.extruth);
        dareCountText = findViewById(R.id.exdare);
        packOverviewText = findViewById(R.id.pack_overview);

        truthCountText.setTextSize(15);
        dareCountText.setTextSize(15);

        // Pack labels and counts are fixed Portuguese strings; the 368 in the description is the
        // 142 truths plus 226 dares.
        exampleLabel.setText("Exemplo");
        truthCountText.setText("142 Verdade");
        dareCountText.setText("226 Desaflo");
        tryItText.setText("Compre Agora");

        packName.setText("Tesão");

        descriptionText.setText("(Desbloqueie 368 cartas!)");
        packOverviewText.setText("Para casais ou grupos que se sentem confortáveis em estarem nus na mesma sala" +
                " e compartilharem o corpo um do outro.");

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the system back press, the on-screen back arrow saves navigation state
                // through NavigationHelper before returning to InAppActivity.
                NavigationHelper.saveState(getApplicationContext());
                Intent newIntent = new Intent(PtInAppExampleActivity.this, InAppActivity.class);
                newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(newIntent);
            }
        });

        // This billing library requires enablePendingPurchases before build; purchase results go
        // to purchaseListener.
        billingClient = BillingClient.newBuilder(this)
                .setListener(purchaseListener)
                .enablePendingPurchases()
                .build();

        // The product query runs only after a successful connection; a failed setup leaves
        // billingReady false, so taps on the purchase button show the not-initialized toast.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(productIds).setType("inapp");
                    billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(@NonNull BillingResult billingResult, List<SkuDetails> skuDetailsList) {

                            if (skuDetailsList != null) {
                                billingReady = true;
                                // Replaces the activity's list with the returned details and shows
                                // the price string Play formats for the product.
                                PtInAppExampleActivity.this.skuDetailsList = skuDetailsList;
                                for (SkuDetails skuDetails : skuDetailsList) {
                                    if (skuDetails.getSku().equals(productIds.get(0))) {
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

        images = new ArrayList<>();

        images.add(R.drawable.ic_audiotrack);
        images.add(R.drawable.ic_audiotrack);
        images.add(R.drawable.ic_audiotrack);
        images.add(R.drawable.ic_audiotrack);
        images.add(R.drawable.ic_audiotrack);
        images.add(R.drawable.ic_audiotrack);
        exampleTexts = new ArrayList<>();
        exampleTexts.add("Você já transou na piscina/mar?");
        exampleTexts.add("Beije seu parceiro(a) 20 vezes em diferentes partes do corpo, ele(a) terá que repetir em você logo depois.");
        exampleTexts.add("Conte ao seu parceiro(a) como criar uma atmosfera sexual e romântica.");
        exampleTexts.add("Imite um boquete ou um sexo oral com os dedos (1 minuto no máximo).");
        exampleTexts.add("Você prefere dormir nu ou de pijamas?");
        exampleTexts.add("Engula um pedaço de chocolate chupado pelo seu parceiro(a).");

        CardPagerAdapter cardPagerAdapter = new CardPagerAdapter(this, images, exampleTexts);
        viewPager.setAdapter(cardPagerAdapter);
        // Passing true lets the TabLayout dots follow adapter changes.
        tabLayout.setupWithViewPager(viewPager, true);

        timer = new Timer();
        // First advance after 4 seconds, then one every 6 seconds; the task runs on the Timer's
        // own thread.
        timer.scheduleAtFixedRate(new AutoScrollTask(), 4000, 6000);

        refreshPurchaseState();
        // The checkbox is ticked when the stored SELECTED_DECKS string contains "M"; the default
        // "01" has none, so it starts unticked.
        String selectedPacks = PrefsHelper.getString(getApplicationContext(),
                "SELECTED_DECKS", "01");
        if (selectedPacks != null) {
            if (selectedPacks.contains("M")) {
                checkbox.setChecked(true);
            } else {
                checkbox.setChecked(false);
            }
        }


        purchaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (purchased) {

                    // Once owned, a tap on the button acts like a tap on the checkbox:
                    // performClick toggles it and runs its listener.
                    checkbox.performClick();

                } else {

                    if (billingReady) {
                        // Stays disabled until purchaseListener reports a failed or cancelled
                        // flow, so a double tap cannot open a second flow.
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
            public void onClick(View v) {
                // The listener runs after the toggle, so isChecked is the new state. Ticking
                // appends "M" (the default "01" becomes "01M"); unticking removes every "M", so
                // "01MM" also returns to "01".
                if (((CheckBox) v).isChecked()) {
                    String selectedPacks = PrefsHelper.getString(PtInAppExampleActivity.this,
                            "SELECTED_DECKS", "01");
                    selectedPacks += "M";
                    PrefsHelper.putString(PtInAppExampleActivity.this,
                            "SELECTED_DECKS", selectedPacks);
                } else {
                    String selectedPacks = PrefsHelper.getString(PtInAppExampleActivity.this,
                            "SELECTED_DECKS", "").replace("M", "");
                    PrefsHelper.putString(PtInAppExampleActivity.this,
                            "SELECTED_DECKS", selectedPacks);
                }
            }

        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the auto-scroll timer so it posts no more page changes after the activity is gone.
        timer.cancel();
    }

    /**
     * Advances the example pager one page per tick and wraps around: with six examples, page 5
     * goes back to page 0. The change is posted to the UI thread because the Timer thread must not
     * touch views.
     */
    private class AutoScrollTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (viewPager.getCurrentItem() < images.size() - 1) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    } else {
                        viewPager.setCurrentItem(0);
                    }
                }
            });
        }
    }

    /**
     * Chooses pack_bg when SET_THEME is true and bg otherwise; onResume calls it, so a theme
     * change made on another screen shows on return.
     */
    private void updateBackground() {
        if (PrefsHelper.getBoolean(this, "SET_THEME", false)) {
            mainBackground.setBackgroundResource(R.drawable.pack_bg);

        } else {

            mainBackground.setBackgroundResource(R.drawable.bg);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateBackground();
    }

}
