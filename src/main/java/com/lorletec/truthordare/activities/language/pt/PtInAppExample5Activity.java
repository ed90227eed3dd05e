/*
 * Sells one in-app product through the Play Billing library and, once bought, fills the card
 * database with decks 2 to 6 and lets the player switch the pack on or off. onCreate connects the
 * BillingClient, queries the product's details for the price label and the purchase flow, and
 * starts a timer that cycles six sample cards. A completed purchase reaches purchaseListener,
 * which consumes it; each successful consume runs DeckLoadTask off the main thread. That task
 * decrypts five native-supplied strings into cards. Ownership is read back from the database in
 * refreshPurchaseState, and the checkbox records the choice as a "7" in the SELECTED_DECKS
 * preference.
 */
package com.lorletec.truthordare.activities.language.pt;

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
import adapters.CardPagerAdapter;
import base.BaseActivity;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsResponseListener;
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

public class PtInAppExample5Activity extends BaseActivity {
    /**
     * Drives the auto-sliding pager; created in onCreate and cancelled in onDestroy so no ticks
     * fire after the activity is gone.
     */
    private Timer timer;

    private RelativeLayout purchaseButton, mainBackground;
    private CheckBox checkBox;
    TextView unlockText, priceText, tryItText, exampleLabel, truthCountText, dareCountText, overviewText;
    private ProgressBar progressBar;
    ViewPager pager;
    TabLayout tabLayout;
    /**
     * Every card in the database, read by refreshPurchaseState only to see which deck ids are
     * present.
     */
    List<Card> decks;
    ArrayList<String> skuIds;
    List<SkuDetails> skuDetails;
    List<String> questions;
    List<Integer> pageIcons;

    BillingClient billingClient;
    /**
     * Becomes true only in refreshPurchaseState; it switches the purchase button from buying to
     * toggling the checkbox.
     */
    private Boolean purchased = false;
    /**
     * Set only after a non-null product details list arrives; until then a tap on the purchase
     * button shows a toast instead of starting a flow.
     */
    private boolean billingReady = false;

    /**
     * Unlike the on-screen back button, this path does not call NavigationHelper.saveState before
     * returning to InAppActivity with CLEAR_TOP.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();


        Intent intent = new Intent(PtInAppExample5Activity.this, InAppActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    static {
        // Loads the native library when the class is initialised, before any of the five native
        // deck methods can be called; without it those calls would fail with UnsatisfiedLinkError.
        System.loadLibrary("mylib");
    }

    /**
     * Receives the results of purchase flows started by launchPurchaseFlow; it is registered on
     * the BillingClient in onCreate.
     */
    private PurchasesUpdatedListener purchaseListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

