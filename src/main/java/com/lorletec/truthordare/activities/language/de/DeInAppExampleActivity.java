/*
 * Shows a preview screen for one paid German deck and sells it through the Play Billing library.
 * onCreate binds the views, fills in the fixed German texts and six sample cards, and starts a
 * timer that pages through them. It also connects the billing client, whose product query fills in
 * the price and sets billingReady. A finished purchase goes through handlePurchase, which starts
 * DeckLoadTask to decrypt the native deck string into deck 8 cards in CardDatabase and then
 * consumes the purchase. Ownership is read back from the stored cards, and the checkbox adds or
 * removes the marker "8" in the SELECTED_DECKS preference.
 */
package com.lorletec.truthordare.activities.language.de;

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

public class DeInAppExampleActivity extends Activity {
    /**
     * Drives AutoScrollTask on its own background thread. It is created in onCreate and cancelled
     * in onDestroy, so onDestroy depends on onCreate having run.
     */
    private Timer timer;

    ViewPager pager;
    TabLayout tabLayout;
    private RelativeLayout purchaseButton;
    private ProgressBar loadingBar;
    CheckBox selectCheckBox;
    /**
     * Set by refreshPurchaseState when deck 8 cards are found. While it is true, the purchase
     * button toggles the checkbox instead of starting a purchase.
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
     * One entry per sample card. Its size sets the page where AutoScrollTask wraps back to the
     * first card.
     */
    List<Integer> iconIds;
    List<String> questions;

    /**
     * Every card in the database, reloaded by refreshPurchaseState. Only deckId is read here.
     */
    List<Card> ownedItems;

    //list of item IDs to buy/purchase
    ArrayList<String> productIds;

