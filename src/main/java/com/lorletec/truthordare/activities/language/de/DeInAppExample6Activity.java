/*
 * Shows a German sales page for one in-app product whose purchase stores five card decks under
 * deck ids 8 to 12. onCreate wires the views, starts a billing connection that fetches the product
 * price, rotates six sample cards in a pager on a timer, and checks the stored cards to see
 * whether the decks are already present. A purchase reported to purchaseListener goes to
 * handlePurchase, which starts LoadDecksTask to turn the five native strings into cards in
 * CardDatabase and then consumes the purchase. Once the decks exist, the checkbox adds or removes
 * a "D" marker in the SELECTED_DECKS preference.
 */
package com.lorletec.truthordare.activities.language.de;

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

import adapters.CardPagerAdapter;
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

public class DeInAppExample6Activity extends base.BaseActivity {
    /**
     * Drives PageRotateTask; created in onCreate and cancelled in onDestroy so the rotation stops
     * with the activity.
     */
    private Timer timer;

    private RelativeLayout purchaseButton;
    /**
     * Starts as an empty list so launchPurchaseFlow can loop over it before the price query
     * answers; the query callback then replaces it with the returned details.
     */
    List<SkuDetails> skuDetailsList;
    private CheckBox unlockCheckBox;
    private RelativeLayout mainBackground;
    private ProgressBar progressBar;
    /**
     * Set only when the product details query returns a non-null list; until then a tap on the
     * purchase button shows a toast instead of starting a purchase.
     */
    private boolean billingReady = false;

    ViewPager viewPager;
    TabLayout tabLayout;
    List<Integer> iconIds;
    List<String> texts;

    /**
     * Holds a single product id; index 0 is used for the price lookup, the purchase flow and
     * nowhere else.
     */
    ArrayList<String> skuIds;
    TextView priceText,tryItText,mainText,packNameText,exampleText,truthCountText,dareCountText,overviewText;
    BillingClient billingClient;

    /**
     * Every card in CardDatabase, not just this pack's; refreshUnlockState scans their deck ids.
     */
    List<Card> ownedCards;

    /**
     * Decides what the purchase button does: true makes it toggle the checkbox, false starts a
     * purchase.
     */
    private Boolean allDecksUnlocked = false;

    /**
     * Called from onResume, so a theme preference changed on another screen takes effect when the
     * user returns here.
     */
    private void applyBackground() {
        if (PrefsHelper.getBoolean(this, "SET_THEME", false)) {
            mainBackground.setBackgroundResource(R.drawable.pack_bg);
        } else {
            mainBackground.setBackgroundResource(R.drawable.bg);
        }
    }

    /**
     * Builds one string from the deck id of every stored card, each wrapped in dashes, then tests
     * it for all five ids of this pack.
     */
    private void refreshUnlockState() {
        ownedCards = CardDatabase.getCards(this.getApplicationContext());
        String decks = "";
        if (!ownedCards.isEmpty() && ownedCards.size() > 0) {
            for (Card i:ownedCards) {
                // Wrapping each id in dashes keeps ids from matching inside others: cards from
                // decks 1 and 12 give "-1--12-", which contains "-12-" but not "-11-", and "-1-"
                // is not found inside "-12-".
                decks = decks.concat("-" + i.deckId + "-");
            }
        }
        // All decks of this pack (8 to 12) are already stored
        if(decks.contains("-8-") && decks.contains("-9-") && decks.contains("-10-") && decks.contains("-11-") && decks.contains("-12-")){
            // Hides the price and sales text and shows the checkbox; this check runs once, in
            // onCreate.
            allDecksUnlocked = true;
            mainText.setVisibility(View.INVISIBLE);
            priceText.setVisibility(View.INVISIBLE);
            tryItText.setVisibility(View.INVISIBLE);
            unlockCheckBox.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Receives results of the purchase flow started by launchPurchaseFlow and passes each purchase
     * to handlePurchase.
     */
    private PurchasesUpdatedListener purchaseListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            // Response code 0 is the billing library's OK code; a null list is treated like a
            // failure.
            if (billingResult.getResponseCode() == 0
                    && purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            } else {
                billingResult.getResponseCode();
                // Re-enables the button that the click handler disabled before launching the flow,
                // so the user can try again after a cancel or error. On success the button stays
                // disabled.
                purchaseButton.setEnabled(true);
            }
        }
    };