            int responseCode = billingResult.getResponseCode();
            // Response code 0 is BillingResponseCode.OK. Each purchase in the list is consumed
            // separately, so two purchases would start two DeckLoadTasks.
            if (responseCode == 0 && purchases != null) {
                for (Purchase purchase : purchases) {
                    acknowledgePurchase(purchase);
                }
            } else {
                responseCode = billingResult.getResponseCode();
                // Any other result, such as the user cancelling, re-enables the button that was
                // disabled just before the flow started, so the user can try again.
                purchaseButton.setEnabled(true);
            }
        }

    };


    /**
     * Consumes the purchase by its token. Only a consume that reports code 0 (OK) loads the decks,
     * so a failed consume leaves the database unchanged.
     */
    private void acknowledgePurchase(Purchase purchase) {

        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() == 0) {

                    DeckLoadTask deckLoadTask = new DeckLoadTask();
                    deckLoadTask.execute();

                }
            }
        };

        // Asynchronous. The listener above runs later, and DeckLoadTask moves the database work
        // off the main thread.
        billingClient.consumeAsync(consumeParams, listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app_example);

        // Holds a single product id; every later lookup uses index 0.
        skuIds = new ArrayList<>();
        skuIds.add("com.lorletec.truthordare.unlockall");
        skuDetails = new ArrayList<>();
        progressBar = findViewById(R.id.progressbar);
        pager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.indicator);


        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Saves navigation state before returning to InAppActivity; CLEAR_TOP drops any
                // activities above an existing InAppActivity instead of stacking a new one.
                NavigationHelper.saveState(getApplicationContext());
                Intent intent = new Intent(PtInAppExample5Activity.this, InAppActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        purchaseButton = findViewById(R.id.purchasebtn);
        mainBackground = findViewById(R.id.main_bg);
        priceText = findViewById(R.id.productprice);
        tryItText = findViewById(R.id.tryit);
        unlockText = findViewById(R.id.text);
        checkBox = findViewById(R.id.checkbox);
        TextView pkName = findViewById(R.id.pkname);
        exampleLabel = findViewById(R.id.ex);
        truthCountText = findViewById(R.id.extruth);
        dareCountText = findViewById(R.id.exdare);
        overviewText = findViewById(R.id.pack_overview);


        // Localization
        truthCountText.setTextSize(15.0f);
        dareCountText.setTextSize(15.0f);
        exampleLabel.setText("Exemplo");
        truthCountText.setText("70 Verdade");
        dareCountText.setText("80 Desaflo");
        tryItText.setText("Compre Agora");
        unlockText.setText("(Desbloqueie 135 cartas!)");
        // The pack overview text is cleared for this screen.
        overviewText.setText("");

        // Billing client setup
        billingClient = BillingClient.newBuilder(this)
                .setListener(purchaseListener)
                .enablePendingPurchases()
                .build();

        // The connection is asynchronous. The details query is only sent once setup reports OK,
        // because querySkuDetailsAsync needs a connected client.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(skuIds).setType("inapp");

                    billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                            if (skuDetailsList != null) {
                                // readiness depends only on a non-null list, not on its result
                                // code, and the returned list replaces the empty one made in
                                // onCreate so launchPurchaseFlow can find the product.
                                billingReady = true;
                                skuDetails = skuDetailsList;
                                for (SkuDetails s : skuDetailsList) {
                                    // Only the entry whose id matches the requested product sets
                                    // the localised price label.
                                    if (s.getSku().equals(skuIds.get(0)))
                                        priceText.setText(s.getPrice());

                                }
                            }
                        }
                    });
                }
            }

            // A disconnect is ignored: no reconnect is attempted and billingReady keeps its
            // current value.
            @Override
            public void onBillingServiceDisconnected() {
            }
        });

        // Pager
        pageIcons = new ArrayList<>();
        // Six entries, one per sample question below. AutoSlideTask uses this list's size to
        // decide when to wrap back to the first page.
        pageIcons.add(R.drawable.ic_audiotrack);
        pageIcons.add(R.drawable.ic_audiotrack);
        pageIcons.add(R.drawable.ic_audiotrack);
        pageIcons.add(R.drawable.ic_audiotrack);
        pageIcons.add(R.drawable.ic_audiotrack);
        pageIcons.add(R.drawable.ic_audiotrack);

        questions = new ArrayList<>();

        questions.add("Name the two ugliest people in this room (opposite sex) and whom would you rather sleep with?");
        questions.add("Get slapped by the strongest person in this room, someone records it.");
        questions.add("If you had to masturbate to someone's nude pictures from this room, who would it be?");
        questions.add("Post a mean status about a celebrity that died recently.");
        questions.add("Who is the least successful person in this room?");
        questions.add("Walk up to a stranger and try to convert them to Scientology.");
        CardPagerAdapter myCustomPagerAdapter = new CardPagerAdapter(this, pageIcons, questions);
        pager.setAdapter(myCustomPagerAdapter);
        tabLayout.setupWithViewPager(pager, true);

        timer = new Timer();
        // The first slide comes 4000 ms after start and then one every 6000 ms. The task runs on
        // the Timer's own thread.
        timer.scheduleAtFixedRate(new AutoSlideTask(), 4000, 6000);

        refreshPurchaseState();

        // Deck selection is kept as a string of deck digits (default "01"); the checkbox shows as
        // ticked when it holds a "7".
        String selectedDecks = PrefsHelper.getString(getApplicationContext(), "SELECTED_DECKS", "01");
        if (selectedDecks != null) {
            if (selectedDecks.contains("7")) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        }

        purchaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Once owned, the button acts as a second way to toggle the checkbox; performClick
                // also fires the checkbox listener, so the preference is updated too.
                if (purchased) {
                    checkBox.performClick();
                } else {
                    if (!billingReady) {
                        showToast("Billing not initialized.");
                        return;
                    }
                    // Disabled before the flow starts to block repeated taps; purchaseListener
                    // re-enables it when the flow does not end in OK with purchases.
                    purchaseButton.setEnabled(false);
                    launchPurchaseFlow(skuIds.get(0));
                }

            }
        });

        findViewById(R.id.checkbox).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The listener runs after the checkbox has already changed state, so isChecked
                // reports the new value.
                if (((CheckBox) view).isChecked()) {

                    String decks = PrefsHelper.getString(PtInAppExample5Activity.this, "SELECTED_DECKS", "01");
                    // Appends "7" to the stored selection; for the default "01" this stores "017".
                    PrefsHelper.putString(PtInAppExample5Activity.this, "SELECTED_DECKS", decks + "7");


                } else {

                    // Unchecking removes every "7" in the string, so "0177" becomes "01". The
                    // fallback here is "" rather than "01".
                    String decks = PrefsHelper.getString(PtInAppExample5Activity.this, "SELECTED_DECKS", "");
                    decks = decks.replace("7", "");
                    PrefsHelper.putString(PtInAppExample5Activity.this, "SELECTED_DECKS", decks);
                }

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the slide timer so it stops posting page changes after the activity is
        // destroyed.
        timer.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on create, so a theme preference changed on another
        // screen is shown on return.
        applyBackground();
    }

    // Moves the pager to the next page, wrapping back to the first one
    private class AutoSlideTask extends TimerTask {
        @Override
        public void run() {
            // Pager changes must happen on the UI thread, and TimerTask.run does not run there.
            PtInAppExample5Activity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // With six icons, pages 0 to 4 advance by one and page 5 wraps to 0.
                    if (pager.getCurrentItem() < pageIcons.size() - 1) {
                        pager.setCurrentItem(pager.getCurrentItem() + 1);
                    } else {
                        pager.setCurrentItem(0);
                    }
                }
            });
        }
    }

    /**
     * The SET_THEME preference picks between the two backgrounds; when it is unset it counts as
     * false and uses bg.
     */
    private void applyBackground() {
        if (PrefsHelper.getBoolean(this, "SET_THEME", false)) {
            mainBackground.setBackgroundResource(R.drawable.pack_bg);
        } else {
            mainBackground.setBackgroundResource(R.drawable.bg);
        }
    }

    // The pack counts as owned once decks 2 to 6 are all stored
    private void refreshPurchaseState() {
        String allLetters = "";
        // Read on the main thread from onCreate; an empty database leaves allLetters empty, so the
        // pack counts as not owned.
        decks = CardDatabase.getAllCards(getApplicationContext());
        if (!decks.isEmpty()) {
            if (decks.size() > 0) {
                for (Card item : decks) {
                    // Wrapping every id in dashes keeps ids apart: decks 2 and 12 give "-2--12-",
                    // so "-2-" matches deck 2 and not a "2" inside 12.
                    allLetters = allLetters.concat("-" + item.deckId + "-");
                }
            }
        }

        // All five decks must be present; if any block of DeckLoadTask failed, the screen still
        // shows the purchase prompt on the next launch.
        if (allLetters.contains("-2-") && allLetters.contains("-3-") && allLetters.contains("-4-") && allLetters.contains("-5-") && allLetters.contains("-6-")) {
            unlockText.setVisibility(View.INVISIBLE);
            priceText.setVisibility(View.INVISIBLE);
            tryItText.setVisibility(View.INVISIBLE);
            checkBox.setVisibility(View.VISIBLE);
            purchased = true;
        }
    }

    // Decodes the native deck data and stores the cards of decks 2 to 6
    private class DeckLoadTask extends AsyncTask<String, String, Boolean> {

        @Override
        protected Boolean doInBackground(String... strings) {

            // One Decryptor serves all five blocks below. Each block handles one native string and
            // one deck id, 2 to 6, in the same way.
            Decryptor decryptor = new Decryptor();

            try {
                String key = new String(decryptor.decrypt(OpenBaburav()));
                String[] card = key.split("##");
                // The decrypted text must split on "##" into exactly two parts, truths then dares,
                // each separated by five pipes. For example "a|||||b##c" gives truths a and b and
                // dare c. Any other shape skips the deck and leaves its old cards untouched.
                if (card.length == 2) {
                    String[] truths = card[0].toString().split("\\|\\|\\|\\|\\|");
                    String[] dares = card[1].split("\\|\\|\\|\\|\\|");

                    // Deleting the deck's cards before inserting means a repeat load, such as a
                    // second consumed purchase, replaces them instead of duplicating them.
                    CardDatabase.deleteCardsByDeck(PtInAppExample5Activity.this, 2);
                    for (String s : truths) {

                        CardDatabase.insertCard(PtInAppExample5Activity.this, new Card(s.trim(), CardKind.TRUTH, 2, GameMode.STANDARD));
                    }
                    for (String s : dares) {
                        CardDatabase.insertCard(PtInAppExample5Activity.this, new Card(s.trim(), CardKind.DARE, 2, GameMode.STANDARD));
                    }
                }
            } catch (Exception e) {
                // An exception is only logged, so one failing deck does not stop the others from
                // loading.
                e.printStackTrace();
            }
            // Same steps as the block above, for deck 3.
            try {
                String key = new String(decryptor.decrypt(OpenRaju()));
                String[] card = key.split("##");
                if (card.length == 2) {
                    String[] truths = card[0].toString().split("\\|\\|\\|\\|\\|");
                    String[] dares = card[1].split("\\|\\|\\|\\|\\|");

                    CardDatabase.deleteCardsByDeck(PtInAppExample5Activity.this, 3);
                    for (String s : truths) {

                        CardDatabase.insertCard(PtInAppExample5Activity.this, new Card(s.trim(), CardKind.TRUTH, 3, GameMode.STANDARD));
                    }
                    for (String s : dares) {
                        CardDatabase.insertCard(PtInAppExample5Activity.this, new Card(s.trim(), CardKind.DARE, 3, GameMode.STANDARD));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                String key = new String(decryptor.decrypt(OpenShyam()));
                String[] card = key.split("##");
                if (card.length == 2) {
                    String[] truths = card[0].toString().split("\\|\\|\\|\\|\\|");
                    String[] dares = card[1].split("\\|\\|\\|\\|\\|");

                    CardDatabase.deleteCardsByDeck(PtInAppExample5Activity.this, 4);
                    for (String s : truths) {

                        CardDatabase.insertCard(PtInAppExample5Activity.this, new Card(s.trim(), CardKind.TRUTH, 4, GameMode.STANDARD));
                    }
                    for (String s : dares) {
                        CardDatabase.insertCard(PtInAppExample5Activity.this, new Card(s.trim(), CardKind.DARE, 4, GameMode.STANDARD));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                String key = new String(decryptor.decrypt(OpenAnuradha()));
                String[] card = key.split("##");
                if (card.length == 2) {
                    String[] truths = card[0].toString().split("\\|\\|\\|\\|\\|");
                    String[] dares = card[1].split("\\|\\|\\|\\|\\|");

                    CardDatabase.deleteCardsByDeck(PtInAppExample5Activity.this, 5);
                    for (String s : truths) {

                        CardDatabase.insertCard(PtInAppExample5Activity.this, new Card(s.trim(), CardKind.TRUTH, 5, GameMode.STANDARD));
                    }
                    for (String s : dares) {
                        CardDatabase.insertCard(PtInAppExample5Activity.this, new Card(s.trim(), CardKind.DARE, 5, GameMode.STANDARD));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                String key = new String(decryptor.decrypt(OpenDeviPrashad()));
                String[] card = key.split("##");
                if (card.length == 2) {
                    String[] truths = card[0].toString().split("\\|\\|\\|\\|\\|");
                    String[] dares = card[1].split("\\|\\|\\|\\|\\|");

                    CardDatabase.deleteCardsByDeck(PtInAppExample5Activity.this, 6);
                    for (String s : truths) {

                        CardDatabase.insertCard(PtInAppExample5Activity.this, new Card(s.trim(), CardKind.TRUTH, 6, GameMode.STANDARD));
                    }
                    for (String s : dares) {
                        CardDatabase.insertCard(PtInAppExample5Activity.this, new Card(s.trim(), CardKind.DARE, 6, GameMode.STANDARD));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Always returns true whatever happened above, so onPostExecute always hides the
            // progress bar and shows the checkbox.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Runs on the UI thread after loading. The purchased flag is not changed here; it is
            // read from the database only in refreshPurchaseState.
            if (aBoolean) {
                progressBar.setVisibility(View.GONE);
                checkBox.setVisibility(View.VISIBLE);

            }
        }

        /**
         * Hides the price and prompt texts and shows the progress bar on the UI thread before the
         * background work starts.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            unlockText.setVisibility(View.INVISIBLE);
            priceText.setVisibility(View.INVISIBLE);
            tryItText.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts the flow with the cached details for the given id; if no entry matches, nothing is
     * launched. The result arrives in purchaseListener.
     */
    private void launchPurchaseFlow(String skuid) {
        for (SkuDetails s : skuDetails) {
            if (s.getSku().equals(skuid)) {
                BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(s).build();
                billingClient.launchBillingFlow(this, flowParams);
                return;
            }
        }
    }

    private void showToast(String string) {
        Toast.makeText(PtInAppExample5Activity.this, string, Toast.LENGTH_LONG).show();
    }

    /**
     * Each of these five native methods returns the encrypted text for one deck, read in
     * DeckLoadTask. This one feeds deck 2, and the next four feed decks 3 to 6 in the order
     * declared.
     */
    public native String OpenBaburav();

    public native String OpenRaju();

    public native String OpenShyam();

    public native String OpenAnuradha();

    public native String OpenDeviPrashad();
}
