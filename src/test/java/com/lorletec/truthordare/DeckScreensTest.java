/*
 * Runs every deck preview screen through the same checks. The parameterized inner class builds one
 * screen from SCREENS for each test, and the second inner class opens all of them at once to watch
 * their page timers. Tests reach a screen only through view ids, shared preferences and
 * CardDatabase, so what a screen shows is checked against what is stored. Every screen a test
 * builds is recorded in OPENED and destroyed after the test, since a live screen keeps a timer
 * thread running that would otherwise carry into later tests.
 */
package com.lorletec.truthordare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.google.android.material.tabs.TabLayout;
import com.lorletec.truthordare.activities.InAppActivity;
import com.lorletec.truthordare.activities.InAppExample2Activity;
import com.lorletec.truthordare.activities.InAppExample3Activity;
import com.lorletec.truthordare.activities.InAppExample4Activity;
import com.lorletec.truthordare.activities.InAppExample5Activity;
import com.lorletec.truthordare.activities.InAppExample6Activity;
import com.lorletec.truthordare.activities.InAppExampleActivity;
import com.lorletec.truthordare.activities.language.de.*;
import com.lorletec.truthordare.activities.language.es.*;
import com.lorletec.truthordare.activities.language.fr.*;
import com.lorletec.truthordare.activities.language.it.*;
import com.lorletec.truthordare.activities.language.pt.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.experimental.runners.Enclosed;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import constants.CardKind;
import constants.GameMode;
import database.CardDatabase;
import models.Card;

/** The 37 deck preview screens: opening, owned deck, buying and going back to the deck shop. */
@RunWith(Enclosed.class)
public class DeckScreensTest {

    /** Each screen with its SELECTED_DECKS code and the decks it sells. */
    static final List<Object[]> SCREENS = Arrays.asList(
            screen(InAppExampleActivity.class, "2", 2),
            screen(InAppExample2Activity.class, "3", 3),
            screen(InAppExample3Activity.class, "4", 4),
            screen(InAppExample4Activity.class, "5", 5),
            screen(InAppExample5Activity.class, "6", 6),
            screen(InAppExample6Activity.class, "7", 2, 3, 4, 5, 6),
            screen(DeInAppExampleActivity.class, "8", 8),
            screen(DeInAppExample2Activity.class, "9", 9),
            screen(DeInAppExample3Activity.class, "A", 10),
            screen(DeInAppExample4Activity.class, "B", 11),
            screen(DeInAppExample5Activity.class, "C", 12),
            screen(DeInAppExample6Activity.class, "D", 8, 9, 10, 11, 12),
            screen(EsInAppExampleActivity.class, "E", 13),
            screen(EsInAppExample2Activity.class, "F", 14),
            screen(EsInAppExample3Activity.class, "G", 15),
            screen(EsInAppExample4Activity.class, "H", 16),
            screen(EsInAppExample5Activity.class, "I", 17),
            screen(EsInAppExample6Activity.class, "J", 18),
            screen(EsInAppExample7Activity.class, "K", 19),
            screen(FrInAppExampleActivity.class, "T", 28),
            screen(FrInAppExample2Activity.class, "U", 29),
            screen(FrInAppExample3Activity.class, "V", 30),
            screen(FrInAppExample4Activity.class, "W", 31),
            screen(FrInAppExample5Activity.class, "X", 32),
            screen(FrInAppExample6Activity.class, "Y", 33),
            screen(FrInAppExample7Activity.class, "Z", 34),
            screen(FrInAppExample8Activity.class, "7", 2, 3, 4, 5, 6),
            screen(ItInAppExampleActivity.class, "Q", 25),
            screen(ItInAppExample2Activity.class, "P", 24),
            screen(ItInAppExample3Activity.class, "R", 26),
            screen(ItInAppExample4Activity.class, "S", 27),
            screen(ItInAppExample5Activity.class, "7", 2, 3, 4, 5, 6),
            screen(PtInAppExampleActivity.class, "M", 21),
            screen(PtInAppExample2Activity.class, "L", 20),
            screen(PtInAppExample3Activity.class, "N", 22),
            screen(PtInAppExample4Activity.class, "O", 23),
            screen(PtInAppExample5Activity.class, "7", 2, 3, 4, 5, 6));

