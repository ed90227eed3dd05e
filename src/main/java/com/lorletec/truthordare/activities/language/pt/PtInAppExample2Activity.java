/*
 * Presents the purchase screen for one Portuguese card pack: translated labels, a carousel of six
 * sample cards that advances by itself, the Play Billing price and a buy button. onCreate binds
 * the views, connects billing and starts the carousel. The SKU query fills skuDetails and
 * billingReady, which launchPurchaseFlow and the button depend on. A finished purchase flows from
 * purchasesListener to handlePurchase, where LoadContentTask stores the decrypted native card text
 * as deck 20 before the purchase is consumed. updatePurchaseState treats stored deck 20 cards as
 * ownership, and the checkbox edits the pack's marker inside SELECTED_DECKS.
 */
package com.lorletec.truthordare.activities.language.pt;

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

import constants.CardKind;
import constants.GameMode;

import database.CardDatabase;

import models.Card;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import utils.Decryptor;
import utils.NavigationHelper;
import utils.PrefsHelper;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsResponseListener;

public class PtInAppExample2Activity extends BaseActivity {
    /**
     * Background timer behind the automatic page turns; cancelled in onDestroy.
     */
    private Timer slideTimer;

    static {
        // Loads the native library when the class initialises, before PtEpisode2 can be called.
        System.loadLibrary("mylib");
    }

    // Encrypted card texts of this pack, supplied by the native library
    public native String PtEpisode2();

    TextView productPriceText, tryItText, unlockText, packNameText,
            exampleLabel, exTruthText, exDareText, packOverviewText;

    private CheckBox checkbox;
    private RelativeLayout mainBackground;
    /**
     * True once deck 20 cards are found in the database; then the buy button selects or deselects
     * the pack instead of opening a purchase.
     */
    private Boolean isPurchased = false;

    BillingClient billingClient;
    /**
     * A single product ID; element 0 drives both the price display and the purchase.
     */
    ArrayList<String> productIds;
    /**
     * Empty until the SKU query callback replaces it, so no purchase can begin before that answer.
     */
    List<SkuDetails> skuDetails;

    private ProgressBar progressBar;

    /**
     * Six entries; SlideTimerTask wraps to the first page after the last index, 5.
     */
    List<Integer> packImages;
    List<String> pageTexts;
    ViewPager viewPager;
    /**
     * Turned true in the SKU query callback; while false, a tap on the buy button only shows a
     * toast.
     */
    private boolean billingReady = false;
    /**
     * Card list reloaded by updatePurchaseState and scanned there for deck 20.
     */
    List<Card> cards;
    TabLayout indicator;
    private RelativeLayout purchaseButton;