    /**
     * Built in onCreate with purchaseListener and then used for the product query, the purchase
     * flow and consuming.
     */
    BillingClient billingClient;
    /**
     * Becomes true only once the product query returns a non-null list. The purchase button
     * refuses to start a flow before that.
     */
    private boolean billingReady = false;
    /**
     * Starts empty, so launchPurchaseFlow finds nothing until the query replaces it with the
     * returned details.
     */
    List<SkuDetails> skuDetailsList;
    private PurchasesUpdatedListener purchaseListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            // Response code 0 is BillingResponseCode.OK. Each returned purchase is handled,
            // because one update can carry more than one.
            if (billingResult.getResponseCode() == 0 && purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            } else {
                // Handle failure
                billingResult.getResponseCode();
                // A failed or cancelled flow re-enables the button that the click handler
                // disabled, so the user can try again.
                purchaseButton.setEnabled(true);
            }
        }
    };

    /**
     * Called from onResume, so a theme change made on another screen shows when the user returns
     * here. SET_THEME picks the pack background and defaults to the plain one.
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
     * Scans every stored card for deckId 8; a match means the deck is already unlocked. The break
     * only leaves the switch, so the loop goes on and later deck 8 cards repeat the same settings.
     * With no cards nothing changes and the screen stays in its buy state.
     */
    private void refreshPurchaseState () {
        // Hide the purchase UI if this deck's cards are already stored
        ownedItems = CardDatabase.getAllCards(getApplicationContext());
        if (!ownedItems.isEmpty()) {
            if (ownedItems.size() > 0) {
                for (Card card : ownedItems) {
                    switch (card.deckId)
                    {
                        case 8:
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
     * Starts loading the deck when the purchase contains this screen's product id, then consumes
     * the purchase whatever its products. Under Play Billing, consuming lets the same product be
     * bought again.
     */
    private void handlePurchase(Purchase purchase) {
        for (String sku : purchase.getSkus()) {
            if (sku.equals("com.lorletec.truthordare.offended.de")) {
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
     * Decrypts and stores the deck away from the UI thread. onPreExecute and onPostExecute run on
     * the UI thread, first swapping the buy texts for a spinner and then the spinner for the
     * checkbox.
     */
    private class DeckLoadTask extends AsyncTask<String, String, Boolean>
    {
        @Override
        protected Boolean doInBackground(String... params)
        {
            // Decrypt the deck and store its cards
            Decryptor decryptor = new Decryptor();

            try {
                // The native method supplies the deck in encrypted form. Decryptor returns bytes,
                // which are decoded with the platform default charset.
                String questions = new String(decryptor.decrypt(DeEpisode1()));

                // Expects exactly one "##" between the truths and the dares; any other count skips
                // storing and leaves the old deck rows in place. For example "a|||||b##c" gives
                // the truths a and b and the dare c.
                String[] separated = questions.split("##");
                if (separated.length == 2) {
                    String[] truths = separated[0].toString().split("\\|\\|\\|\\|\\|");
                    String[] dares = separated[1].split("\\|\\|\\|\\|\\|");
                    // Clearing deck 8 first keeps a repeat purchase from storing every card twice.
                    CardDatabase.deleteDeck(DeInAppExampleActivity.this, 8);
                    for (String truth : truths) {
                        // Each piece is trimmed so that spaces or line breaks around the
                        // separators don't end up in the card text.
                        Card card = new Card(truth.trim(), CardKind.TRUTH, 8, GameMode.PREMIUM);
                        CardDatabase.addCard(DeInAppExampleActivity.this, card);
                    }
                    for (String dare : dares) {
                        Card card = new Card(dare.trim(), CardKind.DARE, 8, GameMode.PREMIUM);
                        CardDatabase.addCard(DeInAppExampleActivity.this, card);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // True is returned on every path, including after a caught exception, so onPostExecute
            // always hides the spinner and shows the checkbox.
            return true;


        }
        @Override
        protected void onPostExecute(Boolean result)
        {
            super.onPostExecute(result);
            if (result == true) {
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
     * Implemented in the native library that the static block loads. It returns the encrypted deck
     * text.
     */
    public native String DeEpisode1();

    /**
     * Finds the details entry whose id matches and opens the purchase screen for it. If the list
     * holds no match, the loop ends and no flow starts.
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
        // Returns to the pack list, clearing any activities that sit above an existing
        // InAppActivity.
        super.onBackPressed();

        Intent resultIntent = new Intent(this, InAppActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(resultIntent);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the auto-scroll timer so its thread no longer posts page changes to a destroyed
        // activity.
        timer.cancel();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Built before anything else, because the billing query, the price match and the purchase
        // button all read its first entry.
        productIds = new ArrayList<String>();
        productIds.add("com.lorletec.truthordare.offended.de");
        skuDetailsList = new ArrayList<SkuDetails>();

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_in_app_example);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        loadingBar = findViewById(R.id.progressbar);
        pager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (TabLayout) findViewById(R.id.indicator);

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

        // The size is in scaled pixels, the TextView default unit.
        exampleTruthText.setTextSize(15);
        exampleDareText.setTextSize(15);

        // Fixed German strings for this deck; 70 truths plus 65 dares make the 135 cards named in
        // the description.
        packNameText.setText("Beleidigt!");
        exampleLabel.setText("Beispiel");
        overviewText.setText("Es ist unm\u00f6glich dieses Deck zu spielen, ohne Gef\u00fchle zu verletzen, viel Gl\u00fcck f\u00fcr die " +
                "tapferen Gruppen, die es versuchen.");
        tryItText.setText("Kaufe jetzt");
        descriptionText.setText("(Schalte 135 Karten frei!)");
        exampleTruthText.setText("70 Wahrheiten");
        exampleDareText.setText("65 Pflichten");

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves the navigation state before leaving, then reuses an existing InAppActivity
                // by clearing everything above it.
                NavigationHelper.saveState(getApplicationContext());
                Intent resultIntent = new Intent(DeInAppExampleActivity.this, InAppActivity.class);
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(resultIntent);
            }
        });

        //Show example Card
        iconIds = new ArrayList<>();

        // Six identical icons, one for each sample question below; CardPagerAdapter receives both
        // lists.
        iconIds.add(R.drawable.ic_audiotrack);
        iconIds.add(R.drawable.ic_audiotrack);
        iconIds.add(R.drawable.ic_audiotrack);
        iconIds.add(R.drawable.ic_audiotrack);
        iconIds.add(R.drawable.ic_audiotrack);
        iconIds.add(R.drawable.ic_audiotrack);

        questions = new ArrayList<>();

        questions.add("Nenne die zwei h\u00e4sslichsten Person in diesem Raum (des anderen Geschlechts) und mit wem du lieber schlafen w\u00fcrdest?");
        questions.add("Lass dir von der st\u00e4rksten Person in diesem Raum eine Ohrfeige verpassen. Jemand nimmt es auf.");
        questions.add("Wenn du dir von einem Nacktfoto einer Person aus diesem Raum einen runterholen m\u00fcsstest, wer w\u00fcrde es sein?");
        questions.add("Poste einen b\u00f6sen Status \u00fcber einen Promi, der neulich gestorben ist.");
        questions.add("Wer ist die am wenigsten erfolgreiche Person in diesem Raum?");
        questions.add("Geh zu einem Unbekannten und versuch ihn zu Scientology zu konvertieren.");

        pager.setAdapter(new CardPagerAdapter(this, iconIds, questions));
        // Makes the tab strip the page indicator; the true argument keeps it in step when the
        // adapter changes.
        tabLayout.setupWithViewPager(pager, true);

        timer = new Timer(); // At this line a new Thread will be created
        // The first page change comes after 4 s and then every 6 s. Each step is posted to the UI
        // thread by AutoScrollTask.
        timer.scheduleAtFixedRate(new AutoScrollTask(), 4000, 6000); // delay, then period in ms

        // Purchase results from the billing flow arrive in purchaseListener.
        billingClient = BillingClient.newBuilder(this).setListener(purchaseListener).enablePendingPurchases().build();

        // Connect and query product details
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only a successful connection queries the product. Otherwise billingReady stays
                // false and the purchase button shows a toast.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    // Query product details
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(productIds).setType("inapp");

                    billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                            // Any non-null list marks billing ready. With an empty list no price
                            // is set and launchPurchaseFlow finds no match.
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

        // Runs after the views are bound, because it changes their visibility.
        refreshPurchaseState();

        // SELECTED_DECKS is a string of deck markers, "01" when unset. This deck counts as
        // selected when the string contains "8".
        String currentL = PrefsHelper.getString(getApplicationContext(),"SELECTED_DECKS","01");
        if (currentL != null) {
            if (currentL.contains("8"))
                selectCheckBox.setChecked(true);
        else selectCheckBox.setChecked(false);
    }

    purchaseButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Once the deck is owned, the button goes through the checkbox's own click listener,
            // so the preference is updated in one place.
            if (purchased) {
                selectCheckBox.performClick();
            } else {
                if (billingReady ==  false) {
                    showToast("Billing not initialized.");
                    return;
                }
                // Disabled to block repeat taps while the flow is open; purchaseListener
                // re-enables it on failure.
                purchaseButton.setEnabled(false);
                launchPurchaseFlow(productIds.get(0));
            }

        }
    });

        findViewById(R.id.checkbox).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox checkBox = (CheckBox) view;
                // isChecked already holds the new state when this runs. Checking appends "8", so
                // "01" becomes "018"; unchecking removes every "8", so "018" goes back to "01".
                if (checkBox.isChecked()) {
                    String currentL = PrefsHelper.getString(DeInAppExampleActivity.this, "SELECTED_DECKS", "01");
                    PrefsHelper.putString(DeInAppExampleActivity.this, "SELECTED_DECKS", currentL + "8");
                } else {
                    String currentL = PrefsHelper.getString(DeInAppExampleActivity.this, "SELECTED_DECKS", "");

                    PrefsHelper.putString(DeInAppExampleActivity.this, "SELECTED_DECKS", currentL.replace("8",""));
                }

            }
        });

    }

    /**
     * Moves the sample pager on by one page. run executes on the timer thread, so the page change
     * is posted to the UI thread.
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
                    // With six icons the pages run from 0 to 5, and from page 5 it wraps back to
                    // 0.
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
     * Loads the native library that implements DeEpisode1 when the class is first loaded, before
     * any instance exists.
     */
    static
    {
        System.loadLibrary("mylib");
    }
}
