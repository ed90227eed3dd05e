/*
 * Shows a store page for one Spanish-language card pack: it fills fixed labels and an
 * auto-rotating pager of sample questions, fetches the pack's price through the Play Billing
 * client and runs the purchase flow when the buy button is pressed. A completed purchase starts
 * LoadEpisodeTask, which decrypts the text returned by the native EsEpisode4 method and writes its
 * truths and dares into CardDatabase under deck id 16, while the billing purchase itself is
 * consumed. Ownership is then read back from that database by refreshPurchaseState, and whether
 * the deck is in play is kept as an "H" inside the SELECTED_DECKS preference string.
 */
package com.lorletec.truthordare.activities.language.es;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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
import constants.CardKind;
import constants.GameMode;
import database.CardDatabase;
import models.Card;
import utils.Decryptor;
import utils.NavigationHelper;
import utils.PrefsHelper;

public class EsInAppExample4Activity extends BaseActivity {
    /**
     * Created in onCreate and cancelled in onDestroy, so no rotation task keeps posting to the
     * pager after the activity is gone.
     */
    private Timer sliderTimer;



    /**
     * Implemented in the native library loaded by the static block at the bottom of the class; its
     * result is the input to Decryptor.decrypt in LoadEpisodeTask.
     */
    public native String EsEpisode4();

    BillingClient billingClient;
    private CheckBox deckCheckBox;
    List<Integer> images;
    /**
     * Starts as an empty list and is replaced once the SKU query answers, so launchPurchaseFlow
     * loops over an empty list rather than null if pressed early.
     */
    List<SkuDetails> skuDetailsList;
    /**
     * Set only by refreshPurchaseState when deck 16 cards exist; while true the buy button toggles
     * the checkbox instead of starting a purchase.
     */
    private Boolean purchased = false;
    private RelativeLayout purchaseButton;
    private RelativeLayout mainBackground;
    /**
     * Becomes true only after the SKU details query returns a non-null list; the buy button
     * refuses to start a purchase until then.
     */
    private boolean billingReady = false;
    ArrayList<String> skuIds;
    TabLayout indicator;
    TextView productPrice;
    TextView tryItText;
    TextView hintText;
    List<Card> purchases;
    TextView packName;
    TextView exampleTruth;
    TextView exampleDare;
    TextView packOverview;
    TextView exampleLabel;
    private ProgressBar progressBar;

    ViewPager viewPager;
    List<String> questions;


    /**
     * Receives the outcome of every billing flow started by launchPurchaseFlow; response code 0 is
     * BillingResponseCode.OK.
     */
    private PurchasesUpdatedListener purchasesListener =
            (billingResult, purchases1) -> {
                if (billingResult.getResponseCode() == 0 && purchases1 != null) {
                    for (Purchase purchase : purchases1) {
                        handlePurchase(purchase);
                    }
                } else {
                    billingResult.getResponseCode();
                    // The buy button is disabled when a flow starts, so a cancelled or failed
                    // flow, or one with no purchase list, must re-enable it here.
                    purchaseButton.setEnabled(true);
                }
            };

