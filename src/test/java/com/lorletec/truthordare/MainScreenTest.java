/*
 * Drives the main screen under Robolectric and checks each of its jobs: labels in the saved
 * language with the chosen theme, the sound toggle, the buttons that start other screens, sharing,
 * the no-ads purchase, leaving on Back with or without a promotion dialog, and opening from a
 * notification. Every test builds a fresh screen through open, which runs the whole lifecycle and
 * then drains the main looper so posted work has finished before anything is checked. Preferences
 * the screen reads are written with commit before open, so they are already in place when the
 * screen is created. Started screens are popped one at a time from the shadow's queue of started
 * intents, so each read has to follow its own click.
 */
package com.lorletec.truthordare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.lorletec.truthordare.activities.AddTruthDareActivity;
import com.lorletec.truthordare.activities.GameModeActivity;
import com.lorletec.truthordare.activities.MainActivity;
import com.lorletec.truthordare.activities.SettingActivity;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import constants.CardKind;
import utils.LocaleHelper;

/** Issue 6: the main screen and the app start, one test per job, then the branches they rest on. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Expected data string of the view intent that a rate notification leads to. It is compared
     * with equals, so the scheme and the id must match exactly.
     */
    private static final String STORE = "http://play.google.com/store/apps/details?id=com.lorletec.truthordare";

    /**
     * A new test instance is made for every test and Robolectric gives each test a fresh
     * application, so these preferences start empty in every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @After
    public void tearDown() {
        // Turns purchase approval back off after every test. Without this, the approval switched
        // on in the purchase test would make later tests see purchases succeed.
        BillingClient.approvePurchasesForTesting(false);
    }

    /**
     * setup runs create, start, resume and visible in order. The idle that follows runs callbacks
     * the screen posted, such as billing or layout work. Taking an intent lets the notification
     * tests open the screen with the extras the handler set.
     */
    private MainActivity open(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private MainActivity open() {
        return open(new Intent(app, MainActivity.class));
    }

    /**
     * Returns the resource id a drawable was inflated from, so tests can compare pictures by their
     * R.drawable id instead of by pixels. This only works for drawables created from a resource.
     */
    private static int resOf(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    /**
     * Sends both key down and key up, because the platform's default Back handling acts on the up
     * event. The idle then runs whatever Back posted, such as showing a dialog or ending the
     * process.
     */
    private void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Job 1
    @Test
    public void showsLabelsInSavedLanguageWithThemeSoundIconAndBanner() {
        // The language has to be saved before the screen is created, because labels are chosen
        // then. SET_THEME true picks the alternative look checked below (setting_bg,
        // empty_button_new, whitenew). SOUND_ON false picks the soundoff icon. The banner is
        // visible because no premium flag is set.
        LocaleHelper.setLocale(app, "de");
        prefs.edit().putBoolean("SET_THEME", true).putBoolean("SOUND_ON", false).commit();
        MainActivity main = open();
        assertEquals("Spielen", ((TextView) main.findViewById(R.id.play)).getText().toString());
        assertEquals("Wahrheit hinzufügen", ((TextView) main.findViewById(R.id.addtruth)).getText().toString());
        assertEquals("Pflicht hinzufügen", ((TextView) main.findViewById(R.id.adddare)).getText().toString());
        assertEquals("Wahrheit oder Pflicht", ((TextView) main.findViewById(R.id.app_name)).getText().toString());
        assertEquals(R.drawable.setting_bg, resOf(main.findViewById(R.id.main_bg).getBackground()));
        assertEquals(R.drawable.empty_button_new, resOf(((ImageView) main.findViewById(R.id.btnPlay)).getDrawable()));
        assertEquals(app.getColor(R.color.whitenew), ((TextView) main.findViewById(R.id.adddare)).getCurrentTextColor());
        assertEquals(R.drawable.soundoff, resOf(((ImageView) main.findViewById(R.id.imgSound)).getDrawable()));
        assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());
    }

    // Job 2
    @Test
    public void buttonsOpenTheirScreens() {
        MainActivity main = open();
        // Each click queues one intent and getNextStartedActivity removes the oldest, so reading
        // right after each click pairs every intent with its button.
        main.findViewById(R.id.btnPlay).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(GameModeActivity.class.getName(), play.getComponent().getClassName());
        main.findViewById(R.id.btnAddTruths).performClick();
        Intent truth = shadowOf(main).getNextStartedActivity();
        assertEquals(AddTruthDareActivity.class.getName(), truth.getComponent().getClassName());
        // The add screen learns which kind to edit from the QuestionType extra, which carries the
        // CardKind enum as a Serializable. Truth and dare differ only in this value.
        assertEquals(CardKind.TRUTH, truth.getSerializableExtra("QuestionType"));
        main.findViewById(R.id.btnAddDares).performClick();
        Intent dare = shadowOf(main).getNextStartedActivity();
        assertEquals(AddTruthDareActivity.class.getName(), dare.getComponent().getClassName());
        assertEquals(CardKind.DARE, dare.getSerializableExtra("QuestionType"));
        main.findViewById(R.id.btnSetting).performClick();
        Intent setting = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), setting.getComponent().getClassName());
        // The settings intent must carry CLEAR_TOP; the other intents are not checked for flags.
        assertTrue((setting.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Builds each target screen from the exact intent the main screen sent, so a missing extra
        // that makes creation throw fails this test.
        Robolectric.buildActivity(GameModeActivity.class, play).setup();
        Robolectric.buildActivity(AddTruthDareActivity.class, dare).setup();
        Robolectric.buildActivity(SettingActivity.class, setting).setup();
    }

    // Job 3
    @Test
    public void soundIconTogglesSoundAndPicture() {
        // With no SOUND_ON saved, the screen shows soundon. Each getBoolean default is the
        // opposite of the expected value, so a missing key fails the check instead of passing by
        // accident.
        MainActivity main = open();
        ImageView sound = main.findViewById(R.id.imgSound);
        assertEquals(R.drawable.soundon, resOf(sound.getDrawable()));
        sound.performClick();
        assertFalse(prefs.getBoolean("SOUND_ON", true));
        assertEquals(R.drawable.soundoff, resOf(sound.getDrawable()));
        sound.performClick();
        assertTrue(prefs.getBoolean("SOUND_ON", false));
        assertEquals(R.drawable.soundon, resOf(sound.getDrawable()));
    }

    // Job 4
    @Test
    public void shareStartsChooserWithTextAndStoreLink() {
        MainActivity main = open();
        // Looks up the share control by its English caption. The chooser must wrap an ACTION_SEND
        // whose text starts with the recommendation sentence and contains the https store address.
        Views.withText(main.getWindow().getDecorView(), "Share").performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith("Let me recommend you this application"));
        assertTrue(text.contains("https://play.google.com/store/apps/details?id=com.lorletec.truthordare"));
    }

    // Job 5
    @Test
    public void noAdsPurchaseUnpaidStaysApprovedMakesPremium() {
        // With approval off, the purchase is not approved: the premium flag stays false and the
        // banner stays. The idle is needed because the purchase result arrives as posted work.
        MainActivity main = open();
        main.findViewById(R.id.noads).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs.getBoolean("IS_PREMIUM_USER", false));
        assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());

        // Once approval is on, the same click stores the premium flag, tags the OneSignal user
        // with PREMIUM_USER set to the string true, and hides the banner.
        BillingClient.approvePurchasesForTesting(true);
        main.findViewById(R.id.noads).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getBoolean("IS_PREMIUM_USER", false));
        assertEquals("true", OneSignal.getTags().get("PREMIUM_USER"));
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
    }

    // Job 5: a premium user, and billing not ready yet
    @Test
    public void noAdsTellsPremiumUserAndWaitsForBilling() {
        // Only create runs here, with no resume and no idle, so billing has not connected yet and
        // the click only shows a toast.
        MainActivity early = Robolectric.buildActivity(MainActivity.class).create().get();
        early.findViewById(R.id.noads).performClick();
        assertEquals("Billing not initialized.", ShadowToast.getTextOfLatestToast());

        // With the premium flag saved before creation, the banner is hidden at start. The click
        // then only shows a toast and starts no purchase.
        prefs.edit().putBoolean("IS_PREMIUM_USER", true).commit();
        MainActivity main = open();
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
        main.findViewById(R.id.noads).performClick();
        assertEquals("USER IS PREMIUM", ShadowToast.getTextOfLatestToast());
    }

    // Job 6
    @Test
    public void backLeavesTheApp() {
        MainActivity main = open();
        pressBack(main);
        // Back on the main screen ends the app process instead of just finishing the activity;
        // ShadowProcess records the kill so the test can see it.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    // Job 6: the promotion dialog
    @Test
    public void backShowsPromotionWhosePictureOpensStoreAndCloseLeaves() {
        // With SHOW_CUSTOM_AD on and SHOW_CUSTOM_OF set to TRUTH_OR_DARE_ONLINE, Back shows a
        // promotion dialog instead of leaving. Its picture opens the promoted game's store page,
        // and its close button then ends the process.
        prefs.edit().putBoolean("SHOW_CUSTOM_AD", true).putString("SHOW_CUSTOM_OF", "TRUTH_OR_DARE_ONLINE").commit();
        MainActivity main = open();
        pressBack(main);
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.ads).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.borntoplay.truthordareonline",
                store.getDataString());
        dialog.findViewById(R.id.close).performClick();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /**
     * Calls the notification-opened handler that OneSignal holds, as a tapped notification would.
     * The handler must start MainActivity with NEW_TASK, which is needed when starting from the
     * application context. That intent is then opened and whatever the main screen starts next is
     * returned, or null if it starts nothing.
     */
    private Intent openNotification(JSONObject data) {
        OneSignal.getNotificationOpenedHandler().notificationOpened(new OSNotificationOpenResult(data));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        MainActivity main = open(intent);
        return shadowOf(main).getNextStartedActivity();
    }

    // Job 7
    @Test
    public void openedNotificationOpensMainThenStorePageOrAddress() throws Exception {
        // A RateUs page leads to a view intent for STORE. A ClickBanner page leads to a view
        // intent for the address given under the rediectto key.
        Intent rate = openNotification(new JSONObject().put("activityToBeOpened", "RateUs"));
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(STORE, rate.getDataString());
        Intent banner = openNotification(new JSONObject().put("activityToBeOpened", "ClickBanner")
                .put("rediectto", "https://example.com/offer"));
        assertEquals(Intent.ACTION_VIEW, banner.getAction());
        assertEquals("https://example.com/offer", banner.getDataString());
    }

    // Branches: a notification without a page to open, a banner without an address
    @Test
    public void notificationWithoutPageOnlyOpensMain() throws Exception {
        // Null data, and a ClickBanner without an address, both open the main screen but start
        // nothing more.
        assertNull(openNotification(null));
        assertNull(openNotification(new JSONObject().put("activityToBeOpened", "ClickBanner")));
    }

    // Branches: other custom-ad settings leave on Back without a dialog
    @Test
    public void backWithOtherCustomAdSettingsLeaves() {
        // Any other SHOW_CUSTOM_OF value, here BOOZEUP, shows no dialog: Back ends the process
        // straight away.
        prefs.edit().putBoolean("SHOW_CUSTOM_AD", true).putString("SHOW_CUSTOM_OF", "BOOZEUP").commit();
        pressBack(open());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertNull(ShadowDialog.getLatestDialog());
    }

    // Branches: the default look, English labels and the light theme
    @Test
    public void freshStartShowsEnglishLightTheme() {
        // With nothing saved, the labels are English and the light theme is used: bg, empty_button
        // and white text, the counterparts of the first test's theme values.
        MainActivity main = open();
        assertEquals("Play", ((TextView) main.findViewById(R.id.play)).getText().toString());
        assertEquals(R.drawable.bg, resOf(main.findViewById(R.id.main_bg).getBackground()));
        assertEquals(R.drawable.empty_button, resOf(((ImageView) main.findViewById(R.id.btnAddDares)).getDrawable()));
        assertEquals(app.getColor(R.color.white), ((TextView) main.findViewById(R.id.addtruth)).getCurrentTextColor());
    }
}
