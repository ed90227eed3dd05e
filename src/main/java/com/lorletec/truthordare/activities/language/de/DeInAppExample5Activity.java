/*
 * Shows a German in-app purchase page for one card pack: a swiping preview of six sample cards,
 * the price from Google Play Billing, and a buy button that doubles as a deck toggle once the pack
 * is owned. onCreate builds the billing client and queries the single product ID, filling
 * skuDetailsList and setting billingReady. A tap starts launchPurchaseFlow, and purchaseListener
 * then passes each completed purchase to handlePurchase. That starts LoadDecksTask, which decrypts
 * the native pack data into the card database under deck 12. Ownership is read back from that
 * database by updateOwnedState, and pack selection is kept as a "C" inside the SELECTED_DECKS
 * preference.
 */
package com.lorletec.truthordare.activities.language.de;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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
import base.BaseActivity;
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

public class DeInAppExample5Activity extends BaseActivity {
    /**
     * Drives the preview auto-slide; created in onCreate and cancelled in onDestroy.
     */
    private Timer timer;
    /**
     * Set only after product details arrive non-null; until then a purchase tap shows a toast
     * instead of opening the billing flow.
     */
    private boolean billingReady = false;
    /**
     * True once the card database holds a deck 12 card; switches the buy button from purchasing to
     * toggling the checkbox.
     */
    private Boolean purchased = false;

    private RelativeLayout purchaseButton, mainBackground;
    TextView productPriceText, tryItText, descriptionText, packNameText, exampleLabelText, extraTruthText, extraDareText, overviewText;
    private CheckBox checkBox;
    List<Integer> images;
    List<String> questions;
    ViewPager viewPager;
    List<Card> savedProducts;
    TabLayout indicator;
    ArrayList<String> productIds;
    /**
     * Replaced wholesale by the list from the details query; launchPurchaseFlow searches it by
     * product ID.
     */
    List<SkuDetails> skuDetailsList;
    private BillingClient billingClient;
    private ProgressBar progressBar;

    /**
     * Picks the background from the SET_THEME preference; called from onResume, so a theme changed
     * elsewhere shows on return.
     */
    private void applyBackground() {
        if (PrefsHelper.getBoolean(this, "SET_THEME", false)) {
            mainBackground.setBackgroundResource(R.drawable.pack_bg);
        } else {
            mainBackground.setBackgroundResource(R.drawable.bg);
        }
    }

    static {
        // Runs at class load, so the library is bound before DeEpisode5 is first called from
        // LoadDecksTask.
        System.loadLibrary("mylib");
    }

    // Encrypted card data of this pack, provided by the native library
    public native String DeEpisode5();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing store screen forward and removes activities
        // above it instead of stacking a new copy.
        Intent intent = new Intent(this, InAppActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app_example);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The product list holds one ID, so index 0 is used throughout as this pack's product.
        productIds = new ArrayList<>();
        productIds.add("com.lorletec.truthordare.coupledecks.de");

        skuDetailsList = new ArrayList<>();

        progressBar = findViewById(R.id.progressbar);
        viewPager = findViewById(R.id.viewPager);
        indicator = findViewById(R.id.indicator);
        tryItText = findViewById(R.id.tryit);
        descriptionText = findViewById(R.id.text);
        checkBox = findViewById(R.id.checkbox);
        packNameText = findViewById(R.id.pkname);
        exampleLabelText = findViewById(R.id.ex);
        extraTruthText = findViewById(R.id.extruth);
        extraDareText = findViewById(R.id.exdare);
        overviewText = findViewById(R.id.pack_overview);

        packNameText.setText("Paare \uD83D\uDC49\uD83C\uDFFB\uD83D\uDC4C");
        exampleLabelText.setText("Beispiel");
        overviewText.setText("Ein Vorspiel fürs Spielen mit deinem Partner, nicht richtig für Gruppen geeignet. Versuche es!");
        tryItText.setText("Kaufe jetzt");
        descriptionText.setText("(Schalte 240 Karten frei!)");
        extraTruthText.setText("120 Wahrheiten");
        extraDareText.setText("120 Pflichten");
        extraTruthText.setTextSize(15);
        extraDareText.setTextSize(15);

