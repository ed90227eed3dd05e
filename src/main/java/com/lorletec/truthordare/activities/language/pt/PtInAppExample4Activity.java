/*
 * Presents one purchasable card deck with a sample carousel and, after purchase, loads the deck's
 * cards into the local card database under deck ID 23. onCreate sets fixed texts, starts a timed
 * carousel, connects billing and, once product details return, shows the price and enables
 * purchasing through billingReady. Purchase results go from purchasesListener to handlePurchase,
 * which runs LoadDeckTask to decrypt the native payload, replace deck 23 and insert its truth and
 * dare cards, then consumes the purchase. Ownership comes from refreshOwnedState finding a stored
 * card with deck ID 23, after which the checkbox adds or removes "O" in the SELECTED_DECKS
 * preference string.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import database.CardDatabase;
import models.Card;
import constants.CardKind;
import constants.GameMode;
import utils.Decryptor;
import utils.PrefsHelper;
import utils.NavigationHelper;
import adapters.CardPagerAdapter;
import base.BaseActivity;

public class PtInAppExample4Activity extends BaseActivity {
    /**
     * Created in onCreate and cancelled in onDestroy; its thread schedules AutoScrollTask.
     */
    private Timer timer;

    private ArrayList<String> productIds;
    private RelativeLayout purchaseButton ,backgroundLayout;
    /**
     * Set to true only by refreshOwnedState when deck 23 is found; while true, the purchase button
     * acts as a checkbox toggle instead of starting a purchase.
     */
    private Boolean purchased = false;

    private ProgressBar progressBar;

    /**
     * Guards the purchase click: it stays false until the SKU details query returns a non-null
     * list.
     */
    private boolean billingReady = false;
    BillingClient billingClient;
    TextView priceText, tryItText , packNameText , unlockText , overviewText , exampleText , exampleTruthText , exampleDareText;
    ViewPager viewPager;
    TabLayout tabIndicator;
    List<Integer> imageIds;
    List<String> questions;
    /**
     * Empty until the details query succeeds; launchPurchaseFlow looks up the product here.
     */
    List<SkuDetails> skuDetailsList;
    List<Card> ownedItems;
    private CheckBox deckCheckBox;

    static {
        // Runs once at class load, so the native method below is bound before any instance exists.
        System.loadLibrary("mylib");
    }

    /**
     * Returns the encrypted payload that LoadDeckTask decrypts and splits into truth and dare
     * cards.
     */
    public native String PtEpisode4();


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // CLEAR_TOP brings an existing InAppActivity forward and finishes the activities above it,
        // instead of adding another copy.
        Intent intent = new Intent(this, InAppActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app_example);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // One product ID; index 0 is used for the price lookup and the purchase launch.
        productIds = new ArrayList<>();
        productIds.add("com.lorletec.truthordare.soft.pt");
        skuDetailsList = new ArrayList<>();
        progressBar = findViewById(R.id.progressbar);

        viewPager = findViewById(R.id.viewPager);
        tabIndicator = findViewById(R.id.indicator);
        tryItText = findViewById(R.id.tryit);
        unlockText = findViewById(R.id.text);
        deckCheckBox = findViewById(R.id.checkbox);
        packNameText = findViewById(R.id.pkname);
        exampleText = findViewById(R.id.ex);
        exampleTruthText = findViewById(R.id.extruth);
        exampleDareText = findViewById(R.id.exdare);
        overviewText = findViewById(R.id.pack_overview);
        // The float overload of setTextSize is in sp, so both example lines use 15 sp.
        exampleTruthText.setTextSize(15);
        exampleDareText.setTextSize(15);


        // Static labels; the counts shown are not read from the database or from the loaded deck.
        exampleText.setText("Exemplo");
        exampleTruthText.setText("100 Verdade");
        exampleDareText.setText("183 Desaflo");
        tryItText.setText("Compre Agora");
        packNameText.setText("Suave");
        unlockText.setText("(Desbloqueie 283 cartas!)");
        overviewText.setText("Voc\u00ea est\u00e1 pronto? Voc\u00ea est\u00e1? VOC\u00ca EST\u00c1? Brincadeira, \u00e9 um deck bem normal, nada intenso. Ningu\u00e9m ficar\u00e1 nu ou se machucar\u00e1 com isso.");


        // Handle back button click
        findViewById(R.id.back).setOnClickListener(v -> {
            // Navigate back to InAppActivity
            NavigationHelper.saveState(PtInAppExample4Activity.this.getApplicationContext());
            // Saves navigation state first, then returns to InAppActivity with the same flag as
            // the system back press.
            Intent intent = new Intent(PtInAppExample4Activity.this, InAppActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        });

        purchaseButton = findViewById(R.id.purchasebtn);
        backgroundLayout   = findViewById(R.id.main_bg);
        priceText = findViewById(R.id.productprice);
        // Initialize the billing client
        billingClient = BillingClient.newBuilder(this)
                .setListener(purchasesListener)
                .enablePendingPurchases()
                .build();
        // Setup completes asynchronously. Only BillingResponseCode.OK leads to the details query,
        // so on failure billingReady stays false and clicks show a toast.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(productIds)
                            .setType("inapp");

                    // The callback parameter hides the field, hence the qualified assignment that
                    // stores the result on the activity.
                    billingClient.querySkuDetailsAsync(params.build(), (billingResult1, skuDetailsList) -> {
                        if (skuDetailsList != null) {
                            billingReady = true;
                            PtInAppExample4Activity.this.skuDetailsList = skuDetailsList;
                            for (SkuDetails skuDetails : skuDetailsList) {
                                // Only the detail whose SKU equals productIds.get(0) updates the
                                // price; an empty list still marks billing as ready without
                                // showing a price.
                                if (skuDetails.getSku().equals(productIds.get(0))) {
                                    priceText.setText(skuDetails.getPrice());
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

        // Six pages with the same drawable, matching the six sample questions; the list size also
        // bounds the auto-scroll.
        imageIds = new ArrayList<>();
        imageIds.add(R.drawable.ic_audiotrack);
        imageIds.add(R.drawable.ic_audiotrack);
        imageIds.add(R.drawable.ic_audiotrack);
        imageIds.add(R.drawable.ic_audiotrack);
        imageIds.add(R.drawable.ic_audiotrack);
        imageIds.add(R.drawable.ic_audiotrack);

        // Sample questions
        questions = new ArrayList<>();
        questions.add("Voc\u00ea prefere ter um animal de estima\u00e7\u00e3o ou um irm\u00e3o?"); // Truth
        questions.add("Beije a pessoa \u00e0 sua esquerda com batom na bochecha"); // Dare
        questions.add("Se um g\u00eanio saisse de uma l\u00e2mpada, quais seriam seus 3 desejos?"); // Truth
        questions.add("Conte uma hist\u00f3ria engra\u00e7ada"); // Dare
        questions.add("O que voc\u00ea quer muito tentar mas tem medo?"); // Truth
        questions.add("Corra pela sala com uma colher na boca (com um ovo)"); // Dare

        // Set up the adapter
        CardPagerAdapter adapter = new CardPagerAdapter(this, imageIds, questions);
        viewPager.setAdapter(adapter);
        // The true argument keeps the indicator dots in step with later adapter changes.
        tabIndicator.setupWithViewPager(viewPager, true);

        // Auto-scroll every 6 seconds after a 4 second delay
        timer = new Timer();
        // First scroll after 4 s, then one every 6 s at a fixed rate.
        timer.scheduleAtFixedRate(new AutoScrollTask(), 4000, 6000);
        // Runs after the affected views are bound above, since it hides the price texts and shows
        // the checkbox.
        refreshOwnedState();

        // A missing preference reads as "01". The box is checked when "O" is present; for example,
        // "01O" gives checked and "01N" gives unchecked.
        String selectedDecks = PrefsHelper.getString(getApplicationContext(), "SELECTED_DECKS", "01");
        if (selectedDecks != null) {
            deckCheckBox.setChecked(selectedDecks.contains("O"));
        }
        // In the onCreate method, set the OnClickListener for the purchaseButton
        purchaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // performClick toggles the box and then fires its listener, so the preference
                // string is updated the same way as a direct tap.
                if (purchased) {
                    // Toggle the deck selection through the checkbox
                    deckCheckBox.performClick();  // This will trigger the checkbox's onClick listener
                } else {
                    // Without loaded product details, only a toast appears and the button stays
                    // enabled.
                    if (!billingReady) {
                        showToast("Billing not initialized.");
                        return;
                    }

                    // Disable the purchase button to prevent further clicks during the purchase process
                    purchaseButton.setEnabled(false);

                    // Launch the purchase flow using the product ID
                    launchPurchaseFlow(productIds.get(0));  // productIds.get(0) is the product ID
                }
            }
        });

        // Checking appends "O" to the stored value (default "01"), so "01N" becomes "01NO".
        // Unchecking removes every "O" with replace, so "01NO" becomes "01N". Other decks' markers
        // are left untouched.
        findViewById(R.id.checkbox).setOnClickListener(v -> {
            if (((CheckBox) v).isChecked()) {
                String temp = PrefsHelper.getString((PtInAppExample4Activity.this), "SELECTED_DECKS", "01");
                temp = temp + "O";
                PrefsHelper.putString((PtInAppExample4Activity.this), "SELECTED_DECKS", temp);
            } else {
                String temp = PrefsHelper.getString((PtInAppExample4Activity.this), "SELECTED_DECKS", "");
                temp = temp.replace("O","");
                PrefsHelper.putString((PtInAppExample4Activity.this), "SELECTED_DECKS", temp);
            }
        });

    }

    // Listener for purchase updates
    private PurchasesUpdatedListener purchasesListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            // Code 0 equals BillingResponseCode.OK. Every other code, or a null list, re-enables
            // the purchase button disabled at launch.
            if (billingResult.getResponseCode() == 0 && purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            } else {
                // Handle failure
                billingResult.getResponseCode();
                purchaseButton.setEnabled(true);
            }
        }
    };

    /**
     * Chooses the themed or default background from SET_THEME; it is called on each resume, so the
     * setting is reapplied when the user returns.
     */
    private void applyThemeBackground() {
        if (PrefsHelper.getBoolean(PtInAppExample4Activity.this, "SET_THEME", false)) {
            backgroundLayout.setBackgroundResource(R.drawable.pack_bg); // Themed background
        } else {
            backgroundLayout.setBackgroundResource(R.drawable.bg);
        }
    }

    /**
     * Loads all stored cards. Any card with deck ID 23 switches the screen to the owned state and
     * sets purchased; an empty database changes nothing.
     */
    private void refreshOwnedState() {
        ownedItems = CardDatabase.getAllCards(getApplicationContext());
        if (!ownedItems.isEmpty() && ownedItems.size() > 0) {
            for (Card item : ownedItems) {
                if (item.deckId == 23) {
                    unlockText.setVisibility(View.INVISIBLE);
                    priceText.setVisibility(View.INVISIBLE);
                    tryItText.setVisibility(View.INVISIBLE);
                    deckCheckBox.setVisibility(View.VISIBLE);
                    purchased = true;

                }
            }
        }
    }

    private class AutoScrollTask extends TimerTask {

        @Override
        public void run() {
            // The page change must happen on the UI thread because the timer runs elsewhere.
            // Indexes 0 to 4 advance by one and index 5 wraps to 0.
            runOnUiThread(() -> {
                if (viewPager.getCurrentItem() < imageIds.size() - 1) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                } else {
                    viewPager.setCurrentItem(0); // Loop back to the first item
                }
            });
        }
    }
    /**
     * Each matching SKU starts a LoadDeckTask. The purchase token is then consumed asynchronously
     * whichever SKUs the purchase contained.
     */
    private void handlePurchase(Purchase purchase) {
        // Loop through each purchased product
        for (String sku : purchase.getSkus()) {
            if (sku.equals("com.lorletec.truthordare.soft.pt")) {
                new PtInAppExample4Activity.LoadDeckTask().execute();  // Execute the task when the product is purchased
            }
        }

        // Consume the purchase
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
    }    // Launch purchase flow
    /**
     * Finds the SkuDetails for the given ID and launches the billing flow with it. With no
     * matching entry, no flow starts.
     */
    private void launchPurchaseFlow(String productId) {
        for (SkuDetails skuDetails : skuDetailsList) {
            if (skuDetails.getSku().equals(productId)) { // Find the SkuDetails for the given productId
                // Build the BillingFlowParams with the specific SkuDetails
                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetails)  // Use SkuDetails, not productId directly
                        .build();

                // Launch the billing flow
                billingClient.launchBillingFlow(this, flowParams);
                break;  // Once the purchase flow is initiated, break out of the loop
            }
        }
    }

    // Toast for user feedback
    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }


    /**
     * Keeps decryption and database writes off the main thread, with view changes done in the pre-
     * and post-execute hooks on the UI thread.
     */
    private class LoadDeckTask extends AsyncTask<String, String, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hides the unlock, price and buy texts and shows the progress bar until loading ends.
            unlockText.setVisibility(View.INVISIBLE);
            priceText.setVisibility(View.INVISIBLE);
            tryItText.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected Boolean doInBackground(String... params) {
            Decryptor decryptor = new Decryptor();

            // The decrypted bytes are decoded with the default charset and split on "##". Anything
            // other than exactly two sections skips all database changes.
            try {
                // Step 1: Decrypt the data and split by "##"
                String[] parts = new String(decryptor.decrypt(PtEpisode4())).split("##");

                // Step 2: Ensure the decrypted data has both truth and dare sections
                if (parts.length == 2) {
                    // Step 3: Process Truth Questions and Dare Questions separately
                    String[] truthStatements = parts[0].toString().split("\\|\\|\\|\\|\\|");
                    // Five literal pipes separate entries, escaped because | is a regex operator;
                    // for example, "x|||||y|||||z" gives three cards.
                    String[] dareStatements = parts[1].split("\\|\\|\\|\\|\\|");

                    // Step 4: Clear the existing deck before loading new deck items
                    int requiredItemId = 23;
                    // Deleting deck 23 first keeps a second load from duplicating cards.
                    CardDatabase.deleteDeck(PtInAppExample4Activity.this, requiredItemId);

                    // Step 5: Save the Truth Statements to the deck
                    for (String truth : truthStatements) {
                        // Trimmed text, TRUTH kind, deck 23 and the IN_APP mode make up each truth
                        // card.
                        Card truthStatement = new Card(truth.trim(), CardKind.TRUTH, requiredItemId, GameMode.IN_APP);
                        CardDatabase.insertCard(PtInAppExample4Activity.this, truthStatement);
                    }

                    // Step 6: Save the Dare Statements to the deck
                    for (String dare : dareStatements) {
                        // Dares are stored the same way with the DARE kind, after all truths.
                        Card dareStatement = new Card(dare.trim(), CardKind.DARE, requiredItemId, GameMode.IN_APP);
                        CardDatabase.insertCard(PtInAppExample4Activity.this, dareStatement);
                    }
                }
            } catch (Exception e) {
                // An exception stops further inserts. A deletion or inserts done before it are not
                // rolled back here.
                e.printStackTrace();  // Log any errors in decryption or processing
            }

            return true;  // Always report completion
        }


        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Every path of doInBackground returns true, so the progress bar always goes and the
            // checkbox always appears.
            if (result) {
                progressBar.setVisibility(View.GONE);
                deckCheckBox.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops further scheduled scrolls once the activity is destroyed.
        timer.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyThemeBackground();  // Ensure consistency when the user returns to the activity
    }
}
