/*
 * Checks the set-up screens reached from the main screen: game mode choice, the player list, own
 * truths and dares, and settings. Screens are built through start, which runs the lifecycle and
 * drains the main looper. Small helpers read texts, list rows and background resource ids, and pop
 * started intents one at a time. Leaving is checked two ways: the Back button waits for the
 * interstitial ad's posted callback before finishing, while the Back key finishes at once and then
 * shows and clears the ad. The screens share state through default preferences (GameMode,
 * LANGUAGE, SET_THEME, IS_PREMIUM_USER) and CardDatabase, which tests seed before starting a
 * screen.
 */
package com.lorletec.truthordare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorletec.truthordare.activities.AddPlayerActivity;
import com.lorletec.truthordare.activities.AddTruthDareActivity;
import com.lorletec.truthordare.activities.GameModeActivity;
import com.lorletec.truthordare.activities.InAppActivity;
import com.lorletec.truthordare.activities.MainActivity;
import com.lorletec.truthordare.activities.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import constants.CardKind;
import constants.GameMode;
import database.CardDatabase;
import models.Card;
import models.Player;
import utils.NavigationHelper;

/** The game set-up screens (issue 7): game mode, players, own truths and dares, settings. */
@RunWith(RobolectricTestRunner.class)
public class SetupScreensTest {
    /**
     * Set in setUp for each test. Robolectric resets the application between tests, so preferences
     * and the database start empty every time.
     */
    private Context context;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Static and generic, so callers get the concrete activity type back. Drains the main looper
     * after setup so posted start-up work has already run.
     */
    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Starts the screen with a bare intent aimed at itself and no extras. This is how the default
     * case of the own-cards screen, with no QuestionType, is reached.
     */
    private <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(context, screen));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the view found by its visible text under the window's decor view. Captions such as
     * Back, Add and Start are matched literally, so this only works while the labels are English.
     */
    private static void click(Activity activity, String text) {
        Views.withText(activity.getWindow().getDecorView(), text).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Collects the text of the given row view from each child currently attached to the list view.
     * It reads attached children only, so it suits the short lists these tests build.
     */
    private static List<String> rows(Activity activity, int list, int rowText) {
        List<String> texts = new ArrayList<>();
        ViewGroup group = activity.findViewById(list);
        for (int i = 0; i < group.getChildCount(); i++) {
            texts.add(((TextView) group.getChildAt(i).findViewById(rowText)).getText().toString());
        }
        return texts;
    }

    /**
     * Resource id of the view's background drawable. Selection state on the mode buttons is
     * checked this way, for example button_addcat_main for the chosen mode.
     */
    private static int background(Activity activity, int id) {
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /**
     * Each call consumes one started intent. A second call after a single start returns null,
     * which the tests use to prove a screen was started only once.
     */
    private static Class<?> started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : classOf(next);
    }

    /**
     * Turns the component name into a Class so tests can compare it with a class literal. An
     * unknown name becomes an AssertionError, which fails the test.
     */
    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Back through the interstitial: the screen waits for the ad, then closes once. */
    private static void assertLeavesAfterAd(Activity activity) {
        // Immediately after the Back click the screen is not finishing; it finishes only after the
        // looper runs the posted ad callback. Together these prove the close waits for the ad and
        // happens once.
        assertFalse(activity.isFinishing());
        idle();
        assertTrue(activity.isFinishing());
    }

    /** The Back key: the default handling closes the screen at once, then the ad shows. */
    private static void assertBackKeyClosesThenShowsAd(Activity activity) {
        // onBackPressed finishes the screen at once. The private interstitialAd field, read by
        // reflection, is still set before the idle and null after it, showing the ad is shown and
        // released by posted work. Renaming that field breaks this helper.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertNotNull(ReflectionHelpers.getField(activity, "interstitialAd"));
        idle();
        assertNull(ReflectionHelpers.getField(activity, "interstitialAd"));
    }

    // ---- game mode

    @Test
    public void gameModeButtonsStoreModeAndOpenAddPlayer() {
        // Parallel arrays: the button at each index must store the mode name at the same index.
        // Because started consumes the intent, each loop pass sees only the intent its own click
        // queued.
        int[] buttons = {R.id.kids, R.id.teen, R.id.adult};
        String[] modes = {"KIDS", "TEEN", "ADULT"};
        GameModeActivity activity = start(GameModeActivity.class);
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(modes[i], prefs.getString("GameMode", null));
            assertEquals(AddPlayerActivity.class, started(activity));
        }
    }

    @Test
    public void gameModeLabelsFollowLanguageAndTheme() {
        // Both values are saved before the screen starts, so German labels and the dare_bg
        // background must appear on creation.
        prefs.edit().putString("LANGUAGE", "de").putBoolean("SET_THEME", true).commit();
        GameModeActivity activity = start(GameModeActivity.class);
        assertEquals("Kinder", text(activity, R.id.kidstext));
        assertEquals("Erwachsene", text(activity, R.id.adulttext));
        assertEquals(R.drawable.dare_bg, background(activity, R.id.main_bg));
    }

    @Test
    public void gameModeBackButtonAndBackKeyReturnOnceThroughAd() {
        // First the Back button path, then a fresh screen for the Back key path. In neither case
        // may another screen be started.
        GameModeActivity activity = start(GameModeActivity.class);
        click(activity, "Back");
        assertLeavesAfterAd(activity);
        assertNull(started(activity));

        activity = start(GameModeActivity.class);
        assertBackKeyClosesThenShowsAd(activity);
        assertNull(started(activity));
    }

    @Test
    public void premiumUserLeavesAtOnceWithoutAd() {
        // A premium user sees no banner, and the Back button finishes the screen without any idle,
        // because no ad is awaited.
        prefs.edit().putBoolean("IS_PREMIUM_USER", true).commit();
        GameModeActivity activity = start(GameModeActivity.class);
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        click(activity, "Back");
        assertTrue(activity.isFinishing());
    }

    // ---- players

    private AddPlayerActivity addPlayer(AddPlayerActivity activity, String name) {
        ((TextView) activity.findViewById(R.id.et_player_name)).setText(name);
        // Types the name and presses Add, then returns the same screen so a test can add several
        // players in a row.
        click(activity, "Add");
        return activity;
    }

    /**
     * Names as CardDatabase returns them. The tests rely on this order following insertion order.
     */
    private List<String> storedPlayers() {
        List<String> names = new ArrayList<>();
        for (Player player : CardDatabase.getPlayers(context)) {
            names.add(player.name);
        }
        return names;
    }

    @Test
    public void typedPlayerNameIsStoredAndShown() {
        // The surrounding spaces are trimmed before storing, the list shows the trimmed name, and
        // the input field is emptied after a successful add.
        AddPlayerActivity activity = addPlayer(start(AddPlayerActivity.class), "  Ann ");
        assertEquals(List.of("Ann"), storedPlayers());
        assertEquals(List.of("Ann"), rows(activity, R.id.lv_players, R.id.row_player_name));
        assertEquals("", text(activity, R.id.et_player_name));
    }

    @Test
    public void emptyPlayerNameIsRefused() {
        // A name of only spaces counts as empty after trimming. The toast text, including its
        // trailing space, must match exactly, and nothing is stored.
        addPlayer(start(AddPlayerActivity.class), "   ");
        assertEquals("Player name can not be empty ", ShadowToast.getTextOfLatestToast());
        assertTrue(storedPlayers().isEmpty());
    }

    @Test
    public void playerPastTheLimitIsRefused() {
        // The limit is filled directly in the database, so only the screen's check is tested. The
        // extra name is refused with a toast and the count stays at maxPlayers.
        for (int i = 0; i < NavigationHelper.maxPlayers; i++) {
            CardDatabase.insertPlayer(context, new Player("P" + i));
        }
        addPlayer(start(AddPlayerActivity.class), "Extra");
        assertEquals("You Can Add maximum " + NavigationHelper.maxPlayers + " Players.", ShadowToast.getTextOfLatestToast());
        assertEquals(NavigationHelper.maxPlayers, storedPlayers().size());
    }

    @Test
    public void playerRowDeleteRemovesThatPlayer() {
        // Ann is inserted first and so becomes row 0. Deleting that row must remove Ann from both
        // the database and the shown list, leaving only Bob.
        CardDatabase.insertPlayer(context, new Player("Ann"));
        CardDatabase.insertPlayer(context, new Player("Bob"));
        AddPlayerActivity activity = start(AddPlayerActivity.class);
        ViewGroup list = activity.findViewById(R.id.lv_players);
        list.getChildAt(0).findViewById(R.id.row_player_delete).performClick();
        assertEquals(List.of("Bob"), storedPlayers());
        assertEquals(List.of("Bob"), rows(activity, R.id.lv_players, R.id.row_player_name));
    }

    @Test
    public void playNeedsTwoPlayersThenOpensInApp() {
        // With one player, Start shows a toast and opens nothing. After a second player is added
        // on the same screen, Start opens InAppActivity.
        AddPlayerActivity activity = addPlayer(start(AddPlayerActivity.class), "Ann");
        click(activity, "Start");
        assertEquals("Minimum 2 Players Required", ShadowToast.getTextOfLatestToast());
        assertNull(started(activity));
        addPlayer(activity, "Bob");
        click(activity, "Start");
        assertEquals(InAppActivity.class, started(activity));
    }

    @Test
    public void addPlayerBackReturns() {
        // Only the Back button path is checked here, and it waits for the ad like the other
        // screens.
        AddPlayerActivity activity = start(AddPlayerActivity.class);
        click(activity, "Back");
        assertLeavesAfterAd(activity);
    }

    // ---- own truths and dares

    /** Opens the screen as the main screen's add-truth or add-dare button does. */
    private AddTruthDareActivity openFromMain(String button) {
        // Opening through the main screen makes the add screen receive exactly the QuestionType
        // extra main sends. Any argument other than truth picks the dare button.
        MainActivity main = start(MainActivity.class);
        main.findViewById(button.equals("truth") ? R.id.btnAddTruths : R.id.btnAddDares).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AddTruthDareActivity.class, classOf(next));
        return start(AddTruthDareActivity.class, next);
    }

    /**
     * Shown card texts in list order.
     */
    private List<String> cardRows(Activity activity) {
        return rows(activity, R.id.lv_truthDares, R.id.row_card_text);
    }

    @Test
    public void ownCardsTitleFollowsKindAndLanguage() {
        // French is saved first, and the title depends on the kind: truths and dares get different
        // French titles.
        prefs.edit().putString("LANGUAGE", "fr").commit();
        assertEquals("Ajouter des vérités", text(openFromMain("truth"), R.id.txtAddPlayerTitle));
        assertEquals("Ajouter une action", text(openFromMain("dare"), R.id.txtAddPlayerTitle));
    }

    @Test
    public void storedGameModeIsPreselectedWithItsCards() {
        // With ADULT saved, the adult button starts highlighted. Only the truth stored for ADULT
        // is listed; the KIDS truth is left out.
        prefs.edit().putString("GameMode", "ADULT").commit();
        CardDatabase.insertCard(context, new Card("adult truth", CardKind.TRUTH, 1, GameMode.ADULT));
        CardDatabase.insertCard(context, new Card("kids truth", CardKind.TRUTH, 1, GameMode.KIDS));
        AddTruthDareActivity activity = openFromMain("truth");
        assertEquals(R.drawable.button_addcat_main, background(activity, R.id.adult));
        assertEquals(List.of("adult truth"), cardRows(activity));
    }

    @Test
    public void pickingAModeShowsItsOwnCardsOfThatKind() {
        // Three cards are seeded that differ in kind or mode. On the dare screen, picking teen
        // must list only teen dare, so the list is filtered by both kind and mode, and the
        // highlight moves from kids to teen.
        CardDatabase.insertCard(context, new Card("teen dare", CardKind.DARE, 1, GameMode.TEEN));
        CardDatabase.insertCard(context, new Card("teen truth", CardKind.TRUTH, 1, GameMode.TEEN));
        CardDatabase.insertCard(context, new Card("kids dare", CardKind.DARE, 1, GameMode.KIDS));
        AddTruthDareActivity activity = openFromMain("dare");
        activity.findViewById(R.id.teen).performClick();
        assertEquals(R.drawable.button_addcat_main, background(activity, R.id.teen));
        assertEquals(R.drawable.button_style_trans, background(activity, R.id.kids));
        assertEquals(List.of("teen dare"), cardRows(activity));
    }

    @Test
    public void addedTextIsStoredAsDeckOneCardOfThatModeAndShown() {
        // The text is trimmed and stored as exactly one card under DARE, 1 and ADULT. These are
        // the same values getCards is queried with, and the list shows the new card at once.
        AddTruthDareActivity activity = openFromMain("dare");
        activity.findViewById(R.id.adult).performClick();
        ((TextView) activity.findViewById(R.id.etxPlayer)).setText(" Sing a song ");
        activity.findViewById(R.id.btnAdd).performClick();
        List<Card> stored = CardDatabase.getCards(context, CardKind.DARE, 1, GameMode.ADULT);
        assertEquals(1, stored.size());
        assertEquals("Sing a song", stored.get(0).text);
        assertEquals(List.of("Sing a song"), cardRows(activity));
    }

    @Test
    public void emptyCardTextIsRefused() {
        // With the field left empty, Add shows a toast and the database stays empty.
        AddTruthDareActivity activity = openFromMain("truth");
        activity.findViewById(R.id.btnAdd).performClick();
        assertEquals("Please enter text", ShadowToast.getTextOfLatestToast());
        assertTrue(CardDatabase.getAllCards(context).isEmpty());
    }

    @Test
    public void cardRowDeleteRemovesThatCard() {
        // KIDS is saved so the screen lists the two seeded kids truths. Deleting row 0 removes one
        // from both the list and the database.
        prefs.edit().putString("GameMode", "KIDS").commit();
        CardDatabase.insertCard(context, new Card("one", CardKind.TRUTH, 1, GameMode.KIDS));
        CardDatabase.insertCard(context, new Card("two", CardKind.TRUTH, 1, GameMode.KIDS));
        AddTruthDareActivity activity = openFromMain("truth");
        ViewGroup list = activity.findViewById(R.id.lv_truthDares);
        list.getChildAt(0).findViewById(R.id.row_card_delete).performClick();
        assertEquals(List.of("two"), cardRows(activity));
        assertEquals(1, CardDatabase.getAllCards(context).size());
    }

    @Test
    public void ownCardsBackButtonAndBackKeyReturnOnce() {
        // Both ways of leaving are checked on fresh screens opened from main.
        AddTruthDareActivity activity = openFromMain("truth");
        click(activity, "Back");
        assertLeavesAfterAd(activity);

        activity = openFromMain("truth");
        assertBackKeyClosesThenShowsAd(activity);
    }

    @Test
    public void ownCardsWithoutExtraOrStoredModeAreKidsTruths() {
        // With no QuestionType extra and no saved GameMode, the screen falls back to truths for
        // kids, with an English title and the kids button highlighted.
        AddTruthDareActivity activity = start(AddTruthDareActivity.class);
        assertEquals("Add Truths", text(activity, R.id.txtAddPlayerTitle));
        assertEquals(R.drawable.button_addcat_main, background(activity, R.id.kids));
    }

    // ---- settings

    @Test
    public void themeRadiosSwitchThemeAndBackground() {
        // The news radio saves SET_THEME true and redraws with spin_bg; old saves false and brings
        // back bg. This screen uses its own theme background, unlike game mode's dare_bg.
        SettingActivity activity = start(SettingActivity.class);
        activity.findViewById(R.id.news).performClick();
        assertTrue(prefs.getBoolean("SET_THEME", false));
        assertEquals(R.drawable.spin_bg, background(activity, R.id.main_bg));
        activity.findViewById(R.id.old).performClick();
        assertFalse(prefs.getBoolean("SET_THEME", true));
        assertEquals(R.drawable.bg, background(activity, R.id.main_bg));
    }

    @Test
    public void soundAndTurnByTurnBoxesToggle() {
        // Sound starts on and turn-by-turn starts off, so the first pair of clicks flips them to
        // off and on, and the second pair flips them back.
        SettingActivity activity = start(SettingActivity.class);
        activity.findViewById(R.id.sound).performClick();
        activity.findViewById(R.id.turnByTurnCheckbox).performClick();
        assertFalse(utils.PrefsHelper.isSoundOn(context));
        assertTrue(utils.PrefsHelper.isTurnByTurnEnabled(context));
        activity.findViewById(R.id.sound).performClick();
        activity.findViewById(R.id.turnByTurnCheckbox).performClick();
        assertTrue(utils.PrefsHelper.isSoundOn(context));
        assertFalse(utils.PrefsHelper.isTurnByTurnEnabled(context));
    }

    @Test
    public void languageDialogSavesChoiceAndRelabelsEveryScreen() {
        // The dialog has to show all seven language choices. Picking de closes it, saves the code,
        // relabels this screen at once, and makes screens started afterwards use German.
        SettingActivity activity = start(SettingActivity.class);
        activity.findViewById(R.id.selectlanguage).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int id : new int[]{R.id.en, R.id.pt, R.id.es, R.id.fr, R.id.it, R.id.de, R.id.hi}) {
            assertTrue(dialog.findViewById(id).isShown());
        }
        dialog.findViewById(R.id.de).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("de", prefs.getString("LANGUAGE", null));
        assertEquals("Einstellungen", text(activity, R.id.settingTxt));
        assertEquals("Kinder", text(start(GameModeActivity.class), R.id.kidstext));
        assertEquals("Spieler hinzufügen", text(start(AddPlayerActivity.class), R.id.txtAddPlayerTitle));
    }

    @Test
    public void rateShareAndContactOpenStoreChooserAndMail() {
        // Rate opens the http store address. The shared text has the app id followed by a space,
        // so the link is followed by more text. Contact opens a mailto address.
        SettingActivity activity = start(SettingActivity.class);
        activity.findViewById(R.id.rateus_l).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=com.lorletec.truthordare", rate.getDataString());

        activity.findViewById(R.id.share_l).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.lorletec.truthordare "));

        activity.findViewById(R.id.contactus_l).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals("mailto:support@studio.example", mail.getDataString());
    }

    @Test
    public void settingsBackButtonAndBackKeyReturnToMainOnce() {
        // After the Back button and its ad, the settings screen starts MainActivity exactly once;
        // the second started call returning null proves there is no duplicate. The Back key path
        // must behave the same.
        SettingActivity activity = start(SettingActivity.class);
        click(activity, "Back");
        assertLeavesAfterAd(activity);
        assertEquals(MainActivity.class, started(activity));
        assertNull(started(activity));

        activity = start(SettingActivity.class);
        assertBackKeyClosesThenShowsAd(activity);
        assertEquals(MainActivity.class, started(activity));
        assertNull(started(activity));
    }
}
