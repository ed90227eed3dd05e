/*
 * Drives the deck shop screen (InAppActivity) under Robolectric. Each test writes the shop's
 * inputs to default SharedPreferences and the CardDatabase, builds the activity through open(),
 * and clicks its views. It then reads the results back from SELECTED_DECKS, IS_PREMIUM_USER,
 * toasts, the latest dialog and the next started activity. Within one test, data written earlier
 * stays in place for every activity opened later, because nothing here clears the preferences or
 * the card store. Helpers that look views up by resource name let the table-driven cases reach
 * per-language views whose ids are built from strings.
 */
package com.lorletec.truthordare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.lorletec.truthordare.activities.InAppActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import constants.CardKind;
import constants.GameMode;
import database.CardDatabase;
import models.Card;

/** The deck shop (InAppActivity): choosing decks, opening a deck's preview, going to the game. */
@RunWith(RobolectricTestRunner.class)
public class DeckShopTest {

    /**
     * The Robolectric application context; own() and the preference edits go through it, so the
     * activity built by open() reads the same data.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Default preferences, where the tests set LANGUAGE, GameMode, SELECTED_DECKS and
     * IS_PREMIUM_USER before opening the shop and read results back afterwards.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @After
    public void stopApproving() {
        // Purchase approval is switched by a static call, so it is turned off after every test;
        // otherwise the approval set in removeAdsMakesPremiumOnlyWhenPaid would reach whichever
        // test runs next.
        BillingClient.approvePurchasesForTesting(false);
    }

    // Job 1: the saved language and mode pick the rows and counts; owned decks and the saved
    // selection show.
    @Test
    public void opensWithSavedLanguageModeOwnedAndSelectedDecks() {
        // Spanish with KIDS mode selects the Spanish row set and the KIDS counts, and the stored
        // selection must show as ticked boxes once the screen opens.
        prefs.edit().putString("LANGUAGE", "es").putString("GameMode", "KIDS").putString("SELECTED_DECKS", "0I").apply();
        // own() records a purchase as a card of that deck number in the database.
        own(17, GameMode.SPANISH);
        // A single truth the user added in KIDS mode; it is what the 1 Verdad count on pktruth0 is
        // expected to show.
        CardDatabase.addCard(app, new Card("mine", CardKind.TRUTH, 1, GameMode.KIDS));
        InAppActivity a = open();

        // Only the classic and kids rows of the Spanish set may be visible; every other Spanish
        // row that exists must be hidden.
        assertRows(a, "es", "classic", "kids");
        assertEquals(View.GONE, a.findViewById(R.id.main).getVisibility());
        // Counts are a number followed by the localized word, and truths and dares of the same
        // deck differ (151 versus 293 here).
        assertEquals("151 Verdad", text(a, R.id.pktruth11));
        assertEquals("293 reto", text(a, R.id.pkdare11));
        assertEquals("1 Verdad", text(a, R.id.pktruth0));
        // The kids row shows its checkbox and hides view-details, while classic keeps its
        // view-details button.
        assertEquals(View.VISIBLE, a.findViewById(R.id.es_checkbox_kids).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.es_viewdetails_kids).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.es_viewdetails_classic).getVisibility());
        assertTrue(box(a, R.id.es_checkbox_kids).isChecked());
        assertTrue(box(a, R.id.checkbox11).isChecked());
        assertFalse(box(a, R.id.checkbox0).isChecked());
    }

    // Each play mode shows the decks the game plays in it, with that mode's counts.
    @Test
    public void eachModeShowsItsOwnDecksAndCounts() {
        // Each case gives a language, a mode, the expected truth count on pktruth11 and the
        // space-separated rows that must be the only visible ones. The count depends on both
        // language and mode: French gives 149 in KIDS but 408 in TEEN.
        String[][] cases = {
                {"fr", "KIDS", "149 Vérité", "classic kids"},
                {"pt", "KIDS", "405 Verdade", "kids soft"},
                {"it", "KIDS", "149 Verità", "kids soft"},
                {"fr", "TEEN", "408 Vérité", "classic couple hot physical soiree teen"},
                {"es", "ADULT", "428 Verdad", "classic couple fiesta hot physical"},
                {"de", "ADULT", "86 Wahrheit", "offended physical xxx bear couple mix"},
        };
        for (String[] c : cases) {
            // A fresh activity is built on each pass, since these two preferences are read when
            // the shop opens.
            prefs.edit().putString("LANGUAGE", c[0]).putString("GameMode", c[1]).apply();
            InAppActivity a = open();
            // The message names the language and the mode, so a failing case can be identified.
            assertEquals(c[0] + " " + c[1], c[2], text(a, R.id.pktruth11));
            // split turns, for example, "kids soft" into the two row names that assertRows
            // expects.
            assertRows(a, c[0], c[3].split(" "));
        }
    }

    // Job 2: free decks toggle; an owned deck's row or checkbox adds or removes its code; a locked
    // deck's row or pack button opens its preview; once per language.
    @Test
    public void decksToggleOrOpenTheirPreview() {
        // language, owned deck id, its row, its checkbox, its code; locked row, its pack button, preview
        Object[][] cases = {
                {"en", 3, "check2", "checkbox2", "3", "check3", "pk3", "InAppExample3Activity"},
                {"de", 9, "de_check_physical", "de_checkbox_physical", "9", "de_check_bear", "de_pk_bear", "DeInAppExample4Activity"},
                {"es", 14, "es_check_couple", "es_checkbox_couple", "F", "es_check_hot", "es_pk_hot", "EsInAppExample4Activity"},
                {"fr", 29, "fr_check_couple", "fr_checkbox_couple", "U", "fr_check_soiree", "fr_pk_soiree", "FrInAppExample6Activity"},
                {"it", 26, "it_check_party", "it_checkbox_party", "R", "it_check_hot", "it_pk_hot", "ItInAppExampleActivity"},
                {"pt", 22, "pt_check_party", "pt_checkbox_party", "N", "pt_check_soft", "pt_pk_soft", "PtInAppExample4Activity"},
        };
        for (Object[] c : cases) {
            // The selection is emptied on each pass so that contains(code) sees only what this
            // pass ticks. Owned decks still pile up across passes, because the card store is not
            // cleared.
            prefs.edit().putString("LANGUAGE", (String) c[0]).putString("GameMode", "ADULT").putString("SELECTED_DECKS", "").apply();
            own((Integer) c[1], GameMode.PREMIUM);
            InAppActivity a = open();
            // The code is the single character the shop writes into SELECTED_DECKS for this owned
            // deck.
            String code = (String) c[4];

            // Tapping the row, not the checkbox, ticks the box and appends the code.
            view(a, (String) c[2]).performClick();
            assertTrue(code, box(a, (String) c[3]).isChecked());
            assertTrue(code, selected().contains(code));
            // Clicking the checkbox itself unticks it and removes the code again.
            box(a, (String) c[3]).performClick();
            assertFalse(code, selected().contains(code));

            // The locked row and its pack button open the same preview. startedScreen takes the
            // started intent off the queue, so the second check sees only what the second click
            // started.
            view(a, (String) c[5]).performClick();
            assertEquals(c[7], startedScreen(a));
            view(a, (String) c[6]).performClick();
            assertEquals(c[7], startedScreen(a));
        }

        // Removing the key, rather than storing an empty string, is the case where nothing is
        // stored.
        prefs.edit().remove("SELECTED_DECKS").apply();
        InAppActivity a = open();
        // The first deck ticked with nothing stored joins the default decks 0 and 1.
        view(a, "pt_check_party").performClick();
        assertEquals("01N", selected());
        // check11 and check0 each untick a deck that is selected, and a second tap on check11
        // ticks it back, so row taps toggle rather than only add.
        a.findViewById(R.id.check11).performClick();
        a.findViewById(R.id.check0).performClick();
        assertFalse(box(a, R.id.checkbox11).isChecked());
        assertFalse(box(a, R.id.checkbox0).isChecked());
        a.findViewById(R.id.check11).performClick();
        assertTrue(box(a, R.id.checkbox11).isChecked());

        // With no active network, tapping check4 only shows a toast, and nothing is started.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        a.findViewById(R.id.check4).performClick();
        assertEquals("No Internet Connection.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    // Job 3: play rebuilds SELECTED_DECKS from the ticked boxes; a premium user goes to the game.
    @Test
    public void playRebuildsSelectionAndPremiumGoesToGame() {
        // A premium user skips the ads dialog, and the stored 0 shows whether play replaces the
        // string or merges into it.
        prefs.edit().putBoolean("IS_PREMIUM_USER", true).putString("SELECTED_DECKS", "0").apply();
        own(2, GameMode.DEFAULT);
        InAppActivity a = open();
        a.findViewById(R.id.check).performClick();
        a.findViewById(R.id.check0).performClick();
        a.findViewById(R.id.right).performClick();

        // Play writes a new string built from the boxes ticked at that moment, here 102, rather
        // than appending to the stored 0.
        assertEquals("102", selected());
        assertEquals("GamePlayActivity", startedScreen(a));
        // No dialog shows that the ads choice was not offered.
        assertNull(ShadowDialog.getLatestDialog());
    }

    // Job 3, non-premium: "continue" goes to the game after the interstitial.
    @Test
    public void continueWithAdsShowsInterstitialThenGame() {
        InAppActivity a = open();
        Dialog dialog = play(a);
        dialog.findViewById(R.id.conti).performClick();
        // Nothing starts during the click itself; the game starts only once the main looper runs
        // the posted interstitial work.
        assertNull(shadowOf(a).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("GamePlayActivity", startedScreen(a));
        assertFalse(dialog.isShowing());
    }

    // Job 3, non-premium: "remove ads" buys premium only when the purchase is paid.
    @Test
    public void removeAdsMakesPremiumOnlyWhenPaid() {
        InAppActivity a = open();
        // Without approval the purchase does not complete, so premium stays false and no screen
        // starts.
        play(a).findViewById(R.id.allads).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs.getBoolean("IS_PREMIUM_USER", false));
        assertNull(shadowOf(a).getNextStartedActivity());

        BillingClient.approvePurchasesForTesting(true);
        // A second play opens a new dialog, and this time the approved purchase both sets premium
        // and starts the game.
        play(a).findViewById(R.id.allads).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getBoolean("IS_PREMIUM_USER", false));
        assertEquals("GamePlayActivity", startedScreen(a));
    }

    // Job 3, non-premium: "watch video" plays the rewarded ad, turns ads off for the session and
    // goes to the game.
    @Test
    public void watchVideoTurnsAdsOffForSessionAndGoesToGame() {
        InAppActivity a = open();
        Dialog dialog = play(a);
        dialog.findViewById(R.id.customads).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The flag covers only the session; GamePlayTest checks that leaving the game clears it
        // again.
        assertTrue(prefs.getBoolean("TURN_OFF_ADS_FOR_CURRENT_SESSION", false));
        assertEquals("GamePlayActivity", startedScreen(a));
        assertFalse(dialog.isShowing());
    }

    // Job 4: the back button leaves the screen.
    @Test
    public void backLeavesTheScreen() {
        InAppActivity a = open();
        a.findViewById(R.id.back).performClick();
        assertTrue(a.isFinishing());
    }

    private InAppActivity open() {
        // setup() takes the activity through create, start and resume, and idling the looper runs
        // any work it posted before the assertions read views.
        InAppActivity a = Robolectric.buildActivity(InAppActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** Taps play as a non-premium user and returns the dialog it opens. */
    private Dialog play(InAppActivity a) {
        a.findViewById(R.id.right).performClick();
        // If play went straight to the game, there would be no showing dialog and the test fails
        // here.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private void own(int deck, GameMode mode) {
        // The card text only labels the card; the deck number and mode are what the shop reads.
        CardDatabase.addCard(app, new Card("owned " + deck, CardKind.TRUTH, deck, mode));
    }