        findViewById(R.id.back).setOnClickListener(v -> {
            NavigationHelper.saveState(getApplicationContext());
            Intent intent = new Intent(this, InAppActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        });

        // These views are found before the billing client is built because its callbacks write the
        // price text and re-enable the button.
        purchaseButton = findViewById(R.id.purchasebtn);
        mainBackground = findViewById(R.id.main_bg);
        productPriceText = findViewById(R.id.productprice);

        billingClient = BillingClient.newBuilder(this)
                .setListener(purchaseListener)
                .enablePendingPurchases()
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only a successful setup queries details; on failure billingReady stays false and
                // the price text is left unchanged.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(productIds)
                            .setType(BillingClient.SkuType.INAPP);
                    billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                            if (skuDetailsList != null) {
                                billingReady = true;
                                DeInAppExample5Activity.this.skuDetailsList = skuDetailsList;
                                for (SkuDetails skuDetails : skuDetailsList) {
                                    // The price is shown only for the entry whose SKU equals the
                                    // pack's ID, so other returned products are ignored.
                                    if (skuDetails.getSku().equals(productIds.get(0))) {
                                        productPriceText.setText(skuDetails.getPrice());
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
        // Six entries pair with the six sample questions; AutoSlideTask also uses this size as the
        // page count.
        images = new ArrayList<>();
        images.add(R.drawable.ic_audiotrack);
        images.add(R.drawable.ic_audiotrack);
        images.add(R.drawable.ic_audiotrack);
        images.add(R.drawable.ic_audiotrack);
        images.add(R.drawable.ic_audiotrack);
        images.add(R.drawable.ic_audiotrack);

        questions = new ArrayList<>();
        questions.add("Welche Autoritätsperson findest du wirklich sexy?");
        questions.add("Gib mir eine sinnliche Massage. Beginne mit meinen Füßen und gehe nach oben.");
        questions.add("Zu welchem Lied magst du Sex haben?");
        questions.add("In den nächsten 60 Sekunden, sollst du dich so anfassen, wie du gerne von mir angefasst werden wolltest.");
        questions.add("Was ist der eine Sexmove, den ich besser kann als jeder andere?");
        questions.add("Benutze deine Füße, so dass du dir einen Weg von meinem Knöchel bis zu meinem inneren Schenkel streichelst.");

        viewPager.setAdapter(new CardPagerAdapter(this, images, questions));
        indicator.setupWithViewPager(viewPager, true);
        timer = new Timer();
        // The first slide happens after 4 seconds, then every 6 seconds.
        timer.scheduleAtFixedRate(new AutoSlideTask(), 4000, 6000L);

        // Runs before the checkbox is set up, so an owned pack already has its checkbox visible.
        updateOwnedState();

        // The default "01" has no "C", so on a fresh install the pack starts unchecked.
        String selectedDecks = PrefsHelper.getString(getApplicationContext(), "SELECTED_DECKS", "01");
        if (selectedDecks != null) {
            if (selectedDecks.contains("C"))
                checkBox.setChecked(true);
            else
                checkBox.setChecked(false);
        }

        purchaseButton.setOnClickListener(v -> {
            if (purchased) {
                // performClick toggles the checkbox and also runs its click listener, so the
                // preference is updated as if the box were tapped.
                checkBox.performClick();
            } else {
                if (!billingReady) {
                    showToast("Billing not initialized.");
                    return;
                }
                // Disabled to block a second purchase launch; purchaseListener re-enables it only
                // on a non-OK result or null purchases.
                purchaseButton.setEnabled(false);
                launchPurchaseFlow(productIds.get(0));
            }
        });

        // "C" in the selected decks marks this pack as selected
        findViewById(R.id.checkbox).setOnClickListener(v -> {
            if (((CheckBox) v).isChecked()) {
                String decks = PrefsHelper.getString(this, "SELECTED_DECKS", "01");
                // Appends to the current value, e.g. "01" becomes "01C".
                PrefsHelper.putString(this, "SELECTED_DECKS", decks + "C");
            } else {
                // Removes every "C", e.g. "01C" becomes "01"; here the default is "" rather than
                // "01".
                String decks = PrefsHelper.getString(this, "SELECTED_DECKS", "").replace("C", "");
                PrefsHelper.putString(this, "SELECTED_DECKS", decks);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the slide task so it no longer posts page changes to this activity.
        timer.cancel();

    }

    private PurchasesUpdatedListener purchaseListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            // Each purchase is handled only when the result is OK and the list is non-null;
            // cancellations and errors reach the else branch.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK &&
                    purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            } else {
                purchaseButton.setEnabled(true);
            }
        }
    };

    private void handlePurchase(Purchase purchase) {
        // The pack is loaded only if the purchase contains this pack's product ID, but the consume
        // below runs for every purchase passed in.
        for (String id : purchase.getSkus()) {
            if (id.equals("com.lorletec.truthordare.coupledecks.de")) {
                new LoadDecksTask().execute();
            }
        }
        // Consuming a one-time product lets Play sell it again, so ownership is judged from the
        // local card database, not from Play.
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                // The consume result is not used
            }
        };
        billingClient.consumeAsync(consumeParams, listener);
    }

    private void launchPurchaseFlow(String skuId) {
        // If no details entry matches the ID, no billing flow is started.
        for (SkuDetails skuDetails : skuDetailsList) {
            if (skuDetails.getSku().equals(skuId)) {
                BillingFlowParams purchaseParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                billingClient.launchBillingFlow(this, purchaseParams);
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyBackground();
    }

    private void updateOwnedState() {
        savedProducts = CardDatabase.getCards(getApplicationContext());
        // An empty list leaves purchased false and the purchase texts visible.
        if (!savedProducts.isEmpty() && savedProducts.size() > 0) {
            for (Card card : savedProducts) {
                // Deck 12 is the ID LoadDecksTask stores this pack under, so any such card counts
                // as owned.
                if (card.deckId == 12) {
                    descriptionText.setVisibility(TextView.INVISIBLE);
                    productPriceText.setVisibility(TextView.INVISIBLE);
                    tryItText.setVisibility(TextView.INVISIBLE);
                    checkBox.setVisibility(CheckBox.VISIBLE);
                    purchased = true;
                }
            }
        }
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread around the background decrypt-and-store
     * step.
     */
    private class LoadDecksTask extends AsyncTask<String, String, Boolean> {
        @Override
        protected Boolean doInBackground(String... strings) {
            Decryptor decryptor = new Decryptor();
            try {
                // Decrypted data holds two card lists separated by "##", cards separated by "|||||"
                String decrypted = new String(decryptor.decrypt(DeEpisode5()));
                // Only exactly two parts are used, e.g. "a|||||b##c" gives truths a and b and dare
                // c; any other count stores nothing.
                String result[] = decrypted.split("##");
                if (result.length == 2) {
                    // The pipes are escaped because split takes a regex, where "|" means
                    // alternation.
                    String truths[] = result[0].toString().split("\\|\\|\\|\\|\\|");
                    String dares[] = result[1].split("\\|\\|\\|\\|\\|");
                    // Deleting deck 12 first means a repeat purchase or load replaces the pack
                    // instead of duplicating its cards.
                    CardDatabase.deleteCardsOfPack(DeInAppExample5Activity.this, 12);
                    for (String truth : truths) {
                        CardDatabase.addCard(DeInAppExample5Activity.this,
                                new Card(truth.trim(), CardKind.TRUTH, 12, GameMode.STANDARD));
                    }
                    for (String dare : dares) {
                        CardDatabase.addCard(DeInAppExample5Activity.this,
                                new Card(dare.trim(), CardKind.DARE, 12, GameMode.STANDARD));
                    }
                }
            } catch (Exception ex) {
                // A decryption or database error is only logged, and the task still returns true.
                ex.printStackTrace();
            }
            // True is returned on every path, so onPostExecute always hides the progress bar and
            // shows the checkbox.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            if (success) {
                progressBar.setVisibility(ProgressBar.GONE);
                checkBox.setVisibility(CheckBox.VISIBLE);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hides the price and buy texts while the cards load, matching how updateOwnedState
            // shows an owned pack.
            DeInAppExample5Activity.this.descriptionText.setVisibility(TextView.INVISIBLE);
            DeInAppExample5Activity.this.productPriceText.setVisibility(TextView.INVISIBLE);
            DeInAppExample5Activity.this.tryItText.setVisibility(TextView.INVISIBLE);

            progressBar.setVisibility(ProgressBar.VISIBLE);
        }
    }

    private class AutoSlideTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {
                    // Moves one page forward and wraps from the last page to the first; with six
                    // images, page 5 goes back to 0.
                    if (viewPager.getCurrentItem() < images.size() - 1) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    } else {
                        viewPager.setCurrentItem(0);
                    }
                }
            });
        }
    }
}