    /** The French, Italian and Portuguese copies of the English unlock-all screen set no pack name. */
    static final List<Class<?>> NAMELESS = Arrays.asList(
            FrInAppExample8Activity.class, ItInAppExample5Activity.class, PtInAppExample5Activity.class);

    /**
     * Packs one parameter row in the order EachScreen's constructor takes it; the simple name
     * comes first because the Parameters pattern {0} uses it as the test's label.
     */
    static Object[] screen(Class<? extends Activity> screen, String code, int... decks) {
        return new Object[]{screen.getSimpleName(), screen, code, decks};
    }

    /**
     * Runs the main-thread work queued so far, such as billing answers and page changes posted by
     * the timers.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screens a test opened. Their page timers run on, so each test closes its screens. */
    private static final List<ActivityController<? extends Activity>> OPENED = new ArrayList<>();

    /**
     * Only builds the controller, so the caller chooses how far to drive its lifecycle; recording
     * it here is what lets closeOpened destroy it after the test.
     */
    static <T extends Activity> ActivityController<T> build(Class<T> screen) {
        ActivityController<T> controller = Robolectric.buildActivity(screen);
        OPENED.add(controller);
        return controller;
    }

    /**
     * Destroying each screen ends its page timer; the list is emptied so the next test starts with
     * nothing recorded.
     */
    static void closeOpened() {
        for (ActivityController<? extends Activity> controller : OPENED) {
            controller.destroy();
        }
        OPENED.clear();
    }

    /**
     * Runs every test once for each SCREENS row, labelled with the screen's simple name.
     */
    @RunWith(ParameterizedRobolectricTestRunner.class)
    public static class EachScreen {
        private final Class<? extends Activity> screen;
        private final String code;
        private final int[] decks;
        /**
         * Set for each test instance, so it is the application Robolectric prepared for that test.
         */
        private final Context app = RuntimeEnvironment.getApplication();

        @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
        public static List<Object[]> screens() {
            return SCREENS;
        }

        /**
         * The arguments arrive in the order screen() packs them; the name serves only as the
         * label.
         */
        public EachScreen(String name, Class<? extends Activity> screen, String code, int[] decks) {
            this.screen = screen;
            this.code = code;
            this.decks = decks;
        }

        /** Load tasks run in place. */
        @Before
        public void loadTasksInPlace() {
            // Work a screen starts through AsyncTask then runs on the calling thread, so it has
            // finished before the test looks at the views.
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        }

        @After
        public void stopApproving() {
            // Turns approval back off so a purchase approved in one test does not carry over into
            // the next.
            BillingClient.approvePurchasesForTesting(false);
            closeOpened();
        }

        private Activity open() {
            // setup drives create, start, resume and visible, so the screen is fully shown.
            return build(screen).setup().get();
        }

        /** Resumed, before the main looper has run the billing client's answers. */
        private ActivityController<? extends Activity> resumed() {
            // Leaving out visible lets a test act first and call visible itself later, as the
            // price and buy tests do.
            return build(screen).create().start().resume();
        }

        private TextView text(Activity a, int id) {
            return a.findViewById(id);
        }

        private void store(int deck) {
            // Ownership is judged from cards stored under the deck id, so one card of any kind and
            // mode is enough.
            CardDatabase.addCard(app, new Card("card", CardKind.TRUTH, deck, GameMode.TEEN));
        }

        private String selected() {
            // Reads as an empty string when unset, so the checkbox test's expected value starts
            // from nothing.
            return PreferenceManager.getDefaultSharedPreferences(app).getString("SELECTED_DECKS", "");
        }

