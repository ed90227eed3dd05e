package com.lorletec.truthordare.activities.language.es;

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

public class EsInAppExample5Activity extends BaseActivity {
    /**
     * Drives the sample carousel; it is created in onCreate and cancelled in onDestroy so
     * PageRotateTask stops posting page changes once the screen is gone.
     */
    private Timer topTimer;

    List<String> questions;
    TextView buyButtonText, unlockText, packName, exampleLabel, truthCount, dareCount, overview;
    private RelativeLayout purchaseButton;
    private RelativeLayout mainBackground;
    private ProgressBar progressBar;
    private CheckBox selectedCheckBox;
    List<Card> savedItems;
    TextView productPrice;
    BillingClient billingClient;
    /**
     * Starts empty and is replaced by the list from the product query; launchBillingFlow searches
     * it for the product id.
     */
    List<SkuDetails> skuDetails;
    ArrayList<String> productIds;
    /**
     * Set only when the product query returns a non-null list, even an empty one; until then the
     * buy button shows a toast instead of starting a purchase.
     */
    private boolean skuReady = false;
    /**
     * Becomes true once refreshPurchaseState finds a deck 17 card; the buy button then toggles the
     * check box instead of buying.
     */
    private Boolean purchased = false;
    ViewPager viewPager;
    TabLayout indicator;
    List<Integer> icons;

    static {
        // Loads the native library that implements EsEpisode5; this must happen before that native
        // method is called.
        System.loadLibrary("mylib");
    }

    @Override
    public void onBackPressed() {

        // super finishes this screen; the pack list is then started with FLAG_ACTIVITY_CLEAR_TOP
        // so an existing instance is brought forward and anything above it is cleared.
        super.onBackPressed();

        Intent in = new Intent(this, InAppActivity.class);
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(in);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app_example);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Set product uids here
        productIds = new ArrayList<>();
        // The only entry: productIds.get(0) is used for the price label and the purchase, and
        // handlePurchase compares against the same literal.
        productIds.add("com.lorletec.truthordare.kids.es");
        skuDetails = new ArrayList<>();

        progressBar = findViewById(R.id.progressbar);

        viewPager = findViewById(R.id.viewPager);
        indicator = findViewById(R.id.indicator);

        buyButtonText = findViewById(R.id.tryit);
        unlockText = findViewById(R.id.text);
        selectedCheckBox = findViewById(R.id.checkbox);
        packName = findViewById(R.id.pkname);
        exampleLabel = findViewById(R.id.ex);
        truthCount = findViewById(R.id.extruth);
        dareCount = findViewById(R.id.exdare);
        overview = findViewById(R.id.pack_overview);

        // Fixed Spanish labels for this pack; 79 truths plus 84 dares gives the 163 cards named in
        // unlockText.
        exampleLabel.setText("Ejemplo");
        truthCount.setText("79 Verdad");
        dareCount.setText("84 Reto");
        buyButtonText.setText("Compra ahora");
        packName.setText("Niños Prima");
        unlockText.setText("(¡Desbloquea 163 cartas!)");
        overview.setText("Las preguntas divertidas y los desafíos harán reír a todos. Las preguntas darán lugar a respuestas divertidas e inusuales, y los desafíos harán que los jugadores hagan cosas ridículas.");

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Saves navigation state before leaving, which the hardware back path in
                // onBackPressed does not do.
                NavigationHelper.saveState(getApplicationContext());

