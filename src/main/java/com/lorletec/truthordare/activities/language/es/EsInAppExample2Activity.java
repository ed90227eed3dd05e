/*
 * Shows a preview screen for one paid Spanish deck and sells it through the Play Billing library.
 * onCreate binds the views, sets the fixed Spanish texts, connects the billing client, fills a
 * pager with six sample cards and starts a timer that cycles through them. The product query sets
 * the price and billingReady; a finished purchase runs DeckLoadTask, which decrypts the native
 * deck string into deck 14 cards in CardDatabase, and then the purchase is consumed. Ownership
 * comes from the stored cards, and the checkbox adds or removes the marker "F" in the
 * SELECTED_DECKS preference.
 */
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

public class EsInAppExample2Activity extends base.BaseActivity {
    /**
     * Runs AutoScrollTask on a background thread from onCreate until onDestroy cancels it.
     */
    private Timer timer;
    ViewPager pager;
    TabLayout tabLayout;
    private RelativeLayout purchaseButton;
    private ProgressBar loadingBar;
    private CheckBox selectCheckBox;
    /**
     * Becomes true in refreshPurchaseState once deck 14 cards exist. From then on the purchase
     * button toggles the checkbox.
     */
    private Boolean purchased = false;
    private RelativeLayout mainBackground;

    TextView priceText;
    TextView tryItText;
    TextView descriptionText;
    TextView packNameText;
    TextView exampleLabel;
    TextView exampleTruthText;
    TextView exampleDareText;
    TextView overviewText;
    /**
     * One icon per sample question. Its size decides when AutoScrollTask wraps back to page 0.
     */
    List<Integer> iconIds;
    List<String> questions;

    List<Card> ownedItems;

    //list of item IDs to buy/purchase
    ArrayList<String> productIds;

