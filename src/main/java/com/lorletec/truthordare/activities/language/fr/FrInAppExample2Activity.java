/*
 * Advertises one French card pack and lets the player buy or toggle it. onCreate fills the screen,
 * rotates six sample cards on a timer and connects the Google Play Billing client, whose product
 * query stores the matching SkuDetails and sets billingReady. A click on the purchase button
 * starts the billing flow, and purchasesListener sends each completed purchase to handlePurchase.
 * handlePurchase runs LoadDecksTask, which writes the pack's cards into CardDatabase, and then
 * consumes the purchase. Whether the pack is owned is worked out only from stored deck 29 cards,
 * and the checkbox adds or removes a "U" in the SELECTED_DECKS preference.
 */
package com.lorletec.truthordare.activities.language.fr;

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

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClient.SkuType;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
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

public class FrInAppExample2Activity extends BaseActivity {
    /**
     * Started in onCreate and cancelled in onDestroy, so PageTurnTask stops posting page changes
     * once the activity is gone.
     */
    private Timer timer;

    private RelativeLayout purchaseButton;
    private RelativeLayout mainBackground;
    TextView productPrice;
    TextView tryItText;
    TextView unlockText;
    TextView packName;
    TextView exampleLabel;
    TextView exampleTruth;
    TextView exampleDare;
    TextView packOverview;
    private CheckBox checkBox;
    /**
     * Every card in CardDatabase, reloaded by refreshPurchaseState just to look for deck 29
     * entries.
     */
    List<Card> savedItems;
    ArrayList<String> skuIds;
    /**
     * Starts empty and is replaced by the product query result, so launchPurchaseFlow finds
     * nothing to launch until that query has returned.
     */
    List<SkuDetails> skuDetails;
    BillingClient billingClient;
    private ProgressBar progressBar;
    /**
     * Set only when the product query returns a non-null list; the purchase button refuses to
     * start a purchase until then.
     */
    private boolean billingReady = false;
    /**
     * True once stored deck 29 cards are found; the purchase button then toggles the checkbox
     * instead of buying.
     */
    private Boolean purchased = false;
    ViewPager viewPager;
    TabLayout tabLayout;
    List<Integer> imageIds;
    List<String> questions;