                Intent in = new Intent(EsInAppExample5Activity.this, InAppActivity.class);
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
            }
        });

        purchaseButton = findViewById(R.id.purchasebtn);

        mainBackground = findViewById(R.id.main_bg);
        productPrice = findViewById(R.id.productprice);

        // Initialize a BillingClient
        billingClient = BillingClient
                .newBuilder(this)
                .setListener(purchaseListener)
                .enablePendingPurchases()
                .build();

        // Start setup. This is asynchronous and the specified listener will be called
        // once setup completes.
        // It also starts to report all the new purchases through onPurchasesUpdated() callback.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Query the product details once the setup succeeded.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    // Reached only when setup reports OK; any other code leaves skuReady false, so
                    // the buy button keeps showing the not-initialized toast.
                    SkuDetailsParams.Builder skuDetailsParamsBuilder = SkuDetailsParams.newBuilder();
                    skuDetailsParamsBuilder.setSkusList(productIds)
                            .setType("inapp");

                    // Query the product details async
                    billingClient.querySkuDetailsAsync(skuDetailsParamsBuilder.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {

                            // A null list means the query gave nothing back; an empty list still
                            // marks billing ready but sets no price.
                            if (list != null) {
                                skuReady = true;
                                skuDetails = list;
                                for (SkuDetails skuDetail : list) {

                                    // Only the price of the first product id is shown in
                                    // productPrice.
                                    if (skuDetail.getSku().equals(productIds.get(0))) {
                                        productPrice.setText(skuDetail.getPrice());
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

        // Six entries, one per sample question, passed together with questions to
        // CardPagerAdapter; PageRotateTask uses this size to know where to wrap.
        icons = new ArrayList<>();
        icons.add(R.drawable.ic_audiotrack);
        icons.add(R.drawable.ic_audiotrack);
        icons.add(R.drawable.ic_audiotrack);
        icons.add(R.drawable.ic_audiotrack);
        icons.add(R.drawable.ic_audiotrack);
        icons.add(R.drawable.ic_audiotrack);

        questions = new ArrayList<>();
        questions.add("¿Tienes un diario secreto?");
        questions.add("Haz como si el tiempo transcurriera al revés");
        questions.add("¿Sabes tirarte pedos por encargo?");
        questions.add("Los demás jugadores deben hacerte reír. ¡Pero tu no puedes reírte!");
        questions.add("¿Qué es lo que mas te avergüenza?");
        questions.add("Envía un SMS utilizando tu nariz únicamente");

        viewPager.setAdapter(new CardPagerAdapter(this, icons, questions));
        indicator.setupWithViewPager(viewPager, true);
        // start the cycle
        topTimer = new Timer();
        // First page change after 4000 ms, then every 6000 ms at a fixed rate, on the timer's own
        // thread.
        topTimer.scheduleAtFixedRate(new PageRotateTask(), 4000, 6000);

        // Runs after the text views are bound, because it hides them when the pack is already
        // owned.
        refreshPurchaseState();

        String selectedDeck = PrefsHelper.getString(getApplicationContext(), "SELECTED_DECKS", "01");
        if (selectedDeck != null) {

            if (selectedDeck.contains("I")) {

                selectedCheckBox.setChecked(true);
            } else {

                selectedCheckBox.setChecked(false);
            }
        }

        purchaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (purchased) {

                    // performClick toggles the check box and runs its listener, so the preference
                    // changes exactly as on a direct tap.
                    selectedCheckBox.performClick();
                } else {

                    if (!skuReady) {
                        showToast("Billing not initialized.");
                        return;
                    }

                    // Disabled to block repeated taps while the purchase runs; purchaseListener
                    // enables it again when the result is not OK or carries no purchases.
                    purchaseButton.setEnabled(false);
                    launchBillingFlow(productIds.get(0));
                }
            }
        });

        CheckBox checkBox = findViewById(R.id.checkbox);
        checkBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (((CheckBox) v).isChecked()) {

                    String selectedDeck = PrefsHelper.getString(EsInAppExample5Activity.this, "SELECTED_DECKS", "01");
                    PrefsHelper.putString(EsInAppExample5Activity.this, "SELECTED_DECKS", selectedDeck + "I");
                } else {

                    String selectedDeck = PrefsHelper.getString(EsInAppExample5Activity.this, "SELECTED_DECKS", "").replace("I", "");
                    PrefsHelper.putString(EsInAppExample5Activity.this, "SELECTED_DECKS", selectedDeck);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        topTimer.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume so a theme change made on another screen shows when the user
        // comes back.
        updateBackground();
    }

    private void updateBackground() {

        if (PrefsHelper.getBoolean(EsInAppExample5Activity.this, "SET_THEME", false))
            mainBackground.setBackgroundResource(R.drawable.pack_bg);
        else
            mainBackground.setBackgroundResource(R.drawable.bg);
    }

    private void refreshPurchaseState() {

        // Ownership comes from local data only: any stored card with deckId 17, which
        // EpisodeLoadTask writes after a purchase.
        savedItems = CardDatabase.getCards(this.getApplicationContext());
        // With no stored cards the loop is skipped and the screen keeps its buy state.
        if (!savedItems.isEmpty() && savedItems.size() > 0) {

            Card item = null;
            for (int i = 0; i < savedItems.size(); i++) {
                item = savedItems.get(i);
                if (item.deckId == 17) {
                    // Hides the price and buy labels and shows the check box; later matching cards
                    // just repeat the same settings.
                    unlockText.setVisibility(View.INVISIBLE);
                    productPrice.setVisibility(View.INVISIBLE);
                    buyButtonText.setVisibility(View.INVISIBLE);
                    selectedCheckBox.setVisibility(View.VISIBLE);
                    purchased = true;
                }
            }
        }
    }

    private void handlePurchase(Purchase purchase) {

        // Each product id in the purchase that equals this pack's id starts one EpisodeLoadTask.
        List<String> purchasedProducts = purchase.getSkus();
        for (String product : purchasedProducts) {

            if (product.equals("com.lorletec.truthordare.kids.es")) {

                new EpisodeLoadTask().execute();
            }
        }

        // The purchase token is consumed whatever products the purchase holds.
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

    private void launchBillingFlow(String productId) {

        // Looks up the SkuDetails for productId; if none matches, no billing screen opens.
        for (SkuDetails skuDetail : skuDetails) {

            if (skuDetail.getSku().equals(productId)) {
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetail)
                        .build();
                // The outcome arrives later in purchaseListener, not as a return value here.
                billingClient.launchBillingFlow(this, billingFlowParams);
                break;
            }
        }
    }

    private PurchasesUpdatedListener purchaseListener = new PurchasesUpdatedListener() {

        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {

            // Code 0 is BillingResponseCode.OK; cancellations and errors go to the else branch.
            if (billingResult.getResponseCode() == 0
                    && list != null) {

                for (Purchase purchase : list) {
                    handlePurchase(purchase);
                }
            } else {
                billingResult.getResponseCode();
                purchaseButton.setEnabled(true);
            }
        }
    };

    /**
     * doInBackground fills deck 17 off the main thread, while onPreExecute and onPostExecute run
     * on the main thread and swap the buy labels for a progress bar and then for the check box.
     */
    private class EpisodeLoadTask extends AsyncTask<String, String, Boolean> {

        @Override
        protected Boolean doInBackground(String... pValue) {

            Decryptor cryption = new Decryptor();
            try {
                // Decrypts the string from EsEpisode5 and expects truths and dares joined by ##;
                // with anything other than exactly two parts no cards are written.
                String value = new String(cryption.decrypt(EsEpisode5()));
                String[] columns = value.split("##");

                if (columns.length == 2) {
                    // Cards inside each part are separated by five pipe characters, escaped for
                    // the regex; e.g. "a|||||b##c" gives truths a and b and dare c.
                    String[] truthValues = columns[0].toString().split("\\|\\|\\|\\|\\|");
                    String[] dareValues = columns[1].split("\\|\\|\\|\\|\\|");

                    // Clears deck 17 first so a repeated load replaces its cards instead of adding
                    // duplicates.
                    CardDatabase.deleteDeck(EsInAppExample5Activity.this, 17);

                    for (String v : truthValues) {

                        // Each entry is trimmed and stored with its kind, deck 17 and the Spanish
                        // game mode.
                        CardDatabase.addCard(EsInAppExample5Activity.this, new Card(v.trim(), CardKind.TRUTH, 17, GameMode.SPANISH));
                    }
                    for (String v : dareValues) {

                        CardDatabase.addCard(EsInAppExample5Activity.this, new Card(v.trim(), CardKind.DARE, 17, GameMode.SPANISH));
                    }
                }

            } catch (Exception e) {
                // A failure is only logged; cards added before it stay in the database.
                e.printStackTrace();
            }

            // Always true, so onPostExecute shows the check box even when no cards were stored.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean values) {
            super.onPostExecute(values);

            if (values) {
                progressBar.setVisibility(View.GONE);
                selectedCheckBox.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            unlockText.setVisibility(View.INVISIBLE);
            productPrice.setVisibility(View.INVISIBLE);
            buyButtonText.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Implemented in the library loaded by the static block; its result is the input to
     * Decryptor.decrypt.
     */
    public native String EsEpisode5();

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * run is called on the Timer thread, so the page change is posted with runOnUiThread, since
     * views may only be changed on the main thread.
     */
    private class PageRotateTask extends TimerTask {

        @Override
        public void run() {

            runOnUiThread(new Runnable() {

                public void run() {

                    // Advances one page and wraps: with six icons, pages 0 to 4 move forward and
                    // page 5 goes back to 0.
                    if (viewPager.getCurrentItem() < icons.size() - 1) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    } else {
                        viewPager.setCurrentItem(0);
                    }
                }
            });
        }
    }
}