    @Override
    public void onBackPressed() {
        // After the default back handling, InAppActivity is started with CLEAR_TOP so an existing
        // instance is reused and activities above it are removed.
        super.onBackPressed();
        Intent intent = new Intent(this, InAppActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app_example);
        skuIds = new ArrayList<>();
        skuIds.add("com.lorletec.truthordare.hot.es");
        skuDetailsList = new ArrayList<>();
        progressBar = findViewById(R.id.progressbar);
        viewPager = findViewById(R.id.viewPager);
        indicator = findViewById(R.id.indicator);

        tryItText = findViewById(R.id.tryit);
        hintText = findViewById(R.id.text);
        deckCheckBox = findViewById(R.id.checkbox);

        packName = findViewById(R.id.pkname);
        exampleLabel = findViewById(R.id.ex);
        exampleTruth = findViewById(R.id.extruth);
        exampleDare = findViewById(R.id.exdare);
        packOverview = findViewById(R.id.pack_overview);

        // All visible texts on this page are fixed Spanish strings rather than resources; the "187
        // cartas" hint is not computed from the deck.
        exampleLabel.setText("Ejemplo");
        exampleTruth.setText("98 Verdad");
        exampleDare.setText("89 Reto");
        tryItText.setText("Compra ahora");
        packName.setText("Hot");
        hintText.setText("(¡Desbloquea 187 cartas!)");
        packOverview.setText("Solo para grupos que se sientan cómodos estando desnudos en la misma habitación juntos y compartan el cuerpo del otro." );

        findViewById(R.id.back)
                .setOnClickListener(
                        view -> {
                            // Unlike the hardware back key, the on-screen back button stores
                            // navigation state before returning to InAppActivity.
                            NavigationHelper.saveState(getApplicationContext());
                            Intent intent = new Intent(EsInAppExample4Activity.this, InAppActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        });
        purchaseButton = findViewById(R.id.purchasebtn);
        mainBackground = findViewById(R.id.main_bg);
        productPrice = findViewById(R.id.productprice);

        // Pending purchases are enabled, so purchasesListener can receive purchases whose state is
        // not yet PURCHASED; handlePurchase ignores those.
        billingClient =
                BillingClient.newBuilder(this)
                        .setListener(purchasesListener)
                        .enablePendingPurchases()
                        .build();
        // The connection is asynchronous; the price query can only be sent once setup reports OK,
        // which is why it is nested in this callback.
        billingClient.startConnection(
                new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // query the details (price) of the pack's product
                            SkuDetailsParams.Builder queryProductDetailsParams =
                                    SkuDetailsParams
                                            .newBuilder()
                                            .setSkusList(skuIds)
                                            .setType("inapp");
                            billingClient.querySkuDetailsAsync(
                                    queryProductDetailsParams.build(),
                                    new SkuDetailsResponseListener() {
                                        @Override
                                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> productDetailsList) {
                                            // The list is stored and billingReady set without
                                            // checking the response code; the price is written
                                            // only for the single SKU in skuIds.
                                            if (productDetailsList != null) {
                                                billingReady = true;
                                                skuDetailsList = productDetailsList;

                                                for (SkuDetails productDetails : productDetailsList) {
                                                    if (productDetails.getSku().equals(skuIds.get(0))) {
                                                        productPrice.setText(productDetails.getPrice());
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
        // Six identical icons match the six sample questions; the size of this list also sets
        // where PagerRotateTask wraps back to page 0.
        images = new ArrayList<>();
        images.add(R.drawable.ic_audiotrack);
        images.add(R.drawable.ic_audiotrack);
        images.add(R.drawable.ic_audiotrack);
        images.add(R.drawable.ic_audiotrack);
        images.add(R.drawable.ic_audiotrack);
        images.add(R.drawable.ic_audiotrack);
        questions = new ArrayList<>();
        questions.add("¿Prefieres hacer el amor bajo una tienda de campaña en un bosque sacudido por los sonidos de la naturaleza o en una cama King Size de 5 estrellas?");
        questions.add("Envíale un mensaje de texto a tus amigos pidiéndoles que se unan para hacer un trio");
        questions.add("¿Quién es la persona con la que has tenido el mayor placer sexual?");
        questions.add("Debes enseñarle tu ropa interior a la persona de tu derecha");
        questions.add("¿Qué atuendo te excita más?");
        questions.add("¡Crea una nueva posición sexual y dale un nombre!");
        viewPager.setAdapter(new CardPagerAdapter(this, images,questions));
        indicator.setupWithViewPager(viewPager, true);

        sliderTimer = new Timer();
        // The first page change happens after 4000 ms and then every 6000 ms; the task runs on the
        // Timer's own thread.
        sliderTimer.scheduleAtFixedRate(new PagerRotateTask(), 4000, 6000);

        // Must run after the text views, price view and checkbox are bound above, because it
        // changes their visibility.
        refreshPurchaseState();

        // The deck counts as selected when the stored string contains "H"; with the default "01"
        // the checkbox starts unchecked.
        String prefs = PrefsHelper.getString(getApplicationContext(), "SELECTED_DECKS", "01");
        if (prefs != null) {
            if (prefs.contains("H")) {
                deckCheckBox.setChecked(true);
            } else {
                deckCheckBox.setChecked(false);
            }
        }

        purchaseButton.setOnClickListener(
                view -> {
                    if (purchased) {
                        // performClick flips the checkbox and fires its click listener below, so
                        // the SELECTED_DECKS preference is updated the same way as a direct tap.
                        deckCheckBox.performClick();
                    } else {
                        if (billingReady) {
                            // Disabled before launching so repeated taps cannot open several
                            // flows; purchasesListener re-enables it on failure.
                            purchaseButton.setEnabled(false);
                            launchPurchaseFlow(skuIds.get(0));
                        } else {
                            showToast("Billing not initialized.");
                        }
                    }
                });


        findViewById(R.id.checkbox)
                .setOnClickListener(
                        view -> {
                            // This local shadows the field of the same name but refers to the same
                            // checkbox view, since both come from R.id.checkbox.
                            CheckBox deckCheckBox = (CheckBox) view;
                            if (deckCheckBox.isChecked()) {
                                // Checking appends "H" to the stored string, for example "01"
                                // becomes "01H".
                                String selectedDecks = PrefsHelper.getString(EsInAppExample4Activity.this, "SELECTED_DECKS", "01");
                                PrefsHelper.putString(EsInAppExample4Activity.this, "SELECTED_DECKS", selectedDecks + "H");
                            } else {
                                String selectedDecks = PrefsHelper.getString(EsInAppExample4Activity.this, "SELECTED_DECKS", "");
                                // Unchecking removes every "H" in the string, so "01HH" and "01H"
                                // both become "01".
                                selectedDecks = selectedDecks.replace("H", "");
                                PrefsHelper.putString(EsInAppExample4Activity.this, "SELECTED_DECKS", selectedDecks);
                            }
                        });
    }
    /**
     * Called from onResume, so a theme changed in another screen shows when the user comes back
     * here.
     */
    private void applyThemeBackground() {
        if (PrefsHelper.getBoolean(
                this, "SET_THEME", false))
            mainBackground.setBackgroundResource(R.drawable.pack_bg);
        else
            mainBackground.setBackgroundResource(R.drawable.bg);
    }

    /**
     * Ownership is derived from local data: the pack counts as bought when any stored card has
     * deck id 16, which hides the price texts and shows the checkbox.
     */
    private void refreshPurchaseState() {
        purchases = CardDatabase.getCards(getApplicationContext());
        if (!purchases.isEmpty()) {
            if (purchases.size() > 0) {
                for (Card card : purchases) {
                    if (card.deckId == 16) {
                        hintText.setVisibility(View.INVISIBLE);
                        productPrice.setVisibility(View.INVISIBLE);
                        tryItText.setVisibility(View.INVISIBLE);
                        deckCheckBox.setVisibility(View.VISIBLE);
                        purchased = true;
                    }
                }
            }
        }
    }

    private void handlePurchase(Purchase purchase) {
        // Pending or unspecified purchases return here without loading cards or consuming; only
        // PURCHASED ones continue.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }
        for (String sku : purchase.getSkus()) {
            if (sku.equals("com.lorletec.truthordare.hot.es")) {
                // The card loading runs on a background task; its onPreExecute hides the price
                // texts and shows the progress bar first.
                new EsInAppExample4Activity.LoadEpisodeTask().execute();
            }
        }
        // Every purchased item is consumed, so the billing service no longer reports it as owned
        // and the pack could be bought again; ownership here rests on the cards written to
        // CardDatabase.
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                Log.d("CONSUME RESPONSE", "=====>>>>>>>>>>>> onConsumeResponse:::: " + billingResult.getResponseCode());
                Log.d("CONSUME RESPONSE", "=====>>>>>>>>>>>> onConsumeResponse:::: " + purchaseToken);
                billingResult.getResponseCode();
            }
        };

        billingClient.consumeAsync(consumeParams, listener);
    }

    private void launchPurchaseFlow(String skuId) {
        // Looks up the SkuDetails fetched at startup for the given id; if no entry matches, no
        // billing flow starts.
        for (SkuDetails skuDet : skuDetailsList) {
            if (skuDet.getSku().equals(skuId)) {

                BillingFlowParams billingFlowParams =
                        BillingFlowParams
                                .newBuilder()
                                .setSkuDetails(skuDet)
                                .build();
                billingClient.launchBillingFlow(EsInAppExample4Activity.this, billingFlowParams);
                // Stops after the first matching entry so only one flow is launched.
                break;
            }
        }
    }

    private void showToast(String message) {
        Toast.makeText(EsInAppExample4Activity.this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sliderTimer.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyThemeBackground();
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and touch views, while doInBackground
     * only decrypts and writes to the database.
     */
    private class LoadEpisodeTask extends AsyncTask<String, String, Boolean> {

        @Override
        protected Boolean doInBackground(String... strings) {
            Decryptor decryptor = new Decryptor();
            try {
                // decrypted pack: "truths##dares", entries separated by "|||||"
                String g = new String(decryptor.decrypt(EsEpisode4()));
                String[] pack = g.split("##");
                // Cards are written only when the text splits into exactly two parts; an extra
                // "##" anywhere would yield three parts and nothing is stored.
                if (pack.length == 2) {
                    // For example "a|||||b##c" gives truths a and b and one dare c, so three cards
                    // are inserted.
                    String[] truths = pack[0].toString().split("\\|\\|\\|\\|\\|");
                    String[] dares = pack[1].split("\\|\\|\\|\\|\\|");
                    // Deleting deck 16 first means a repeated load replaces the deck instead of
                    // adding duplicate cards.
                    CardDatabase.deleteDeck(EsInAppExample4Activity.this, 16);
                    for (String t : truths) {
                        // Each entry is trimmed, so whitespace around the separators does not end
                        // up in the card text.
                        CardDatabase.insertCard(EsInAppExample4Activity.this, new Card(t.trim(), CardKind.TRUTH, 16, GameMode.HOT));
                    }
                    for (String d : dares) {
                        CardDatabase.insertCard(EsInAppExample4Activity.this, new Card(d.trim(), CardKind.DARE, 16, GameMode.HOT));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The result is true on every path, so onPostExecute always hides the progress bar and
            // shows the checkbox.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean s) {
            super.onPostExecute(s);
            if (s) {
                progressBar.setVisibility(ProgressBar.GONE);
                deckCheckBox.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            hintText.setVisibility(View.INVISIBLE);
            productPrice.setVisibility(View.INVISIBLE);
            tryItText.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(ProgressBar.VISIBLE);
        }
    }

    private class PagerRotateTask extends TimerTask {
        @Override
        public void run() {
            // TimerTask runs off the main thread, and the ViewPager may only be changed on the UI
            // thread, hence runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Advances one page and wraps to 0 after the last; with six images, page 5
                    // goes to page 0.
                    viewPager.setCurrentItem(viewPager.getCurrentItem() < images.size() - 1 ? viewPager.getCurrentItem() + 1 : 0);
                }
            });

        }
    }

    static {
        // Runs when the class is loaded, before any instance can call the native EsEpisode4
        // method.
        System.loadLibrary("mylib");
    }
}
