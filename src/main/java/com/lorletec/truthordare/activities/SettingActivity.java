/*
 * Runs the settings screen: it binds its views, restores the theme, sound and turn-by-turn choices
 * from PrefsHelper, and wires taps that write those choices back. Unless the IS_PREMIUM_USER flag
 * is set, it loads a banner and keeps one preloaded interstitial in the interstitialAd field,
 * which the load callback fills and the show callbacks clear. goBack and onBackPressed show that
 * ad, when one is present, before NavigationHelper returns to the main screen. A language dialog
 * switches the locale through LocaleHelper and relabels the screen in place. The static analytics
 * field must be set before the theme listeners can log.
 */
package com.lorletec.truthordare.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorletec.truthordare.R;

import utils.LocaleHelper;
import utils.NavigationHelper;
import utils.PrefsHelper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class SettingActivity extends AppCompatActivity {

    /**
     * Labels that applyLocalizedText and the language dialog rewrite in the chosen language; they
     * are bound in onCreate and stay null until then.
     */
    TextView settingsLabel;
    TextView languageLabel;
    TextView themeLabel;
    TextView changeLanguageLabel;
    TextView soundLabel;
    TextView shareLabel;
    TextView rateUsLabel;
    TextView contactLabel;
    /**
     * Theme choices, stored as the SET_THEME flag: true means newThemeButton, false or missing
     * means oldThemeButton.
     */
    RadioButton oldThemeButton;
    RadioButton newThemeButton;
    CheckBox soundCheckBox;
    /**
     * Root layout whose background applyTheme swaps between two drawables.
     */
    RelativeLayout mainLayout;

    private AdView adView;
    /**
     * Holds a loaded ad or null. loadInterstitialAd's callback fills it, and it is reset to null
     * after the ad is dismissed or fails to show or load. goBack and onBackPressed treat null as
     * having no ad to show.
     */
    InterstitialAd interstitialAd;

    /**
     * Shared by every instance and set by initAnalytics; the theme listeners call logEvent on it,
     * so it must be assigned before a theme button can be tapped.
     */
    public static FirebaseAnalytics analytics;

    private CheckBox turnByTurnCheckBox;

    /**
     * onCreate passes the application context here, so the instance is not tied to this activity.
     */
    public static void initAnalytics(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Reads the preference through the box's own context, so any screen holding such a box can
     * call this.
     */
    public static void restoreSoundState(CheckBox checkBox) {
        checkBox.setChecked(PrefsHelper.isSoundEnabled(checkBox.getContext()));
    }

    /**
     * Order matters: the preference changes first, then NavigationHelper is told, then the box is
     * set again from storage, so it ends up showing the stored value rather than whatever the
     * click left it at.
     */
    public static void toggleTurnByTurnPref(CheckBox checkBox) {
        PrefsHelper.toggleTurnByTurn(checkBox.getContext());
        NavigationHelper.notifySettingsChanged(checkBox.getContext());
        restoreAutoTurnState(checkBox);
    }

    /**
     * Same three steps as toggleTurnByTurnPref, applied to the sound preference.
     */
    public static void toggleSoundPref(CheckBox checkBox) {
        PrefsHelper.toggleSound(checkBox.getContext());
        NavigationHelper.notifySettingsChanged(checkBox.getContext());
        restoreSoundState(checkBox);
    }

    /**
     * Turn-by-turn counterpart of restoreSoundState.
     */
    public static void restoreAutoTurnState(CheckBox checkBox) {
        checkBox.setChecked(PrefsHelper.isTurnByTurnEnabled(checkBox.getContext()));
    }

    // ── Lifecycle ──────────────────────────────────────────────────────────

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or those lookups return null.
        setContentView(R.layout.activity_setting);
        // Set before the theme listeners are attached further down, since they log through the
        // static analytics field.
        initAnalytics(getApplicationContext());

        adView           = findViewById(R.id.adView);
        changeLanguageLabel = findViewById(R.id.changelanguage);
        themeLabel          = findViewById(R.id.theme);
        languageLabel       = findViewById(R.id.selectlanguage);
        settingsLabel       = findViewById(R.id.settingTxt);
        soundLabel          = findViewById(R.id.music_t);
        shareLabel          = findViewById(R.id.share);
        rateUsLabel         = findViewById(R.id.rateus);
        contactLabel        = findViewById(R.id.contactus);
        soundCheckBox       = findViewById(R.id.sound);
        RadioGroup themeRadioGroup = findViewById(R.id.themeradio);
        oldThemeButton      = findViewById(R.id.old);
        newThemeButton      = findViewById(R.id.news);
        mainLayout          = findViewById(R.id.main_bg);

        // A missing key reads as false, so a user without the flag counts as non-premium and gets
        // ads.
        boolean isPremium = utils.PrefsHelper.getBoolean(this, "IS_PREMIUM_USER", false);
        if (!isPremium) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            // The completion listener is empty, so neither the banner load above nor the
            // interstitial load below waits for initialization to finish.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            // Preloads an ad so that goBack or onBackPressed can show one when the user leaves.
            loadInterstitialAd();
        } else {
            // On this branch no interstitial is ever loaded, so interstitialAd stays null and both
            // exit paths go straight to the main screen.
            adView.setVisibility(View.GONE);
        }

        (PrefsHelper.getBoolean(this, "SET_THEME", false) ? newThemeButton : oldThemeButton)
                .setChecked(true);
        // The stored theme was checked just above, before any listener existed, so restoring it
        // writes nothing and logs no event; only the background still has to be painted.
        applyTheme();

        // Acts only when this button becomes checked; the matching uncheck event is ignored, so
        // each switch writes the flag once.
        oldThemeButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The flag is written before applyTheme because applyTheme reads the stored
                    // value, not this button's state.
                    PrefsHelper.putBoolean(SettingActivity.this, "SET_THEME", false);
                    applyTheme();
                    Bundle bundle = new Bundle();
                    bundle.putString("item_name", "Old_Theme");
                    // Logged only after a real switch, never for the initial restore.
                    analytics.logEvent("Old_Theme_Success", bundle);
                }
            }
        });
        newThemeButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Mirror of the old-theme listener, storing true.
                    PrefsHelper.putBoolean(SettingActivity.this, "SET_THEME", true);
                    applyTheme();
                    Bundle bundle = new Bundle();
                    bundle.putString("item_name", "New_Theme");
                    analytics.logEvent("New_Theme_Success", bundle);
                }
            }
        });

        turnByTurnCheckBox = findViewById(R.id.turnByTurnCheckbox);
        // The boxes are set from storage, so whatever checked state the layout declares is
        // overridden.
        restoreSoundState(soundCheckBox);
        restoreAutoTurnState(turnByTurnCheckBox);

        languageLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this activity's own views; inside showLanguageDialog, parameters with the
                // same names shadow the fields.
                showLanguageDialog(changeLanguageLabel, languageLabel, settingsLabel,
                        soundLabel, rateUsLabel, shareLabel, contactLabel, themeLabel,
                        newThemeButton, oldThemeButton);
            }
        });

        findViewById(R.id.rateus_l).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The store link is built from the running package name, so it follows whatever
                // app id is installed.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
            }
        });

        findViewById(R.id.share_l).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any failure to build or launch the share intent is swallowed, and the user stays
                // on this screen.
                try {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Truth or Dare");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Let me recommend you this game\n\n" + "https://play.google.com/store/apps/details?id=com.lorletec.truthordare" + " \n\n");
                    // createChooser makes the system show the app picker every time instead of
                    // reusing a default share target.
                    startActivity(Intent.createChooser(sendIntent, "Choose one"));
                } catch (Exception e) {
                }
            }
        });

        findViewById(R.id.contactus_l).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no app can handle the mailto link, ActivityNotFoundException is caught and
                // nothing happens.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + "support@studio.example"));
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Truth Or Dare FeedBack");
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
            }
        });

        // Runs last, once every label and button it writes to has been bound.
        applyLocalizedText();
    }

    // ── UI ─────────────────────────────────────────────────────────────────

    private void applyTheme() {
        // Reads the stored flag, so it always reflects the most recent listener write.
        boolean isNewTheme = PrefsHelper.getBoolean(this, "SET_THEME", false);
        mainLayout.setBackgroundResource(isNewTheme ? R.drawable.spin_bg : R.drawable.bg);
    }

    private void applyLocalizedText() {
        // Resolves the language, falling back to "en", and uses the resources of the context
        // returned by setLocale. The views are relabeled in place without recreating the activity.
        String langCode = LocaleHelper.resolveLanguage(this, "en");
        Context ctx = LocaleHelper.setLocale(this, langCode);
        Resources res = ctx.getResources();
        languageLabel.setText(res.getString(R.string.language));
        changeLanguageLabel.setText(res.getString(R.string.cl));
        settingsLabel.setText(res.getString(R.string.settings));
        soundLabel.setText(res.getString(R.string.sound));
        shareLabel.setText(res.getString(R.string.share));
        rateUsLabel.setText(res.getString(R.string.rateus));
        contactLabel.setText(res.getString(R.string.contact));
        themeLabel.setText(res.getString(R.string.theme));
        newThemeButton.setText(res.getString(R.string.news));
        oldThemeButton.setText(res.getString(R.string.old));
    }

    /**
     * Builds a fresh dialog on every call. It pre-checks the current language, and on a new pick
     * it relabels the passed views in that language and closes itself.
     */
    public void showLanguageDialog(TextView changeLanguageLabel, TextView languageLabel,
                                   TextView settingsLabel, TextView soundLabel,
                                   TextView rateUsLabel, TextView shareLabel,
                                   TextView contactLabel, TextView themeLabel,
                                   RadioButton newThemeButton, RadioButton oldThemeButton) {
        final Dialog dialog = new Dialog(this, R.style.CustomDialog);
        dialog.setContentView(R.layout.changelanguage);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.cl_text);
        final RadioGroup langGroup = (RadioGroup) dialog.findViewById(R.id.cl);
        ImageView btnClose = dialog.findViewById(R.id.close);

        final RadioButton rbEn = dialog.findViewById(R.id.en);
        final RadioButton rbPt = dialog.findViewById(R.id.pt);
        final RadioButton rbEs = dialog.findViewById(R.id.es);
        final RadioButton rbFr = dialog.findViewById(R.id.fr);
        final RadioButton rbIt = dialog.findViewById(R.id.it);
        final RadioButton rbDe = dialog.findViewById(R.id.de);
        final RadioButton rbHi = dialog.findViewById(R.id.hi);

        // The dialog title is localized the same way as the screen, falling back to "en".
        String titleLang = LocaleHelper.resolveLanguage(this, "en");
        Context titleCtx = LocaleHelper.setLocale(this, titleLang);
        tvTitle.setText(titleCtx.getResources().getString(R.string.cl));

        // Any code other than the six listed, including "en", checks English; for example "de"
        // checks rbDe. The listener is attached only afterwards, so this pre-check does not
        // relabel the screen or close the dialog.
        switch (LocaleHelper.getLanguage(this)) {
            case "pt": rbPt.setChecked(true); break;
            case "es": rbEs.setChecked(true); break;
            case "fr": rbFr.setChecked(true); break;
            case "it": rbIt.setChecked(true); break;
            case "de": rbDe.setChecked(true); break;
            case "hi": rbHi.setChecked(true); break;
            default:   rbEn.setChecked(true); break;
        }

        // clearCheck reports id -1 to the group listener, which falls to the default branch and
        // applies "en". Tapping English therefore relabels the screen even when English was
        // already checked.
        rbEn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                langGroup.clearCheck();
            }
        });

        // Maps the checked id to a language code; -1 and any unlisted id become "en".
        langGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                String lang;
                switch (checkedId) {
                    case R.id.pt: lang = "pt"; break;
                    case R.id.es: lang = "es"; break;
                    case R.id.fr: lang = "fr"; break;
                    case R.id.it: lang = "it"; break;
                    case R.id.de: lang = "de"; break;
                    case R.id.hi: lang = "hi"; break;
                    default:      lang = "en"; break;
                }
                Context ctx = LocaleHelper.setLocale(SettingActivity.this, lang);
                Resources res = ctx.getResources();
                languageLabel.setText(res.getString(R.string.language));
                changeLanguageLabel.setText(res.getString(R.string.cl));
                settingsLabel.setText(res.getString(R.string.settings));
                soundLabel.setText(res.getString(R.string.sound));
                rateUsLabel.setText(res.getString(R.string.rateus));
                shareLabel.setText(res.getString(R.string.share));
                contactLabel.setText(res.getString(R.string.contact));
                themeLabel.setText(res.getString(R.string.theme));
                newThemeButton.setText(res.getString(R.string.news));
                oldThemeButton.setText(res.getString(R.string.old));
                // Closes only after every label has been rewritten.
                dialog.dismiss();
            }
        });

        // The back key closes the dialog without changing the language.
        dialog.setCancelable(true);
        dialog.show();
        // The close icon dismisses the dialog and leaves the current language as it is.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    // ── Click handlers ─────────────────────────────────────────────────────

    public void toggleAutoTurn(View view) {
        // The view must be a CheckBox, or the cast throws ClassCastException.
        toggleTurnByTurnPref((CheckBox) view);
    }

    public void toggleSound(View view) {
        // Same cast requirement as toggleAutoTurn.
        toggleSoundPref((CheckBox) view);
    }

    /**
     * Premium users, or cases with no loaded ad, go straight to the main screen. Otherwise the
     * callback is attached before interstitialAd.show is called, so none of its events are missed.
     */
    public void goBack(View view) {
        // Read again on each call, so the current stored flag decides whether an ad is shown.
        boolean isPremium = utils.PrefsHelper.getBoolean(this, "IS_PREMIUM_USER", false);
        if (isPremium || interstitialAd == null) {
            NavigationHelper.returnToMain(this);
            return;
        }
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Cleared so the same ad is never shown twice. Navigation waits until the user
                // closes the ad.
                interstitialAd = null;
                NavigationHelper.returnToMain(SettingActivity.this);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // The field is cleared, a fresh load starts and the screen is left all the same.
                interstitialAd = null;
                loadInterstitialAd();
                NavigationHelper.returnToMain(SettingActivity.this);
            }
        });
        // show returns at once; leaving the screen happens later, in the callback above.
        interstitialAd.show(this);
    }

    /**
     * Has no premium check of its own, but premium users never load an ad, so for them
     * interstitialAd is null and the early return is taken.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (interstitialAd == null) {
            NavigationHelper.returnToMain(this);
            return;
        }
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                interstitialAd = null;
                NavigationHelper.returnToMain(SettingActivity.this);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Clears the field and starts a new load; in this callback, returnToMain is called
                // only from the dismissed branch.
                interstitialAd = null;
                loadInterstitialAd();
            }
        });
        interstitialAd.show(this);
    }

    // ── Ads ────────────────────────────────────────────────────────────────

    public void loadInterstitialAd() {
        // The ad unit id comes from a string resource. Success stores the ad for the exit paths,
        // and failure clears the field and starts another load.
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.ad_fullscreen), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                // Replaces any ad held before, so at most one is kept.
                interstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
                // Try loading again after a failed load
                loadInterstitialAd();
            }
        });
    }
}
