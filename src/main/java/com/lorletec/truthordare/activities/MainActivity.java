/*
 * Runs the home screen: onCreate binds the views, loads a banner ad unless the stored
 * IS_PREMIUM_USER flag is set, acts on an optional intent extra, and starts a Play Billing
 * connection. When that connection succeeds, a SKU query fills skuDetails and sets isBillingReady.
 * The no-ads button then launches a purchase from those details, and purchasesUpdatedListener
 * hands each completed purchase to handlePurchase, which stores the premium flag and hides the
 * banner. onResume reapplies the saved language and theme every time the screen returns, and the
 * back key either shows a promo dialog or ends the process, depending on two stored preferences.
 */
package com.lorletec.truthordare.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.onesignal.OneSignal;
import com.lorletec.truthordare.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.android.gms.ads.AdRequest;
import base.BaseActivity;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsResponseListener;
import constants.CardKind;
import utils.LocaleHelper;
import utils.NavigationHelper;
import utils.PrefsHelper;
import utils.SoundHelper;

/**
 * firebaseAnalytics is static and is only assigned through initAnalytics, which onCreate calls.
 * show() and shareApp therefore rely on onCreate having run first.
 */
public class MainActivity extends BaseActivity {

    // App / Billing UI
    private AdView adView;
    /**
     * Holds the dialog built by show(). onDestroy dismisses it and clears the reference, so the
     * dialog does not outlive the activity window.
     */
    private Dialog adDialog;
    /**
     * Stays null until initAnalytics runs. Because it is static, every instance of this activity
     * shares the one value.
     */
    public static FirebaseAnalytics firebaseAnalytics;

    ImageView settingButton, noAdsButton, imgSound;
    TextView txtPlay, txtAddDare, txtAddTruth, txtAppName;
    RelativeLayout main_bg;

    ImageView btnPlay, btnAddTruth, btnAddDare;

    ImageView playImg, addDareImg, addTruthImg;

    /**
     * billingClient is built in onCreate. skuDetails starts as an empty list and is replaced by
     * the query result. purchaseSkus holds a single id, so purchaseSkus.get(0) in the no-ads
     * handler is always that id.
     */
    BillingClient billingClient;
    List<SkuDetails> skuDetails;
    ArrayList<String> purchaseSkus;
    /**
     * Becomes true only after the connection reports OK and the SKU query returns a non-null list.
     * Nothing in this class sets it back to false.
     */
    private boolean isBillingReady = false;

