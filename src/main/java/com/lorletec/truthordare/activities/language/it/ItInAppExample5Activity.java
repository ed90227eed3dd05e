/*
 * Shows an in-app purchase preview screen with Italian labels, a pager of sample prompts that
 * scrolls by itself, and the price of one Play Billing product. When a purchase succeeds it is
 * consumed. Only after a successful consume does LoadDecksTask decrypt five strings from native
 * methods and store them as truth and dare cards for decks 2 to 6. At startup refreshUnlockState
 * reads the card database. If all five decks are present, the screen switches to owned mode, where
 * the button toggles a checkbox that adds or removes "7" in the SELECTED_DECKS preference. Before
 * launchPurchase can find a product, setup must finish and the SKU query must fill skuDetails,
 * which also sets billingReady.
 */
package com.lorletec.truthordare.activities.language.it;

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

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ItInAppExample5Activity extends BaseActivity {
    /**
     * Runs SlideTimerTask on its own thread and is cancelled in onDestroy.
     */
    private Timer timer;
    private RelativeLayout purchaseButton, mainBackground;
    private CheckBox checkBox;
    ViewPager pager;
    List<Integer> icons;
    List<String> prompts;
    TextView productPrice,tryItView,unlockText,exampleLabel,exampleTruthText,exampleDareText,packOverview;
    /**
     * Set to true only by refreshUnlockState. It decides whether the purchase button buys or
     * toggles the checkbox.
     */
    private Boolean purchased = false;
    ArrayList<String> productIds;
    private ProgressBar progressBar;
    TabLayout tabLayout;
    List<Card> decks;
    BillingClient billingClient;
    /**
     * Starts empty and is replaced by the list from the SKU query. launchPurchase searches it.
     */
    List<SkuDetails> skuDetails;

    static {
        // A static initializer, so the library loads when the class is initialized, before any
        // native method below can be called.
        System.loadLibrary("mylib");
    }

    /**
     * Each of these five native methods returns the string that LoadDecksTask passes to
     * Decryptor.decrypt. In declaration order they feed decks 2, 3, 4, 5 and 6.
     */
    public native String OpenBaburav();
    public native String OpenRaju();
    public native String OpenShyam();
    public native String OpenAnuradha();
    public native String OpenDeviPrashad();

    /**
     * Set to true only inside the SKU details callback. The purchase click checks it before
     * starting a billing flow.
     */
    private boolean billingReady = false;




    /**
     * Picks the background from the SET_THEME preference. Because it runs from onResume, a change
     * made on another screen shows up when the user returns here.
     */
    private void applyBackground() {
        if (PrefsHelper.getBoolean(this, "SET_THEME", false)) {
            mainBackground.setBackgroundResource(R.drawable.pack_bg);
        } else {
            mainBackground.setBackgroundResource(R.drawable.bg); // default
        }
    }
    @Override
    public void onBackPressed() {
        // super finishes this activity. InAppActivity is then started with CLEAR_TOP, so an
        // existing instance lower in the stack is brought forward and the activities above it are
        // cleared.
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
        productIds.add("com.lorletec.truthordare.unlockall");

        skuDetails = new ArrayList<>();

        
        progressBar = findViewById(R.id.progressbar);
        pager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.indicator);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen back button saves navigation state first, which the system back
                // path in onBackPressed does not do.
                NavigationHelper.saveState(getApplicationContext());
                Intent in = new Intent(ItInAppExample5Activity.this, InAppActivity.class);
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
            }
        });
        purchaseButton = findViewById(R.id.purchasebtn);


        mainBackground = findViewById(R.id.main_bg);
        productPrice = findViewById(R.id.productprice);
        tryItView = findViewById(R.id.tryit);
        unlockText = findViewById(R.id.text);
        checkBox = findViewById(R.id.checkbox);
        TextView packName = findViewById(R.id.pkname);

        exampleLabel = findViewById(R.id.ex);
        exampleTruthText = findViewById(R.id.extruth);
        exampleDareText = findViewById(R.id.exdare);
        packOverview = findViewById(R.id.pack_overview);
        exampleTruthText.setTextSize(15);
        exampleDareText.setTextSize(15);



            exampleLabel.setText("Esempio");
            exampleTruthText.setText("70 Verità");
            exampleDareText.setText("80 Obbligo");
            tryItView.setText("Acquista ora");
            unlockText.setText("(Sblocca 135 carte!)");
            packOverview.setText("");




        // purchasesListener receives the outcome of every launchBillingFlow call made on this
        // client.
        billingClient = BillingClient.newBuilder(ItInAppExample5Activity.this)
                .setListener(purchasesListener)
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                // The SKU query runs only when setup reports OK. Otherwise billingReady stays
                // false and a purchase click only shows a toast.
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(productIds).setType("inapp");

                    billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult detailsResult, List<SkuDetails> list) {
                            // Readiness depends only on the list being non-null; detailsResult's
                            // code is not checked. The price label changes only if the list holds
                            // the product whose id is productIds.get(0).
                            if (list != null) {
                                billingReady = true;
                                skuDetails = list;
                                for (SkuDetails skuDetailsObj : list) {
                                    if (skuDetailsObj.getSku().equals(productIds.get(0))) {
                                        productPrice.setText(skuDetailsObj.getPrice());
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
        // There are six icons for six prompts. SlideTimerTask uses icons.size() to know when to
        // wrap back to the first page.
        icons = new ArrayList<>();
        icons.add(R.drawable.ic_audiotrack);
        icons.add(R.drawable.ic_audiotrack);
        icons.add(R.drawable.ic_audiotrack);
        icons.add(R.drawable.ic_audiotrack);
        icons.add(R.drawable.ic_audiotrack);
        icons.add(R.drawable.ic_audiotrack);


        prompts = new ArrayList<>();
        prompts.add("Name the two ugliest people in this room (opposite sex) and whom would you rather sleep with?");
        prompts.add("Get slapped by the strongest person in this room, someone records it.");
        prompts.add("If you had to masturbate to someone's nude pictures from this room, who would it be?");
        prompts.add("Post a mean status about a celebrity that died recently.");
        prompts.add("Who is the least successful person in this room?");
        prompts.add("Walk up to a stranger and try to convert them to Scientology.");

        pager.setAdapter(new CardPagerAdapter(this, icons, prompts));
        tabLayout.setupWithViewPager(pager, true);
        timer = new Timer();
        // The first slide comes 4000 ms after creation and later slides every 6000 ms. The task
        // runs on the Timer thread, so it posts the page change to the UI thread.
        timer.scheduleAtFixedRate(new SlideTimerTask(), 4000, 6000);

        // Must run after the views are looked up, because it hides the price, label and try-it
        // views when all decks are owned.
        refreshUnlockState();

        // The checkbox shows whether "7" appears in the stored string. The default "01" contains
        // no 7, so the box starts unchecked.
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
            public void onClick(View v) {
                if (purchased) {
                    // In owned mode, performClick toggles the checkbox and fires its click
                    // listener, so the preference updates exactly as it would on a direct tap.
                    checkBox.performClick();
                } else {
                    if (!billingReady) {
                        showToast("Billing not initialized.");
                        return;
                    }
                    // Disabled to stop a second launch while a flow is open. It is turned back on
                    // only in the failure branch of purchasesListener.
                    purchaseButton.setEnabled(false);
                    launchPurchase(productIds.get(0));
                }
            }
        });

        findViewById(R.id.checkbox).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking appends "7" to the stored value, or to "01" if none is stored, so "01"
                // becomes "017". Unchecking removes every "7", so "0177" becomes "01".
                if (((CheckBox) v).isChecked()) {
                    String selectedDecks = PrefsHelper.getString(ItInAppExample5Activity.this, "SELECTED_DECKS", "01");
                    selectedDecks = selectedDecks + "7";
                    PrefsHelper.putString(ItInAppExample5Activity.this, "SELECTED_DECKS", selectedDecks);
                } else {
                    String selectedDecks = PrefsHelper.getString(ItInAppExample5Activity.this, "SELECTED_DECKS", "").replace("7", "");
                    PrefsHelper.putString(ItInAppExample5Activity.this, "SELECTED_DECKS", selectedDecks);
                }
            }
        });

    }

    /**
     * Builds one "-id-" token per card, so cards in decks 2, 2 and 5 give "-2--2--5-". The dashes
     * keep a deck 12 from matching "-2-". Owned mode needs tokens for all of decks 2 through 6.
     */
    private void refreshUnlockState() {
        String temp = "";
        decks = CardDatabase.getAllCards(getApplicationContext());
        if (!decks.isEmpty() && decks.size() > 0) {
            for (Card deck : decks) {
                temp = temp.concat("-" + deck.deckId + "-");
            }
        }
        if (temp.contains("-2-") && temp.contains("-3-") && temp.contains("-4-") && temp.contains("-5-") && temp.contains("-6-")) {
            unlockText.setVisibility(View.INVISIBLE);
            productPrice.setVisibility(View.INVISIBLE);
            tryItView.setVisibility(View.INVISIBLE);
            checkBox.setVisibility(View.VISIBLE);
            purchased = true;
        }
    }

    private com.android.billingclient.api.PurchasesUpdatedListener purchasesListener = new com.android.billingclient.api.PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult result, List<Purchase> list) {
            // A response code of 0 means OK. Every purchase in the list is then passed on to be
            // consumed.
            if (result.getResponseCode() == 0 && list != null) {
                for (Purchase purchase : list) {
                    acknowledgePurchase(purchase);
                }
            } else {
                result.getResponseCode();
                purchaseButton.setEnabled(true);
            }
        }
    };

    /**
     * Consumes the purchase by its token through consumeAsync. Only a zero (OK) consume response
     * starts LoadDecksTask, so no deck is written if the consume does not succeed.
     */
    private void acknowledgePurchase(Purchase purchase) {
        com.android.billingclient.api.ConsumeParams params = com.android.billingclient.api.ConsumeParams.newBuilder()

                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        com.android.billingclient.api.ConsumeResponseListener listener = new com.android.billingclient.api.ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult result, String s) {
                if (result.getResponseCode() == 0) {
                    new LoadDecksTask().execute();
                }
            }
        };

        billingClient.consumeAsync(params, listener);
    }

    private void launchPurchase(String productId) {
        // A linear scan for the matching SKU. If nothing matches, no billing flow is launched.
        for (SkuDetails skuDetailsObj : skuDetails) {
            if (skuDetailsObj.getSku().equals(productId)) {
                BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsObj).build();
                billingClient.launchBillingFlow(this, flowParams);
                break;
            }
        }
    }

    /**
     * onPreExecute hides the price views and shows the spinner on the UI thread. doInBackground
     * writes the decks off the UI thread, and onPostExecute swaps the spinner for the checkbox.
     */
    private class LoadDecksTask extends AsyncTask<String, String, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            unlockText.setVisibility(View.INVISIBLE);
            productPrice.setVisibility(View.INVISIBLE);
            tryItView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(String... strings) {

            // One Decryptor instance is shared by all five deck blocks.
            Decryptor enc = new Decryptor();
            try {
                // Truths and dares are split by "##", and entries by five literal pipes. For
                // example, "A|||||B##C" gives truths A and B and dare C. Without exactly two
                // halves the deck is left untouched. Deleting before inserting makes a second run
                // replace the deck rather than add to it. Each block has its own try, so one
                // failing deck does not stop the others.
                byte[] bytes = enc.decrypt(OpenBaburav());
                String deckOne = new String(bytes);
                String[] ss1 = deckOne.split("##");
                if (ss1.length == 2) {
                    String[] tmp1 = ss1[0].toString().split("\\|\\|\\|\\|\\|");
                    String[] tmp2 = ss1[1].split("\\|\\|\\|\\|\\|");
                    CardDatabase.deleteCardsByDeck(ItInAppExample5Activity.this, 2);
                    for (String t : tmp1) {
                        Card card = new Card(t.trim(), CardKind.TRUTH, 2, GameMode.DEFAULT);
                        CardDatabase.insertCard(ItInAppExample5Activity.this, card);
                    }
                    for (String d : tmp2) {
                        Card card = new Card(d.trim(), CardKind.DARE, 2, GameMode.DEFAULT);
                        CardDatabase.insertCard(ItInAppExample5Activity.this, card);
                    }
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }

            try {
                // Same format and steps as the block above, writing deck 3.
                byte[] bytes = enc.decrypt(OpenRaju());
                String deckOne = new String(bytes);
                String[] ss1 = deckOne.split("##");
                if (ss1.length == 2) {
                    String[] tmp1 = ss1[0].toString().split("\\|\\|\\|\\|\\|");
                    String[] tmp2 = ss1[1].split("\\|\\|\\|\\|\\|");
                    CardDatabase.deleteCardsByDeck(ItInAppExample5Activity.this, 3);
                    for (String t : tmp1) {
                        Card card = new Card(t.trim(), CardKind.TRUTH, 3, GameMode.DEFAULT);
                        CardDatabase.insertCard(ItInAppExample5Activity.this, card);
                    }
                    for (String d : tmp2) {
                        Card card = new Card(d.trim(), CardKind.DARE, 3, GameMode.DEFAULT);
                        CardDatabase.insertCard(ItInAppExample5Activity.this, card);
                    }
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }


            try {
                // Same format and steps, writing deck 4.
                byte[] bytes = enc.decrypt(OpenShyam());
                String deckOne = new String(bytes);
                String[] ss1 = deckOne.split("##");
                if (ss1.length == 2) {
                    String[] tmp1 = ss1[0].toString().split("\\|\\|\\|\\|\\|");
                    String[] tmp2 = ss1[1].split("\\|\\|\\|\\|\\|");
                    CardDatabase.deleteCardsByDeck(ItInAppExample5Activity.this, 4);
                    for (String t : tmp1) {
                        Card card = new Card(t.trim(), CardKind.TRUTH, 4, GameMode.DEFAULT);
                        CardDatabase.insertCard(ItInAppExample5Activity.this, card);
                    }
                    for (String d : tmp2) {
                        Card card = new Card(d.trim(), CardKind.DARE, 4, GameMode.DEFAULT);
                        CardDatabase.insertCard(ItInAppExample5Activity.this, card);
                    }
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }

            try {
                // Same format and steps, writing deck 5.
                byte[] bytes = enc.decrypt(OpenAnuradha());
                String deckOne = new String(bytes);
                String[] ss1 = deckOne.split("##");
                if (ss1.length == 2) {
                    String[] tmp1 = ss1[0].toString().split("\\|\\|\\|\\|\\|");
                    String[] tmp2 = ss1[1].split("\\|\\|\\|\\|\\|");
                    CardDatabase.deleteCardsByDeck(ItInAppExample5Activity.this, 5);
                    for (String t : tmp1) {
                        Card card = new Card(t.trim(), CardKind.TRUTH, 5, GameMode.DEFAULT);
                        CardDatabase.insertCard(ItInAppExample5Activity.this, card);
                    }
                    for (String d : tmp2) {
                        Card card = new Card(d.trim(), CardKind.DARE, 5, GameMode.DEFAULT);
                        CardDatabase.insertCard(ItInAppExample5Activity.this, card);
                    }
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }


            try {
                // Same format and steps, writing deck 6.
                byte[] bytes = enc.decrypt(OpenDeviPrashad());
                String deckOne = new String(bytes);
                String[] ss1 = deckOne.split("##");
                if (ss1.length == 2) {
                    String[] tmp1 = ss1[0].toString().split("\\|\\|\\|\\|\\|");
                    String[] tmp2 = ss1[1].split("\\|\\|\\|\\|\\|");
                    CardDatabase.deleteCardsByDeck(ItInAppExample5Activity.this, 6);
                    for (String t : tmp1) {
                        Card card = new Card(t.trim(), CardKind.TRUTH, 6, GameMode.DEFAULT);
                        CardDatabase.insertCard(ItInAppExample5Activity.this, card);
                    }
                    for (String d : tmp2) {
                        Card card = new Card(d.trim(), CardKind.DARE, 6, GameMode.DEFAULT);
                        CardDatabase.insertCard(ItInAppExample5Activity.this, card);
                    }
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }

            // Returns true whatever happened above, so onPostExecute always hides the spinner and
            // shows the checkbox.
            return true;
        }

        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (aBoolean) {
                progressBar.setVisibility(View.GONE);
                checkBox.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Uses LENGTH_LONG. Its only caller is the "billing not ready" path.
     */
    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer thread so it no longer posts page changes for a destroyed activity.
        timer.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyBackground();
    }

    private class SlideTimerTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {
                    // Advances one page or wraps around. With six icons, index 5 goes back to 0.
                    if (pager.getCurrentItem() < icons.size() - 1) {
                        pager.setCurrentItem(pager.getCurrentItem() + 1);
                    } else {
                        pager.setCurrentItem(0);
                    }
                }
            });
        }
    }
}
