/*
 * Shows a Spanish store page for one premium card pack, lets the user buy it through Google Play
 * Billing, and after a purchase stores the pack's cards in the local card database. onCreate fills
 * the texts, opens a billing connection that fetches the price of the single product id in skuIds,
 * starts a timer that cycles the example pager, and checks the database to decide whether the pack
 * is already owned. A purchase reported to purchaseListener goes to handlePurchase, which runs
 * EpisodeDataLoader off the UI thread to decrypt the natively supplied pack text, replace deck
 * 19's cards and then consume the purchase. Ownership is inferred from whether any stored card has
 * deck id 19, and selection of the deck is kept as the letter "K" inside the SELECTED_DECKS
 * preference string.
 */
package com.lorletec.truthordare.activities.language.es;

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

public class EsInAppExample7Activity extends BaseActivity {
    /**
     * Drives PagerAutoScrollTask on its own background thread; it is created in onCreate and
     * cancelled in onDestroy so the task stops posting page changes once the activity is gone.
     */
    private Timer timer;

    private RelativeLayout purchaseButton;
    private RelativeLayout mainBackground;
    ViewPager pager;
    TabLayout tabLayout;
    /**
     * Snapshot of every stored card, loaded by refreshPurchaseState and only searched for a card
     * with deck id 19.
     */
    List<Card> purchases;
    private ProgressBar progressBar;
    TextView priceText, tryItText, unlockText, packNameText, exampleLabel, exampleTruthText, exampleDareText, overviewText;
    /**
     * One entry per example page; its size also sets the last index at which the auto-scroll wraps
     * back to page 0.
     */
    List<Integer> iconList;
    List<String> phrases;
    private CheckBox deckCheckBox;
    /**
     * Set to true by refreshPurchaseState when deck 19 cards exist, which turns a tap on the
     * purchase button into a toggle of the deck checkbox instead of a purchase.
     */
    private Boolean purchased = false;
    BillingClient billingClient;
    /**
     * Empty until the product query answers, then replaced by the returned list;
     * launchPurchaseFlow searches it, so while it is empty a purchase attempt launches nothing.
     */
    List<SkuDetails> skuDetailsList;
    /**
     * Holds exactly one product id; index 0 is used both to match the displayed price and to
     * launch the purchase flow.
     */
    ArrayList<String> skuIds;
    /**
     * Becomes true only after setup succeeds and the product query returns a non-null list; until
     * then the purchase button shows a toast instead of starting a flow.
     */
    private boolean billingReady = false;

    static {
        // The static block runs once when the class is loaded, so the native library behind
        // EsEpisode7 is available before any instance calls it.
        System.loadLibrary("mylib");
    }

    /**
     * Native method returning the encrypted pack text that EpisodeDataLoader hands to Decryptor.
     */
    public native String EsEpisode7();

