/*
 * Runs the store page for one in-app product, a Spanish party card pack. It shows sample cards in
 * an auto-scrolling pager, looks up the price through the Play Billing client and starts the
 * purchase flow. When a purchase completes, LoadDeckTask turns the string from the native
 * EsEpisode3 method into truth and dare cards and writes them to CardDatabase under deck id 15.
 * Once cards for deck 15 exist, the page switches to an owned state in which a checkbox adds the
 * pack to the "SELECTED_DECKS" preference or removes it. The fields billingReady, skuDetailsList
 * and purchased carry state between the asynchronous billing callbacks and the click handlers.
 */
package com.lorletec.truthordare.activities.language.es;

import android.annotation.SuppressLint;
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
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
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

public class EsInAppExample3Activity extends BaseActivity {
    /**
     * Drives AutoScrollTask on a background thread; it is created in onCreate and cancelled in
     * onDestroy.
     */
    private Timer timer;
    /**
     * Set to true by refreshPurchaseState when a deck 15 card is stored; after that the purchase
     * button toggles the checkbox instead of buying.
     */
    private Boolean purchased = false;
    private RelativeLayout purchaseButton;
    private RelativeLayout mainBackground;
    private PurchasesUpdatedListener purchaseListener;
    TextView productPriceText, tryItText, descriptionText, packageNameText, exampleText, extraTruthText, extraDareText, packOverviewText;
    private CheckBox deckCheckBox;
    private ProgressBar progressBar;

    BillingClient billingClient;
    List<Card> purchaseItems;
    ArrayList<String> skuList;
    List<SkuDetails> skuDetailsList;
    TabLayout indicator;

    List<Integer> imageIds;
    List<String> texts;

    ViewPager viewPager;

    /**
     * Supplies the encrypted pack text that LoadDeckTask hands to Decryptor; the static block
     * loads the native library when the class loads, before any call can happen.
     */
    public native String EsEpisode3();
    static {
        System.loadLibrary("mylib");
    }

    /**
     * Becomes true only after the SKU details query returns a non-null list; until then the
     * purchase button shows a toast and does nothing else.
     */
    private boolean billingReady = false;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing InAppActivity forward and removes the
        // activities above it instead of stacking a new copy.
        Intent intent = new Intent(EsInAppExample3Activity.this, InAppActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app_example);


        // Holds a single product id; index 0 is used for the price lookup and for launching the
        // purchase.
        skuList = new ArrayList<>();
        skuList.add("com.lorletec.truthordare.party.es");
        skuDetailsList = new ArrayList<>();

        progressBar  = findViewById(R.id.progressbar);
        viewPager = findViewById(R.id.viewPager);
        indicator = findViewById(R.id.indicator);
        tryItText = findViewById(R.id.tryit);

        descriptionText = findViewById(R.id.text);
        deckCheckBox = findViewById(R.id.checkbox);
        packageNameText = findViewById(R.id.pkname);
        exampleText = findViewById(R.id.ex);
        extraTruthText = findViewById(R.id.extruth);
        extraDareText = findViewById(R.id.exdare);
        packOverviewText = findViewById(R.id.pack_overview);

        exampleText.setText("Ejemplo");
        extraTruthText.setText("96 Verdad");
        extraDareText.setText("99 Reto");
        tryItText.setText("Compra ahora");
        packageNameText.setText("Fiesta");
        descriptionText.setText("(¡Desbloquea 195 cartas!)");
        packOverviewText.setText("¡Es hora de la noche más tonta de tu vida! Espero que la gente tenga sus teléfonos listos para grabar esto.\n");



