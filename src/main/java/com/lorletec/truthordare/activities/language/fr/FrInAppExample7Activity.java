/*
 * Presents a purchasable card pack screen with an auto-advancing preview of six sample cards, a
 * price, a description and a checkbox for including the pack in play. At creation it connects a
 * BillingClient to fetch the price, and reads the local card database to see whether deck 34 is
 * already stored. Tapping the purchase button either launches the billing flow or, once owned,
 * toggles the checkbox. A successful purchase triggers EpisodeLoadTask, which decrypts the pack
 * text returned by the native method and stores its truths and dares under deck 34. The checkbox
 * keeps the marker "Z" in the SELECTED_DECKS preference in step with its state.
 */
package com.lorletec.truthordare.activities.language.fr;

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

public class FrInAppExample7Activity extends BaseActivity {
    private Timer timer;

    List<Card> ownedItems;
    private ProgressBar progressBar;
    TextView priceText;
    TextView tryItText,unlockHintText,packNameText,exampleLabel,truthText,dareText,overviewText;
    private RelativeLayout purchaseButton;
    private CheckBox deckCheckBox;
    /**
     * Set to true only by loadOwnedDecks when a stored card belongs to deck 34; it switches the
     * purchase button from buying to toggling the checkbox.
     */
    private Boolean unlocked=false;
    /**
     * Empty until the details query returns, so a launch attempted earlier finds no matching
     * entry.
     */
    List<SkuDetails> skuDetailsList;
    /**
     * Guards the purchase button: false until the SKU details query has delivered a non-null list.
     */
    private boolean billingReady = false;
    /**
     * A single product id; the price lookup and the purchase launch both read index 0.
     */
    ArrayList<String> productIds;
    private RelativeLayout mainBackground;
    /**
     * Receives billing results: code 0 (BillingResponseCode.OK) with a non-null list sends each
     * purchase to handlePurchase, and any other result re-enables the purchase button disabled
     * during the flow.
     */
    private PurchasesUpdatedListener purchaseListener=new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            if (billingResult.getResponseCode() == 0 && purchases != null) {
                for (Purchase p : purchases) {
                    handlePurchase(p);
                }
            }
            else {
                billingResult.getResponseCode();
                purchaseButton.setEnabled(true);
            }
        }
    };

    BillingClient billingClient;
    List<Integer> icons;
    List<String> questions;
    ViewPager viewPager;
    TabLayout tabLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app_example);

        productIds = new ArrayList<>();
        productIds.add("com.lorletec.truthordare.teen.fr");
        skuDetailsList = new ArrayList<>();
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (TabLayout) findViewById(R.id.indicator);

        // The back arrow saves navigation state and opens InAppActivity with
        // FLAG_ACTIVITY_CLEAR_TOP, which removes activities above an existing instance instead of
        // stacking a new copy.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationHelper.saveState(getApplicationContext());
                Intent intent = new Intent(FrInAppExample7Activity.this, InAppActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        purchaseButton = (RelativeLayout) findViewById(R.id.purchasebtn);
        mainBackground = (RelativeLayout) findViewById(R.id.main_bg);
        priceText = (TextView) findViewById(R.id.productprice);
        tryItText = (TextView) findViewById(R.id.tryit);
        unlockHintText = (TextView) findViewById(R.id.text);

        deckCheckBox = (CheckBox) findViewById(R.id.checkbox);

        packNameText = (TextView) findViewById(R.id.pkname);
        exampleLabel = (TextView) findViewById(R.id.ex);
        truthText = (TextView) findViewById(R.id.extruth);
        dareText = (TextView) findViewById(R.id.exdare);
        overviewText = (TextView) findViewById(R.id.pack_overview);

//init views
        truthText.setTextSize(15);
        dareText.setTextSize(15);

        packNameText.setText("Ados Prime");
        exampleLabel.setText("Exemple");

        truthText.setText("73 Vérité");
        dareText.setText("78 Action");
        unlockHintText.setText("(Débloquez 151 cartes!)");
        tryItText.setText("Acheter maintenant");

        overviewText.setText("Le jeu parfait pour rassembler tous vos amis et voir à quel point ils peuvent s'embarrasser. La clé est de ne pas prendre les choses trop au sérieux.");


        billingClient = BillingClient.newBuilder(this)
                .setListener(purchaseListener)
                .enablePendingPurchases()
                .build();
        // The connection and the price query both complete asynchronously, so the price label and
        // billingReady are filled in only after setup reports OK.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready.
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(productIds).setType(BillingClient.SkuType.INAPP);
                    billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                            // Stores the returned details and writes the price of the entry whose
                            // SKU matches the product id.
                            if (skuDetailsList != null) {
                                billingReady = true;
                                FrInAppExample7Activity.this.skuDetailsList = skuDetailsList;
                                for (SkuDetails d : skuDetailsList) {
                                    if (d.getSku().equals(productIds.get(0))) {
                                        priceText.setText(d.getPrice());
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


        // One icon per sample question; the adapter pairs the two lists by index and the rotation
        // task uses this size to wrap.
        icons = new ArrayList<>();
        icons.add(R.drawable.ic_audiotrack);
        icons.add(R.drawable.ic_audiotrack);
        icons.add(R.drawable.ic_audiotrack);
        icons.add(R.drawable.ic_audiotrack);
        icons.add(R.drawable.ic_audiotrack);
        icons.add(R.drawable.ic_audiotrack);


        questions = new ArrayList<>();
        questions.add("As-tu déjà embrassé quel qu'un sur la bouche ?");
        questions.add("Tu as 1 minute pour faire deviner une chanson avec de l'eau dans la bouche");
        questions.add("Que fais-tu avant de t'endormir ?");
        questions.add("Fais un massage au joueur à ta gauche durant 2 minutes");
        questions.add("Quelle est ta plus grande honte ?");
        questions.add("Fais un bisou sur la joue du joueur en face de toi");

        viewPager.setAdapter(new CardPagerAdapter(FrInAppExample7Activity.this,icons,questions));
        tabLayout.setupWithViewPager(viewPager, true);
        timer = new Timer();
        // First rotation after 4000 ms, then one every 6000 ms.
        timer.scheduleAtFixedRate(new PageRotateTask(), 4000, 6000);


        //check for purchase
        loadOwnedDecks();
        // The pack counts as selected when the SELECTED_DECKS string contains "Z": "07Z" checks
        // the box, "07" does not.
        String selected = PrefsHelper.getString(getApplicationContext(), "SELECTED_DECKS","07");
        if (selected != null) {
            if (selected.contains("Z")) {
                deckCheckBox.setChecked(true);

            } else {
                deckCheckBox.setChecked(false);

            }
        }
        purchaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When owned, performClick toggles the checkbox and runs its listener, so the
                // preference changes exactly as with a direct tap.
                if (unlocked) {
                    deckCheckBox.performClick();
                } else {
                    if (billingReady) {
                        // Disabled to stop repeated launches while the billing flow is open; the
                        // purchase listener enables it again on any non-successful result.
                        purchaseButton.setEnabled(false);
                        launchPurchase(productIds.get(0));
                    }
                    else {
                        showToast("Billing not initialized.");
                    }

                }
            }
        });

        findViewById(R.id.checkbox).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking appends "Z" (with no saved value that yields "01Z"); unchecking strips
                // every "Z", turning "07Z" into "07".
                if (((CheckBox) v).isChecked()) {
                    String selected = PrefsHelper.getString(FrInAppExample7Activity.this, "SELECTED_DECKS","01");
                    PrefsHelper.putString(FrInAppExample7Activity.this, "SELECTED_DECKS",selected + "Z");
                } else {
                    String selected = PrefsHelper.getString(FrInAppExample7Activity.this, "SELECTED_DECKS","");
                    selected = selected.replace("Z","");
                    PrefsHelper.putString(FrInAppExample7Activity.this, "SELECTED_DECKS",selected);
                }



            }
        });
    }

    @Override
    public void onBackPressed() {
        // Runs the default back handling, then opens InAppActivity with the same clear-top flag
        // used by the back arrow.
        super.onBackPressed();
        Intent intent = new Intent(FrInAppExample7Activity.this, InAppActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on each resume so a theme switched elsewhere appears when returning to this
        // screen.
        applyTheme();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the timer so PageRotateTask stops posting page changes for this destroyed
        // activity.
        timer.cancel();

    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    private void applyTheme() {
        // The SET_THEME preference picks the pack background, otherwise the default one.
        if (PrefsHelper.getBoolean(this, "SET_THEME", false)) {
            mainBackground.setBackgroundResource(R.drawable.pack_bg);
        }
        else {
            mainBackground.setBackgroundResource(R.drawable.bg);
        }
    }

    /**
     * Checks every stored card; a single card with deck id 34 marks the pack as owned, hiding the
     * price and purchase text and showing the checkbox. With no stored cards nothing changes.
     */
    private void loadOwnedDecks() {
        ownedItems = CardDatabase.getAllCards(getApplicationContext());
        if (!ownedItems.isEmpty() && ownedItems.size() > 0) {

            for (Card c : ownedItems) {
                switch (c.deckId) {
                    case 34:
                        unlockHintText.setVisibility(View.INVISIBLE);
                        priceText.setVisibility(View.INVISIBLE);
                        tryItText.setVisibility(View.INVISIBLE);
                        deckCheckBox.setVisibility(View.VISIBLE);
                        unlocked = true;
                        break;

                    default:
                        break;
                }
            }
        }

    }

    /**
     * For each purchased SKU equal to this pack's product id, starts EpisodeLoadTask; the purchase
     * token is then consumed in every case.
     */
    private void handlePurchase(Purchase purchases) {

        for(String sku : purchases.getSkus()) {
            if (sku.equals("com.lorletec.truthordare.teen.fr")) {
                new EpisodeLoadTask().execute();
            }
        }

        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchases.getPurchaseToken())
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                billingResult.getResponseCode();
            }
        };

        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Finds the SkuDetails for the id and launches the billing flow with it; with no match, no
     * flow starts.
     */
    private void launchPurchase(String sku) {
        for (SkuDetails d : skuDetailsList) {
            if (d.getSku().equals(sku)) {
                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(d)
                        .build();
                billingClient.launchBillingFlow(this, flowParams);
                break;
            }
        }


    }


    /**
     * TimerTask runs off the UI thread, so the ViewPager update is posted through runOnUiThread.
     */
    private class PageRotateTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Moves to the next page, wrapping from the last index (5 for six icons) back
                    // to page 0.
                    if (viewPager.getCurrentItem() < icons.size() - 1) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    } else
                        viewPager.setCurrentItem(0);

                }
            });
        }
    }


    private class EpisodeLoadTask extends AsyncTask<String, String, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            Decryptor d = new Decryptor();
            try {
                String dds = new String(d.decrypt(FrEpisode7()));
                String[] cards = dds.split("##");

                if (cards.length == 2) {
                    String[] faces = cards[0].toString().split("\\|\\|\\|\\|\\|");
                    String[] liabilities = cards[1].split("\\|\\|\\|\\|\\|");
                    //clear database first
                    CardDatabase.deleteDeckCards(FrInAppExample7Activity.this, 34);
                    for (String s : faces) {
                        CardDatabase.addCard(FrInAppExample7Activity.this, new Card(s.trim(), CardKind.TRUTH, 34, GameMode.PACK));
                    }
                    for (String s : liabilities) {
                        CardDatabase.addCard(FrInAppExample7Activity.this, new Card(s.trim(), CardKind.DARE, 34, GameMode.PACK));
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // True is returned whatever happened above, even after an exception is caught and
            // printed, so onPostExecute always hides the progress bar.
            return true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            unlockHintText.setVisibility(View.INVISIBLE);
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
     * Implemented in the native library loaded by the static block; returns the encrypted pack
     * text consumed by EpisodeLoadTask.
     */
    public native String FrEpisode7();

    static {
        // Loaded during class initialization, so the native method is bound before any instance
        // can call it.
        System.loadLibrary("mylib");
    }

}
