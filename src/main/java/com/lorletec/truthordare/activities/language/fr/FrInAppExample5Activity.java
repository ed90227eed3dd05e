/*
 * Sells one French card pack on a single screen: fixed descriptive texts, a six-page sample slider
 * turned by a timer, and a purchase button that either starts a Play Billing purchase or, after
 * the pack is owned, toggles its selection. onCreate connects the BillingClient, queries the
 * details for the one product id to show the price, and marks billing ready. A completed purchase
 * reaches purchasesListener, and handlePurchase then starts DeckLoadTask, which decodes the native
 * FrEpisode5 string into truth and dare cards stored under deck 32, and consumes the purchase.
 * refreshOwnedState detects ownership from those stored cards, and the letter X in the
 * SELECTED_DECKS preference records whether the pack is selected.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

public class FrInAppExample5Activity extends BaseActivity {
    private Timer timer;
    BillingClient billingClient;
    List<SkuDetails> skuDetails;
    ArrayList<String> skuIds;
    private RelativeLayout mainBackground;
    TextView productPrice;
    TextView buyLabel;
    private RelativeLayout purchaseButton;
    /**
     * True only after the product query returns a non-null list; before that a purchase click
     * shows a toast instead of launching.
     */
    private boolean billingReady = false;
    private CheckBox deckCheckBox;
    List<Integer> images;
    List<String> texts;
    ViewPager viewPager;
    TabLayout indicator;
    List<Card> purchases;
    /**
     * Becomes true only in refreshOwnedState when a deck 32 card is stored; it turns the purchase
     * button into a toggle for the checkbox.
     */
    private Boolean purchased = false;
    private ProgressBar progressBar;
    TextView unlockHint, packName, exampleLabel, truthCount, dareCount, packOverview;

    /**
     * Gets the outcome of every flow this client launches. Response code 0 is
     * BillingResponseCode.OK, and each purchase in the list is handed to handlePurchase.
     */
    private PurchasesUpdatedListener purchasesListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            if (billingResult.getResponseCode() == 0 && purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            } else {
                // Any other result, a cancelled purchase flow included, re-enables the button.
                billingResult.getResponseCode();
                // Undoes the disable done before launching, so a cancelled or failed flow leaves
                // the button usable again.
                purchaseButton.setEnabled(true);
            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // With FLAG_ACTIVITY_CLEAR_TOP, an InAppActivity already in the task is reused and the
        // activities above it are finished.
        Intent intent = new Intent(this, InAppActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app_example);

        skuIds = new ArrayList<>();
        // The only product id; index 0 is used for matching details, showing the price and
        // launching the flow.
        skuIds.add("com.lorletec.truthordare.physical.fr");
        skuDetails = new ArrayList<>();
        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        viewPager=findViewById(R.id.viewPager);
        indicator=findViewById(R.id.indicator);
        buyLabel=findViewById(R.id.tryit);
        unlockHint=findViewById(R.id.text);
        deckCheckBox=findViewById(R.id.checkbox);
        packName=findViewById(R.id.pkname);
        exampleLabel=findViewById(R.id.ex);
        truthCount=findViewById(R.id.extruth);
        dareCount=findViewById(R.id.exdare);
        packOverview=findViewById(R.id.pack_overview);

        // Texts
        truthCount.setTextSize(15);
        dareCount.setTextSize(15);
        exampleLabel.setText("Exemple");
        // Fixed counts: 42 truths and 50 dares make the 92 cards in the unlock hint.
        truthCount.setText("42 Vérité");
        dareCount.setText("50 Action");
        buyLabel.setText("Acheter maintenant");
        packName.setText("Soyons physiques");
        unlockHint.setText("(Débloquez 92 cartes!)");
        packOverview.setText("Envie de vous amuser avec votre partenaire? C'est le deck parfait qui permet à votre relation d'aller un peu plus loin.");


        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen back button saves navigation state before returning; onBackPressed
                // skips this.
                NavigationHelper.saveState(getApplicationContext());
                Intent intent = new Intent(FrInAppExample5Activity.this, InAppActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        purchaseButton = (RelativeLayout) findViewById(R.id.purchasebtn);
        mainBackground = (RelativeLayout) findViewById(R.id.main_bg);
        productPrice = (TextView) findViewById(R.id.productprice);

        // Purchase results reach this activity only through this listener; the Billing Library
        // also requires enablePendingPurchases before build.
        billingClient = BillingClient.newBuilder(this).setListener(purchasesListener).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // The query runs only on a successful setup; on failure or disconnect billingReady
                // stays false.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready; query the details of this pack.
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(skuIds).setType("inapp");

                    billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                            // Process the result.
                            if (list != null) {
                                // A non-null but empty list still marks billing ready;
                                // launchPurchaseFlow then matches nothing and launches nothing.
                                billingReady = true;
                                skuDetails = list;
                                for (SkuDetails mDetails : list) {
                                    if (mDetails.getSku().equals(skuIds.get(0))) {
                                        // getPrice returns the store-formatted price, currency
                                        // included.
                                        productPrice.setText(mDetails.getPrice());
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

        // SLIDER
        images = new ArrayList<>();
        // Six images match the six texts by index; PageRotateTask uses the image count as the page
        // count.
        images.add(R.drawable.ic_audiotrack);
        images.add(R.drawable.ic_audiotrack);
        images.add(R.drawable.ic_audiotrack);
        images.add(R.drawable.ic_audiotrack);
        images.add(R.drawable.ic_audiotrack);
        images.add(R.drawable.ic_audiotrack);
        texts = new ArrayList<>();
        texts.add("Quelle partie de ton corps préfères-tu ?");
        texts.add("XXX - censuré");
        texts.add("As-tu déjà simulé un orgasme ?");
        texts.add("XXX - censuré");
        texts.add("Quel sextoy aimerais-tu avoir ?");
        texts.add("XXX - censuré");
        viewPager.setAdapter(new CardPagerAdapter(this,images,texts));
        indicator.setupWithViewPager(viewPager,true);
        // TIMER
        timer = new Timer();
        // Starts after 4 seconds and repeats every 6 seconds on the timer thread, so page changes
        // are posted to the UI thread.
        timer.scheduleAtFixedRate(new PageRotateTask(),4*1000,6*1000);

        // Needs the views bound above and must run before the button listener reads purchased.
        refreshOwnedState();

        // A missing preference reads as "01"; the box is checked only if the string holds X, so
        // "01X" checks it.
        String selectedDecks= PrefsHelper.getString(getApplicationContext(),"SELECTED_DECKS","01");
        if(selectedDecks != null) {
            if(selectedDecks.contains("X")) {
                deckCheckBox.setChecked(true);
            }
            else {
                deckCheckBox.setChecked(false);
            }
        }

        purchaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (purchased) {
                    // performClick flips the checkbox and runs its listener, which stores the new
                    // selection.
                    deckCheckBox.performClick();
                } else {
                    if (!billingReady) {
                        showToast("Billing not initialized.");
                        return;
                    }
                    // Disable the button to prevent multiple clicks.
                    purchaseButton.setEnabled(false);
                    // Launch the purchase flow.
                    launchPurchaseFlow(skuIds.get(0));

                }

            }
        });

        // The same view as deckCheckBox; this listener keeps the preference in step with the box.
        final CheckBox checkBox=findViewById(R.id.checkbox);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(((CheckBox) v).isChecked()){
                    String selectedDecks= PrefsHelper.getString(FrInAppExample5Activity.this,"SELECTED_DECKS","01");
                    // Appends X to the current selection, so "01" becomes "01X".
                    PrefsHelper.putString(FrInAppExample5Activity.this,"SELECTED_DECKS",selectedDecks+"X");
                }
                else {
                    // Strips every X, with "" as the default when the preference is missing, so
                    // "01X" becomes "01".
                    String selectedDecks= PrefsHelper.getString(FrInAppExample5Activity.this,"SELECTED_DECKS","").replace("X","");
                    PrefsHelper.putString(FrInAppExample5Activity.this,"SELECTED_DECKS",selectedDecks);

                }
            }
        });


    }

    // THE ACTUAL PURCHASING OF PACK STARTS HERE
    private void launchPurchaseFlow(final String sku) {


        // Looks up the queried details for the id; with no match the method returns without
        // launching.
        for (SkuDetails mDetails : skuDetails) {
            if (mDetails.getSku().equals(sku)) {
                BillingFlowParams billingFlowParams = BillingFlowParams
                        .newBuilder()
                        .setSkuDetails(mDetails)
                        .build();

                billingClient.launchBillingFlow(FrInAppExample5Activity.this, billingFlowParams);
                break;
            }
        }
    }

    private void handlePurchase(Purchase purchase) {
        // DeckLoadTask runs once per matching id; the consume below runs for every purchase
        // received.
        for (String sku : purchase.getSkus()) {
            if (sku.equals("com.lorletec.truthordare.physical.fr")) {
                //give the purchase to user
                new DeckLoadTask().execute();
            }
        }

        // Consume the purchase.
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        // The consume response is read but nothing depends on it.
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                billingResult.getResponseCode();
            }
        };

        billingClient.consumeAsync(consumeParams, listener);
    }


    private void refreshOwnedState() {
        // Loads all stored cards; any card in deck 32 marks the pack owned and hides the buying
        // views. Matches after the first repeat the same changes.
        purchases = CardDatabase.getCards(getApplicationContext());
        if (!purchases.isEmpty() && purchases.size() > 0) {
            for (Card card : purchases) {
                if (card.deckId == 32) {
                    unlockHint.setVisibility(View.INVISIBLE);
                    productPrice.setVisibility(View.INVISIBLE);
                    buyLabel.setVisibility(View.INVISIBLE);
                    deckCheckBox.setVisibility(View.VISIBLE);
                    purchased = true;
                }
            }
        }
    }

    /**
     * UI changes happen in onPreExecute and onPostExecute on the UI thread; decoding and card
     * writes happen in doInBackground off it.
     */
    private class DeckLoadTask extends AsyncTask<String, String, Boolean> {

        @Override
        protected Boolean doInBackground(String... strings) {
            Decryptor decryptor = new Decryptor();
            String mText = "";
            try {
                String k = FrEpisode5();
                byte[] bytes = decryptor.decrypt(k);
                mText = new String(bytes);
                // Exactly two parts are expected after splitting on "##", truths first and dares
                // second, each separated by "|||||"; any other count stores nothing. Pattern.quote
                // keeps the | characters literal. For example, "p|||||q##r" stores truths p and q
                // and the dare r.
                String[] buffer = mText.split(Pattern.quote("##"));
                if (buffer.length == 2) {
                    String a[] = buffer[0].toString().split(Pattern.quote("|||||"));
                    String t[] = buffer[1].split(Pattern.quote("|||||"));
                    // Deleting deck 32 first keeps a repeated load from storing every card twice.
                    CardDatabase.clearDeck(FrInAppExample5Activity.this, 32);
                    for (String s : a) {
                        CardDatabase.addCard(FrInAppExample5Activity.this, new Card(s.trim(), CardKind.TRUTH, 32, GameMode.FRENCH));

                    }
                    for (String s : t) {
                        CardDatabase.addCard(FrInAppExample5Activity.this, new Card(s.trim(), CardKind.DARE, 32, GameMode.FRENCH));

                    }
                }
            } catch (Exception e) {
                // Failures are only printed; the method still returns true.
                e.printStackTrace();
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Always true, so the progress bar goes away and the checkbox appears whether or not
            // cards were stored.
            if (aBoolean) {
                progressBar.setVisibility(View.GONE);
                deckCheckBox.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            unlockHint.setVisibility(View.INVISIBLE);
            productPrice.setVisibility(View.INVISIBLE);
            buyLabel.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Provided by the native library loaded below; its string is the input to Decryptor.decrypt.
     */
    public native String FrEpisode5();

    static {
        // Loads the library once at class initialization, before FrEpisode5 can run.
        System.loadLibrary("mylib");
    }

    /* TOAST MESSAGE*/
    private void showToast(String message) {
        // Create a Toast to display the message
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops the slider updates once the activity is gone.
        timer.cancel();

    }

    private void applyTheme() {
        // Checked on each resume so the background follows the SET_THEME preference, which
        // defaults to false and the bg drawable.
        if(PrefsHelper.getBoolean(this,"SET_THEME",false)){
            mainBackground.setBackgroundResource(R.drawable.pack_bg);
        }else {
            mainBackground.setBackgroundResource(R.drawable.bg);
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        applyTheme();
    }

    private class PageRotateTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Advances one page, wrapping from the last (index 5) back to index 0.
                    if(viewPager.getCurrentItem()<images.size()-1)
                        viewPager.setCurrentItem(viewPager.getCurrentItem()+1);
                    else
                        viewPager.setCurrentItem(0);
                }
            });

        }
    }
}
