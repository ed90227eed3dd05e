/*
 * Shows a German preview of one premium card deck (deck id 9) and sells it as a single in-app
 * product through the Play Billing library. onCreate fills the texts, connects the BillingClient,
 * and queries the product's details to show its price. It also starts a timer that cycles example
 * cards in a pager and sets the button and checkbox handlers. A successful purchase update reaches
 * handlePurchase, which starts LoadDecksTask to turn the native library's string into deck 9's
 * cards in CardDatabase, then consumes the purchase. Ownership is read from the stored cards, and
 * selection is the character "9" inside the SELECTED_DECKS preference string.
 */
package com.lorletec.truthordare.activities.language.de;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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

public class DeInAppExample2Activity extends BaseActivity  {
    /**
     * Drives AutoSlideTask; it is created in onCreate and cancelled in onDestroy so no slide runs
     * against a destroyed activity.
     */
    private Timer timer;

    ViewPager viewPager;
    List<Integer> images;
    List<String> questions;
    TabLayout tabLayout;
    private RelativeLayout purchaseButton;

    /**
     * Starts empty and is replaced by the query result; launchPurchaseFlow searches it, so no flow
     * can start before the detail query has answered.
     */
    List<SkuDetails> skuDetails;
    private ProgressBar progressBar;
    /**
     * Set only once a non-null detail list arrives; until then the purchase button shows a toast
     * instead of buying.
     */
    private boolean billingReady = false;
    /**
     * Becomes true when CardDatabase already holds a deck-9 card; the purchase button then toggles
     * the checkbox instead of buying.
     */
    private Boolean purchased = false;

    private CheckBox selectedCheckBox;


    private RelativeLayout mainLayout;
    TextView priceText, tryItText,unlockText,packNameText,exampleLabel,truthCountText,dareCountText,overviewText;
    List<Card> decks;
    BillingClient billingClient;

    /**
     * Holds one id; index 0 is both the product whose price is shown and the one bought.
     */
    ArrayList<String> productIds;

    /**
     * Implemented by the 'mylib' native library.
     */
    public native String DeEpisode2();

    // Loads the 'mylib' native library when the class is initialized.
    static {
        System.loadLibrary("mylib");
    }

