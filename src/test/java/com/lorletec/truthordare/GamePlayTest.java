/*
 * Exercises the game screen (GamePlayActivity) and its spinning bottle under Robolectric. setUp
 * stores what earlier screens would: three players, TEEN mode, decks 012 and the English locale.
 * start() builds the activity, and spin() presses Spin and advances the main looper until the
 * bottle rests and a turn dialog opens. Results are read from preferences (PlayerTurn, score keys,
 * SOUND_ON), the static NavigationHelper.players list, card piles read by reflection, shadow
 * dialogs, toasts, canvases and started intents. The last two tests drive SpinningDrawableView on
 * its own through its listeners and spinTo, startSpinning and spinFreely.
 */
package com.lorletec.truthordare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorletec.truthordare.activities.GamePlayActivity;
import com.lorletec.truthordare.activities.InAppActivity;
import com.lorletec.truthordare.activities.MainActivity;
import com.lorletec.truthordare.view.SpinningDrawableView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import constants.CardKind;
import constants.GameMode;
import database.CardDatabase;
import database.QuestionFilter;
import models.Card;
import models.Player;
import utils.LocaleHelper;
import utils.NavigationHelper;
import utils.SpeechHelper;

@RunWith(RobolectricTestRunner.class)
public class GamePlayTest {
    /**
     * The insertion order is the order in which the wheel names and the score rows are expected.
     */
    private static final List<String> NAMES = Arrays.asList("Ann", "Bob", "Cid");

