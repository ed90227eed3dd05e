/*
 * Shows a French store page for one paid card deck: a carousel of six sample cards that turns on
 * its own, a price fetched through the billing client, and a purchase area that starts the
 * purchase flow. When a purchase comes back, a background task decrypts the deck text returned by
 * the native method, splits it into truth and dare cards, and stores them under deck id 30; the
 * purchase is then consumed. Ownership is judged only from the card database. If any stored card
 * has deck id 30, the price and buy texts are hidden and a checkbox is shown instead, which adds
 * or removes "V" in the SELECTED_DECKS preference. Buying needs billingReady, which is set by the
 * product-details query callback.
 */
package com.lorletec.truthordare.activities.language.fr;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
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

public class FrInAppExample3Activity extends BaseActivity
{
    /**
     * Drives PagerAutoScrollTask on a background thread and is cancelled in onDestroy.
     */
    private Timer timer;

    BillingClient billingClient;
    private RelativeLayout purchaseLayout;
    private ProgressBar progressBar;
    private RelativeLayout mainBackground;

    /**
     * Runs when the class is initialised, so the native library that backs FrEpisode3 is loaded
     * before any instance can call that method.
     */
    static
    {
        System.loadLibrary("mylib");
    }

    /**
     * Becomes true only inside the product-details callback, and the purchase click checks it
     * before launching a flow.
     */
    private boolean billingReady = false;
    /**
     * Set by refreshOwnedItems once deck-30 cards exist; after that the purchase area toggles the
     * checkbox instead of buying.
     */
    private Boolean purchased = false;


    ViewPager pager;
    TextView priceText,buyNowText,unlockText,packNameText,exampleText,exampleTruthText,exampleDareText,overviewText;
    /**
     * Supplies the encoded deck text that LoadCardsTask passes to Decryptor.
     */
    public native String FrEpisode3();

    private CheckBox deckCheckBox;
    List<SkuDetails> skuDetailsList;
    TabLayout tabLayout;
    List<Integer> images;
    List<String> questions;
    ArrayList<String> productIds;
    List<Card>  ownedItems;

