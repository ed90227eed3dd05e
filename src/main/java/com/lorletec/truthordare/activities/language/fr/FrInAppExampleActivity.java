/*
 * Presents the French Classic premium deck and sells it through Google Play Billing: six example
 * cards rotate in a pager above the price and a buy button. onCreate binds the views and opens the
 * billing connection, which later fills skuDetailsList, the price label and billingReady. It also
 * starts the swipe timer and calls refreshOwnedState, which marks the pack owned when the card
 * database already holds a deck-28 card. A successful purchase goes through purchaseListener to
 * handlePurchase, which runs LoadEpisodeTask to decrypt the natively bundled deck into deck-28
 * cards and then consumes the purchase. The checkbox adds or removes T in the SELECTED_DECKS
 * preference.
 */
package com.lorletec.truthordare.activities.language.fr;

import android.app.Activity;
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

public class FrInAppExampleActivity extends Activity {
    /**
     * Fires PageTimerTask on its own background thread; onDestroy cancels it so no further page
     * changes are posted after the activity is gone.
     */
    private Timer swipeTimer;


    /**
     * Starts empty, so launchPurchaseFlow matches nothing until querySkuDetailsAsync replaces it
     * with the returned list.
     */
    List<SkuDetails> skuDetailsList;
    BillingClient billingClient;
    ArrayList<String> productIds;
    /**
     * Gates the buy button: while false a tap only shows a toast. It is set when a non-null
     * details list arrives, even an empty one.
     */
    private boolean billingReady = false;


    private ProgressBar progressBar;

    private RelativeLayout purchaseButton;
    private RelativeLayout mainBackground;
    /**
     * Set only by refreshOwnedState; when true the buy button toggles the deck checkbox instead of
     * starting a purchase.
     */
    private Boolean purchased = false;
    ViewPager viewPager;
    List<Integer> pageIcons;
    List<String> pageTexts;
    List<Card> ownedItems;
    TabLayout tabLayout;
    TextView productPrice;
    TextView tryItText;
    TextView infoText;
    CheckBox deckCheckBox;
    TextView packageName;
    TextView exampleLabel;
    TextView exampleTruth;
    TextView exampleDare;
    TextView packOverview;