    private Context context;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // What the earlier screens store: players, mode, language and the chosen decks.
        for (String name : NAMES) {
            CardDatabase.insertPlayer(context, new Player(name));
        }
        // commit writes synchronously, so the values are stored before the activity is built.
        prefs.edit().putString("GameMode", "TEEN").putString("SELECTED_DECKS", "012").commit();
        // English strings such as "'s turn", "Free spin", "Score" and "Retry" are matched below.
        LocaleHelper.setLocale(context, "en");
    }

    private GamePlayActivity start() {
        GamePlayActivity activity = Robolectric.buildActivity(GamePlayActivity.class).setup().get();
        // Idling runs any work the activity posted while it opened, before a test looks at it.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Presses Spin and lets the bottle come to rest; returns the dialog then on top. */
    private Dialog spin(GamePlayActivity activity) {
        activity.findViewById(R.id.spin).performClick();
        // Ten seconds of looper time lets any rotation finish; the dialog returned is whichever
        // one opened last.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        return ShadowDialog.getLatestDialog();
    }

    private Player turnPlayer() {
        // PlayerTurn is stored counting from 1, so PlayerTurn 2 indexes players.get(1), which is
        // Bob.
        return NavigationHelper.players.get(prefs.getInt("PlayerTurn", 0) - 1);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void click(GamePlayActivity activity, String label) {
        // Runs pending main-looper work after the click, so dialogs or toasts it posts are in
        // place.
        Views.withText(activity.getWindow().getDecorView(), label).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static Set<String> texts(List<Card> cards) {
        // Comparing sets of texts ignores the order of cards and any duplicates in a pile.
        Set<String> texts = new HashSet<>();
        for (Card card : cards) {
            texts.add(card.text);
        }
        return texts;
    }

    // ---- the jobs of the game screen

    @Test
    public void opensWithOneSectorPerPlayerZeroScoresAndTheSelectedPiles() {
        // Cards that test the pile filter: the TEEN user card joins and the ADULT one does not.
        // The bought dare in deck 2, which the stored 012 includes, joins, while deck 3's dare is
        // left out.
        CardDatabase.addCard(context, new Card("Own teen truth", CardKind.TRUTH, 1, GameMode.TEEN));
        CardDatabase.addCard(context, new Card("Own adult truth", CardKind.TRUTH, 1, GameMode.ADULT));
        CardDatabase.addCard(context, new Card("Bought dare", CardKind.DARE, 2, GameMode.PACK));
        CardDatabase.addCard(context, new Card("Other deck dare", CardKind.DARE, 3, GameMode.PACK));
        // A stale SCORE_1 value; the loop further down expects every player's score to read 0
        // after opening.
        prefs.edit().putInt("SCORE_1", 5).commit();
        GamePlayActivity activity = start();

        // The Spin button, the wheel and the bottle are laid out inside the window, above the banner.
        View root = activity.getWindow().getDecorView();
        for (int id : new int[] {R.id.spin, R.id.view1, R.id.spinBottleView}) {
            View view = activity.findViewById(id);
            int[] at = new int[2];
            view.getLocationInWindow(at);
            // Each view needs a size and must lie fully within the decor view's height.
            assertTrue(view.getWidth() > 0 && view.getHeight() > 0 && at[1] >= 0
                    && at[1] + view.getHeight() <= root.getHeight());
        }
        ViewGroup wheel = activity.findViewById(R.id.view1);
        assertEquals(1, wheel.getChildCount());
        // The wheel the screen added is drawn by drawWheel: one sector and one name per player.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888));
        GamePlayActivity.drawWheel(context, 320, canvas, new Paint());
        ShadowCanvas drawn = shadowOf(canvas);
        assertEquals(NAMES.size(), drawn.getTextHistoryCount());
        for (int i = 0; i < NAMES.size(); i++) {
            assertEquals(NAMES.get(i), drawn.getDrawnTextEvent(i).text);
            // Sector arcs sit at the even indexes of the canvas's arc history, one for each
            // player.
            assertEquals(270f + 120f * i, drawn.getDrawnArc(2 * i).startAngle, 0.01f);
            assertEquals(120f, drawn.getDrawnArc(2 * i).sweepAngle, 0.01f);
        }
        assertEquals(NAMES.size(), NavigationHelper.players.size());
        for (Player player : NavigationHelper.players) {
            assertEquals(0, prefs.getInt(player.scoreKey(), -1));
        }
        // The piles are private fields, read by reflection.
        Set<String> truths = texts(ReflectionHelpers.getField(activity, "truths"));
        Set<String> dares = texts(ReflectionHelpers.getField(activity, "dares"));
        // Expected piles are the built-in English TEEN cards plus the user card and bought card
        // that match.
        Set<String> expectedTruths = texts(QuestionFilter.cardsFor(GameMode.TEEN, CardKind.TRUTH, "en"));
        expectedTruths.add("Own teen truth");
        Set<String> expectedDares = texts(QuestionFilter.cardsFor(GameMode.TEEN, CardKind.DARE, "en"));
        expectedDares.add("Bought dare");
        assertEquals(expectedTruths, truths);
        assertEquals(expectedDares, dares);
    }

    @Test
    public void spinStopsOnAPlayerAndTurnByTurnGivesEveryoneATurnEachRound() {
        prefs.edit().putBoolean("TURN_BY_TURN", true).commit();
        GamePlayActivity activity = start();
        // Two rounds of three spins each: every round must name each player once, even after the
        // first round has used them all.
        for (int round = 0; round < 2; round++) {
            Set<String> named = new HashSet<>();
            for (int i = 0; i < NAMES.size(); i++) {
                Dialog dialog = spin(activity);
                assertTrue(dialog.isShowing());
                Player player = turnPlayer();
                assertTrue(player.isTurnTaken());
                assertEquals(player.name + "'s turn", text(dialog, R.id.tv_playerTurnName));
                named.add(player.name);
                dialog.dismiss();
            }
            assertEquals(new HashSet<>(NAMES), named);
        }
    }

    @Test
    public void spinPressedAgainWhileTheBottleTurnsPicksNoSecondPlayer() {
        prefs.edit().putBoolean("TURN_BY_TURN", true).commit();
        GamePlayActivity activity = start();
        // The first press starts a rotation; spin() presses again while the bottle still turns,
        // yet only one player is given a turn.
        activity.findViewById(R.id.spin).performClick();
        spin(activity);
        int taken = 0;
        for (Player player : NavigationHelper.players) {
            taken += player.isTurnTaken() ? 1 : 0;
        }
        assertEquals(1, taken);
    }

    @Test
    public void truthShowsACardOfThePileAndReadsItThenTheEmptyPileIsRefilled() {
        // With only deck 2 selected, the first truth pile holds just the bought card. After it is
        // drawn, the second draw must come from the built-in TEEN truths refilled into the pile.
        prefs.edit().putString("SELECTED_DECKS", "2").commit();
        CardDatabase.addCard(context, new Card("Bought truth", CardKind.TRUTH, 2, GameMode.PACK));
        GamePlayActivity activity = start();
        // The speech engine reports ready, as it does once bound on a device.
        TextToSpeech tts = ReflectionHelpers.getStaticField(SpeechHelper.class, "tts");
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);

        spin(activity).findViewById(R.id.btnTruth).performClick();
        ShadowLooper.idleMainLooper();
        Dialog question = ShadowDialog.getLatestDialog();
        assertTrue(question.isShowing());
        assertEquals("Bought truth", text(question, R.id.tv_question));
        assertEquals("Bought truth", shadowOf(tts).getLastSpokenText());

        question.dismiss();
        spin(activity).findViewById(R.id.btnTruth).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(texts(QuestionFilter.cardsFor(GameMode.TEEN, CardKind.TRUTH, "en"))
                .contains(text(ShadowDialog.getLatestDialog(), R.id.tv_question)));
    }

    @Test
    public void doneScoresAPointForfeitNoneAndEveryTenthAnswerAsksForALike() {
        GamePlayActivity activity = start();
        List<Intent> started = new ArrayList<>();
        // Answer ids are kept as strings and parsed back when clicked below.
        for (String answer : Arrays.asList(R.id.yestext + "", R.id.notreallytext + "")) {
            for (int i = 1; i <= 10; i++) {
                spin(activity).findViewById(R.id.btnDare).performClick();
                Dialog question = ShadowDialog.getLatestDialog();
                Player player = turnPlayer();
                int before = prefs.getInt(player.scoreKey(), 0);
                // Answers 2, 4, 6, 8 and 10 are Done and the others Forfeit, so each batch of ten
                // adds five points across the players.
                boolean done = i % 2 == 0;
                question.findViewById(done ? R.id.btnDone : R.id.btnForfeit).performClick();
                // Either button closes the question dialog, and only Done changes the score.
                assertFalse(question.isShowing());
                assertEquals(before + (done ? 1 : 0), prefs.getInt(player.scoreKey(), 0));
            }
            // The tenth answer in a batch opens the like prompt, which is the latest dialog once
            // the loop ends.
            Dialog like = ShadowDialog.getLatestDialog();
            like.findViewById(Integer.parseInt(answer)).performClick();
            assertFalse(like.isShowing());
            // The choice opens a follow-up dialog, and its OK button starts the intent collected
            // here.
            ShadowDialog.getLatestDialog().findViewById(R.id.oksoure).performClick();
            started.add(shadowOf(activity).getNextStartedActivity());
        }
        // Yes leads to the app's store page, while not-really leads to an email intent.
        assertEquals("http://play.google.com/store/apps/details?id=com.lorletec.truthordare",
                started.get(0).getDataString());
        assertEquals("mailto:support@mail.example", started.get(1).getDataString());
    }

    @Test
    public void freeSpinGivesATurnWhenFastAndSaysRetryWhenSlow() {
        GamePlayActivity activity = start();
        boolean sawFast = false;
        boolean sawSlow = false;
        // A free spin's outcome depends on its speed, so up to 40 tries are made until both a fast
        // result (a turn) and a slow one (a Retry toast) have occurred.
        for (int i = 0; i < 40 && !(sawFast && sawSlow); i++) {
            ShadowToast.reset();
            // Clearing the toast and PlayerTurn makes each try's checks depend only on that try.
            prefs.edit().remove("PlayerTurn").commit();
            click(activity, "Free spin");
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
            boolean retry = "Retry".equals(ShadowToast.getTextOfLatestToast());
            Dialog dialog = ShadowDialog.getLatestDialog();
            boolean turn = dialog != null && dialog.isShowing();
            // Exactly one of the two outcomes must happen on each try.
            assertNotEquals(retry, turn);
            if (turn) {
                assertEquals(turnPlayer().name + "'s turn", text(dialog, R.id.tv_playerTurnName));
                dialog.dismiss();
            }
            sawFast |= turn;
            sawSlow |= retry;
        }
        assertTrue(sawFast && sawSlow);
    }

    @Test
    public void scoreShowsEveryPlayerAndBothSharesStartAChooser() {
        GamePlayActivity activity = start();
        spin(activity).findViewById(R.id.btnTruth).performClick();
        ShadowLooper.idleMainLooper();
        Dialog question = ShadowDialog.getLatestDialog();
        String scorer = turnPlayer().name;
        // Sharing a question starts a chooser around a SEND intent and writes a screenshot into
        // the cache.
        question.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Hey, I have one question"));
        assertTrue(new File(activity.getCacheDir(), "images/Screenshot.png").length() > 0);
        // Done scores one point for the player whose turn it is, which the score rows check below.
        question.findViewById(R.id.btnDone).performClick();

        click(activity, "Score");
        Dialog score = ShadowDialog.getLatestDialog();
        assertTrue(score.isShowing());
        ViewGroup rows = score.findViewById(R.id.lvScoreCard);
        // One row per player, in the order the players were inserted.
        assertEquals(NAMES.size(), rows.getChildCount());
        for (int i = 0; i < NAMES.size(); i++) {
            View row = rows.getChildAt(i);
            String name = ((TextView) row.findViewById(R.id.row_score_name)).getText().toString();
            assertEquals(NAMES.get(i), name);
            assertEquals(name.equals(scorer) ? "1" : "0",
                    ((TextView) row.findViewById(R.id.row_score_value)).getText().toString());
        }
        score.findViewById(R.id.share).performClick();
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Hey, We just had awesome fun"));
        score.findViewById(R.id.btnBack).performClick();
        assertFalse(score.isShowing());
    }

    @Test
    public void soundIconTogglesTheSoundSetting() {
        GamePlayActivity activity = start();
        ImageView icon = activity.findViewById(R.id.imgSound);
        icon.performClick();
        assertFalse(prefs.getBoolean("SOUND_ON", true));
        assertEquals(R.drawable.soundoff, shadowOf(icon.getDrawable()).getCreatedFromResId());
        icon.performClick();
        assertTrue(prefs.getBoolean("SOUND_ON", false));
        assertEquals(R.drawable.soundon, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void backAsksToLeaveAndTheDeckButtonOpensTheShop() {
        prefs.edit().putBoolean("TURN_OFF_ADS_FOR_CURRENT_SESSION", true).commit();
        GamePlayActivity activity = start();
        // Back opens a confirm dialog; No closes it and starts nothing.
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.backNo).performClick();
        assertFalse(exit.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.onBackPressed();
        // A second back shows the same dialog object again.
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.backYes).performClick();
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Leaving clears the session ad flag set before the test, so ads are back on the next
        // time.
        assertFalse(prefs.getBoolean("TURN_OFF_ADS_FOR_CURRENT_SESSION", true));

        activity.findViewById(R.id.inapp).performClick();
        assertEquals(InAppActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- the bottle's rules

    /** Launches a rotation and lets it rest; returns its resting angle and velocity. */
    private static float[] rotate(SpinningDrawableView view, Runnable launch, Runnable onStart) {
        // Registers both listeners, runs launch and lets ten seconds pass. It then requires
        // exactly one start and one stop, the same velocity at both, and a resting angle in [0,
        // 360). onStart runs inside the start callback, so a test can aim the bottle once rotation
        // has begun.
        List<Float> starts = new ArrayList<>();
        List<float[]> stops = new ArrayList<>();
        view.setOnStartRotatingListener(velocity -> {
            starts.add(velocity);
            onStart.run();
        });
        view.setOnStopRotatingListener((degrees, velocity) -> stops.add(new float[]{degrees, velocity}));
        launch.run();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(1, starts.size());
        assertEquals(1, stops.size());
        assertEquals(starts.get(0), stops.get(0)[1], 0f);
        assertTrue(stops.get(0)[0] >= 0f && stops.get(0)[0] < 360f);
        return stops.get(0);
    }

    @Test
    public void bottleRestsStrictlyInsideTheAimedSectorOncePerRotation() {
        SpinningDrawableView view = new SpinningDrawableView(context, null);
        // Five sectors of 72° each; for example, w = 2 aims between 144 and 216.
        for (int w = 0; w < 5; w++) {
            float min = 72f * w;
            float max = min + 72f;
            view.spinTo(30, min, max);
            float[] stop = rotate(view, view::startSpinning, () -> { });
            assertTrue(stop[0] > min && stop[0] < max);
            // A started spin always reaches at least the threshold that the screen treats as fast.
            assertTrue(stop[1] >= NavigationHelper.fastSpinThreshold);
            // Aimed from the start listener, as the screen does for a free spin or a fling.
            stop = rotate(view, view::spinFreely, () -> view.spinTo(60, min, max));
            assertTrue(stop[0] > min && stop[0] < max);
            // Spin pressed again mid-rotation: the same rotation goes on to the new sector.
            stop = rotate(view, () -> {
                view.spinTo(90, 0f, 72f);
                view.startSpinning();
                ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
                view.spinTo(90, min, max);
                view.startSpinning();
            }, () -> { });
            assertTrue(stop[0] > min && stop[0] < max);
        }
    }

    @Test
    public void aFlingOnTheBottleStartsARotation() {
        SpinningDrawableView view = new SpinningDrawableView(context, null);
        // Laying the view out at 400 by 400 puts its centre at (200, 200), so the touches below
        // land inside it.
        view.layout(0, 0, 400, 400);
        List<float[]> stops = new ArrayList<>();
        view.setOnStopRotatingListener((degrees, velocity) -> stops.add(new float[]{degrees, velocity}));
        long t = SystemClock.uptimeMillis();
        // The finger moves straight down along x = 300, to the right of the centre, 50 pixels
        // every 10 ms. That drag is fast enough to start a rotation above the fast threshold.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 300, 150, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 300, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 300, 250, 0));
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(1, stops.size());
        assertTrue(stops.get(0)[1] > NavigationHelper.fastSpinThreshold);
    }
}