    private String selected() {
        // Returns null when the key is unset, which separates the removed case from an empty
        // selection.
        return prefs.getString("SELECTED_DECKS", null);
    }

    private static String startedScreen(Activity a) {
        // Takes the next started intent off the queue and keeps the part after the last dot, so
        // .activities.GamePlayActivity becomes GamePlayActivity. Returns null when nothing was
        // started.
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    private static View view(Activity a, String id) {
        // Resolves an id from its resource name at run time; an unknown name resolves to 0, and
        // the lookup then returns null.
        return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    private static CheckBox box(Activity a, String id) {
        return (CheckBox) view(a, id);
    }

    private static CheckBox box(Activity a, int id) {
        return (CheckBox) a.findViewById(id);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Exactly the given decks of the language have their row shown. */
    private static void assertRows(Activity a, String lang, String... shown) {
        // Padding with spaces lets contains match whole names only, so " teen " does not match
        // inside " teens ".
        String all = " offended physical xxx bear couple mix teens classic fiesta hot kids teen soiree party soft ";
        String wanted = " " + String.join(" ", shown) + " ";
        for (String deck : all.trim().split(" ")) {
            View row = view(a, lang + "_main_" + deck);
            // A language that lacks a row is skipped, so one list of names serves every language.
            if (row != null) {
                assertEquals(lang + " " + deck, wanted.contains(" " + deck + " "), row.getVisibility() == View.VISIBLE);
            }
        }
    }
}