    /**
     * Resolved from the native library loaded in the static block; its return value is the
     * encrypted deck text that LoadEpisodeTask hands to Decryptor.
     */
    public native String FrEpisode1();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // With CLEAR_TOP, if InAppActivity is already in the task, the activities above it are
        // closed instead of a second copy being stacked.
        Intent in = new Intent(FrInAppExampleActivity.this, InAppActivity.class);
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        FrInAppExampleActivity.this.startActivity(in);
    }

    static {
        // Runs once at class initialisation, so the native FrEpisode1 is bound before any instance
        // can call it.
        System.loadLibrary("mylib");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app_example);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        productIds = new ArrayList<>();
        // The single product sold here. Index 0 drives both the price match and the purchase
        // launch, and handlePurchase compares against the same literal.
        productIds.add("com.lorletec.truthordare.classic.fr");

        skuDetailsList = new ArrayList<>();

        progressBar = findViewById(R.id.progressbar);
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.indicator);
        purchaseButton = findViewById(R.id.purchasebtn);
        mainBackground = findViewById(R.id.main_bg);
        productPrice = findViewById(R.id.productprice);
        tryItText = findViewById(R.id.tryit);
        infoText = findViewById(R.id.text);
        deckCheckBox = findViewById(R.id.checkbox);
        packageName = findViewById(R.id.pkname);
        exampleLabel = findViewById(R.id.ex);
        exampleTruth = findViewById(R.id.extruth);
        exampleDare = findViewById(R.id.exdare);
        packOverview = findViewById(R.id.pack_overview);


        // Fills the shared layout with this pack's French labels. The counts are fixed text (134
        // truths + 217 dares = 351 cards) and are not read from the database.
        exampleTruth.setTextSize(15);
        exampleDare.setTextSize(15);
        exampleLabel.setText("Exemple");
        exampleTruth.setText("134 Vérité");
        exampleDare.setText("217 Action");
        tryItText.setText("Acheter maintenant");
        packageName.setText("Classique");
        infoText.setText("(Débloquez 351 cartes!)");
        packOverview.setText("Êtes-vous prêt? Es-tu? ES-TU? Je plaisante, c'est un deck assez normal, rien d'intense. Personne ne sera nu ou blessé.");

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves navigation state before leaving. The system back path in onBackPressed
                // skips this step.
                NavigationHelper.saveState(getApplicationContext());
                Intent in = new Intent(FrInAppExampleActivity.this, InAppActivity.class);
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                FrInAppExampleActivity.this.startActivity(in);
            }
        });


        // purchaseListener receives the outcome of every launchBillingFlow call made on this
        // client.
        billingClient = BillingClient.newBuilder(this)
                .setListener(purchaseListener)
                .enablePendingPurchases()
                .build();

        // Start setup. This is asynchronous and the specified listener will be called
        // once setup completes.
        // It also starts to report all the new purchases through onPurchasesUpdated() callback.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // On any other response code no details are queried, so billingReady stays false
                // and the price is never filled in.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    SkuDetailsParams.Builder skuDetailsParamsBuilder = SkuDetailsParams.newBuilder();
                    // "inapp" requests one-time products rather than subscriptions.
                    skuDetailsParamsBuilder.setSkusList(productIds).setType("inapp");
                    billingClient.querySkuDetailsAsync(skuDetailsParamsBuilder.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                            if (skuDetailsList != null) {
                                billingReady = true;
                                FrInAppExampleActivity.this.skuDetailsList = skuDetailsList;
                                for (SkuDetails details : skuDetailsList) {//set prices
                                    // Only the details whose sku equals productIds[0] supply the
                                    // shown price.
                                    if (details.getSku().equals(productIds.get(0))) {
                                        productPrice.setText(details.getPrice());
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


        // PageTimerTask reads pageIcons.size() (6 here) to decide when to wrap back to the first
        // page.
        pageIcons = new ArrayList<>();
        pageIcons.add(R.drawable.ic_audiotrack);
        pageIcons.add(R.drawable.ic_audiotrack);
        pageIcons.add(R.drawable.ic_audiotrack);
        pageIcons.add(R.drawable.ic_audiotrack);
        pageIcons.add(R.drawable.ic_audiotrack);
        pageIcons.add(R.drawable.ic_audiotrack);

        pageTexts = new ArrayList<>();
        pageTexts.add("Tu préfères avoir un frère/une soeur ou un animal de compagnie ?");
        pageTexts.add("Embrasse sur la joue ton voisin de gauche avec du rouge à lèvres");
        pageTexts.add("Si un génie sortait d'une lampe magique, quels seraient tes trois voeux ?");
        pageTexts.add("Raconte une histoire drôle");
        pageTexts.add("Y'a-t-il quelque chose que tu as toujours voulu essayer mais qui te fait peur ?");
        pageTexts.add("Cours dans la pièce avec une cuillère contenant un oeuf dans ta bouche");


        viewPager.setAdapter(new CardPagerAdapter(this, pageIcons, pageTexts));
        // Passing true keeps the indicator dots refreshed whenever the pager's adapter content
        // changes.
        tabLayout.setupWithViewPager(viewPager, true);

        swipeTimer = new Timer();
        // The first advance comes after 4 s, then every 6 s. Fixed-rate timing is measured from
        // the scheduled start times, not from when the previous run ended.
        swipeTimer.scheduleAtFixedRate(new PageTimerTask(), 4000, 6000);

        // Must run after the views are bound, because it hides the price and info views of an
        // owned pack.
        refreshOwnedState();

        String selectedDecks = PrefsHelper.getString(getApplicationContext(), "SELECTED_DECKS", "01");
        if (selectedDecks != null) {
            // T marks this pack inside the SELECTED_DECKS string, whose default is 01.
            if (selectedDecks.contains("T")) {
                deckCheckBox.setChecked(true);
            } else deckCheckBox.setChecked(false);
        }

        purchaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (purchased) {
                    // performClick toggles the checkbox and fires its click listener, so the
                    // preference changes exactly as it would from a direct tap.
                    deckCheckBox.performClick();
                } else {
                    if (!billingReady) {
                        showToast("Billing not initialized.");
                        return;
                    }
                    // Disabled to prevent a second flow while one is open; purchaseListener
                    // re-enables it when the result is not a success.
                    purchaseButton.setEnabled(false);
                    launchPurchaseFlow(productIds.get(0));
                }
            }
        });

        findViewById(R.id.checkbox).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean checked = ((CheckBox) v).isChecked();

                // Checking appends T, e.g. 01 becomes 01T. Unchecking removes every T, so 01TT
                // still returns to 01.
                if (checked) {
                    String preferences = PrefsHelper.getString(FrInAppExampleActivity.this, "SELECTED_DECKS", "01");
                    PrefsHelper.putString(FrInAppExampleActivity.this, "SELECTED_DECKS", preferences + "T");
                } else {
                    // With nothing stored, the default here is empty, so unchecking writes an
                    // empty string rather than 01.
                    String preferences = PrefsHelper.getString(FrInAppExampleActivity.this, "SELECTED_DECKS", "");
                    String prefs = preferences.replace("T", "");
                    PrefsHelper.putString(FrInAppExampleActivity.this, "SELECTED_DECKS", prefs);
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        swipeTimer.cancel();
    }

    private PurchasesUpdatedListener purchaseListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            // Code 0 is BillingResponseCode.OK. A null purchase list is treated the same as a
            // failure.
            if (billingResult.getResponseCode() == 0
                    && purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            } else {
                // Canceled or failed: let the user try again
                purchaseButton.setEnabled(true);
            }


        }
    };

    // Decrypts the bundled deck and stores its cards
    private class LoadEpisodeTask extends AsyncTask<String, String, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {

            Decryptor decryptor = new Decryptor();
            try {

                // The decrypted text is expected to be truths##dares, with cards separated by five
                // pipes. For example, A|||||B##C gives truths A and B and dare C.
                String decryptedJson = new String(decryptor.decrypt(FrEpisode1()));
                String[] TruthsAndDares = decryptedJson.split("##");
                // Any other part count stores nothing. Because split drops trailing empty strings,
                // A## yields one part.
                if (TruthsAndDares.length == 2) {
                    String[] Truths = new String(TruthsAndDares[0]).split("\\|\\|\\|\\|\\|");
                    String[] Dares = new String(TruthsAndDares[1]).split("\\|\\|\\|\\|\\|");


                    // Every card is written under deck id 28, the same id refreshOwnedState looks
                    // for; that deck is cleared before the inserts.
                    CardDatabase.deleteDeck(FrInAppExampleActivity.this, 28);

                    for (String truth : Truths) {
                        // trim strips whitespace left around each card by the separators.
                        Card card = new Card(truth.trim(), CardKind.TRUTH, 28, GameMode.PREMIUM);
                        CardDatabase.addCard(FrInAppExampleActivity.this, card);
                    }

                    for (String dare : Dares) {
                        Card card = new Card(dare.trim(), CardKind.DARE, 28, GameMode.PREMIUM);
                        CardDatabase.addCard(FrInAppExampleActivity.this, card);
                    }


                }
            } catch (Exception e) {
                // Exceptions are only logged, and control falls through to return true.
                e.printStackTrace();
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean decryptSuccessResult) {
            super.onPostExecute(decryptSuccessResult);
            // doInBackground returns true on every path, so this branch always runs and the
            // progress bar is always hidden.
            if (decryptSuccessResult) {
                progressBar.setVisibility(View.GONE);
                deckCheckBox.setVisibility(View.VISIBLE);

            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            infoText.setVisibility(View.INVISIBLE);
            productPrice.setVisibility(View.INVISIBLE);
            tryItText.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }

    }

    private void applyTheme() {

        // A true SET_THEME selects pack_bg; false or unset selects bg.
        boolean darkTheme = PrefsHelper.getBoolean(this, "SET_THEME", false);

        if (darkTheme) {
            mainBackground.setBackgroundResource(R.drawable.pack_bg);
        } else mainBackground.setBackgroundResource(R.drawable.bg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applying the theme here, not in onCreate, picks up a SET_THEME change made elsewhere
        // when the user returns.
        applyTheme();
    }

    private void refreshOwnedState() {
        // Ownership comes from stored cards, not from Play purchase records: any card with deck id
        // 28 marks the pack as bought.
        ownedItems = CardDatabase.getAllCards(getApplicationContext());
        if (!ownedItems.isEmpty() && ownedItems.size() > 0) {
            for (Card card : ownedItems) {
                if (card.deckId == 28) {
                    infoText.setVisibility(View.INVISIBLE);
                    productPrice.setVisibility(View.INVISIBLE);
                    tryItText.setVisibility(View.INVISIBLE);
                    deckCheckBox.setVisibility(View.VISIBLE);
                    purchased = true;
                }
            }
        }
    }

    // Advances the example pager, wrapping back to the first page
    private class PageTimerTask extends TimerTask {
        @Override
        public void run() {
            // The Timer runs on a background thread, so the pager change is posted to the UI
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // With 6 pages, items 0 to 4 advance by one and item 5 wraps to 0.
                    viewPager.setCurrentItem(viewPager.getCurrentItem() < pageIcons.size() - 1 ? viewPager.getCurrentItem() + 1 : 0);
                }
            });
        }
    }

    private void handlePurchase(Purchase purchase) {

        // Only the French Classic sku starts the install. The purchase is consumed afterwards
        // whatever skus it carries.
        for (String sku : purchase.getSkus()) {

            if (sku.equals("com.lorletec.truthordare.classic.fr")) {
                new LoadEpisodeTask().execute();

            }
        }

        // Consuming lets the same product be bought again. The pack is then recognised only
        // through the cards LoadEpisodeTask stores.
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                // Nothing to do once the purchase has been consumed
            }
        };

        billingClient.consumeAsync(consumeParams, listener);
    }

    private void launchPurchaseFlow(String skuId) {
        // If no details match skuId, for instance while the list is still empty, no flow is
        // launched.
        for (SkuDetails details : skuDetailsList) {
            if (details.getSku().equals(skuId)) {
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(details).build();
                billingClient.launchBillingFlow(this, billingFlowParams);
                break;
            }
        }
    }

    private void showToast(String message) {
        // Toasts use the long duration.
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

}