        @Test
        public void opensWithSamplesPriceTextsAndTheme() {
            // commit finishes the write before the screen is built and reads the theme flag.
            PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("SET_THEME", true).commit();
            ActivityController<? extends Activity> screenController = resumed();
            Activity a = screenController.get();
            // A placeholder is put in before the screen becomes visible; the check further down
            // expects it to have been replaced with an empty text.
            text(a, R.id.productprice).setText("?");
            screenController.visible();
            ViewPager pager = a.findViewById(R.id.viewPager);
            TabLayout tabs = a.findViewById(R.id.indicator);
            // Six sample pages, one indicator tab for each page, with the first tab selected.
            assertEquals(6, pager.getAdapter().getCount());
            assertEquals(6, tabs.getChildCount());
            assertTrue(tabs.getChildAt(0).isSelected());
            TextView page = ((ViewGroup) pager.getChildAt(0)).findViewById(R.id.page_card_text);
            assertFalse(page.getText().toString().isEmpty());

            // The placeholder is gone, and the price view stays visible, as it does for a deck the
            // player does not own.
            assertEquals("", text(a, R.id.productprice).getText().toString());
            assertEquals(View.VISIBLE, text(a, R.id.productprice).getVisibility());

            // Only the translated screens in the language packages are checked for their sample
            // texts: a count followed by one word in extruth and exdare, a number somewhere in
            // text, and a buy label other than the English one.
            if (screen.getName().contains(".language.")) {
                assertFalse(text(a, R.id.ex).getText().toString().isEmpty());
                assertTrue(text(a, R.id.extruth).getText().toString().matches("\\d+ \\S+"));
                assertTrue(text(a, R.id.exdare).getText().toString().matches("\\d+ \\S+"));
                assertTrue(text(a, R.id.text).getText().toString().matches(".*\\d+.*"));
                assertFalse(text(a, R.id.tryit).getText().toString().equals("Buy now"));
                // NAMELESS screens skip the pack name check; for the others, the overview must
                // have text whenever it is shown.
                if (!NAMELESS.contains(screen)) {
                    assertFalse(text(a, R.id.pkname).getText().toString().isEmpty());
                    TextView overview = text(a, R.id.pack_overview);
                    assertTrue(overview.getVisibility() != View.VISIBLE || overview.getText().length() > 0);
                }
            }
            // With SET_THEME on, the background is still the pack_bg drawable.
            assertEquals(R.drawable.pack_bg,
                    shadowOf(a.findViewById(R.id.main_bg).getBackground()).getCreatedFromResId());
        }

        @Test
        public void ownedDeckShowsItsCheckboxThatSelectsTheDeck() {
            // Bundle screens get all five of the decks they sell stored.
            for (int deck : decks) {
                store(deck);
            }
            Activity a = open();
            CheckBox box = a.findViewById(R.id.checkbox);
            assertEquals(View.VISIBLE, box.getVisibility());
            assertEquals(View.INVISIBLE, text(a, R.id.productprice).getVisibility());
            assertFalse(box.isChecked());

            box.performClick();
            // Ticked with nothing stored yet, the deck joins the default decks 0 and 1.
            assertEquals("01" + code, selected());
            // On an owned deck, the purchase button unticks the box and takes the code back out of
            // SELECTED_DECKS.
            a.findViewById(R.id.purchasebtn).performClick();
            assertFalse(box.isChecked());
            assertFalse(selected().contains(code));
        }

        @Test
        public void otherDecksDoNotMakeItOwned() {
            // Stores every deck from 2 to 34 except the first one this screen sells; a bundle
            // screen therefore stays unowned even with four of its five decks stored.
            for (int deck = 2; deck <= 34; deck++) {
                if (deck != decks[0]) {
                    store(deck);
                }
            }
            Activity a = open();
            assertEquals(View.INVISIBLE, a.findViewById(R.id.checkbox).getVisibility());
            assertEquals(View.VISIBLE, text(a, R.id.productprice).getVisibility());
        }

