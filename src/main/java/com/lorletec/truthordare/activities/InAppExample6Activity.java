/*
 * Shows a sales page for the single product "com.lorletec.truthordare.unlockall". The page has six
 * sample cards in a ViewPager that a Timer advances, a price read from Google Play Billing, a buy
 * button, and a checkbox that adds or removes "7" in the SELECTED_DECKS preference. onCreate finds
 * the views, connects billing, queries SKU details and calls updateUnlockState, which hides the
 * sales text if decks 2 through 6 are already stored. A successful purchase goes from
 * purchaseListener to handlePurchase, which starts DeckLoadTask and then consumes the purchase.
 * DeckLoadTask decrypts the five native strings into cards for decks 2 to 6.
 */
package com.lorletec.truthordare.activities;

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

import adapters.CardPagerAdapter;

import constants.CardKind;
import constants.GameMode;

import database.CardDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import models.Card;

import utils.Decryptor;
import utils.NavigationHelper;
import utils.PrefsHelper;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsResponseListener;

public class InAppExample6Activity extends base.BaseActivity {
    /**
     * Created in onCreate and cancelled in onDestroy, so AutoScrollTask stops posting page changes
     * once the activity is destroyed.
     */
    private Timer swipeTimer;

    static {
        // Runs once, when the class is first initialised; if the library cannot be found, loading
        // this class fails with UnsatisfiedLinkError before any native method below can be called.
        System.loadLibrary("mylib");
    }

    /**
     * Each of these returns a string that DeckLoadTask passes to Decryptor.decrypt, and the order
     * of the calls there ties them to deck ids 2, 3, 4, 5 and 6 in turn.
     */
    public native String OpenBaburav();
    public native String OpenRaju();
    public native String OpenShyam();
    public native String OpenAnuradha();
    public native String OpenDeviPrashad();


    ViewPager pager;
    TabLayout tabIndicator;

    /**
     * imageIds and questions are parallel six-item lists given to CardPagerAdapter, and
     * AutoScrollTask takes imageIds.size() as the page count.
     */
    List<Integer> imageIds;
    List<String> questions;
    private RelativeLayout purchaseButton;
    private RelativeLayout backgroundLayout;
    private TextView priceText;
    private TextView tryItText;
    private TextView infoText;
    private ProgressBar progressBar;
    private CheckBox deckCheckBox;
    /**
     * Set to true only by updateUnlockState and never reset; while true, the purchase button
     * toggles the checkbox instead of starting a purchase.
     */
    private Boolean unlocked = false;

    List<Card> selectedDecks;

    /**
     * Holds one id, and index 0 is used both to pick the price out of the SKU query and to choose
     * what launchPurchaseFlow buys.
     */
    ArrayList<String> productIds;
    /**
     * Starts as an empty list so that launchPurchaseFlow's loop finds nothing before the SKU query
     * answers; the query result then replaces it.
     */
    List<SkuDetails> skuDetailsList;
    BillingClient billingClient;
    /**
     * Becomes true only when the SKU query returns a non-null list; until then a tap on the
     * purchase button only shows a toast.
     */
    private boolean billingReady = false;

    /**
     * Runs from onResume, so a theme change made on another screen shows when the user returns
     * here; a missing SET_THEME reads as false and gives the plain bg drawable.
     */
    private void applyBackground() {
        boolean applyTheme = PrefsHelper.getBoolean(this,"SET_THEME", false);
        if (applyTheme) {
            backgroundLayout.setBackgroundResource(R.drawable.pack_bg);
        } else {
            backgroundLayout.setBackgroundResource(R.drawable.bg);
        }
    }

    // unlocked once cards of every deck from 2 to 6 are stored
    private void updateUnlockState() {
        // Each card adds its deckId wrapped in dashes, so cards from decks 2 and 3 give "-2--3-".
        // The dashes stop "-2-" from matching inside a longer id, since deck 12 becomes "-12-",
        // which does not contain "-2-".
        selectedDecks = CardDatabase.getCards(getApplicationContext());
        String collectedDeck = "";

        if (!selectedDecks.isEmpty() && selectedDecks.size() > 0) {
            for (Card c : selectedDecks) {
                collectedDeck += "-" + c.deckId + "-";
            }
        }

        // All five ids must appear. If any is missing, the sales text stays visible and unlocked
        // stays false. No branch here hides the checkbox again.
        if (collectedDeck.contains("-2-") && collectedDeck.contains("-3-") && collectedDeck.contains("-4-") && collectedDeck.contains("-5-") && collectedDeck.contains("-6-")) {
            infoText.setVisibility(View.INVISIBLE);
            priceText.setVisibility(View.INVISIBLE);
            tryItText.setVisibility(View.INVISIBLE);
            deckCheckBox.setVisibility(View.VISIBLE);
            unlocked = true;
        }
    }