    /**
     * A purchase reaches handlePurchase only when the result code is OK and the list is non-null.
     * Any other code, such as a cancelled flow, leads to no action here.
     */
    private final PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (Purchase purchase : purchases) handlePurchase(purchase);
            } else {
                billingResult.getResponseCode();
            }
        }
    };

    /**
     * Does nothing when adView is null. Otherwise it destroys the loaded ad before hiding the
     * view, so a paid user sees no banner for the rest of the session.
     */
    private void hideAds() {
        if (adView != null) {
            adView.destroy();
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * Ends the whole process rather than finishing the activity. finishAffinity is the fallback
     * only if killProcess throws.
     */
    private void exitApp() {
        try {
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {
            finishAffinity();
        }
    }

    /**
     * Every SKU in the purchase is compared with the remove-ads id. On a match, the premium flag
     * is persisted, the OneSignal tag is sent and the banner is hidden. Other SKUs change nothing
     * here.
     */
    private void handlePurchase(Purchase purchase) {
        for (String sku : purchase.getSkus()) {
            if (sku.equals("com.lorletec.truthordare.removeads")) {
                PrefsHelper.putBoolean(MainActivity.this, "IS_PREMIUM_USER", true);
                OneSignal.sendTag("PREMIUM_USER", "true");
                hideAds();
            }
        }

        // Consumption runs for every purchase passed in, whatever its SKU. It is asynchronous, and
        // the listener below takes no action on either outcome.
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // consumed successfully
                }
            }
        };
        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Opens AddTruthDareActivity with QuestionType set to CardKind.DARE. The View argument is
     * unused and exists only to match the click-handler signature.
     */
    public void addDare(View view) {
        NavigationHelper.startActivityWithParams(this, AddTruthDareActivity.class, Collections.singletonMap("QuestionType", CardKind.DARE));
    }

    /**
     * Same as addDare, but passes CardKind.TRUTH so the add screen works on truths.
     */
    public void addTruth(View view) {
        NavigationHelper.startActivityWithParams(this, AddTruthDareActivity.class, Collections.singletonMap("QuestionType", CardKind.TRUTH));

    }
    /**
     * Static so it can be called with any Context. Each call reassigns the shared
     * firebaseAnalytics field.
     */
    public static void initAnalytics(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }
    /**
     * Does a linear search of skuDetails and launches the flow for the first entry whose SKU
     * equals skuId, then stops. For example, with skuId set to the remove-ads id and one matching
     * entry, the Play purchase sheet opens and its outcome arrives later in
     * purchasesUpdatedListener. With no match, nothing happens and no message is shown.
     */
    private void launchPurchase(String skuId) {
        for (SkuDetails details : skuDetails) {
            if (details.getSku().equals(skuId)) {
                BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(details).build();
                billingClient.launchBillingFlow(this, flowParams);
                break;
            }
        }
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Order matters here: the SKU list and analytics are set up before any callback can use them,
     * and billing is started before the click handlers that read isBillingReady are attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_truthordare);

        // Setup billing skus
        purchaseSkus = new ArrayList<>();
        // Only one SKU is queried. The no-ads handler relies on index 0 being this entry.
        purchaseSkus.add("com.lorletec.truthordare.removeads");
        skuDetails = new ArrayList<>();

        // Must run before show() or shareApp, which call logEvent on the static field.
        initAnalytics(getApplicationContext());
        // The key activityToBeOpened chooses an action. RateUs opens this app's store page, and
        // ClickBanner opens the URL stored under the key rediectto if that key is present. Either
        // way, setup of the home screen continues.
        if (getIntent().getExtras() != null) {
            String activityOpen = getIntent().getExtras().getString("activityToBeOpened", null);
            if (activityOpen != null) {
                if (activityOpen.equals("RateUs")) {
                    Intent callBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName()));
                    startActivity(callBrowser);
                }
                if (activityOpen.equals("ClickBanner")) {
                    String gotourl = getIntent().getExtras().getString("rediectto", null);
                    if (gotourl != null) {
                        Intent callBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(gotourl));
                        startActivity(callBrowser);
                    }
                }
            }
        }

        // Billing client init
        billingClient = BillingClient
                .newBuilder(this)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();

        // The connection is asynchronous. Only an OK setup result triggers the INAPP details
        // query, so a failed setup leaves isBillingReady false and the no-ads button shows the
        // "Billing not initialized." toast.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(purchaseSkus).setType(BillingClient.SkuType.INAPP);
                    billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                            // A null list leaves billing not ready. An empty list still sets the
                            // flag, and in that case launchPurchase finds no match and silently
                            // does nothing.
                            if (skuDetailsList != null) {
                                isBillingReady = true;
                                skuDetails = skuDetailsList;
                            }
                        }
                    });
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });

        // Button references / listeners
        noAdsButton = (ImageView) findViewById(R.id.noads);
        // Settings uses an explicit listener here, while play, add-truth, add-dare, share and
        // sound use public View-argument methods.
        settingButton = (ImageView) findViewById(R.id.btnSetting);
        noAdsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The preference is read on each click rather than cached, so a purchase completed
                // earlier in this session is reflected and the toast "USER IS PREMIUM" appears
                // instead of a new flow.
                boolean isPremium = PrefsHelper.getBoolean(MainActivity.this, "IS_PREMIUM_USER", false);
                if (!isPremium) {
                    if (isBillingReady) {
                        launchPurchase(purchaseSkus.get(0));
                    } else {
                        showToast("Billing not initialized.");
                    }
                } else {
                    showToast("USER IS PREMIUM");
                }
            }
        });

        settingButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SoundHelper.playClick(MainActivity.this);
                Intent starter = new Intent(MainActivity.this, SettingActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP makes Android reuse an existing SettingActivity in the
                // task and close any activities above it, rather than stacking a new copy.
                starter.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(starter);
            }
        });


        adView = (AdView) findViewById(R.id.adView);
        // Premium users never issue an ad request. The view is hidden without being destroyed,
        // unlike the path in hideAds.
        boolean isPremium = PrefsHelper.getBoolean(MainActivity.this, "IS_PREMIUM_USER", false);
        if (!isPremium) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);
        }

        NavigationHelper.showInterstitial(this);

        // Init sound button
        imgSound = (ImageView) findViewById(R.id.imgSound);
        // Sets the icon from the stored sound state. onResume repeats this so a change made on
        // another screen shows on return.
        updateSoundIcon(imgSound);

        System.gc();
        txtPlay = (TextView) findViewById(R.id.play);
        txtAddTruth = (TextView) findViewById(R.id.addtruth);
        txtAddDare = (TextView) findViewById(R.id.adddare);
        txtAppName = (TextView) findViewById(R.id.app_name);

        main_bg = (RelativeLayout) findViewById(R.id.main_bg);
        btnPlay = (ImageView) findViewById(R.id.btnPlay);
        btnAddTruth = (ImageView) findViewById(R.id.btnAddTruths);
        btnAddDare = (ImageView) findViewById(R.id.btnAddDares);

        playImg = (ImageView) findViewById(R.id.playimg);
        addTruthImg = (ImageView) findViewById(R.id.playaddtruth);
        addDareImg = (ImageView) findViewById(R.id.playadddare);

        // Tags the push user with the saved language, falling back to "en" when none is stored.
        OneSignal.sendTag("user_language", LocaleHelper.getSavedLanguage(MainActivity.this, "en"));
        // Resets the session ad flag to false each time this activity is created.
        PrefsHelper.putBoolean(MainActivity.this, "TURN_OFF_ADS_FOR_CURRENT_SESSION", false);
    }

    public void onDestroy() {
        super.onDestroy();
        if (adDialog != null) {
            adDialog.dismiss();
            adDialog = null;
        }
    }

    /**
     * Labels and theme are applied here rather than in onCreate, so a language or theme changed on
     * another screen appears when this one returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateSoundIcon(imgSound);
        localizeLabels();
        applyTheme();
    }

    /**
     * super is not called. With SHOW_CUSTOM_AD true and SHOW_CUSTOM_OF equal to
     * "TRUTH_OR_DARE_ONLINE", the promo dialog is shown and the method returns. Any other
     * combination ends the process, for example the flag false, a null type, or "BOOZEUP".
     */
    @Override
    public void onBackPressed() {
        boolean customAdVisibility = PrefsHelper.getBoolean(MainActivity.this, "SHOW_CUSTOM_AD", false);
        String typeOfAd = PrefsHelper.getString(MainActivity.this, "SHOW_CUSTOM_OF", null);
        if (customAdVisibility && typeOfAd != null) {
            if (typeOfAd.equals("TRUTH_OR_DARE_ONLINE" )) { show();  return; }
            else if (typeOfAd.equals("BOOZEUP" )) {
                // no custom screen for this one; falls through to exit
            }
        }
        exitApp();
    }

    public void playGame(View view) {
        NavigationHelper.openActivity(this, GameModeActivity.class);
    }

    /**
     * The dialog is not cancelable, so the back key cannot close it. Its close button ends the
     * whole process. Tapping the image logs Ads_Click_Success and opens a store page, while the
     * dialog stays open behind it.
     */
    public void show() {
        adDialog = new Dialog(this, R.style.CustomDialog);
        adDialog.setContentView(R.layout.ads);
        ImageView closeButton = (ImageView) adDialog.findViewById(R.id.close);
        ImageView imgClick = (ImageView) adDialog.findViewById(R.id.ads);
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               exitApp();
            }
        });
        imgClick.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Ads_Click");
                firebaseAnalytics.logEvent("Ads_Click_Success", bundle);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.borntoplay.truthordareonline")));
            }
        });


        adDialog.setCancelable(false);
        adDialog.show();
    }

    // --- Share 

    public void shareApp(View view) {
        // Plays the click sound, logs Share_Click_Success, then offers a plain-text store link
        // through the system chooser. Any exception from logging or starting the chooser is caught
        // and ignored, so the screen stays as it was.
        SoundHelper.playClick(this);
        try {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Share_Click");
            firebaseAnalytics.logEvent("Share_Click_Success", bundle);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Truth or Dare");
            String shareMessage = "Let me recommend you this application\n\n";
            shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=com.lorletec.truthordare \n\n";
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            startActivity(Intent.createChooser(shareIntent, "Choose one"));
        } catch (Exception e) {
        }
    }

    /**
     * The clicked view is cast directly, so this handler must only be attached to an ImageView.
     */
    public void toggleSound(View v) {
        ImageView icon = (ImageView) v;
        toggleSoundState(icon);
    }

    // --- Theme / language helpers ---
    private void localizeLabels() {
        // Strings are read from the Resources of the Context returned for the saved language
        // (default "en"), not from the activity's own resources. That way the labels follow the
        // stored choice. txtAppName is set here as well.
        Context context = LocaleHelper.setLocale(MainActivity.this, LocaleHelper.getSavedLanguage(MainActivity.this, "en"));
        Resources resources = context.getResources();
        txtPlay.setText(resources.getString(R.string.play));
        txtAddTruth.setText(resources.getString(R.string.add_truth));
        txtAddDare.setText(resources.getString(R.string.add_dare));
        txtAppName.setText(resources.getString(R.string.app_name));
    }

    private void applyTheme() {
        // SET_THEME true selects the "new" drawables and colors, and false the default set. The
        // shadow geometry is the same in both branches (radius 2, offset 1 by 1), and only its
        // color differs. txtAppName keeps its color either way.
        boolean isDark = PrefsHelper.getBoolean(MainActivity.this, "SET_THEME", false);
        if (isDark) {
            main_bg.setBackgroundResource(R.drawable.setting_bg);
            btnPlay.setImageResource(R.drawable.empty_button_new);
            btnAddDare.setImageResource(R.drawable.empty_button_new);
            btnAddTruth.setImageResource(R.drawable.empty_button_new);

            playImg.setColorFilter(getResources().getColor(R.color.whitenew));
            addTruthImg.setColorFilter(getResources().getColor(R.color.whitenew));
            addDareImg.setColorFilter(getResources().getColor(R.color.whitenew));
            txtPlay.setTextColor(getResources().getColor(R.color.whitenew));

            txtAddTruth.setTextColor(getResources().getColor(R.color.whitenew));
            txtAddDare.setTextColor(getResources().getColor(R.color.whitenew));
            txtPlay.setShadowLayer(2.0f, 1.0f, 1.0f, getResources().getColor(R.color.shadownew));

            txtAddTruth.setShadowLayer(2.0f, 1.0f, 1.0f, getResources().getColor(R.color.shadownew));
            txtAddDare.setShadowLayer(2.0f, 1.0f, 1.0f, getResources().getColor(R.color.shadownew));
        } else {
            main_bg.setBackgroundResource(R.drawable.bg);
            btnPlay.setImageResource(R.drawable.empty_button);
            btnAddDare.setImageResource(R.drawable.empty_button);
            btnAddTruth.setImageResource(R.drawable.empty_button);

            playImg.setColorFilter(getResources().getColor(R.color.white));
            addTruthImg.setColorFilter(getResources().getColor(R.color.white));
            addDareImg.setColorFilter(getResources().getColor(R.color.white));

            txtPlay.setTextColor(getResources().getColor(R.color.white));
            txtAddTruth.setTextColor(getResources().getColor(R.color.white));
            txtAddDare.setTextColor(getResources().getColor(R.color.white));
            txtPlay.setShadowLayer(2.0f, 1.0f, 1.0f, getResources().getColor(R.color.shadow));
            txtAddTruth.setShadowLayer(2.0f, 1.0f, 1.0f, getResources().getColor(R.color.shadow));

            txtAddDare.setShadowLayer(2.0f, 1.0f, 1.0f, getResources().getColor(R.color.shadow));
        }
    }

    // --- Sound helpers ---
    public static void updateSoundIcon(ImageView iv) {
        // Static and driven by the view's own Context, so any screen holding an ImageView can
        // reuse it.
        boolean isSoundOn = PrefsHelper.isSoundOn(iv.getContext());
        iv.setImageResource(isSoundOn ? R.drawable.soundon : R.drawable.soundoff);
    }

    public static void toggleSoundState(ImageView iv) {
        // Runs in this order: the stored state is flipped first, then the change is announced,
        // then the icon is redrawn, so the icon always shows the new state.
        PrefsHelper.toggleSound(iv.getContext());
        NavigationHelper.notifySoundChanged(iv.getContext());
        updateSoundIcon(iv);
    }
}