    BillingClient billingClient;
    /**
     * Set only after the product query returns a non-null list. The purchase button checks it
     * before starting a flow.
     */
    private boolean billingReady = false;
    /**
     * Empty until the product query replaces it, so an early launchPurchaseFlow finds no match.
     */
    List<SkuDetails> skuDetailsList;
    private PurchasesUpdatedListener purchaseListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            // Code 0 equals BillingResponseCode.OK. Every purchase in the update goes to
            // handlePurchase.
            if (billingResult.getResponseCode() == 0 && purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            } else {
                // Handle failure
                billingResult.getResponseCode();
                // Re-enables the button that was disabled on click, so a cancelled or failed flow
                // can be retried.
                purchaseButton.setEnabled(true);
            }
        }
    };

    /**
     * Runs from onResume, so a SET_THEME change made elsewhere applies on return. The default
     * false selects the plain background.
     */
    private void applyTheme() {
        if (PrefsHelper.getBoolean(this, "SET_THEME", false))
        {
            mainBackground.setBackgroundResource(R.drawable.pack_bg);
        } else
        {
            mainBackground.setBackgroundResource(R.drawable.bg);
        }
    }
    /**
     * Checks all stored cards for deckId 14. A hit hides the price, the buy text and the card
     * count, shows the checkbox and marks the deck purchased. Because the break exits only the
     * switch, later deck 14 cards just repeat these steps. An empty database leaves the buy state
     * in place.
     */
    private void refreshPurchaseState () {
        // Hide the purchase UI if this deck's cards are already stored
        ownedItems = CardDatabase.getAllCards(getApplicationContext());
        if (!ownedItems.isEmpty()) {
            if (ownedItems.size() > 0) {
                for (Card card : ownedItems) {
                    switch (card.deckId)
                    {
                        case 14:
                            descriptionText.setVisibility(View.INVISIBLE);
                            priceText.setVisibility(View.INVISIBLE);
                            tryItText.setVisibility(View.INVISIBLE);

                            selectCheckBox.setVisibility(View.VISIBLE);
                            purchased = true;
                            break;
                    }
                }
            }
        }
    }
    /**
     * Loads the deck only when one of the purchase's product ids is this screen's id, but consumes
     * every purchase passed in. Under Play Billing, consuming makes the product purchasable again.
     */
    private void handlePurchase(Purchase purchase) {
        for (String sku : purchase.getSkus()) {
            if (sku.equals("com.lorletec.truthordare.couple.es")) {
                new DeckLoadTask().execute();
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
    }

    /**
     * Stores the decrypted deck on a worker thread. Its UI callbacks show a spinner while it runs
     * and the checkbox afterwards.
     */
    private class DeckLoadTask extends AsyncTask<String, String, Boolean>
    {
        @Override
        protected Boolean doInBackground(String... params)
        {
            // Decrypt the deck and store its cards
            Decryptor decryptor = new Decryptor();

            try {
                // EsEpisode2 supplies encrypted text; the decrypted bytes are turned into a String
                // with the platform default charset.
                String questions = new String(decryptor.decrypt(EsEpisode2()));

                // The text must contain exactly one "##": truths before it, dares after. Any other
                // count stores nothing. For example "x|||||y##z" yields the truths x and y and the
                // dare z.
                String[] separated = questions.split("##");
                if (separated.length == 2) {
                    String[] truths = separated[0].toString().split("\\|\\|\\|\\|\\|");
                    String[] dares = separated[1].split("\\|\\|\\|\\|\\|");
                    // Removing the old deck 14 rows first keeps a second load from duplicating the
                    // cards.
                    CardDatabase.deleteDeck(EsInAppExample2Activity.this, 14);
                    for (String truth : truths) {
                        // Trimming strips whitespace that sits next to the separators.
                        Card card = new Card(truth.trim(), CardKind.TRUTH, 14, GameMode.PREMIUM);
                        CardDatabase.addCard(EsInAppExample2Activity.this, card);
                    }
                    for (String dare : dares) {
                        Card card = new Card(dare.trim(), CardKind.DARE, 14, GameMode.PREMIUM);
                        CardDatabase.addCard(EsInAppExample2Activity.this, card);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Always true, even when an exception was caught, so onPostExecute always shows the
            // checkbox.
            return true;


        }
        @Override
        protected void onPostExecute(Boolean result)
        {
            super.onPostExecute(result);
            if (result) {
                loadingBar.setVisibility(View.GONE);
                selectCheckBox.setVisibility(View.VISIBLE);
            }
        }
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            descriptionText.setVisibility(View.INVISIBLE);
            priceText.setVisibility(View.INVISIBLE);
            tryItText.setVisibility(View.INVISIBLE);
            loadingBar.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Provided by the native library loaded in the static block; its result is the encrypted deck.
     */
    public native String EsEpisode2();

    /**
     * Opens the purchase screen for the details entry whose id matches. If none matches, nothing
     * is launched.
     */
    private void launchPurchaseFlow(String productId) {
        for (SkuDetails skuDetails : skuDetailsList) {
            if (skuDetails.getSku().equals(productId)) {
                BillingFlowParams purchaseParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetails)
                        .build();

                billingClient.launchBillingFlow(this, purchaseParams);
                break;
            }
        }
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
    @Override
    public void onBackPressed() {
        // Returns to the pack list, clearing activities stacked above an existing InAppActivity.
        super.onBackPressed();
        Intent resultIntent = new Intent(this, InAppActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(resultIntent);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops its thread from posting page changes after the activity is
        // gone.
        timer.cancel();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Filled first, because the billing query, the price match and the purchase button read
        // entry 0.
        productIds = new ArrayList<String>();
        productIds.add("com.lorletec.truthordare.couple.es");
        skuDetailsList = new ArrayList<SkuDetails>();

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_in_app_example);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        loadingBar = findViewById(R.id.progressbar);
        pager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (TabLayout) findViewById(R.id.indicator);

        // Registered before the other views are bound; the click can only arrive once onCreate has
        // finished.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationHelper.saveState(getApplicationContext());
                Intent resultIntent = new Intent(EsInAppExample2Activity.this, InAppActivity.class);
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(resultIntent);
            }
        });

        purchaseButton = findViewById(R.id.purchasebtn);
        mainBackground = findViewById(R.id.main_bg);
        priceText = findViewById(R.id.productprice);
        tryItText = findViewById(R.id.tryit);
        descriptionText = findViewById(R.id.text);
        selectCheckBox = findViewById(R.id.checkbox);
        packNameText = findViewById(R.id.pkname);
        exampleLabel = findViewById(R.id.ex);
        exampleTruthText = findViewById(R.id.extruth);
        exampleDareText = findViewById(R.id.exdare);
        overviewText = findViewById(R.id.pack_overview);

        // Fixed Spanish texts; 113 truths plus 70 dares give the 183 cards in the description.
        exampleLabel.setText("Ejemplo");
        exampleTruthText.setText("113 Verdad");
        exampleDareText.setText("70 Reto");
        tryItText.setText("Compra ahora");
        descriptionText.setText("(¡Desbloquea 183 cartas!)");
        packNameText.setText("Pareja");
        overviewText.setText("Juego previo para jugar con tu pareja, no realmente para grupos. " +
                "¡Darle una oportunidad!");

        // Binds purchase results to purchaseListener before the connection starts.
        billingClient = BillingClient.newBuilder(this).setListener(purchaseListener).enablePendingPurchases().build();

        // Connect and query product details
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only a successful connection queries the product. A failure leaves billingReady
                // false, and the purchase button then shows a toast.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    // Query product details
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(productIds).setType("inapp");

                    billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                            // A non-null list, even an empty one, marks billing ready. Only the
                            // entry matching productIds[0] sets the price text.
                            if (list != null) {
                                billingReady = true;
                                skuDetailsList = list;
                                for (SkuDetails skuDetails : list) {
                                    if (skuDetails.getSku().equals(productIds.get(0))) {
                                        priceText.setText(skuDetails.getPrice());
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

        //Show example Card
        iconIds = new ArrayList<>();

        // Six identical icons, matching the six sample questions given to CardPagerAdapter.
        iconIds.add(R.drawable.ic_audiotrack);
        iconIds.add(R.drawable.ic_audiotrack);
        iconIds.add(R.drawable.ic_audiotrack);
        iconIds.add(R.drawable.ic_audiotrack);
        iconIds.add(R.drawable.ic_audiotrack);
        iconIds.add(R.drawable.ic_audiotrack);

        questions = new ArrayList<>();

        questions.add("¿Crees que tu pareja es él/la mejor en la cama y por qué?");
        questions.add("Juego de rol: ¡La masajista y su cliente!");
        questions.add("¿Cuál es tu zona erógena más sensible?");
        questions.add("Esconde un objeto bajo tu ropa interior. Tu pareja debe adivinar qué es con sus manos.");
        questions.add("¿Cuál es la posición sexual que más te excita?");
        questions.add("Succiona el labio superior de tu pareja");

        pager.setAdapter(new CardPagerAdapter(this, iconIds, questions));
        // Links the tab indicator to the pager; true keeps it updated when the adapter changes.
        tabLayout.setupWithViewPager(pager, true);

        timer = new Timer(); // At this line a new Thread will be created
        // First page change after 4 s, then every 6 s.
        timer.scheduleAtFixedRate(new AutoScrollTask(), 4000, 6000); // delay, then period in ms

        // Needs the views bound above, since it changes their visibility.
        refreshPurchaseState();

        // SELECTED_DECKS holds deck markers and defaults to "01"; this deck is selected when the
        // string contains "F".
        String currentL = PrefsHelper.getString(getApplicationContext(),"SELECTED_DECKS","01");
        if (currentL != null) {
            if (currentL.contains("F"))
                selectCheckBox.setChecked(true);
            else selectCheckBox.setChecked(false);
        }

        purchaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Owned decks route the tap to the checkbox listener, which does the preference
                // update.
                if (purchased) {
                    selectCheckBox.performClick();
                } else {
                    if (billingReady ==  false) {
                        showToast("Billing not initialized.");
                        return;
                    }
                    // Blocks repeat taps until purchaseListener re-enables the button on failure.
                    purchaseButton.setEnabled(false);
                    launchPurchaseFlow(productIds.get(0));
                }

            }
        });

        findViewById(R.id.checkbox).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox checkBox = (CheckBox) view;
                // The checked state is already toggled when this runs. Checking appends "F", so
                // "01" becomes "01F"; unchecking strips every "F", so "01F" becomes "01".
                if (checkBox.isChecked()) {
                    String currentL = PrefsHelper.getString(EsInAppExample2Activity.this, "SELECTED_DECKS", "01");
                    PrefsHelper.putString(EsInAppExample2Activity.this, "SELECTED_DECKS", currentL + "F");
                } else {
                    String currentL = PrefsHelper.getString(EsInAppExample2Activity.this, "SELECTED_DECKS", "");

                    PrefsHelper.putString(EsInAppExample2Activity.this, "SELECTED_DECKS", currentL.replace("F",""));
                }

            }
        });

    }

    /**
     * Steps the sample pager forward on each timer tick, posting the change to the UI thread,
     * since run executes on the timer's thread.
     */
    private class AutoScrollTask extends TimerTask
    {
        @Override
        public void run()
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // With six icons, pages 0 to 4 advance by one and page 5 wraps to 0.
                    if(pager.getCurrentItem() < iconIds.size() - 1) {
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
        applyTheme();
    }
    /**
     * Loads the native library behind EsEpisode2 when the class is first loaded.
     */
    static
    {
        System.loadLibrary("mylib");
    }
}