    /**
     * Runs on the Timer's background thread, so the page change is posted to the UI thread, where
     * ViewPager must be touched.
     */
    private class PageRotateTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Advances one page and wraps at the end: with six icons, page 2 goes to 3 and
                    // page 5 goes back to 0.
                    int next = (viewPager.getCurrentItem() < iconIds.size() - 1)
                            ? viewPager.getCurrentItem() + 1
                            : 0;
                    viewPager.setCurrentItem(next);
                }
            });
        }
    }

    /**
     * Loads the decks only when the purchase contains this pack's product id, then consumes the
     * purchase whatever its ids, which lets the same product be bought again.
     */
    private void handlePurchase(Purchase purchase) {
        for (String purchaseId : purchase.getSkus()) {
            if (purchaseId.equals("com.lorletec.truthordare.unlockall.de"))
            {
                // The deck load runs off the UI thread; its pre and post steps update the progress
                // bar and checkbox.
                new LoadDecksTask().execute();
            }
        }

        // The purchase token identifies which purchase the consume call applies to.
        ConsumeParams consumeParams = ConsumeParams
                .newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                billingResult.getResponseCode();
            }
        };

        billingClient.consumeAsync(consumeParams, consumeListener);
    }

    /**
     * Looks up the cached details for the given id and opens the billing library's purchase screen
     * for it; if no cached entry matches, no flow is launched.
     */
    private void launchPurchaseFlow(String sku) {
        for (SkuDetails skuDetails : skuDetailsList)
        {
            if(skuDetails.getSku().equals(sku))
            {
                BillingFlowParams billingFlowParams = BillingFlowParams
                        .newBuilder()
                        .setSkuDetails(skuDetails)
                        .build();
                // Launch the purchase flow
                billingClient.launchBillingFlow(this, billingFlowParams);
                break;
            }
        }

    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Returns to InAppActivity with CLEAR_TOP so an existing instance of it is brought forward
     * instead of a new one stacked on top.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, InAppActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
    static {
        // Loads the native library that supplies the five DeEpisode methods; this must happen
        // before LoadDecksTask calls them.
        System.loadLibrary("mylib");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app_example);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        skuIds = new ArrayList<>();
        skuIds.add("com.lorletec.truthordare.unlockall.de");

        skuDetailsList = new ArrayList<>();

        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (TabLayout) findViewById(R.id.indicator);

        View backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Unlike the system back key, the on-screen back button also saves navigation
                // state before leaving.
                NavigationHelper.saveState(getApplicationContext());
                Intent intent = new Intent(DeInAppExample6Activity.this, InAppActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });


        purchaseButton = findViewById(R.id.purchasebtn);
        mainBackground = (RelativeLayout)findViewById(R.id.main_bg);
        priceText = (TextView) findViewById(R.id.productprice);
        tryItText = (TextView) findViewById(R.id.tryit);
        mainText = (TextView) findViewById(R.id.text);
        unlockCheckBox = (CheckBox) findViewById(R.id.checkbox);
        packNameText = (TextView) findViewById(R.id.pkname);
        exampleText = (TextView) findViewById(R.id.ex);
        truthCountText = (TextView) findViewById(R.id.extruth);
        dareCountText = (TextView) findViewById(R.id.exdare);
        overviewText = (TextView) findViewById(R.id.pack_overview);

        packNameText.setText("Mischen (vor allem Kategorie)");
        exampleText.setText("Beispiel");
        overviewText.setVisibility(View.GONE);
        tryItText.setText("Kaufe jetzt");
        mainText.setText("(Schalte 676 Karten auf 5 Decks frei!)");
        truthCountText.setText("339 Wahrheiten");
        dareCountText.setText("337 Pflichten");

        truthCountText.setTextSize(15);
        dareCountText.setTextSize(15);

        // Pending purchases must be enabled for the billing client to build; the listener set here
        // receives all purchase results.
        billingClient = BillingClient.newBuilder(this)
               .setListener(purchaseListener)
               .enablePendingPurchases()
               .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {}

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // The price query only runs after setup finishes with OK; other results leave
                // billingReady false and the price text unchanged.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(skuIds).setType("inapp");
                    billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                            // An empty but non-null list still marks billing ready; the purchase
                            // flow then finds no match and launches nothing.
                            if(list != null)
                            {
                                billingReady = true;
                                skuDetailsList = list;
                                for (SkuDetails s:list)
                                {
                                    if(s.getSku().equals(skuIds.get(0)))
                                    {
                                        priceText.setText(s.getPrice());
                                    }
                                }
                            }

                        }
                    });
                }
            }
        });

        // The pager gets six pages; iconIds and texts must stay the same length because
        // PageRotateTask wraps on the icon count.
        iconIds = new ArrayList<>();
        iconIds.add(R.drawable.ic_audiotrack);
        iconIds.add(R.drawable.ic_audiotrack);
        iconIds.add(R.drawable.ic_audiotrack);
        iconIds.add(R.drawable.ic_audiotrack);
        iconIds.add(R.drawable.ic_audiotrack);
        iconIds.add(R.drawable.ic_audiotrack);

        texts = new ArrayList<>();
        texts.add("Nenne die zwei hässlichsten Person in diesem Raum (des anderen Geschlechts) und mit wem du lieber schlafen würdest?");
        texts.add("Mädels - ruft eueren Freund an und sagt, dass ich schwanger seid. Männer - ruft eure Freundin an und sagt, dass ihr jemanden geschwängert habt.");
        texts.add("Wie viele Orgasmen hattest du in einer Nacht?");
        texts.add("Wähle aus, wer dir die Haare mit seiner schwachen Hand schneiden soll.");
        texts.add("Was ist der eine Sexmove, den ich besser kann als jeder andere?");
        texts.add("Geh zu einem Unbekannten und versuch ihn zu Scientology zu konvertieren.");

        viewPager.setAdapter(new CardPagerAdapter(this, iconIds,texts));
        tabLayout.setupWithViewPager(viewPager, true);

        timer = new Timer();
        // The first page change comes after 4 seconds, then one every 6 seconds.
        timer.scheduleAtFixedRate(new DeInAppExample6Activity.PageRotateTask(), 4000, 6000);

        // Runs after the views are bound, since it changes their visibility.
        refreshUnlockState();

        // A missing preference reads as "07", which has no "D", so the checkbox starts unchecked.
        String purchases =  PrefsHelper.getString(getApplicationContext(),"SELECTED_DECKS","07");
        if (purchases!= null)
        {
            if(purchases.contains("D"))
            {
                unlockCheckBox.setChecked(true);
            }
            else
            {
                unlockCheckBox.setChecked(false);
            }
        }

        // Tapping the button either toggles the checkbox, once the decks are stored, or starts the
        // purchase.
        purchaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(allDecksUnlocked)
                {
                    // performClick also fires the checkbox listener, so the preference is updated
                    // as if the box itself were tapped.
                    unlockCheckBox.performClick();
                }
                else{
                    if (!billingReady) {
                        showToast("Billing not initialized.");
                        return;
                    }
                    // Disabling before the flow blocks a second tap from starting another
                    // purchase; purchaseListener re-enables it on failure.
                    purchaseButton.setEnabled(false);
                    launchPurchaseFlow(skuIds.get(0));
                }
            }
        });

        findViewById(R.id.checkbox).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((CheckBox) v).isChecked()) {
                    // Checking appends one "D": "07" becomes "07D". If the preference is missing
                    // here, the default "01" gives "01D".
                    String purchases =  PrefsHelper.getString(DeInAppExample6Activity.this,"SELECTED_DECKS","01");
                    PrefsHelper.putString(DeInAppExample6Activity.this,
                            "SELECTED_DECKS", purchases + "D");
                } else {
                    // Unchecking removes every "D", so "07D" becomes "07" and any repeated markers
                    // go too.
                    String purchases =  PrefsHelper.getString(DeInAppExample6Activity.this,"SELECTED_DECKS","").replace("D", "");
                    PrefsHelper.putString(DeInAppExample6Activity.this,
                            "SELECTED_DECKS", purchases);
                }
            }
        });
    }

    /**
     * Each returns the input that Decryptor turns into one deck's text; deck ids 8 to 12 map to
     * episodes 1 to 5 in order.
     */
    public native String DeEpisode1();
    public native String DeEpisode2();
    public native String DeEpisode3();
    public native String DeEpisode4();
    public native String DeEpisode5();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops PageRotateTask from posting page changes after the activity is gone.
        timer.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyBackground();
    }

    // Each native episode decrypts to truths and dares separated by "##"
    private class LoadDecksTask extends AsyncTask<String, String, Boolean> {

        /**
         * Hides the sales text and shows the progress bar before the background work starts.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mainText.setVisibility(View.INVISIBLE);
            priceText.setVisibility(View.INVISIBLE);
            tryItText.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(String... strings) {

            // One Decryptor is shared by all five decks; each deck has its own try block, so a
            // failure in one skips only that deck.
            Decryptor decryptor = new Decryptor();
            String[] splitList;
            try{

                String decryptedString = new String(decryptor.decrypt(DeEpisode1()));
                // Any count other than exactly two parts skips the deck, and its existing cards
                // are left in place because the delete below is not reached.
                splitList=decryptedString.split("##");
                if(splitList.length==2) {

                    // The pattern matches five literal pipe characters: "a|||||b" splits into "a"
                    // and "b". Each piece is trimmed before it is stored.
                    String[] truth = splitList[0].toString().split("\\|\\|\\|\\|\\|");
                    String[] dare = splitList[1].split("\\|\\|\\|\\|\\|");

                    final int newDeckId = 8;
                    // Deleting the deck first means loading again, such as after a repeat
                    // purchase, replaces its cards rather than adding duplicates.
                    CardDatabase.deleteDeck(DeInAppExample6Activity.this,newDeckId);
                    for (String i:truth) {
                        CardDatabase.addCard(DeInAppExample6Activity.this, new Card(i.trim(), CardKind.TRUTH,newDeckId, GameMode.PACK));
                    }
                    for (String i:dare) {
                        CardDatabase.addCard(DeInAppExample6Activity.this, new Card(i.trim(), CardKind.DARE,newDeckId, GameMode.PACK));
                    }
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            try{

                String decryptedString = new String(decryptor.decrypt(DeEpisode2()));
                splitList=decryptedString.split("##");
                if(splitList.length==2) {

                    String[] truth = splitList[0].toString().split("\\|\\|\\|\\|\\|");
                    String[] dare = splitList[1].split("\\|\\|\\|\\|\\|");

                    final int newDeckId = 9;
                    CardDatabase.deleteDeck(DeInAppExample6Activity.this,newDeckId);
                    for (String i:truth) {
                        CardDatabase.addCard(DeInAppExample6Activity.this, new Card(i.trim(), CardKind.TRUTH,newDeckId, GameMode.PACK));
                    }
                    for (String i:dare) {
                        CardDatabase.addCard(DeInAppExample6Activity.this, new Card(i.trim(), CardKind.DARE,newDeckId, GameMode.PACK));
                    }
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            try{

                String decryptedString = new String(decryptor.decrypt(DeEpisode3()));
                splitList=decryptedString.split("##");
                if(splitList.length==2) {

                    String[] truth = splitList[0].toString().split("\\|\\|\\|\\|\\|");
                    String[] dare = splitList[1].split("\\|\\|\\|\\|\\|");

                    final int newDeckId = 10;
                    CardDatabase.deleteDeck(DeInAppExample6Activity.this,newDeckId);
                    for (String i:truth) {
                        CardDatabase.addCard(DeInAppExample6Activity.this, new Card(i.trim(), CardKind.TRUTH,newDeckId, GameMode.PACK));
                    }
                    for (String i:dare) {
                        CardDatabase.addCard(DeInAppExample6Activity.this, new Card(i.trim(), CardKind.DARE,newDeckId, GameMode.PACK));
                    }
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            try{

                String decryptedString = new String(decryptor.decrypt(DeEpisode4()));
                splitList=decryptedString.split("##");
                if(splitList.length==2) {

                    String[] truth = splitList[0].toString().split("\\|\\|\\|\\|\\|");
                    String[] dare = splitList[1].split("\\|\\|\\|\\|\\|");

                    final int newDeckId = 11;
                    CardDatabase.deleteDeck(DeInAppExample6Activity.this,newDeckId);
                    for (String i:truth) {
                        CardDatabase.addCard(DeInAppExample6Activity.this, new Card(i.trim(), CardKind.TRUTH,newDeckId, GameMode.PACK));
                    }
                    for (String i:dare) {
                        CardDatabase.addCard(DeInAppExample6Activity.this, new Card(i.trim(), CardKind.DARE,newDeckId, GameMode.PACK));
                    }
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            try{

                String decryptedString = new String(decryptor.decrypt(DeEpisode5()));
                splitList=decryptedString.split("##");
                if(splitList.length==2) {

                    String[] truth = splitList[0].toString().split("\\|\\|\\|\\|\\|");
                    String[] dare = splitList[1].split("\\|\\|\\|\\|\\|");

                    final int newDeckId = 12;
                    CardDatabase.deleteDeck(DeInAppExample6Activity.this,newDeckId);
                    for (String i:truth) {
                        CardDatabase.addCard(DeInAppExample6Activity.this, new Card(i.trim(), CardKind.TRUTH,newDeckId, GameMode.PACK));
                    }
                    for (String i:dare) {
                        CardDatabase.addCard(DeInAppExample6Activity.this, new Card(i.trim(), CardKind.DARE,newDeckId, GameMode.PACK));
                    }
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }

            // Returns true whether or not any deck loaded, since every failure is caught and
            // printed above.
            return true;


        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Because the result is always true, the progress bar is always hidden and the
            // checkbox shown once loading ends.
            if(result)
            {
                progressBar.setVisibility(View.GONE);
                unlockCheckBox.setVisibility(View.VISIBLE);
            }
        }
    }

}