    @Override
    public void onBackPressed() {
        // The superclass finishes this screen, then InAppActivity is started with
        // FLAG_ACTIVITY_CLEAR_TOP, which reuses an existing instance in the task and removes
        // activities above it.
        super.onBackPressed();
        Intent i = new Intent(this, InAppActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app_example);

        productIds = new ArrayList<>();
        productIds.add("com.lorletec.truthordare.letsgetphysical.de");

        skuDetails = new ArrayList<>();

        progressBar = findViewById(R.id.progressbar);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (TabLayout) findViewById(R.id.indicator);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen back button saves navigation state before leaving, which the
                // hardware back path does not do.
                NavigationHelper.saveState(getApplicationContext());
                Intent i = new Intent(DeInAppExample2Activity.this, InAppActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
        purchaseButton = findViewById(R.id.purchasebtn);
        mainLayout = findViewById(R.id.main_bg);
        priceText = findViewById(R.id.productprice);
        tryItText = findViewById(R.id.tryit);
        unlockText = findViewById(R.id.text);
        selectedCheckBox = findViewById(R.id.checkbox);
        packNameText = findViewById(R.id.pkname);
        exampleLabel = findViewById(R.id.ex);
        truthCountText = findViewById(R.id.extruth);
        dareCountText = findViewById(R.id.exdare);
        overviewText = findViewById(R.id.pack_overview);

        packNameText.setText("Machen wir es sexy!");
        exampleLabel.setText("Beispiel");
        overviewText.setText("Du möchtest das Eis in der Gruppe brechen? Das ist das perfekte Deck, um deine Beziehung etwas tiefer zu gestalten.");
        tryItText.setText("Kaufe jetzt");
        unlockText.setText("(Schalte 98 Karten frei!)");

           // The two counts add up to the 98 cards promised in the unlock text.
           truthCountText.setText("44 Wahrheiten");
           dareCountText.setText("54 Pflichten");
           truthCountText.setTextSize(15f);
           dareCountText.setTextSize(15f);


        // The purchase listener must be supplied at build time; every purchase update for this
        // client arrives in purchaseListener.
        billingClient = BillingClient.newBuilder(this)
                .setListener(purchaseListener)
                .enablePendingPurchases()
                .build();


        // Setup is asynchronous; product details are queried only after setup reports OK, so a
        // failed setup leaves billingReady false.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                    if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // The BillingClient is ready; query the product details.

                        SkuDetailsParams.Builder params1 = SkuDetailsParams.newBuilder();
                        params1.setSkusList(productIds).setType("inapp");

                        billingClient.querySkuDetailsAsync(params1.build(), new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(BillingResult billingResult,
                                                                     List<SkuDetails> skuDetailsList) {
                                // Only a null list is rejected; an empty list still marks billing
                                // ready, and launchPurchaseFlow then finds no match.
                                if(skuDetailsList != null) {
                                    billingReady = true;
                                    skuDetails = skuDetailsList;
                                    for (SkuDetails skuDetail: skuDetails) {
                                       // The price string comes already formatted from the store
                                       // and is shown only for the configured product id.
                                       if (skuDetail.getSku().equals(productIds.get(0)))
                                            priceText.setText(skuDetail.getPrice());
                                    }
                                }
                            }
                        });



                    }

            }

            // A disconnection leaves billingReady at its last value.
            @Override
            public void onBillingServiceDisconnected() {

            }
        });


        // Example cards shown in the auto-sliding pager
        images = new ArrayList<>();
        images.add(R.drawable.ic_audiotrack);
        images.add(R.drawable.ic_audiotrack);
        images.add(R.drawable.ic_audiotrack);
        images.add(R.drawable.ic_audiotrack);
        images.add(R.drawable.ic_audiotrack);
        images.add(R.drawable.ic_audiotrack);



        questions = new ArrayList<>();
        questions.add("Was ist die schlimmste Beziehung, in der du je warst?");
        questions.add("Mädels - ruft eueren Freund an und sagt, dass ich schwanger seid. Männer - ruft eure Freundin an und sagt, dass ihr jemanden geschwängert habt.");
        questions.add("Wurdest du je von jemandem in die Freundzone gepackt, wenn ja von wem?");
        questions.add("Die Gruppe entscheidet, wen du anrufen sollst um ihn/sie dazu zu bringen mit dir Sex zu haben.");
        questions.add("Wie viele Freunde/Freundininnen hattest du?");
        questions.add("Wähle eine Farbe. Jeder aus der Gruppe muss ein Kleidungsstück in dieser Farbe die nächsten 3 Runden ausziehen.");

        // The adapter pairs images and questions by position; both lists hold six entries.
        viewPager.setAdapter(new CardPagerAdapter(this, images,questions));
        tabLayout.setupWithViewPager(viewPager, true);

        timer = new Timer();
        // The first slide happens after 4 seconds, then every 6 seconds on the timer's background
        // thread.
        timer.scheduleAtFixedRate(new AutoSlideTask(), 4000, 6000);


        // Sets purchased from the database before the purchase button listener can read it.
        updatePurchaseState();
        // Defaults to "01" when unset; the checkbox is ticked when the string contains "9", so
        // "019" ticks it and "01" does not.
        String decks = PrefsHelper.getString(getApplicationContext(), "SELECTED_DECKS", "01");

        if(decks != null)
        {

            if(decks.contains("9"))
                selectedCheckBox.setChecked(true);
            else
                selectedCheckBox.setChecked(false);

        }


        purchaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // performClick also runs the checkbox's own click listener, so the preference is
                // updated exactly as with a direct tap.
                if (purchased) {
                    selectedCheckBox.performClick();
                } else if (!billingReady) {
                    showToast("Billing not initialized.");
                    return;
                } else {
                    // Disabled so a second flow can't start; only a non-OK purchase update
                    // re-enables it.
                    purchaseButton.setEnabled(false);
                    launchPurchaseFlow(productIds.get(0));
                }
            }
        });

        findViewById(R.id.checkbox).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = ((CheckBox) v).isChecked();
                String oldDecks = "";

                // Checking appends "9", so "01" becomes "019"; checking twice gives "0199", and
                // one uncheck removes both because replace strips every "9".
                if (checked) {
                    oldDecks = PrefsHelper.getString(DeInAppExample2Activity.this, "SELECTED_DECKS", "01");
                    oldDecks += "9";
                    PrefsHelper.putString(DeInAppExample2Activity.this, "SELECTED_DECKS", oldDecks);
                } else {
                    // The fallback here is an empty string, while the checked branch falls back to
                    // "01".
                    oldDecks = PrefsHelper.getString(DeInAppExample2Activity.this, "SELECTED_DECKS", "");
                    oldDecks = oldDecks.replace("9", "");
                    PrefsHelper.putString(DeInAppExample2Activity.this, "SELECTED_DECKS", oldDecks);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops future AutoSlideTask runs; a run already posted to the UI thread may
        // still execute.
        timer.cancel();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a theme changed on another screen applies when the user
        // returns.
        updateBackground();
    }

    // Update the background based on the user's theme preference
    private void updateBackground() {
        boolean newTheme = PrefsHelper.getBoolean(this, "SET_THEME", false);
        if (newTheme)
            mainLayout.setBackgroundResource(R.drawable.pack_bg);
        else
            mainLayout.setBackgroundResource(R.drawable.bg);
    }

    // Check if the cards of this deck are already stored
    private void updatePurchaseState() {
        // Ownership is judged by stored cards with deckId 9, not by querying billing for past
        // purchases.
        decks = CardDatabase.getCards(getApplicationContext());
        if(!decks.isEmpty() && decks.size() > 0)
        {

            // The loop does not stop at the first match; further matches only repeat the same view
            // changes.
            for (Card c: decks) {
                if(c.deckId != 9)
                    continue;
                unlockText.setVisibility(View.INVISIBLE);
                priceText.setVisibility(View.INVISIBLE);
                tryItText.setVisibility(View.INVISIBLE);
                selectedCheckBox.setVisibility(View.VISIBLE);
                purchased = true;
            }

        }




    }

    // AsyncTask to load purchased decks in the background
    private class LoadDecksTask extends AsyncTask<String, String, Boolean> {

        @Override
        protected Boolean doInBackground(String... strings) {
            // The decrypted text is expected as truths, then "##", then dares, with cards split by
            // five "|" characters; for example "A|||||B##C" yields truths A and B and dare C.
            Decryptor decryptor = new Decryptor();
            try {
                String plainText = new String(
                        decryptor.decrypt(DeEpisode2()));



                String[] allInfo = plainText.split("##");

                // Any split other than exactly two parts leaves the stored deck untouched.
                if(allInfo.length == 2){

                    String[] truthCards = allInfo[0].toString().split("\\|\\|\\|\\|\\|");
                    String[] dareCards = allInfo[1].split("\\|\\|\\|\\|\\|");

                    // The old deck 9 is deleted first so a repeated load replaces its cards
                    // instead of duplicating them.
                    CardDatabase.deleteDeck(DeInAppExample2Activity.this, 9);

                    for (String card: truthCards) {
                        // Each card is trimmed and stored as deck 9 in PREMIUM mode, truths with
                        // TRUTH kind and dares below with DARE kind.
                        Card c = new Card(card.trim(), CardKind.TRUTH, 9, GameMode.PREMIUM);
                        CardDatabase.addCard(DeInAppExample2Activity.this, c);
                    }
                    for (String card: dareCards) {
                        Card c = new Card(card.trim(), CardKind.DARE, 9, GameMode.PREMIUM);
                        CardDatabase.addCard(DeInAppExample2Activity.this, c);
                    }

                }

            } catch (Exception e) {

                // A decryption or database error is only printed, and the task still reports true.
                e.printStackTrace();
            }
            // The result is true on every path, so onPostExecute always reveals the checkbox.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean a) {
            super.onPostExecute(a);
            // Runs on the UI thread after loading, swapping the progress bar for the selection
            // checkbox.
            if (a) {
                progressBar.setVisibility(View.GONE);
                selectedCheckBox.setVisibility(View.VISIBLE);

            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background work, hiding the price area while cards
            // are written.
            unlockText.setVisibility(View.INVISIBLE);
            priceText.setVisibility(View.INVISIBLE);
            tryItText.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);

        }

    }

    // Handle the purchase after successful completion
    private void handlePurchase(Purchase purchase) {

        // Only the configured product id triggers the card load; the consume below runs for every
        // purchase passed in.
        for (String sku : purchase.getSkus()) {
            if (sku.equals("com.lorletec.truthordare.letsgetphysical.de")) {
                new DeInAppExample2Activity.LoadDecksTask().execute();
            }
        }
        // Consuming the token lets the same product be bought again; after that, ownership rests
        // only on the cards stored in the database.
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

    private PurchasesUpdatedListener purchaseListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {

            // Response code 0 is BillingResponseCode.OK; any other code, including a user cancel,
            // re-enables the purchase button.
            if (billingResult.getResponseCode() == 0 &&
                    list != null) {
                for (Purchase purchase : list) {
                    handlePurchase(purchase);
                }
            } else {

                billingResult.getResponseCode();
                purchaseButton.setEnabled(true);
            }
        }
    };



    // Launch the purchase flow using the product SKU
    private void launchPurchaseFlow(String sku) {
        // Looks up the queried details by product id, and the first match launches the flow from
        // this activity.
        for (SkuDetails details : skuDetails) {
            if (details.getSku().equals(sku)) {
                BillingFlowParams billingFlowParams =
                        BillingFlowParams.newBuilder()
                                .setSkuDetails(details)
                                .build();
                billingClient.launchBillingFlow(this, billingFlowParams);
                break;
            }
        }
    }



    /**
     * Timer threads can't touch views, so each tick posts the page change to the UI thread.
     */
    private class AutoSlideTask extends TimerTask {


        @Override
        public void run() {


            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Advances one page and wraps after the last; with six images, page 5 goes to
                    // 0 and page 2 goes to 3.
                    int nextItem = viewPager.getCurrentItem();
                    if (viewPager.getCurrentItem() < images.size() - 1) {
                        nextItem = viewPager.getCurrentItem() + 1;
                    } else
                        nextItem = 0;

                    viewPager.setCurrentItem(nextItem);
                }
            });
        }
    }


    /**
     * Shows the message as a long toast on this activity.
     */
    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

}