    /**
     * After super finishes this activity, the intent brings InAppActivity forward with CLEAR_TOP,
     * which removes any activities stacked above an existing instance of it.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        Intent myIntent = new Intent(FrInAppExample3Activity.this, InAppActivity.class);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(myIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app_example);

        Window window = FrInAppExample3Activity.this.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Holds a single product id, and every lookup below reads index 0, so it must stay first.
        productIds = new ArrayList<>();
        productIds.add("com.lorletec.truthordare.hot.fr");
        // Starts empty so launchPurchaseFlow can iterate it before the query has replaced it.
        skuDetailsList = new ArrayList<>();
        progressBar = (ProgressBar) findViewById(R.id.progressbar);


        pager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (TabLayout) findViewById(R.id.indicator);

        buyNowText= (TextView) findViewById(R.id.tryit);
        unlockText=(TextView)findViewById(R.id.text);
        deckCheckBox = (CheckBox) findViewById(R.id.checkbox);
        packNameText=(TextView)findViewById(R.id.pkname);
        exampleText=(TextView)findViewById(R.id.ex);
        exampleTruthText=(TextView)findViewById(R.id.extruth);
        exampleDareText=(TextView)findViewById(R.id.exdare);
        overviewText=(TextView)findViewById(R.id.pack_overview);
        exampleTruthText.setTextSize(15f);
        exampleDareText.setTextSize(15f);
        exampleText.setText("Exemple");
        exampleTruthText.setText("98 Vérité");
        exampleDareText.setText("90 Action");
        buyNowText.setText("Acheter maintenant");
        packNameText.setText("Hot");
        unlockText.setText("(Débloquez 188 cartes!)");
        overviewText.setText("Uniquement pour les groupes qui se sentent à l'aise d'être nus ensemble dans la même pièce et se partagent le corps.");

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The back button saves navigation state first, which the system back path in
                // onBackPressed does not do.
                NavigationHelper.saveState(getApplicationContext());
                Intent myIntent = new Intent(FrInAppExample3Activity.this, InAppActivity.class);
                myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(myIntent);
            }
        });


        purchaseLayout = (RelativeLayout) findViewById(R.id.purchasebtn);
        mainBackground=(RelativeLayout)findViewById(R.id.main_bg);
        priceText = (TextView) findViewById(R.id.productprice);


        // purchaseListener is a field initialiser, so it already exists when onCreate passes it
        // here; the listener receives every purchase result for this client.
        billingClient = BillingClient.newBuilder(FrInAppExample3Activity.this)
                .setListener(purchaseListener)
                .enablePendingPurchases()
                .build();

        // The connection is asynchronous, so the price text and billingReady appear only after
        // setup reports OK and the details query answers. The empty disconnect handler leaves all
        // state as it was.
        billingClient.startConnection(new BillingClientStateListener()
        {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult)
            {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                {
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(productIds).setType("inapp");

                    billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener()
                    {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList)
                        {
                            // Readiness depends only on the list not being null. An empty list
                            // still sets billingReady, and launchPurchaseFlow then finds no
                            // matching entry.
                            if (skuDetailsList != null)
                            {
                                billingReady = true;
                                // The callback parameter shadows the field of the same name, so
                                // the outer field has to be qualified with the activity.
                                FrInAppExample3Activity.this.skuDetailsList = skuDetailsList;

                                for (SkuDetails skuDetails : skuDetailsList)
                                {
                                    if (skuDetails.getSku().equals(productIds.get(0)))
                                    {
                                        priceText.setText(skuDetails.getPrice());
                                    }
                                }

                            }
                        }
                    });
                }
            }

            @Override
            public void onBillingServiceDisconnected()
            {
            }
        });


        // The auto-scroll task uses images.size() as the page count, so these six entries make it
        // wrap after the sixth page.
        images =new ArrayList<>();
        images.add(R.drawable.ic_audiotrack);
        images.add(R.drawable.ic_audiotrack);
        images.add(R.drawable.ic_audiotrack);
        images.add(R.drawable.ic_audiotrack);
        images.add(R.drawable.ic_audiotrack);
        images.add(R.drawable.ic_audiotrack);
        //Add questions
        questions = new ArrayList<>();
        questions.add("Tu préfères faire l'amour sous une tente dans une forêt bercé par les bruits de la nature ou dans le lit King Size d'un 5 étoiles ?");
        questions.add("Envoie un texto à un de tes amis et demande-lui de te rejoindre pour un plan à trois");
        questions.add("Quelle est la personne avec laquelle tu as eu le plus de plaisir sexuel ?");
        questions.add("Tu dois montrer tes sous-vêtements à la personne à ta droite");
        questions.add("Quelle tenue t'excite le plus ?");
        questions.add("Crée une nouvelle position sexuelle et donne-lui un nom !");


        pager.setAdapter(new CardPagerAdapter(FrInAppExample3Activity.this, images, questions));
        tabLayout.setupWithViewPager(pager, true);
        timer = new Timer();
        // The first advance comes after 4 seconds, then one every 6 seconds at a fixed rate.
        timer.scheduleAtFixedRate(new PagerAutoScrollTask(), 4000, 6000);
        // Runs before any click handler is attached, so purchased already reflects the database
        // when the user first taps.
        refreshOwnedItems();
        // The default "01" has no "V", so on a first run the checkbox starts unchecked; "V" marks
        // this deck as selected.
        String selectedDecks=PrefsHelper.getString(getApplicationContext(),"SELECTED_DECKS", "01");
        if(selectedDecks!=null) {
            if (selectedDecks.contains("V")) {
                deckCheckBox.setChecked(true);
            } else {
                deckCheckBox.setChecked(false);
            }
        }
        purchaseLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                if(purchased) {
                    // performClick flips the checkbox and runs its listener, which keeps the
                    // preference in step with the visible state.
                    deckCheckBox.performClick();
                }
                else
                {
                    if (!billingReady)
                    {
                        showToast("Billing not initialized.");
                        return;
                    }

                    // Blocks a second tap while the flow is running; purchaseListener enables it
                    // again only on a failed or cancelled result.
                    purchaseLayout.setEnabled(false);
                    launchPurchaseFlow(productIds.get(0));
                }
            }
        });


        findViewById(R.id.checkbox).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                // is checkbox checked?
                boolean checked = ((CheckBox) view).isChecked();
                // Checking appends "V" (for example "01" becomes "01V"). Unchecking removes every
                // "V", so "01V" goes back to "01", and any duplicates are cleared as well.
                if (checked) {
                    // Case 1: The user checks the checkbox
                    String temp = PrefsHelper.getString(FrInAppExample3Activity.this, "SELECTED_DECKS", "01");
                    temp += "V";
                    PrefsHelper.putString(FrInAppExample3Activity.this, "SELECTED_DECKS", temp);
                } else {
                    // Case 2: The user unchecks the checkbox
                    String temp = PrefsHelper.getString(FrInAppExample3Activity.this, "SELECTED_DECKS", "").replace("V", "");
                    PrefsHelper.putString(FrInAppExample3Activity.this, "SELECTED_DECKS", temp);
                }

            }
        });


    }

    @Override
    public void onDestroy()
    {

        super.onDestroy();
        // Stops future auto-scroll runs so they no longer post page changes to a destroyed
        // activity.
        timer.cancel();
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on each resume, so a theme change made on another screen shows up when the user
        // returns here.
        updateBackground();


    }
    /**
     * Scans every stored card, and a single card with deck id 30 is enough to switch the page to
     * its owned state. It never resets purchased or shows the buy texts again.
     */
    private void refreshOwnedItems()
    {
        ownedItems = CardDatabase.getCards(getApplicationContext());
        if(!ownedItems.isEmpty() && ownedItems.size()>0)
        {
            for(Card card:ownedItems)
            {
                if(card.deckId== 30)
                {
                    unlockText.setVisibility(View.INVISIBLE);
                    priceText.setVisibility(View.INVISIBLE);
                    buyNowText.setVisibility(View.INVISIBLE);
                    deckCheckBox.setVisibility(View.VISIBLE);
                    purchased=true;
                }
            }

        }

    }

