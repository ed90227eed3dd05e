/*
 * Shows an Italian sales page for a single in-app deck and installs that deck's cards once it has
 * been bought. onCreate fills the shared layout with fixed descriptions and six sample questions,
 * which a timer cycles through in a ViewPager, and asks the billing library for the one product's
 * details to display its price. A successful purchase goes from purchaseListener to
 * handlePurchase, which runs ClassicDeckLoadTask; that task passes the native ItEpisode4 string
 * through Decryptor and writes the resulting truths and dares under deck id 27. refreshOwnedState
 * checks for deck 27 cards at startup; if any exist, the purchase button instead toggles a
 * checkbox that adds or removes "S" in the SELECTED_DECKS preference.
 */
package com.lorletec.truthordare.activities.language.it;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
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
import adapters.CardPagerAdapter;
import database.CardDatabase;
import models.Card;
import constants.CardKind;
import constants.GameMode;
import utils.Decryptor;
import utils.NavigationHelper;
import utils.PrefsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ItInAppExample4Activity extends androidx.appcompat.app.AppCompatActivity
{
    /**
     * Drives PagerRotateTask; started in onCreate and cancelled in onDestroy so no page change is
     * posted after the activity ends.
     */
    private Timer timer;


    /**
     * Loaded when the class is first used, before any instance calls the native ItEpisode4;
     * without it that call would throw UnsatisfiedLinkError.
     */
    static
    {
        System.loadLibrary("mylib");
    }

    /**
     * One icon per sample page; its size decides when PagerRotateTask returns to page 0.
     */
    List<Integer> iconIds;

    private RelativeLayout purchaseButton;
    TextView priceText, tryItText, unlockText, packNameText, exampleTitle, truthExampleText, dareExampleText, overviewText;
    ViewPager pager;
    TabLayout tabs;
    /**
     * Paired index by index with iconIds inside CardPagerAdapter, so the two lists hold the same
     * number of entries.
     */
    List<String> questions;
    BillingClient billingClient;
    /**
     * Contains a single product id, used for the details query, for matching the price and for
     * starting the purchase.
     */
    ArrayList<String> productIds;
    /**
     * Empty until the details query replies with a non-null list; launchPurchaseFlow looks the
     * product up here.
     */
    List<SkuDetails> skuDetailsList;
    private CheckBox deckCheckBox;
    /**
     * Every card in the database at the moment refreshOwnedState ran, scanned for deck 27.
     */
    List<Card> ownedItems;
    private ProgressBar loadingBar;
    /**
     * Set true only in the details callback; while false, a tap on the purchase button shows a
     * toast and returns.
     */
    private boolean billingReady = false;
    /**
     * Set only by refreshOwnedState once a deck 27 card is found; it turns the purchase button
     * into a checkbox toggle.
     */
    private Boolean alreadyPurchased = false;
    private RelativeLayout mainLayout;

    /**
     * After the default back handling, opens InAppActivity with FLAG_ACTIVITY_CLEAR_TOP, which
     * reuses an instance already in the task and drops the activities above it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(this, InAppActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app_example);


        productIds = new ArrayList<>();
        productIds.add("com.lorletec.truthordare.soft.it");
        skuDetailsList = new ArrayList<>();
        loadingBar = (ProgressBar) findViewById(R.id.progressbar);
        pager = (ViewPager) findViewById(R.id.viewPager);
        tabs = (TabLayout) findViewById(R.id.indicator);
        tryItText = (TextView) findViewById(R.id.tryit);
        unlockText = (TextView) findViewById(R.id.text);
        deckCheckBox = (CheckBox) findViewById(R.id.checkbox);
        packNameText = (TextView) findViewById(R.id.pkname);
        exampleTitle = (TextView) findViewById(R.id.ex);
        truthExampleText = (TextView) findViewById(R.id.extruth);
        dareExampleText = (TextView) findViewById(R.id.exdare);
        overviewText = (TextView) findViewById(R.id.pack_overview);
        // Display-only texts; the card counts shown are literal strings, not read from the
        // database.
        truthExampleText.setTextSize(15);
        dareExampleText.setTextSize(15);
        exampleTitle.setText("Esempio");
        truthExampleText.setText("100 Verità");
        dareExampleText.setText("359 Obbligo");
        tryItText.setText("Acquista ora");
        packNameText.setText("Classico");
        unlockText.setText("(Sblocca 459 carte!)");
        overviewText.setText("Siete pronti? Tu sei? TU SEI? Sto scherzando, è un mazzo abbastanza normale, niente di intenso. Nessuno si spoglia o si ferirà.");
        // Saves navigation state with NavigationHelper and then jumps to InAppActivity with the
        // same clear-top flag used for the back key.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.saveState(getApplicationContext());
                Intent i = new Intent(ItInAppExample4Activity.this, InAppActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ItInAppExample4Activity.this.startActivity(i);
            }
        });
        purchaseButton = (RelativeLayout) findViewById(R.id.purchasebtn);
        mainLayout = findViewById(R.id.main_bg);
        priceText = (TextView) findViewById(R.id.productprice);
        // purchaseListener is assigned by a field initializer during construction, so it is
        // already non-null when it reaches the builder here.
        billingClient = BillingClient
                .newBuilder(this)
                .setListener(purchaseListener)
                .enablePendingPurchases()
                .build();

        // Setup finishes asynchronously; the product query is sent only on an OK result, otherwise
        // billingReady stays false and purchases cannot start.
        billingClient.startConnection(new BillingClientStateListener()
        {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult)
            {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                {
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    // "inapp" requests one-time products for the single id in productIds.
                    params.setSkusList(productIds).setType("inapp");
                    billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener()
                    {
                        @Override
                        public void onSkuDetailsResponse(@NonNull BillingResult billingResult, List<SkuDetails> skuDetailsList)
                        {
                            // A non-null list, even an empty one, marks billing as ready; the
                            // price is written only if the requested id is among the entries.
                            if (skuDetailsList != null)
                            {
                                billingReady = true;
                                // The qualified this is needed because the parameter of the same
                                // name hides the field.
                                ItInAppExample4Activity.this.skuDetailsList = skuDetailsList;
                                for (SkuDetails skuDetails : skuDetailsList)
                                {
                                   // Only the matching product's store-formatted price string is
                                   // shown.
                                   if (skuDetails.getSku().equals(productIds.get(0)))
                                   {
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




        // Six copies of the same drawable, one per sample question.
        iconIds = new ArrayList<>();
        iconIds.add(R.drawable.ic_audiotrack);
        iconIds.add(R.drawable.ic_audiotrack);
        iconIds.add(R.drawable.ic_audiotrack);
        iconIds.add(R.drawable.ic_audiotrack);
        iconIds.add(R.drawable.ic_audiotrack);
        iconIds.add(R.drawable.ic_audiotrack);

        questions = new ArrayList<>();
        questions.add("Vorresti avere un animale domestico o un familiare?");
        questions.add("Mettiti del rossetto rosso e bacia sulla guancia la persona alla tua destra");
        questions.add("Se un genio uscisse da una lampada, quali sarebbero i tuoi 3 desideri?");
        questions.add("Racconta una storia buffa agli altri giocatori");
        questions.add("Qual è la cosa che avresti voluto provare ma ti spaventava troppo?");
        questions.add("Gira per la stanza con un cucchiaio contenete un uovo in bocca");



        CardPagerAdapter adapter = new CardPagerAdapter(this, iconIds, questions);
        pager.setAdapter(adapter);
        tabs.setupWithViewPager(pager, true);
        timer = new Timer();
        // The first page change comes after 4000 ms and then one every 6000 ms, on the Timer's
        // background thread.
        timer.scheduleAtFixedRate(new PagerRotateTask(), 4000, 6000);
        // Done before the listeners below are set, so alreadyPurchased is correct before the
        // button can be tapped.
        refreshOwnedState();
        // A missing key reads as "01", which contains no "S", so the box starts unchecked; a value
        // like "01S" checks it.
        final String selectedPacks = PrefsHelper.getString(getApplicationContext(), "SELECTED_DECKS", "01");
        if (selectedPacks != null) {
            if (selectedPacks.contains("S")) {
                deckCheckBox.setChecked(true);
            }
            else {
                deckCheckBox.setChecked(false);
            }
        }
        // For an owned deck, performClick toggles the checkbox and fires its listener, so the
        // preference is updated as with a direct tap. Otherwise billing must be ready; the button
        // is disabled to block repeated taps until purchaseListener enables it after a failed or
        // cancelled flow.
        purchaseButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                if (alreadyPurchased) {
                    deckCheckBox.performClick();
                }
                else {
                    if (!billingReady) {
                        showToast("Billing not initialized.");
                        return;
                    }
                    purchaseButton.setEnabled(false);
                    launchPurchaseFlow(productIds.get(0));
                }
            }
        });
        // By the time this runs, the click has already flipped the checkbox. Checking appends "S"
        // to the stored value (default "01"), giving "01S"; unchecking removes every "S", so
        // "01SS" also becomes "01".
        findViewById(R.id.checkbox).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox c = (CheckBox) v;
                if (c.isChecked()) {
                    String deckSelection = PrefsHelper.getString(ItInAppExample4Activity.this, "SELECTED_DECKS", "01");
                    deckSelection += "S";
                    PrefsHelper.putString(ItInAppExample4Activity.this, "SELECTED_DECKS", deckSelection);
                }
                else {
                    // A missing key starts from an empty string here, so unchecking stores an
                    // empty value.
                    String deckSelection = PrefsHelper.getString(ItInAppExample4Activity.this, "SELECTED_DECKS", "");
                    deckSelection = deckSelection.replace("S", "");
                    PrefsHelper.putString(ItInAppExample4Activity.this, "SELECTED_DECKS", deckSelection);
                }
            }
        });

    }





    /**
     * Code 0 is OK, and each reported purchase is passed to handlePurchase; any other code or a
     * null list enables the purchase button again for another attempt.
     */
    private com.android.billingclient.api.PurchasesUpdatedListener purchaseListener = new com.android.billingclient.api.PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> purchases) {
            if (billingResult.getResponseCode() == 0 && purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            }
            else {
                int errorCode = billingResult.getResponseCode();
                purchaseButton.setEnabled(true);
            }
        }
    };

    /**
     * Starts a ClassicDeckLoadTask for each product id in the purchase that equals the deck id,
     * then consumes the purchase through its token; consumeAsync reports back to the listener
     * below.
     */
    private void handlePurchase(Purchase purchase) {
        for (String productId : purchase.getSkus()) {
            if (productId.equals("com.lorletec.truthordare.soft.it")) {
                ClassicDeckLoadTask task = new ClassicDeckLoadTask();
                task.execute();
            }
        }

        // Consume the purchase
        com.android.billingclient.api.ConsumeParams consumeParams =
                com.android.billingclient.api.ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        com.android.billingclient.api.ConsumeResponseListener listener = new com.android.billingclient.api.ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
                if (billingResult.getResponseCode() == 0) {

                }
            }
        };

        billingClient.consumeAsync(consumeParams, listener);
    }



    /**
     * Finds the details entry for the id and launches the billing flow with the first match; the
     * result later arrives in purchaseListener.
     */
    private void launchPurchaseFlow(String productId) {
        for (SkuDetails skuDetails : skuDetailsList) {
            if (skuDetails.getSku().equals(productId)) {
                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetails)
                        .build();

                billingClient.launchBillingFlow(this, flowParams);
                break;
            }
        }
    }



    /**
     * onPreExecute runs on the UI thread to hide the price texts and show the progress bar,
     * doInBackground decodes and stores the cards in the background, and onPostExecute hides the
     * progress bar and reveals the deck checkbox.
     */
    private class ClassicDeckLoadTask extends AsyncTask<String, String, Boolean>
    {
        @Override
        protected Boolean doInBackground(String... params) {

            Decryptor decryptor = new Decryptor();
            Boolean success = true;
            try {

                // The string from the native method is run through Decryptor, and the decoded
                // result contains both card groups.
                String classicCards = new String(decryptor.decrypt(ItEpisode4()));

                // A single "##" must split truths from dares; any other number of parts skips
                // every write, so the existing deck is left as it was.
                String[] parts = classicCards.split("##");
                if (parts.length == 2)
                {
                    // The pipes are escaped because "|" is regex alternation; five literal pipes
                    // separate cards, so "x|||||y" gives "x" and "y", each trimmed before it is
                    // stored.
                    String[] truths = parts[0].toString().split("\\|\\|\\|\\|\\|");
                    String[] dares = parts[1].split("\\|\\|\\|\\|\\|");
                    // Clearing deck 27 first makes a repeated load replace its cards instead of
                    // duplicating them.
                    CardDatabase.clearDeck(ItInAppExample4Activity.this, 27);
                    for (String truth : truths)
                    {
                        CardDatabase.addCard(ItInAppExample4Activity.this, new Card(truth.trim(), CardKind.TRUTH, 27, GameMode.DEFAULT));
                    }
                    for (String dare : dares)
                    {
                        CardDatabase.addCard(ItInAppExample4Activity.this, new Card(dare.trim(), CardKind.DARE, 27, GameMode.DEFAULT));
                    }


                }

            }
            catch (Exception e)
            {
                // Exceptions are only logged; cards inserted before the failure stay stored.
                e.printStackTrace();
            }

            return success;
        }



        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            unlockText.setVisibility(View.INVISIBLE);
            priceText.setVisibility(View.INVISIBLE);
            tryItText.setVisibility(View.INVISIBLE);

            loadingBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            if (success)
            {
                loadingBar.setVisibility(View.GONE);
                deckCheckBox.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Timer callbacks run off the UI thread, so the page change is posted with runOnUiThread. With
     * six icons, the current page advances until index 5 and then resets to 0.
     */
    private class PagerRotateTask extends TimerTask {

        @Override
        public void run() {
            ItInAppExample4Activity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (pager.getCurrentItem() < iconIds.size() - 1) {
                        pager.setCurrentItem(pager.getCurrentItem() + 1);
                    }
                    else {
                        pager.setCurrentItem(0);
                    }
                }
            });
        }
    }

    /**
     * Implemented in the native library loaded by the static block; ClassicDeckLoadTask decodes
     * what it returns.
     */
    public native String ItEpisode4();

    /**
     * Reads all cards, and if any belongs to deck 27, hides the price texts, shows the checkbox
     * and records ownership. An empty database leaves the page in its unpurchased state.
     */
    private void refreshOwnedState() {
        ownedItems = CardDatabase.getCards(getApplicationContext());
        if (!ownedItems.isEmpty() && ownedItems.size() > 0) {
            for (Card card : ownedItems) {
                if (card.deckId == 27) {
                    unlockText.setVisibility(View.INVISIBLE);
                    priceText.setVisibility(View.INVISIBLE);
                    tryItText.setVisibility(View.INVISIBLE);
                    deckCheckBox.setVisibility(View.VISIBLE);
                    alreadyPurchased = true;
                }
            }
        }

    }
    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Sets the background on every resume so a theme switched elsewhere appears when the user
     * returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        applyThemeBackground();
    }

    /**
     * SET_THEME defaults to false; true picks pack_bg and false picks bg.
     */
    private void applyThemeBackground() {
        boolean darkTheme = PrefsHelper.getBoolean(ItInAppExample4Activity.this, "SET_THEME", false);
        if (darkTheme) {
            mainLayout.setBackgroundResource(R.drawable.pack_bg);
        }
        else {
            mainLayout.setBackgroundResource(R.drawable.bg);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        timer.cancel();

    }
}