    @Override
    public void onBackPressed() {
        // Finishes this screen, then starts InAppActivity with FLAG_ACTIVITY_CLEAR_TOP so an
        // existing instance is reused with the activities above it cleared.
        super.onBackPressed();
        Intent backIntent = new Intent(PtInAppExample2Activity.this, InAppActivity.class);
        backIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(backIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app_example);

        // Full-screen window without the status bar.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        productIds = new ArrayList<>();
        productIds.add("com.lorletec.truthordare.kids.pt");
        skuDetails = new ArrayList<>();
        progressBar = findViewById(R.id.progressbar);

        viewPager = findViewById(R.id.viewPager);
        indicator = findViewById(R.id.indicator);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Saves navigation state first; this listener never calls finish, so this screen
                // is removed only if CLEAR_TOP finds an InAppActivity below it.
                NavigationHelper.saveState(getApplicationContext());
                Intent intent = new Intent(PtInAppExample2Activity.this, InAppActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        purchaseButton = findViewById(R.id.purchasebtn);
        mainBackground = findViewById(R.id.main_bg);
        productPriceText = findViewById(R.id.productprice);
        tryItText = findViewById(R.id.tryit);
        unlockText = findViewById(R.id.text);
        checkbox = findViewById(R.id.checkbox);

        packNameText = findViewById(R.id.pkname);
        exampleLabel = findViewById(R.id.ex);

        exTruthText = findViewById(R.id.extruth);
        exDareText = findViewById(R.id.exdare);

        packOverviewText = findViewById(R.id.pack_overview);

        exTruthText.setTextSize(15);
        exDareText.setTextSize(15);

        exampleLabel.setText("Exemplo");
        exTruthText.setText("72 Verdade");
        exDareText.setText("71 Desaflo");

        tryItText.setText("Compre Agora");
        packNameText.setText("Crianças Prêmio");
        unlockText.setText("(Desbloqueie 143 cartas!)");

        packOverviewText.setText("Perguntas e desafios engraçados farão todos rir. As perguntas levarão a algumas respostas engraçadas e incomuns, e os desafios farão os jogadores fazerem coisas ridículas.");


        // The client reports purchase results to purchasesListener; with pending purchases
        // enabled, a pending one reaches handlePurchase and only re-enables the button.
        billingClient = BillingClient.newBuilder(this)
                .setListener(purchasesListener)
                .enablePendingPurchases()
                .build();

        // Setup and the SKU query both answer asynchronously, so the price text and billingReady
        // appear some time after onCreate returns; a setup that is not OK never sets them.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    SkuDetailsParams.Builder paramsBuilder = SkuDetailsParams.newBuilder();
                    paramsBuilder.setSkusList(productIds).setType("inapp");

                    billingClient.querySkuDetailsAsync(paramsBuilder.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                            // A non-null result, even an empty list, sets billingReady; only an
                            // entry whose SKU equals productIds[0] writes its formatted price into
                            // the text.
                            if (skuDetailsList != null) {
                                billingReady = true;
                                skuDetails = skuDetailsList;
                                for (SkuDetails details : skuDetails) {
                                    if (details.getSku().equals(productIds.get(0))) {
                                        productPriceText.setText(details.getPrice());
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

        packImages = new ArrayList<>();
        packImages.add(R.drawable.ic_audiotrack);
        packImages.add(R.drawable.ic_audiotrack);
        packImages.add(R.drawable.ic_audiotrack);
        packImages.add(R.drawable.ic_audiotrack);
        packImages.add(R.drawable.ic_audiotrack);
        packImages.add(R.drawable.ic_audiotrack);

        pageTexts = new ArrayList<>();
        pageTexts.add("Você tem um diário secreto?");
        pageTexts.add("Peça às outras crianças para lhe enrolarem em papel higiênico");
        pageTexts.add("Qual foi o momento que você soltou peido que teve mais vergonha?");
        pageTexts.add("Fale como se estivesse em câmera lenta");
        pageTexts.add("Você morde as unhas?");
        pageTexts.add("Gire rápido por 10 vezes e tente andar em linha reta");

        // One pager page per image and text pair; true keeps the indicator in step when the
        // adapter's data changes.
        viewPager.setAdapter(new CardPagerAdapter(this, packImages, pageTexts));
        indicator.setupWithViewPager(viewPager, true);
        slideTimer = new Timer();
        // Starts after 4000 ms and repeats every 6000 ms at a fixed rate, so delayed runs are
        // executed in quick succession to catch up.
        slideTimer.scheduleAtFixedRate(new PtInAppExample2Activity.SlideTimerTask(), 4000, 6000);

        // Placed after the view lookups since it changes their visibility, and before the
        // listeners since it sets isPurchased.
        updatePurchaseState();

        // "L" marks this pack in the selected decks
        String selectedDecks = PrefsHelper.getString(getApplicationContext(), "SELECTED_DECKS", "01");
        // Checked at start only when "L" is already in the stored deck string; the default "01"
        // leaves it unchecked.
        if (selectedDecks != null) {
            if (selectedDecks.contains("L")) {
                checkbox.setChecked(true);
            } else {
                checkbox.setChecked(false);
            }
        }

        purchaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Owned pack: toggle selection; billing not ready: toast; otherwise the button is
                // disabled to block repeat taps until the billing result re-enables it.
                if (isPurchased) {
                    // performClick flips the checkbox and then runs its click listener, so the
                    // preference changes as if the user had tapped it.
                    checkbox.performClick();
                } else if (!billingReady) {
                    showToast("Billing not initialized.");
                } else {
                    purchaseButton.setEnabled(false);
                    launchPurchaseFlow(productIds.get(0));
                }
            }
        });

        findViewById(R.id.checkbox).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The box is already toggled here. Checked appends "L", turning the default "01"
                // into "01L"; unchecked strips every "L", turning "01L" back into "01", and an
                // absent value is stored as an empty string.
                boolean isChecked = ((CheckBox) view).isChecked();

                if (isChecked) {
                    String selectedDecks = PrefsHelper.getString(PtInAppExample2Activity.this, "SELECTED_DECKS", "01");
                    PrefsHelper.putString(PtInAppExample2Activity.this, "SELECTED_DECKS", selectedDecks + "L");
                } else {
                    String selectedDecks = PrefsHelper.getString(PtInAppExample2Activity.this, "SELECTED_DECKS", "").replace("L", "");
                    PrefsHelper.putString(PtInAppExample2Activity.this, "SELECTED_DECKS", selectedDecks);
                }
            }
        });

    }

    /**
     * Exists from construction, ahead of onCreate's builder call. A result code of 0 (OK) sends
     * every purchase to handlePurchase; cancels and errors only make the buy button usable again.
     */
    private PurchasesUpdatedListener purchasesListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            if (billingResult.getResponseCode() == 0 && purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            } else {
                billingResult.getResponseCode();
                purchaseButton.setEnabled(true);
            }
        }
    };

    /**
     * Any stored card whose deck id is 20 counts as ownership: the price and buy texts are hidden,
     * the checkbox is shown and isPurchased is set. Without such a card nothing changes.
     */
    private void updatePurchaseState() {
        cards = CardDatabase.getCards(getApplicationContext());
        if (!cards.isEmpty() && cards.size() > 0) {
            for (Card card : cards) {
                if (card.deckId == 20) {
                    unlockText.setVisibility(View.INVISIBLE);
                    productPriceText.setVisibility(View.INVISIBLE);
                    tryItText.setVisibility(View.INVISIBLE);
                    checkbox.setVisibility(View.VISIBLE);
                    isPurchased = true;
                }
            }
        }
    }

    /**
     * Writes the purchased pack into the card database in the background, with the UI changes
     * before and after running on the main thread.
     */
    private class LoadContentTask extends AsyncTask<String, String, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Price and buy texts are hidden and a spinner shown while writing.
            unlockText.setVisibility(View.INVISIBLE);
            productPriceText.setVisibility(View.INVISIBLE);
            tryItText.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Decryptor decryptor = new Decryptor();
            try {
                // Exceptions anywhere in decrypting, splitting or storing are printed and
                // swallowed by the catch below.
                String str = new String(decryptor.decrypt(PtEpisode2()));
                // Truths and dares are separated by "##", single cards by "|||||"
                String[] sections = str.split("##");
                // Exactly two "##" sections are required, otherwise nothing is stored. Example:
                // "X|||||Y##Z" yields truths X and Y and dare Z.
                if (sections.length == 2) {
                    // Each | is escaped because split treats its argument as a regular expression.
                    String[] truthData = sections[0].toString().split("\\|\\|\\|\\|\\|");
                    String[] dareData = sections[1].split("\\|\\|\\|\\|\\|");

                    // Clearing deck 20 first makes a repeated run replace the pack instead of
                    // adding duplicate cards.
                    CardDatabase.deletePack(PtInAppExample2Activity.this, 20);
                    // Pieces are trimmed so spaces around the separators do not enter the card
                    // text.
                    for (String s : truthData) {
                        CardDatabase.addCard(
                                PtInAppExample2Activity.this,
                                new Card(s.trim(),
                                        CardKind.TRUTH, 20, GameMode.PURCHASED));
                    }
                    for (String s : dareData) {
                        CardDatabase.addCard(
                                PtInAppExample2Activity.this,
                                new Card(s.trim(),
                                        CardKind.DARE, 20, GameMode.PURCHASED));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returned even when the catch above ran, so the spinner is always removed afterwards.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean content) {
            super.onPostExecute(content);
            // Reveals the checkbox for selecting the pack; the price texts stay hidden.
            if (content) {
                progressBar.setVisibility(View.GONE);
                checkbox.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Non-PURCHASED states only restore the button. For a PURCHASED purchase listing this pack's
     * SKU, LoadContentTask is started, and any PURCHASED purchase is consumed afterwards.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            purchaseButton.setEnabled(true);
            return;
        }
        for (String sku : purchase.getSkus()) {
            if (sku.equals("com.lorletec.truthordare.kids.pt")) {
                new LoadContentTask().execute();
            }
        }

        // Consumption lets the product be bought again; ownership is read from the deck 20 cards
        // in the database, not from Play's purchase record.
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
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

    /**
     * Opens the Play purchase sheet for the first SkuDetails entry whose SKU matches; with no
     * match, nothing is launched. The outcome arrives in purchasesListener.
     */
    private void launchPurchaseFlow(String sku) {
        for (SkuDetails details : skuDetails) {
            if (details.getSku().equals(sku)) {
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(details)
                        .build();
                billingClient.launchBillingFlow(this, billingFlowParams);
                break;
            }
        }
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Timer callbacks run off the UI thread, hence runOnUiThread. Pages 0 to 4 step forward and
     * page 5 returns to 0.
     */
    private class SlideTimerTask extends TimerTask {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (viewPager.getCurrentItem() < packImages.size() - 1) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    } else {
                        viewPager.setCurrentItem(0);
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        // The background is reapplied on each resume, so a theme changed on another screen is
        // reflected here.
        super.onResume();
        applyTheme();
    }

    private void applyTheme() {
        // SET_THEME true picks the pack background, false or unset the default one.
        if (PrefsHelper.getBoolean(this, "SET_THEME", Boolean.FALSE)) {
            mainBackground.setBackgroundResource(R.drawable.pack_bg);
        } else {
            mainBackground.setBackgroundResource(R.drawable.bg);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the timer so no more page changes are posted once the activity is destroyed.
        slideTimer.cancel();
    }
}