        // Unlike back-press, the on-screen back button also saves navigation state before it
        // returns to InAppActivity.
        findViewById(R.id.back).setOnClickListener(view -> {
            NavigationHelper.saveState(getApplicationContext());
            Intent intent = new Intent(EsInAppExample3Activity.this, InAppActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        });

        purchaseButton = findViewById(R.id.purchasebtn);
        mainBackground = findViewById(R.id.main_bg);
        productPriceText = findViewById(R.id.productprice);


        // On OK with a purchase list, each purchase goes to handlePurchase; on any other result,
        // such as a cancelled flow, the button disabled at click time is enabled again.
        purchaseListener = (billingResult, purchases) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            } else {

                billingResult.getResponseCode();
                purchaseButton.setEnabled(true);
            }
        };


         // enablePendingPurchases is needed to build the client; pending purchases still arrive at
         // handlePurchase, which returns early for them.
         billingClient =  BillingClient.newBuilder(this)
                .setListener(purchaseListener)
                .enablePendingPurchases()
                .build();


        // Setup runs asynchronously; the price and billingReady are set only if setup succeeds and
        // the details query answers, and a disconnect leaves the current state unchanged.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                    billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                            // Only a null list is checked here, not the response code; the price
                            // text is filled for the entry whose SKU matches skuList's only id.
                            if (skuDetailsList != null) {
                                 billingReady = true;
                                EsInAppExample3Activity.this.skuDetailsList = skuDetailsList;
                                for (SkuDetails details : skuDetailsList){
                                    if (details.getSku().equals(skuList.get(0))){
                                        productPriceText.setText(details.getPrice());
                                    }
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onBillingServiceDisconnected() {}
        });

        // One icon per sample text, six of each; AutoScrollTask uses imageIds.size() to decide
        // when to wrap, so both lists must keep the same length.
        imageIds = new ArrayList<>();

        imageIds.add(R.drawable.ic_audiotrack);
        imageIds.add(R.drawable.ic_audiotrack);
        imageIds.add(R.drawable.ic_audiotrack);
        imageIds.add(R.drawable.ic_audiotrack);
        imageIds.add(R.drawable.ic_audiotrack);
        imageIds.add(R.drawable.ic_audiotrack);


        texts = new ArrayList<>();
        texts.add("¿Te lavas las manos después de ir al baño?");
        texts.add("Di “¡Fóllame!“ después de cada frase");
        texts.add("¿Alguna vez has usado un juguete sexual durante el acto?");
        texts.add("Ponte el sujetador de una de las jugadores y después sal a la calle así");
        texts.add("¿El tamaño realmente importa?");
        texts.add("Toma un sorbo de tu vaso sin manos");


        CardPagerAdapter cardPagerAdapter = new CardPagerAdapter(this, imageIds, texts);
        viewPager.setAdapter(cardPagerAdapter);


        indicator.setupWithViewPager(viewPager, true);
        timer = new Timer();
        // The first advance comes after 4 seconds and later ones every 6 seconds; the task runs on
        // the timer thread, so it posts the page change to the UI thread.
        timer.scheduleAtFixedRate(new AutoScrollTask(), 4000, 6000);

        // Runs before the click handlers are attached, so purchased already reflects the stored
        // cards when the first click arrives.
        refreshPurchaseState();
        
        // Uses "01" if the preference is unset; the box is checked when the string contains "G"
        // anywhere.
        String selectedDecks = PrefsHelper.getString(getApplicationContext(),"SELECTED_DECKS", "01");
        
        if (selectedDecks!= null){
        	if (selectedDecks.contains("G")){
        		 deckCheckBox.setChecked(true);
        	}else {
        		deckCheckBox.setChecked(false);
        	}
        }


        purchaseButton.setOnClickListener(view -> {
            // performClick toggles the box and also fires its click listener, so the preference is
            // updated just as for a direct tap.
            if (purchased) {
                deckCheckBox.performClick();
                return;
            }
            if (!billingReady) {
                showToast("Billing not initialized.");
                return;
            }
            // Disabled to stop a second flow from launching; only the failure branch of
            // purchaseListener enables it again.
            purchaseButton.setEnabled(false);
            launchPurchaseFlow(skuList.get(0));
        });

        findViewById(R.id.checkbox).setOnClickListener(view -> {
            CheckBox checkBox = (CheckBox) view;
            // Checking appends "G", so "01" becomes "01G"; unchecking removes every "G", so "01G"
            // becomes "01".
            String initialText =  PrefsHelper.getString(EsInAppExample3Activity.this,"SELECTED_DECKS","01");
            
            if (checkBox.isChecked()) {
	            PrefsHelper.putString(EsInAppExample3Activity.this, "SELECTED_DECKS", initialText+"G");
            }else {
	            initialText = initialText.replace("G","");
	            PrefsHelper.putString(EsInAppExample3Activity.this, "SELECTED_DECKS", initialText);
            }
        });

    }


    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }


    private class AutoScrollTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // With six images, pages 0 to 4 advance by one and page 5 wraps back to 0.
                    if (viewPager.getCurrentItem() < imageIds.size() - 1) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    } else {
                        viewPager.setCurrentItem(0);
                    }
                }
            });
        }
    }


    private void refreshPurchaseState() {
            // Scans every stored card; one card with deck id 15 is enough to hide the price and
            // description views, show the checkbox and set purchased.
            purchaseItems = CardDatabase.getCards(getApplicationContext());
        if (!purchaseItems.isEmpty() && purchaseItems.size() > 0) {
            for (Card card : purchaseItems) {
                if (!(card.deckId== 15)) continue;
                descriptionText.setVisibility(View.INVISIBLE);
                productPriceText.setVisibility(View.INVISIBLE);
                tryItText.setVisibility(View.INVISIBLE);
                deckCheckBox.setVisibility(View.VISIBLE);
                purchased = true;
            }
        }
    }

    private void launchPurchaseFlow(String skuId) {
        // Matches against the list from the SKU query; if no entry matches, no flow is launched.
        for (SkuDetails details : skuDetailsList) {
            if (details.getSku().equals(skuId)) {
                BillingFlowParams flowParams =  BillingFlowParams.newBuilder()
                        .setSkuDetails(details)
                        .build();
                billingClient.launchBillingFlow(this, flowParams);
                return;
            }
        }
    }




    private void handlePurchase(Purchase purchase) {
        // Pending or other non-purchased states stop here, so nothing is loaded or consumed for
        // them.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }

        for (String purchasedSkuId : purchase.getSkus()) {

            // The deck is loaded only for this product id; the consume step below runs for any
            // purchased purchase that reaches it.
            if (purchasedSkuId.equals("com.lorletec.truthordare.party.es")) {
                new LoadDeckTask().execute();
            }
        }

        // Consuming the token lets the same product be bought again; the consume result code is
        // read but not acted on.
        ConsumeParams consumeParams =  ConsumeParams.newBuilder()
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




    @SuppressLint("StaticFieldLeak")
    private class LoadDeckTask extends AsyncTask<String, String, Boolean> {
        @Override
        protected Boolean doInBackground(String... voids) {

            Decryptor decryptor = new Decryptor();
            try {
                byte[] decryptedData = decryptor.decrypt(EsEpisode3());
                // The decrypted bytes are decoded with the platform default charset.
                String decryptedText = new String(decryptedData);


                // Truths and dares are separated by "##", single cards by "|||||"
                String[] sep = decryptedText.split("##");
                // Cards are stored only when the text splits into exactly two sections; otherwise
                // nothing is deleted or inserted.
                if (sep.length == 2) {
                    String[] truths = sep[0].toString().split("\\|\\|\\|\\|\\|");
                    String[] dares = sep[1].split("\\|\\|\\|\\|\\|");


                    // Old deck 15 cards are removed first, so running the load again replaces the
                    // pack instead of duplicating it.
                    CardDatabase.deletePackCards(EsInAppExample3Activity.this, 15);


                    for (String item : truths) {
                        // Each entry is trimmed and stored as a TRUTH card in deck 15 for party
                        // mode; the dare loop below does the same with DARE.
                        CardDatabase.insertCard(EsInAppExample3Activity.this, new Card(
                                item.trim(),
                                CardKind.TRUTH,
                                15,
                                GameMode.PARTY
                        ));
                    }


                    for (String item : dares) {
                        CardDatabase.insertCard(EsInAppExample3Activity.this, new Card(
                                item.trim(),
                                CardKind.DARE,
                                15,
                                GameMode.PARTY
                        ));
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The result is true even after an exception or a wrong section count, so
            // onPostExecute reveals the checkbox in every case.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            if (result) {

                progressBar.setVisibility(View.GONE);
                deckCheckBox.setVisibility(View.VISIBLE);
            }
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            descriptionText.setVisibility(View.INVISIBLE);
            productPriceText.setVisibility(View.INVISIBLE);
          tryItText.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so a theme change made on another screen shows up when the user
        // comes back.
        if (PrefsHelper.getBoolean(this, "SET_THEME", false)) {
            mainBackground.setBackgroundResource(R.drawable.pack_bg);
        } else {
            mainBackground.setBackgroundResource(R.drawable.bg);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the scheduled auto-scroll so no further page changes are posted to the destroyed
        // activity.
        timer.cancel();

    }

}