    private PurchasesUpdatedListener purchaseListener = new PurchasesUpdatedListener()
    {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases)
        {
            // A response code of 0 is BillingResponseCode.OK. Any other code, or a null list,
            // counts as failed or cancelled and frees the purchase area.
            if (billingResult.getResponseCode() == 0 && purchases != null)
            {
                for (Purchase purchase : purchases)
                {
                    handlePurchase(purchase);
                }
            } else
            {
                billingResult.getResponseCode();
                purchaseLayout.setEnabled(true);
            }
        }
    };


    /**
     * onPreExecute hides the buy texts and shows the spinner on the UI thread. doInBackground then
     * decrypts and stores the cards off the main thread, and onPostExecute swaps the spinner for
     * the checkbox.
     */
    private class LoadCardsTask extends AsyncTask<String, String, Boolean> {

        @Override
        protected Boolean doInBackground(String... strings) {
            Decryptor decryptor=new Decryptor();
            String[] parts;
            try {
                byte[] decryptedData=decryptor.decrypt(FrEpisode3());

                // The expected layout is two sections joined by "##", each holding entries
                // separated by five pipes. For example, "a|||||b##c" gives truths a and b and dare
                // c. Any other section count stores nothing.
                parts=new String(decryptedData).split("##");
                if(parts.length==2)
                {
                    //Parse Truth Cards
                    String [] truthData=parts[0].toString().split("\\|\\|\\|\\|\\|");
                    String [] dareData=parts[1].split("\\|\\|\\|\\|\\|");
                    // Removes existing deck-30 cards first, so a repeat purchase replaces the deck
                    // rather than adding copies.
                    CardDatabase.deleteCards(FrInAppExample3Activity.this,30);
                    for(String txt:truthData)
                    {
                        Card card=new Card(txt.trim(),CardKind.TRUTH,30, GameMode.HOT);
                        CardDatabase.addCard(FrInAppExample3Activity.this, card);
                    }
                    for(String txt:dareData)
                    {
                        Card card=new Card(txt.trim(),CardKind.DARE,30, GameMode.HOT);
                        CardDatabase.addCard(FrInAppExample3Activity.this, card);
                    }
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            // Returns true even after an exception, so onPostExecute always hides the spinner and
            // shows the checkbox.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if(result)
            {
                progressBar.setVisibility(View.GONE);
                deckCheckBox.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            unlockText.setVisibility(View.INVISIBLE);
            priceText.setVisibility(View.INVISIBLE);
            buyNowText.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Cards are loaded only when the purchase includes this deck's product id, but the purchase is
     * consumed either way. Consuming lets the product be bought again, so ownership here lasts
     * only through the stored cards.
     */
    private void handlePurchase(Purchase purchase)
    {
        for(String productId:purchase.getSkus())
        {
            if(productId.equals("com.lorletec.truthordare.hot.fr"))
            {
                new LoadCardsTask().execute();
            }
        }

        // Consume the purchase
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())

                .build();

        ConsumeResponseListener listener = new ConsumeResponseListener()
        {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken)
            {
                billingResult.getResponseCode();
            }
        };

        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Searches the fetched details for the given id and launches at most one flow. If nothing
     * matches, no flow starts.
     */
    private void launchPurchaseFlow(String productId) {
        // Initiate purchase flow
        for(SkuDetails skuDetails:skuDetailsList) {
            if(skuDetails.getSku().equals(productId))
            {
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetails)

                        .build();
                // Inside this method, this is the activity itself, which the billing flow needs to
                // show its purchase screen.
                billingClient.launchBillingFlow(this, billingFlowParams);
                break;
            }
        }

    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * When SET_THEME is true the dark pack_bg drawable is used, otherwise bg; the default false
     * gives bg.
     */
    private void updateBackground()
    {
        boolean isDarkMode = PrefsHelper.getBoolean(FrInAppExample3Activity.this, "SET_THEME", false);

        if (isDarkMode)
        {
            mainBackground.setBackgroundResource(R.drawable.pack_bg);

        } else
        {
            mainBackground.setBackgroundResource(R.drawable.bg);

        }

    }

    /**
     * TimerTask runs off the main thread, so the page change is posted with runOnUiThread. With
     * six images, index 4 moves to 5 and index 5 wraps to 0.
     */
    private class PagerAutoScrollTask extends TimerTask
    {
        @Override
        public void run()
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    if (pager.getCurrentItem() < images.size() - 1)
                    {
                        pager.setCurrentItem(pager.getCurrentItem() + 1);
                    }
                    else
                    {
                        pager.setCurrentItem(0);
                    }
                }
            });
        }
    }
}