    /**
     * After the default back handling, starts InAppActivity with FLAG_ACTIVITY_CLEAR_TOP so an
     * existing instance in the back stack is brought forward and the activities above it are
     * cleared rather than a new copy being stacked.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent inAppRedir = new Intent(this, InAppActivity.class);
        inAppRedir.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(inAppRedir);
    }

    /**
     * Runs on the Timer thread, so each page change is posted through runOnUiThread because views
     * may only be touched on the main thread. It advances one page and wraps at the last index:
     * with six icons the pages go 0, 1, 2, 3, 4, 5, 0.
     */
    private class PagerAutoScrollTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (pager.getCurrentItem() < iconList.size() - 1) {
                        pager.setCurrentItem(pager.getCurrentItem() + 1);
                    } else {
                        pager.setCurrentItem(0);
                    }
                }
            });
        }
    }

    /**
     * Decrypts and parses the pack off the UI thread and rewrites deck 19 in the database;
     * doInBackground returns true in every path, including after an exception, so onPostExecute
     * always clears the spinner.
     */
    private class EpisodeDataLoader extends AsyncTask<String, String, Boolean> {
        @Override
        protected Boolean doInBackground(String... strings) {

            Decryptor decryptor = new Decryptor();

            try {
                // The decrypted bytes become a String using the platform default charset.
                String episode = new String(decryptor.decrypt(EsEpisode7()));
                // truths and dares are separated by "##", single cards by "|||||"
                String[] content = episode.split("##");
                // Only a text with exactly two sections is stored; any other count leaves the
                // database unchanged. For example "a|||||b##c" yields truths [a, b] and dares [c].
                if (content.length == 2) {
                    // split takes a regular expression, so each of the five pipes is escaped to be
                    // matched literally.
                    String[] truthBuffer = content[0].toString().split("\\|\\|\\|\\|\\|");

                    String[] dareBuffer = content[1].split("\\|\\|\\|\\|\\|");

                    // Removing deck 19's existing cards first keeps a repeated purchase or reload
                    // from duplicating them.
                    CardDatabase.deletePackCards(
                            EsInAppExample7Activity.this,
                            19
                    );

                    // Each piece becomes one card of deck 19, trimmed of surrounding whitespace
                    // and marked premium.
                    for (String s : truthBuffer) {
                        Card c = new Card(s.trim(), CardKind.TRUTH, 19, GameMode.PREMIUM);
                        CardDatabase.insertCard(EsInAppExample7Activity.this, c);
                    }

                    for (String s : dareBuffer) {
                        Card c = new Card(s.trim(), CardKind.DARE, 19, GameMode.PREMIUM);
                        CardDatabase.insertCard(EsInAppExample7Activity.this, c);
                    }
                }
            } catch (Exception e) {
                // Failures in decryption, splitting or database writes all land here; cards
                // inserted before the failure stay in the database.
                e.printStackTrace();
            }
            return true;
        }

        /**
         * Runs on the UI thread after loading, hiding the spinner and showing the checkbox so the
         * newly loaded deck can be selected.
         */
        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (aBoolean) {
                progressBar.setVisibility(View.GONE);
                deckCheckBox.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Runs on the UI thread before the background work starts, swapping the pricing texts for
         * the spinner.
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
     * Chooses the background from the SET_THEME preference; it is called from onResume so a theme
     * changed elsewhere shows when the user returns here.
     */
    private void applyTheme() {
        if(PrefsHelper.getBoolean(this, "SET_THEME", false)) {
            mainBackground.setBackgroundResource(R.drawable.pack_bg);
        } else {
            mainBackground.setBackgroundResource(R.drawable.bg);
        }
    }



    /**
     * Cancelling the timer stops its thread, which would otherwise keep posting page changes to
     * this destroyed activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app_example);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        skuIds = new ArrayList<>();
        skuIds.add("com.lorletec.truthordare.teen.es");
        skuDetailsList = new ArrayList<>();
        progressBar = findViewById(R.id.progressbar);
        pager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.indicator);
        // Saves navigation state through NavigationHelper, then returns to InAppActivity the same
        // way onBackPressed does, without finishing this activity first.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.saveState(getApplicationContext());
                Intent inAppRedir = new Intent(EsInAppExample7Activity.this, InAppActivity.class);
                inAppRedir.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(inAppRedir);
            }
        });
        purchaseButton = findViewById(R.id.purchasebtn);
        mainBackground = findViewById(R.id.main_bg);
        priceText = findViewById(R.id.productprice);
        tryItText = findViewById(R.id.tryit);
        unlockText = findViewById(R.id.text);
        deckCheckBox = findViewById(R.id.checkbox);
        packNameText = findViewById(R.id.pkname);
        exampleLabel = findViewById(R.id.ex);
        exampleTruthText = findViewById(R.id.extruth);
        exampleDareText = findViewById(R.id.exdare);
        overviewText = findViewById(R.id.pack_overview);
        exampleLabel.setText("Ejemplo");
        exampleTruthText.setText("73 Verdad");
        exampleDareText.setText("74 Reto");
        tryItText.setText("Compra ahora");
        packNameText.setText("Adolescente Prima");
        unlockText.setText("(¡Desbloquea 147 cartas!)");
        overviewText.setText("El juego perfecto para reunir a todos tus amigos y ver cuánto pueden avergonzarse unos a otros. La clave es no tomarse las cosas demasiado en serio.");
        // establish connection to billing client
        billingClient = BillingClient.newBuilder(this)
                .setListener(purchaseListener)
                .enablePendingPurchases()
                .build();

        // The connection is asynchronous, so billingReady stays false and the price label keeps
        // its layout text until both callbacks below have run.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult setupBillingResult)  {
                if (setupBillingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    // "inapp" asks for one-time products rather than subscriptions.
                    params.setSkusList(skuIds).setType("inapp");
                    billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult,
                                                         List<SkuDetails> skuDetailsList) {
                            // A non-null list marks billing as ready and becomes the list
                            // launchPurchaseFlow searches; only the entry whose id equals
                            // skuIds[0] sets the shown price.
                            if (skuDetailsList != null) {
                                billingReady = true;
                                EsInAppExample7Activity.this.skuDetailsList = skuDetailsList;
                                for (SkuDetails skuDetails : skuDetailsList) {
                                    if (skuDetails.getSku().equals(skuIds.get(0)))
                                        priceText.setText(skuDetails.getPrice());
                                }
                            }
                        }
                    });
                }
            }

            // A disconnect leaves billingReady and the stored product details as they were.
            @Override
            public void onBillingServiceDisconnected() {
            }
        });

        // Six identical icons, matching the six phrases below; the auto-scroll wraps at
        // iconList.size() - 1.
        iconList = new ArrayList<>();
        iconList.add(R.drawable.ic_audiotrack);
        iconList.add(R.drawable.ic_audiotrack);
        iconList.add(R.drawable.ic_audiotrack);
        iconList.add(R.drawable.ic_audiotrack);
        iconList.add(R.drawable.ic_audiotrack);
        iconList.add(R.drawable.ic_audiotrack);

        // Example cards shown in the pager, alternating a question and a challenge.
        phrases = new ArrayList<>();
        phrases.add("¿Alguna vez has besado a alguien en la boca?");
        phrases.add("Tienes un minuto para que, con la boca llena de agua, adivinen una canción ");
        phrases.add("¿Alguna vez has sido rechazado?");
        phrases.add("Hazle un masaje de 2 minutos al jugador de tu izquierda");
        phrases.add("¿Cuál es tu mayor vergüenza?");
        phrases.add("Dale un beso en la mejilla del jugador que tienes enfrente");

        pager.setAdapter(new CardPagerAdapter(this, iconList, phrases));
        // The second argument makes the tab indicator refresh itself when the adapter's contents
        // change.
        tabLayout.setupWithViewPager(pager, true);

        timer = new Timer();
        // First page change after 4 seconds, then every 6 seconds at a fixed rate.
        timer.scheduleAtFixedRate(new PagerAutoScrollTask(), 4000, 6000);

        // Must run after the views are bound, because it changes their visibility when the pack is
        // owned.
        refreshPurchaseState();

        // this deck is marked by "K" in the selected decks string
        String deckSelected = PrefsHelper.getString(getApplicationContext(), "SELECTED_DECKS",  "07");
        if (deckSelected != null) {
            if(deckSelected.contains("K")) {
                deckCheckBox.setChecked(true);
            } else {
                deckCheckBox.setChecked(false);
            }
        }

        // When owned, performClick runs the checkbox's own listener, so the preference string is
        // updated just as by a direct tap; otherwise a purchase flow starts.
        purchaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View views) {
                if (purchased) {
                    deckCheckBox.performClick();
                } else {
                    if (!billingReady) {
                        showToast("Billing not initialized.");
                        return;
                    }
                    // Disabled to block a second flow while one is open; only the failure branch
                    // of purchaseListener enables it again.
                    purchaseButton.setEnabled(false);
                    launchPurchaseFlow(skuIds.get(0));
                }
            }
        });


        // isChecked already holds the new state when onClick fires. Checking appends "K", so "07"
        // becomes "07K"; unchecking removes every "K", so "07KK" becomes "07".
        findViewById(R.id.checkbox).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean checked = ((CheckBox) view).isChecked();
                if (checked) {
                    String mSelectedDecks = PrefsHelper.getString(EsInAppExample7Activity.this,"SELECTED_DECKS","01");
                    PrefsHelper.putString(EsInAppExample7Activity.this,"SELECTED_DECKS", mSelectedDecks+"K");
                } else {
                    String mSelectedDecks = PrefsHelper.getString(EsInAppExample7Activity.this,"SELECTED_DECKS","").replace("K","");
                    PrefsHelper.putString(EsInAppExample7Activity.this,"SELECTED_DECKS", mSelectedDecks);
                }
            }
        });
    }

    /**
     * Walks all stored cards; the first card with deck id 19 hides the pricing texts, shows the
     * checkbox, sets purchased and returns. If no such card exists, the layout and purchased stay
     * unchanged.
     */
    private void refreshPurchaseState() {
        purchases = CardDatabase.getAllCards(getApplicationContext());
        if (!purchases.isEmpty()) {
            if (purchases.size() > 0) {
                for (Card c : purchases) {
                    if (c.deckId == 19) {
                        unlockText.setVisibility(View.INVISIBLE);
                        priceText.setVisibility(View.INVISIBLE);
                        tryItText.setVisibility(View.INVISIBLE);
                        deckCheckBox.setVisibility(View.VISIBLE);
                        purchased = true;
                        return;
                    }
                }
            }
        }
    }

    /**
     * Reapplies the theme each time the activity comes to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        applyTheme();
    }

    /**
     * A response code of 0 is BillingResponseCode.OK, and each reported purchase goes to
     * handlePurchase. Any other code, such as a cancelled flow, or a null list enables the button
     * again so the user can retry.
     */
    private PurchasesUpdatedListener purchaseListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            if (billingResult.getResponseCode() == 0
                    && purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            } else {
                purchaseButton.setEnabled(true);
            }
        }
    };

    /**
     * Starts a loader for each id on the purchase that matches this pack, then consumes the
     * purchase whatever its ids are; consuming lets the same one-time product be bought again, and
     * the consume result is ignored.
     */
    private void handlePurchase(Purchase purchase) {
        for (String sku : purchase.getSkus()) {
            if (sku.equals("com.lorletec.truthordare.teen.es")) {
                new EpisodeDataLoader().execute();
            }
        }

        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String s) {
            }
        };

        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Looks up the stored details for skuId and opens the billing screen for the first match; if
     * nothing matches, no screen opens.
     */
    private void launchPurchaseFlow(String skuId) {
        for (SkuDetails sd : skuDetailsList) {
            if (sd.getSku().equals(skuId)) {
                BillingFlowParams billingFlowParams = BillingFlowParams
                        .newBuilder()
                        .setSkuDetails(sd)
                        .build();
                billingClient.launchBillingFlow(this, billingFlowParams);
                break;
            }
        }
    }

    /**
     * Shows the message as a long toast on this activity.
     */
    private void showToast(String message) {
        Toast.makeText(EsInAppExample7Activity.this, message, Toast.LENGTH_LONG).show();
    }
}