        @Test
        public void buyWaitsForBillingThenBuysTheDeck() {
            // Resumed but not yet visible, so the first buy press is refused with a toast.
            ActivityController<? extends Activity> screenController = resumed();
            Activity a = screenController.get();
            View buy = a.findViewById(R.id.purchasebtn);
            buy.performClick();
            assertEquals("Billing not initialized.", ShadowToast.getTextOfLatestToast());

            // After visible, the same press is accepted: the button is disabled while the purchase
            // is pending and enabled again once idle has run the answer.
            screenController.visible();
            buy.performClick();
            assertFalse(buy.isEnabled());
            idle();
            assertTrue(buy.isEnabled());
            // Still only the first toast; the unapproved purchase adds none and leaves the price
            // showing.
            assertEquals(1, ShadowToast.shownToastCount());
            assertEquals(View.VISIBLE, text(a, R.id.productprice).getVisibility());

            // With approval on, the purchase goes through: the price and progress bar are hidden
            // and the screen stays open, and the database stays empty, so buying alone stores no
            // cards.
            BillingClient.approvePurchasesForTesting(true);
            buy.performClick();
            idle();
            assertEquals(View.INVISIBLE, text(a, R.id.productprice).getVisibility());
            assertEquals(View.GONE, a.findViewById(R.id.progressbar).getVisibility());
            assertTrue(CardDatabase.getAllCards(app).isEmpty());
            assertFalse(a.isFinishing());
        }

        @Test
        public void backButtonAndBackKeyReturnToTheShop() {
            Activity a = open();
            // Both the back view and the system back key start the shop with CLEAR_TOP, which
            // returns to an existing shop rather than stacking a new one.
            a.findViewById(R.id.back).performClick();
            assertShop(shadowOf(a).getNextStartedActivity());

            // A key down followed by a key up, the pair a real press sends; the key also finishes
            // the screen.
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertTrue(a.isFinishing());
            assertShop(shadowOf(a).getNextStartedActivity());
        }

        private void assertShop(Intent intent) {
            assertEquals(InAppActivity.class.getName(), intent.getComponent().getClassName());
            // Masks out the other flags, so extra flags on the intent do not fail the check.
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
    }

    @RunWith(RobolectricTestRunner.class)
    public static class AllScreens {

        /**
         * The pages turn on a timer thread in real time (after 4 s, then every 6 s), so all screens
         * share one wait. Closing a screen ends its timer thread.
         */
        @Test
        public void samplesMoveOnByThemselvesUntilTheScreenCloses() throws Exception {
            // Timer threads already alive from earlier tests are removed from the count later, so
            // only these screens' timers are counted.
            Set<Thread> timersBefore = timerThreads();
            List<Activity> opened = new ArrayList<>();
            Set<Activity> moved = new HashSet<>();
            for (Object[] s : SCREENS) {
                @SuppressWarnings("unchecked")
                Activity a = build((Class<? extends Activity>) s[1]).setup().get();
                ((ViewPager) a.findViewById(R.id.viewPager)).addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    public void onPageScrolled(int position, float offset, int offsetPixels) {
                    }

                    // Recorded per screen, so one screen's move cannot stand in for another's.
                    public void onPageSelected(int position) {
                        moved.add(a);
                    }

                    public void onPageScrollStateChanged(int state) {
                    }
                });
                opened.add(a);
            }
            // 6.5 s is past the first turn at 4 s and short of the second at 10 s, so every screen
            // has turned once; idle then runs the page changes the timers posted.
            Thread.sleep(6500);
            idle();
            for (Activity a : opened) {
                ViewPager pager = a.findViewById(R.id.viewPager);
                TabLayout tabs = a.findViewById(R.id.indicator);
                assertTrue(a.getClass().getSimpleName(), moved.contains(a));
                // The indicator follows the pager: the selected tab is the current page.
                assertTrue(tabs.getChildAt(pager.getCurrentItem()).isSelected());
            }

            Set<Thread> timers = timerThreads();
            timers.removeAll(timersBefore);
            // Exactly one new timer thread per screen, 37 in all.
            assertEquals(SCREENS.size(), timers.size());
            closeOpened();
            for (Thread timer : timers) {
                // Waits up to 2 s for each thread to end after its screen has been destroyed.
                timer.join(2000);
                assertFalse(timer.isAlive());
            }
        }

        private static Set<Thread> timerThreads() {
            Set<Thread> timers = new HashSet<>();
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // Timer- is the prefix java.util.Timer gives its threads by default.
                if (thread.isAlive() && thread.getName().startsWith("Timer-")) {
                    timers.add(thread);
                }
            }
            return timers;
        }

        @After
        public void close() {
            // Also runs when an assertion failed midway, so screens left open do not keep their
            // timers running into later tests.
            closeOpened();
        }
    }
}