    /**
     * Runs the five decrypt-and-store steps off the UI thread. onPreExecute swaps the sales text
     * for the progress bar before the work, and onPostExecute swaps the progress bar for the
     * checkbox afterwards.
     */
    private class DeckLoadTask extends AsyncTask<String, String, Boolean> {
        @Override
        protected Boolean doInBackground(String... voids) {
            // One Decryptor and one result string are shared by the five blocks below; each block
            // overwrites decryptedString before it uses it.
            String decryptedString = "";
            Decryptor decryptor = new Decryptor();

                // Each deck has its own try block, so an exception while decrypting or storing one
                // deck is printed and the next deck is still attempted.
                try {
                    decryptedString = new String(decryptor.decrypt(OpenBaburav()));
                    // The text must split into exactly two parts around "##", dares first and
                    // truths second. Any other count skips the block, so deleteDeck is not reached
                    // and the stored cards of that deck are left as they were.
                    String [] a_decryptedStrings = decryptedString.split("##");

                    if (a_decryptedStrings.length == 2) {
                        // Cards are separated by five literal pipe characters, which are escaped
                        // because "|" means alternation in a regex. For example, "a|||||b##c"
                        // gives the dares "a" and "b" and the truth "c", each trimmed.
                        String[] a_dareLines = a_decryptedStrings[0].toString().split("\\|\\|\\|\\|\\|");
                        String[] a_truthLines = a_decryptedStrings[1].split("\\|\\|\\|\\|\\|");

                        // Reached only after the split has produced both halves, so a string with
                        // the wrong shape never clears deck 2; a second run clears it again before
                        // re-adding.
                        CardDatabase.deleteDeck(InAppExample6Activity.this, 2);

                        for (String line: a_dareLines) {
                            CardDatabase.addCard(InAppExample6Activity.this, new Card(line.trim(), CardKind.DARE,2, GameMode.DEFAULT));
                        }

                        for (String line: a_truthLines){
                            CardDatabase.addCard(InAppExample6Activity.this, new Card(line.trim(), CardKind.TRUTH,2, GameMode.DEFAULT));
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            // Same steps for deck 3, using the string from OpenRaju().
            try {
                decryptedString = new String(decryptor.decrypt(OpenRaju()));
                String [] a_decryptedStrings = decryptedString.split("##");

                if (a_decryptedStrings.length == 2) {
                    String[] a_dareLines = a_decryptedStrings[0].toString().split("\\|\\|\\|\\|\\|");
                    String[] a_truthLines = a_decryptedStrings[1].split("\\|\\|\\|\\|\\|");

                    CardDatabase.deleteDeck(InAppExample6Activity.this, 3);

                    for (String line: a_dareLines) {
                        CardDatabase.addCard(InAppExample6Activity.this, new Card(line.trim(), CardKind.DARE,3, GameMode.DEFAULT));
                    }

                    for (String line: a_truthLines){
                        CardDatabase.addCard(InAppExample6Activity.this, new Card(line.trim(), CardKind.TRUTH,3, GameMode.DEFAULT));
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Same steps for deck 4, using the string from OpenShyam().
            try {
                decryptedString = new String(decryptor.decrypt(OpenShyam()));
                String [] a_decryptedStrings = decryptedString.split("##");

                if (a_decryptedStrings.length == 2) {
                    String[] a_dareLines = a_decryptedStrings[0].toString().split("\\|\\|\\|\\|\\|");
                    String[] a_truthLines = a_decryptedStrings[1].split("\\|\\|\\|\\|\\|");

                    CardDatabase.deleteDeck(InAppExample6Activity.this, 4);

                    for (String line: a_dareLines) {
                        CardDatabase.addCard(InAppExample6Activity.this, new Card(line.trim(), CardKind.DARE,4, GameMode.DEFAULT));
                    }

                    for (String line: a_truthLines){
                        CardDatabase.addCard(InAppExample6Activity.this, new Card(line.trim(), CardKind.TRUTH,4, GameMode.DEFAULT));
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Same steps for deck 5, using the string from OpenAnuradha().
            try {
                decryptedString = new String(decryptor.decrypt(OpenAnuradha()));
                String [] a_decryptedStrings = decryptedString.split("##");

                if (a_decryptedStrings.length == 2) {
                    String[] a_dareLines = a_decryptedStrings[0].toString().split("\\|\\|\\|\\|\\|");
                    String[] a_truthLines = a_decryptedStrings[1].split("\\|\\|\\|\\|\\|");

                    CardDatabase.deleteDeck(InAppExample6Activity.this, 5);

                    for (String line: a_dareLines) {
                        CardDatabase.addCard(InAppExample6Activity.this, new Card(line.trim(), CardKind.DARE,5, GameMode.DEFAULT));
                    }

                    for (String line: a_truthLines){
                        CardDatabase.addCard(InAppExample6Activity.this, new Card(line.trim(), CardKind.TRUTH,5, GameMode.DEFAULT));
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Same steps for deck 6, using the string from OpenDeviPrashad().
            try {
                decryptedString = new String(decryptor.decrypt(OpenDeviPrashad()));
                String [] a_decryptedStrings = decryptedString.split("##");

                if (a_decryptedStrings.length == 2) {
                    String[] a_dareLines = a_decryptedStrings[0].toString().split("\\|\\|\\|\\|\\|");
                    String[] a_truthLines = a_decryptedStrings[1].split("\\|\\|\\|\\|\\|");

                    CardDatabase.deleteDeck(InAppExample6Activity.this, 6);

                    for (String line: a_dareLines) {
                        CardDatabase.addCard(InAppExample6Activity.this, new Card(line.trim(), CardKind.DARE,6, GameMode.DEFAULT));
                    }

                    for (String line: a_truthLines){
                        CardDatabase.addCard(InAppExample6Activity.this, new Card(line.trim(), CardKind.TRUTH,6, GameMode.DEFAULT));
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Returns true whether or not any block succeeded, so onPostExecute always hides the
            // progress bar and shows the checkbox.
            return true;
        }

        @Override
        protected void onPreExecute() {
            // Code to run before the background task is run.
            super.onPreExecute();
            // Hides the price and sales text before loading starts; nothing in this class shows
            // them again.
            infoText.setVisibility(View.INVISIBLE);
            priceText.setVisibility(View.INVISIBLE);
            tryItText.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            if (result) {
                progressBar.setVisibility(View.GONE);
                deckCheckBox.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Receives the outcome of launchBillingFlow. On OK with a non-null list, each purchase goes to
     * handlePurchase. On any other code, including a cancel, the purchase button is re-enabled,
     * because onClick disabled it before launching; on success it stays disabled.
     */
    private PurchasesUpdatedListener purchaseListener =
            new PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                        for (Purchase purchase : purchases) {
                            handlePurchase(purchase);
                        }
                    } else {
                        billingResult.getResponseCode();
                        // Handle failed purchase or canceled purchase
                        purchaseButton.setEnabled(true);
                    }
                }
    };

    @Override
    public void onBackPressed() {
        // After the default back handling, opens InAppActivity with FLAG_ACTIVITY_CLEAR_TOP, which
        // reuses an instance already in the task and clears the activities above it.
        super.onBackPressed();

        Intent intent = new Intent(this, InAppActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Starts DeckLoadTask once for each matching SKU in the purchase, then consumes the purchase
     * whatever its SKUs are, so Play lets the same product be bought again.
     */
    private void handlePurchase(Purchase purchase) {
        Purchase purchases = purchase;
        List<String> skus = purchases.getSkus();
        for (String sku: skus) {
            // Only the unlockall id starts the load; a purchase of any other SKU is consumed
            // without storing cards.
            if (sku.equals("com.lorletec.truthordare.unlockall")) {
                new DeckLoadTask().execute();
            }
        }

        // Consumption is identified only by the purchase token. The response code in the listener
        // below is read but does not change any state.
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                billingResult.getResponseCode();
            }
        };

        billingClient.consumeAsync(consumeParams, listener);
    }

    // Method to launch the purchase flow
    private void launchPurchaseFlow(String productId) {
        // If no SkuDetails matches productId, for example while the list is still empty, no flow
        // is launched and the button that onClick disabled stays disabled.
        for (SkuDetails skuDetails : skuDetailsList) {
            // Find the SkuDetails for the product ID and launch the purchase flow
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
     * Shows the message with LENGTH_LONG in the context of this activity.
     */
    private void showToast(String message) {
        Toast.makeText(InAppExample6Activity.this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app_example6);

        // Hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Must be filled before startConnection, because the setup callback reads productIds to
        // build the SKU query.
        productIds = new ArrayList<>();
        productIds.add("com.lorletec.truthordare.unlockall");
        skuDetailsList = new ArrayList<>();

        progressBar = (ProgressBar)findViewById(R.id.progressbar);
        pager = (ViewPager)findViewById(R.id.viewPager);
        tabIndicator = (TabLayout)findViewById(R.id.indicator);

        // The back arrow saves navigation state through NavigationHelper and then opens
        // InAppActivity with CLEAR_TOP, the same target that onBackPressed uses.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationHelper.saveState(getApplicationContext());
                Intent intent = new Intent(InAppExample6Activity.this, InAppActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        purchaseButton = (RelativeLayout)findViewById(R.id.purchasebtn);
        backgroundLayout = (RelativeLayout)findViewById(R.id.main_bg);
        priceText = (TextView)findViewById(R.id.productprice);
        tryItText = (TextView)findViewById(R.id.tryit);
        infoText = (TextView)findViewById(R.id.text);
        deckCheckBox = (CheckBox)findViewById(R.id.checkbox);

        // Google Play Billing requires enablePendingPurchases before build(). purchaseListener
        // must already be initialised here, and field initialisers run before onCreate, so it is.
        billingClient = BillingClient.newBuilder(this)
                .setListener(purchaseListener)
                .enablePendingPurchases()
                .build();

        // The connection is asynchronous. The disconnect callback does nothing, so there is no
        // reconnect, and billingReady keeps whatever value it last had.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {

            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // The SKU query is sent only after setup returns OK; on any other code
                // billingReady stays false.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder().setSkusList(productIds).setType(BillingClient.SkuType.INAPP);

                    billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                            // Readiness depends only on the list being non-null, not on this
                            // billingResult's code. An empty list sets billingReady but leaves the
                            // price text unchanged.
                            if (list != null) {
                                billingReady = true;
                                skuDetailsList = list;
                                // Update UI with the price of the first SKU
                                for (SkuDetails skuDetails : skuDetailsList) {
                                    if (skuDetails.getSku().equals(productIds.get(0))) {
                                        priceText.setText(skuDetails.getPrice());
                                    }
                                }
                            }
                        }
                    });
                }
            }
        });

        // Six pages that all use the same icon; the count must match questions for the adapter.
        imageIds = new ArrayList<>();
        imageIds.add(R.drawable.ic_audiotrack);
        imageIds.add(R.drawable.ic_audiotrack);
        imageIds.add(R.drawable.ic_audiotrack);
        imageIds.add(R.drawable.ic_audiotrack);
        imageIds.add(R.drawable.ic_audiotrack);
        imageIds.add(R.drawable.ic_audiotrack);

        questions = new ArrayList<>();
        questions.add("Name the two ugliest people in this room (opposite sex) and whom would you rather sleep with?");
        questions.add("Get slapped by the strongest person in this room, someone records it.");
        questions.add("If you had to masturbate to someone's nude pictures from this room, who would it be?");
        questions.add("Post a mean status about a celebrity that died recently.");
        questions.add("Who is the least successful person in this room?");
        questions.add("Walk up to a stranger and try to convert them to Scientology.");

        pager.setAdapter(new CardPagerAdapter(this,imageIds,questions));
        tabIndicator.setupWithViewPager(pager,true);

        // First advance after 4 seconds, then every 6 seconds at a fixed rate. The TimerTask runs
        // on the timer's own thread, which is why AutoScrollTask posts its pager change with
        // runOnUiThread.
        swipeTimer = new Timer();
        swipeTimer.scheduleAtFixedRate(new InAppExample6Activity.AutoScrollTask(), 4000L, 6000L);

        // Called after every view is found, because it changes the visibility of those views.
        updateUnlockState();

        // A missing preference reads as "01". The value is checked for the character "7", so "017"
        // ticks the box and "01" leaves it clear.
        String tempDecks = PrefsHelper.getString(getApplicationContext(), "SELECTED_DECKS","01");
        if (tempDecks != null) {
            if (tempDecks.contains("7")) {
                deckCheckBox.setChecked(true);
            } else {
                deckCheckBox.setChecked(false);
            }
        }

        purchaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When unlocked, a tap on the button acts like a tap on the checkbox: performClick
                // toggles it and runs its click listener below.
                if (unlocked) {
                    deckCheckBox.performClick();
                } else {
                    if (billingReady) {
                        // Disabled before launching to block a second tap; only the failure branch
                        // of purchaseListener enables it again.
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
            public void onClick(View view) {
                // By the time onClick runs, isChecked already shows the new state. Checking
                // appends "7" to the stored value, so "01" becomes "017". Unchecking removes every
                // "7" character, so "017" becomes "01", and a missing preference stays "".
                if(((CheckBox)view).isChecked()) {
                    String tempDeck = PrefsHelper.getString(InAppExample6Activity.this, "SELECTED_DECKS","01");
                    PrefsHelper.putString(InAppExample6Activity.this,"SELECTED_DECKS",tempDeck+"7");
                } else {
                    String tempDeck = PrefsHelper.getString(InAppExample6Activity.this, "SELECTED_DECKS","");
                    tempDeck = tempDeck.replace("7","");
                    PrefsHelper.putString(InAppExample6Activity.this,"SELECTED_DECKS",tempDeck);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops future runs of AutoScrollTask.
        swipeTimer.cancel();
    }

    /**
     * Advances one page and wraps after the last one: with six images the pages run 0 to 5, and
     * from page 5 the next tick goes back to 0.
     */
    private class AutoScrollTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(pager.getCurrentItem() < imageIds.size() - 1){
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
        applyBackground();
    }
}