    /**
     * Billing reports purchase results here. On success each purchase goes to handlePurchase; on
     * any other result, or a null list, the purchase button (disabled when the flow started) is
     * enabled again so the user can retry.
     */
    private PurchasesUpdatedListener purchasesListener = (billingResult, purchases) -> {
        if (billingResult.getResponseCode() == BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else {
            billingResult.getResponseCode();
            purchaseButton.setEnabled(true);
        }
    };

    /**
     * Implemented in the native library loaded below; LoadDecksTask passes its return value to
     * Decryptor to get the pack's card text.
     */
    public native String FrEpisode2();
    static {
        // Runs once when the class is initialised, so the native method can be resolved before any
        // purchase needs it.
        System.loadLibrary("mylib");
    }

    @Override
    public void onBackPressed() {
        // FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing InAppActivity, so going
        // back doesn't stack another copy on top of this screen.
        super.onBackPressed();
        Intent intent = new Intent(this, InAppActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app_example);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        skuIds = new ArrayList<>();
        skuIds.add("com.lorletec.truthordare.couple.fr");
        skuDetails = new ArrayList<>();

        progressBar = findViewById(R.id.progressbar);
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.indicator);


        // Unlike the system back key, this button saves NavigationHelper state before returning to
        // InAppActivity.
        findViewById(R.id.back).setOnClickListener(v -> {
            NavigationHelper.saveState(getApplicationContext());
            Intent i = new Intent(FrInAppExample2Activity.this, InAppActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        });

        purchaseButton = findViewById(R.id.purchasebtn);
        mainBackground = findViewById(R.id.main_bg);
        productPrice = findViewById(R.id.productprice);
        tryItText = findViewById(R.id.tryit);
        unlockText = findViewById(R.id.text);
        checkBox = findViewById(R.id.checkbox);
        packName = findViewById(R.id.pkname);
        exampleLabel = findViewById(R.id.ex);
        exampleTruth = findViewById(R.id.extruth);
        exampleDare = findViewById(R.id.exdare);
        packOverview = findViewById(R.id.pack_overview);
        exampleTruth.setTextSize(15);
        exampleDare.setTextSize(15);



        exampleLabel.setText("Exemple");
        exampleTruth.setText("116 Vérité");
        exampleDare.setText("74 Action");

        tryItText.setText("Acheter maintenant");
        packName.setText("Couple");
        unlockText.setText("(Débloquez 190 cartes!)");
        packOverview.setText("Jeu de préliminaires à jouer avec votre partenaire, pas vraiment pour les groupes. Essayez!");


        // enablePendingPurchases lets the builder accept purchases that aren't completed yet;
        // handlePurchase ignores those until their state becomes PURCHASED.
        billingClient = BillingClient
                .newBuilder(FrInAppExample2Activity.this)
                .setListener(purchasesListener)
                .enablePendingPurchases()
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // The product list is asked for only after setup reports OK; if setup fails,
                // billingReady stays false and the price text is never filled.
                if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(skuIds).setType(SkuType.INAPP);
                    billingClient.querySkuDetailsAsync(params.build(), (billingResult1, products) -> {
                        if (products != null) {
                            billingReady = true;
                            skuDetails = products;
                            for (SkuDetails details : products) {
                                // The price is shown only for the single product in skuIds, using
                                // the formatted price string the store returns.
                                if (details.getSku().equals(skuIds.get(0))) {
                                    productPrice.setText(details.getPrice());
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

        // One icon per sample question; PageTurnTask uses this list's size (6) to decide when to
        // wrap back to the first page.
        imageIds = new ArrayList<>();
        imageIds.add(R.drawable.ic_audiotrack);
        imageIds.add(R.drawable.ic_audiotrack);
        imageIds.add(R.drawable.ic_audiotrack);
        imageIds.add(R.drawable.ic_audiotrack);
        imageIds.add(R.drawable.ic_audiotrack);
        imageIds.add(R.drawable.ic_audiotrack);
        questions = new ArrayList<>();
        questions.add("Penses-tu que ton/ta partenaire est le meilleur au lit et pourquoi ?");
        questions.add("Jeu de rôle : La masseuse et son client !");
        questions.add("Quelle est ta zone érogène la plus sensible ?");
        questions.add("Cache un objet dans tes sous-vêtements. Ton partenaire doit deviner ce que c'est avec les mains.");
        questions.add("Quelle est la position sexuelle qui t'excite le plus ?");
        questions.add("Aspire la lèvre supérieure de ton/ta partenaire");
        viewPager.setAdapter(new CardPagerAdapter(this, imageIds, questions));
        tabLayout.setupWithViewPager(viewPager, true);
        timer = new Timer();
        // The first page turn comes after 4 seconds and then one every 6 seconds; the task runs on
        // the Timer thread and switches to the UI thread itself.
        timer.scheduleAtFixedRate(new PageTurnTask(), 4000, 6000);
        // Must run after the views above are bound, because it hides the price texts and shows the
        // checkbox when the pack is already stored.
        refreshPurchaseState();

        String selectedDecks = PrefsHelper.getString(getApplicationContext(), "SELECTED_DECKS", "01");
        if (selectedDecks != null) {
            // The checkbox starts ticked only if the saved deck selection holds a "U", e.g. "01U"
            // ticks it and the default "01" leaves it clear.
            if (selectedDecks.contains("U")) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        }

        purchaseButton.setOnClickListener(v -> {
            if (purchased) {
                // performClick flips the checkbox and also runs its click listener, so the
                // preference is updated just as if the box itself were tapped.
                checkBox.performClick();
            } else {
                if (!billingReady) {
                    showToast("Billing not initialized.");
                    return;
                }
                // The button is disabled to stop double purchases; purchasesListener enables it
                // again on failure or cancellation.
                purchaseButton.setEnabled(false);
                launchPurchaseFlow(skuIds.get(0));
            }
        });

        findViewById(R.id.checkbox).setOnClickListener(view -> {
            CheckBox checkBox_ = (CheckBox) view;
            if (checkBox_.isChecked()) {
                String selected = PrefsHelper.getString(FrInAppExample2Activity.this, "SELECTED_DECKS", "01");
                // Checking appends a "U" ("01" becomes "01U"), and each new check adds another
                // one.
                selected += "U";
                PrefsHelper.putString(FrInAppExample2Activity.this, "SELECTED_DECKS", selected);

            } else {
                String selected = PrefsHelper.getString(FrInAppExample2Activity.this, "SELECTED_DECKS", "");
                // Unchecking strips every "U", so "01UU" becomes "01" however many were added.
                selected = selected.replace("U", "");
                PrefsHelper.putString(FrInAppExample2Activity.this, "SELECTED_DECKS", selected);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Done on every resume rather than once in onCreate, so a theme change made on another
        // screen shows when the user comes back.
        updateBackground();
    }

    private void updateBackground() {
        Boolean dark_mode = PrefsHelper.getBoolean(this, "SET_THEME", false);

        if (dark_mode) {
            mainBackground.setBackgroundResource(R.drawable.pack_bg);
        } else {
            mainBackground.setBackgroundResource(R.drawable.bg);
        }
    }

    private void refreshPurchaseState() {
        savedItems = CardDatabase.getAllCards(getApplicationContext());
        // A deck 29 card is enough to mark the pack as bought; if none is stored the purchase UI
        // stays as built in onCreate.
        if (!savedItems.isEmpty() && savedItems.size() > 0) {
            for (Card item : savedItems) {
                // deck 29 is this pack; if any of its cards are stored it has been bought
                if (item.deckId == 29) {
                    unlockText.setVisibility(View.INVISIBLE);
                    productPrice.setVisibility(View.INVISIBLE);
                    tryItText.setVisibility(View.INVISIBLE);
                    checkBox.setVisibility(View.VISIBLE);
                    purchased = true;
                }
            }
        }
    }

    private void handlePurchase(Purchase purchase) {
        // Pending or unspecified purchases return here without loading or consuming, so they are
        // handled only when a later update reports PURCHASED.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }
        for (String sku : purchase.getSkus()) {
            if (sku.equals("com.lorletec.truthordare.couple.fr")) {
                // Card loading starts only when the purchase contains this pack's product id; any
                // other product in the purchase loads nothing.
                new FrInAppExample2Activity.LoadDecksTask().execute();
            }
        }
        // The purchase is consumed whatever product it held; a consumed in-app product can be
        // bought again, and ownership here is tracked through the stored cards instead.
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        ConsumeResponseListener listener = (billingResult, purchaseToken) -> {
            if (billingResult.getResponseCode() == BillingResponseCode.OK) {
            }
        };
        billingClient.consumeAsync(consumeParams, listener);
    }

    private void launchPurchaseFlow(String productId) {
        // Looks up the SkuDetails from the earlier query; if the id isn't in that list, no billing
        // screen opens.
        for (SkuDetails skuDetail : skuDetails) {
            if (skuDetail.getSku().equals(productId)) {
                BillingFlowParams flowParams = BillingFlowParams
                        .newBuilder()
                        .setSkuDetails(skuDetail)
                        .build();
                billingClient.launchBillingFlow(FrInAppExample2Activity.this, flowParams);
                break;
            }
        }
    }

    /**
     * Works through the AsyncTask life cycle: onPreExecute swaps the price texts for the progress
     * bar, doInBackground stores the cards off the UI thread, and onPostExecute shows the
     * checkbox.
     */
    private class LoadDecksTask extends AsyncTask<String, String, Boolean> {

        @Override
        protected Boolean doInBackground(String... strings) {
            Decryptor aes = new Decryptor();
            try {
                byte[] decrypted = aes.decrypt(FrEpisode2());
                String dataString = new String(decrypted);
                // The text must split on "##" into exactly two parts, truths then dares, each
                // divided by five pipes; e.g. "a|||||b##c" gives truths a and b and the dare c.
                // Any other shape stores nothing.
                String[] questions = dataString.split("##");
                if (questions.length == 2) {
                    String[] truths = questions[0].toString().split("\\|\\|\\|\\|\\|");
                    String[] dares = questions[1].split("\\|\\|\\|\\|\\|");

                    // Old deck 29 cards are deleted first, so loading the pack again replaces its
                    // cards instead of adding duplicates.
                    CardDatabase.deleteCardsByDeck(FrInAppExample2Activity.this, 29);

                    for (String s : truths) {
                        // Each entry is trimmed and saved as a couple-mode card in deck 29, the
                        // deck refreshPurchaseState looks for.
                        Card card = new Card(s.trim(), CardKind.TRUTH, 29, GameMode.COUPLE);
                        CardDatabase.insertCard(FrInAppExample2Activity.this, card);
                    }
                    for (String s : dares) {
                        Card card = new Card(s.trim(), CardKind.DARE, 29, GameMode.COUPLE);
                        CardDatabase.insertCard(FrInAppExample2Activity.this, card);
                    }
                }
            } catch (Exception e) {
                // Errors are only printed, and true is still returned, so the progress bar is
                // hidden and the checkbox shown even if no cards were written.
                e.printStackTrace();
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (aBoolean) {
                progressBar.setVisibility(View.GONE);
                checkBox.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            unlockText.setVisibility(View.INVISIBLE);
            productPrice.setVisibility(View.INVISIBLE);
            tryItText.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private class PageTurnTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Moves forward one page until the last index (5 of 6), then jumps back to
                    // page 0.
                    if (viewPager.getCurrentItem() < imageIds.size() - 1) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    } else {
                        viewPager.setCurrentItem(0); // Restart from the first item
                    }
                }
            });
        }
    }

    private void showToast(String msg) {
        Toast.makeText(FrInAppExample2Activity.this, msg, Toast.LENGTH_LONG).show();
    }
}
