/*
 * Runs one session of a spin-the-bottle truth-or-dare game. A wheel with one slice per player is
 * drawn into a bitmap behind a spinning bottle view. A spin, from the button or a fling, picks a
 * random player sector; the bottle's stop listener stores that player's turn in preferences and,
 * after an optional interstitial ad, calls announceTurn. The player then picks truth or dare, gets
 * a card drawn from a shuffled pool, and earns one point for done or none for forfeit. onCreate
 * loads the players into NavigationHelper's shared static list and builds the card pools from the
 * game mode, the language and a stored string of deck codes; it also builds four reusable
 * non-cancelable dialogs and wires the buttons. Scores live in preferences per player and are
 * reset to zero each time onCreate runs, and NavigationHelper.saveState persists the game state at
 * turn and dialog hand-offs.
 */
package com.lorletec.truthordare.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.snackbar.Snackbar;
import com.lorletec.truthordare.R;
import com.lorletec.truthordare.view.SpinningDrawableView;

import adapters.ScoreAdapter;

import base.BaseActivity;

import database.CardDatabase;
import database.QuestionFilter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import models.Card;
import models.Player;

import constants.CardKind;
import constants.GameMode;

import utils.LocaleHelper;
import utils.NavigationHelper;
import utils.PrefsHelper;
import utils.SoundHelper;
import utils.SpeechHelper;

public class GamePlayActivity extends BaseActivity implements TextToSpeech.OnInitListener {

    /**
     * Bottle view whose start and stop listeners, registered in setupBottle, drive each turn; the
     * spin button calls spinTo and startSpinning on it, and changeBottle calls spinFreely.
     */
    SpinningDrawableView bottleView;
    /**
     * Container found in setupBottle that receives the wheel ImageView, so the wheel is added at
     * runtime on top of whatever the layout already holds there.
     */
    RelativeLayout playground;
    /**
     * Choice dialog shown by announceTurn; its truth and dare buttons lead to showQuestion, which
     * dismisses it before showing the card.
     */
    Dialog truthDareDialog;
    TextView truthTurnText;
    TextView truthButton;
    TextView dareButton;
    /**
     * Shows the drawn card; addPoints closes it for both done and forfeit, so it has no close path
     * of its own.
     */
    Dialog questionDialog;
    TextView playerTurnNameView;
    TextView questionText;
    ImageView forfeitButton;
    ImageView doneButton;
    TextView forfeitText;
    TextView doneText;
    Dialog scoreDialog;
    TextView scoreTitleText;
    RecyclerView scoreList;
    /**
     * Pool of truth cards still to be drawn. showQuestion removes each card it draws, so a card
     * comes up once until the pool is empty and gets refilled.
     */
    List<Card> truths;
    /**
     * Dare counterpart of truths, drawn, removed and refilled the same way.
     */
    List<Card> dares;
    Dialog exitDialog;
    ScoreAdapter scoreAdapter;
    RelativeLayout backgroundLayout;
    TextView spinText;
    TextView titleText;
    private Dialog confirmDialog;
    /**
     * Degrees per player sector, 360 divided by the player count, set in onCreate once the players
     * are loaded. Example: 5 players give 72. Spin targets are computed as multiples of it.
     */
    private float sectorAngle;
    ImageView shareButton;
    /**
     * Set to "Truth" or "Dare" by the choice listeners just before showQuestion, and read by the
     * question dialog's share button to pick the share text.
     */
    private String lastChoice;
    /**
     * Created in onCreate with this activity as its init listener and shut down in onDestroy; the
     * spoken text itself goes through SpeechHelper.
     */
    private TextToSpeech tts;
    /**
     * Currently loaded interstitial, or null. loadInterstitialAd's callback sets it, and it is
     * cleared after each show or failed show, so a non-null value means an ad is ready to show.
     */
    InterstitialAd interstitialAd ;
    /**
     * Mode read from preferences in onCreate; it selects the card pools and is passed again when
     * showQuestion refills an empty pool.
     */
    GameMode gameMode;
    private AdView adView ;
    /**
     * Turns announced so far, incremented in announceTurn. The stop handler shows an interstitial
     * only when this is a multiple of 6, checked before the increment.
     */
    int turnCount=0 ;
    /**
     * Answers since the last enjoy prompt, shared by the done and forfeit listeners and reset to 0
     * when the prompt appears.
     */
    int answerCount=0 ;
    ImageView soundImage;
    /**
     * Scratch list that holds one deck's truth cards while onCreate merges it into truths; it is
     * cleared after each merge, and the else branch uses it to remove deck 1.
     */
    List<Card> disabledTruths;
    List<Card> disabledDares;
    /**
     * True from a spin-button press until the stop. It tells StartRotatingListener that a winner
     * is already chosen; a fling leaves it false, so the winner is chosen in that listener
     * instead.
     */
    private boolean isSpinning = false;
    /**
     * True from rotation start to stop. It blocks spin, back, score and changeBottle during that
     * time.
     */
    boolean isRotating =false;

    /**
     * Language code that picks label strings, card pools and speech text. onCreate replaces it
     * with the stored language before any dialog is built, so the "en" default holds only before
     * that.
     */
    public String language = "en";

    /**
     * Reloads the spin and title labels from the resources of a context set to the stored
     * language, with the language field as the fallback. spinText and titleText must be found
     * first, which onCreate does just before calling this.
     */
    private void updateLabels() {
        Context context = LocaleHelper.setLocale(GamePlayActivity.this,LocaleHelper.getLanguage(this, language));
        Resources resources = context.getResources();
        spinText.setText(resources.getString(R.string.spin));
        titleText.setText(resources.getString(R.string.app_name));

    }

    /**
     * The SET_THEME preference picks one of two backgrounds for the play area; createDialog reads
     * the same flag for dialog backgrounds, so screen and dialogs change together.
     */
    private void applyBackground() {
        if (PrefsHelper.getBoolean(GamePlayActivity.this, "SET_THEME", false)) {
            backgroundLayout.setBackgroundResource(R.drawable.dare_bg);
        } else {
            backgroundLayout.setBackgroundResource(R.drawable.bg);
        }
    }

    /**
     * Builds the wheel bitmap, centers it in the playground, and registers the bottle's start and
     * stop listeners. drawWheel reads NavigationHelper.players, so the players must be loaded
     * before this runs, as onCreate ensures.
     */
    private void setupBottle() {

// getting the device screen size
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Side of the square wheel bitmap. In portrait (height greater than width) it is the full
        // width; otherwise it is the height less twice wheelMargin. Example: a 1080 by 2340
        // portrait screen gives 1080.
        final int screenWidth = metrics.heightPixels > metrics.widthPixels ? metrics.widthPixels : metrics.heightPixels - 2 * NavigationHelper.wheelMargin;
        playground = (RelativeLayout) findViewById(R.id.view1);
        bottleView = (SpinningDrawableView) findViewById(R.id.spinBottleView);
        // ARGB_8888 carries an alpha channel, so pixels outside the circle stay transparent and
        // sectorAlpha gives translucent slices over the background.
        Bitmap mutableBitmap = Bitmap.createBitmap(screenWidth, screenWidth, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(mutableBitmap);
        // Anti-aliasing smooths the slice edges and the label text on the same paint, which
        // drawWheel reuses for fill, stroke and text.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        final ImageView view = new ImageView(getApplicationContext());
        // Square layout params the size of the bitmap, centered in the playground by the rule
        // added below.
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenWidth);

        // Any failure while drawing or adding the wheel is printed and skipped, so the game goes
        // on without the wheel image instead of stopping.
        try{
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            view.setLayoutParams(params);
            // The view holds this mutable bitmap, so the pixels drawWheel paints afterwards are
            // what it shows when it is first drawn.
            view.setImageBitmap(mutableBitmap);
            drawWheel(getApplicationContext(), screenWidth, canvas, paint);
            playground.addView(view);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        // Start listener: it marks the rotation and, for a fling, picks the winner; see
        // StartRotatingListener.
        bottleView.setOnStartRotatingListener(new StartRotatingListener());


        // Stop handler: it clears the rotation flags, ignores slow spins, turns the stop angle
        // into a player number, stores it, and then calls announceTurn, either directly or from
        // the interstitial's callbacks.
        bottleView.setOnStopRotatingListener(new SpinningDrawableView.RotationStopListener() {

            @Override
            public void onRotationStop(float degrees, float velocity) {

                try {
                    // Both flags are cleared before the slow-spin check, so after a spin that was
                    // too slow the spin button, back, score and changeBottle work again and the
                    // player can retry.
                    isRotating = false;
                    // The spin sound plays on every stop, slow ones included.
                    SoundHelper.playSpinSound();
                    isSpinning = false;
                    if (!isFastSpin(velocity)) {
                        // slow spin; user will have to retry
                        return;
                    }

                    // Maps the stop angle to a player number starting at 1. Example: 4 players
                    // give 90 degree sectors, and a stop at 135 degrees gives ceil(1.5) = 2. A
                    // stop at exactly 0 gives 0.
                    double currentPlayer = Math.ceil(degrees / (360F / NavigationHelper.players.size()));

                    // Clamps angles just past a full turn. Example: 361 degrees with 4 players
                    // gives ceil(4.01) = 5, which is capped to 4.
                    if (currentPlayer > NavigationHelper.players.size()) {
                        currentPlayer = NavigationHelper.players.size();
                    }


                    // Stored under PlayerTurn before announceTurn runs, so the turn is already in
                    // preferences whether or not an ad is shown first.
                    PrefsHelper.putInt(getApplicationContext(), "PlayerTurn", (int) currentPlayer);

                    // Ads are skipped for premium users and when the session flag is true; the
                    // turn is then announced at once.
                    if (!(PrefsHelper.getBoolean(GamePlayActivity.this, "IS_PREMIUM_USER", Boolean.FALSE)) && !(PrefsHelper.getBoolean(GamePlayActivity.this, "TURN_OFF_ADS_FOR_CURRENT_SESSION", Boolean.FALSE))) {

                        // An ad shows only if one is loaded and turnCount is a multiple of 6.
                        // Since announceTurn increments turnCount after this check, a loaded ad
                        // can show at the stops where turnCount is 0, 6, 12 and so on.
                        if (interstitialAd != null && turnCount % 6 == 0) {
                            // On this path the turn is announced only from these callbacks, so the
                            // choice dialog waits until the ad is closed or fails to show.
                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdShowedFullScreenContent() {

                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // A shown or failed interstitial cannot be shown again, so the
                                    // field is cleared, the turn is announced and a new ad is
                                    // requested.
                                    interstitialAd = null;
                                    announceTurn();
                                    if (interstitialAd == null) {
                                        loadInterstitialAd();
                                    }

                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Same hand-off as a failed show: drop the used ad, announce
                                    // the turn, request the next ad.
                                    interstitialAd = null;
                                    announceTurn();
                                    if (interstitialAd == null) {
                                        loadInterstitialAd();
                                    }

                                }
                            });

                            interstitialAd.show(GamePlayActivity.this);
                        } else {
                            // No ad shows this turn. If none is loaded, one is requested now so it
                            // may be ready at a later multiple of 6.
                            if (interstitialAd == null) {
                                loadInterstitialAd();
                            }
                            announceTurn();
                        }

                    } else {
                        // Premium or session flag set: no ad check at all, the choice dialog
                        // follows the stop directly.
                        announceTurn();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        );
        System.gc();
    }

    /**
     * A spin counts as fast when its speed in either direction is at least fastSpinThreshold.
     * Example: with a threshold of 10, velocities 12 and -12 pass, while 9 and -9 do not.
     */
    private static boolean isFastSpin(float velocity) {
        return velocity >= NavigationHelper.fastSpinThreshold || velocity <= -NavigationHelper.fastSpinThreshold;
    }



    /**
     * Paints one slice per player, in list order, clockwise from the top. Each slice is filled
     * with the next sector color at sectorAlpha, outlined with strokeColor, and labelled with the
     * truncated name rotated along it. The sector colors are read by index, so the list must be at
     * least as long as the player list.
     */
    public static void drawWheel(Context context, int screenWidth, Canvas canvas, Paint paint) {
        int wheelEdge = screenWidth - NavigationHelper.wheelInset;
        List<Player> players = NavigationHelper.players;
        // The oval is inset on every side by wheelInset, and the stroke width is the same inset,
        // so the outline drawn on the oval edge stays inside the bitmap.
        RectF wheelOval = new RectF(NavigationHelper.wheelInset, NavigationHelper.wheelInset, wheelEdge, wheelEdge);
        // Labels are placed around the point (radius, radius), half of wheelEdge.
        int radius = wheelEdge / 2;
        // Example: 4 players give 90 degree slices. With 0 players this is Infinity and the loop
        // does not run.
        float sweepAngle = 360F / players.size();

        // Canvas angles run clockwise from 3 o'clock, so 270 starts the first slice at 12 o'clock.
        float startAngle = 270;
        // Slice index into sectorColors, advanced once per player.
        int count = 0;

        for (Player player : players) {

            //Text position on Slice
            double textAngle = startAngle + sweepAngle / 2 - 1.75;
            // The label anchor sits 25 px inside the radius, measured from the point (radius,
            // radius). Example: screenWidth 1000 and inset 20 give wheelEdge 980 and radius 490,
            // so the anchor is 465 px from that point. The 1.75 degree shift moves the text
            // slightly back from the middle of the sector.
            double textX = radius + (radius - 25) * Math.cos(textAngle * Math.PI / 180);
            double textY = radius + (radius - 25) * Math.sin(textAngle * Math.PI / 180);

            // Rotates the label by the slice's middle angle less 180, so the text lines up with
            // the slice's radius. Example: for the first of 4 slices, 270 + 45 - 180 = 135
            // degrees.
            float rotateDegree = (float) (startAngle + sweepAngle / 2 - 180);

            paint.setColor(Color.parseColor(NavigationHelper.sectorColors.get(count)));
            paint.setStyle(Paint.Style.FILL);
            paint.setAlpha(NavigationHelper.sectorAlpha);
            // With useCenter true, the arc closes into a wedge through the center; the same
            // geometry is drawn twice, first filled, then stroked.
            canvas.drawArc(wheelOval, startAngle, sweepAngle, true, paint);

            //Setup Stroke
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(NavigationHelper.wheelInset);
            paint.setColor(NavigationHelper.strokeColor);
            // Stroking after the fill keeps the outline on top of this slice's color.
            canvas.drawArc(wheelOval, startAngle, sweepAngle, true, paint);

            //draw Text on Slice
            canvas.save();

            // Back to FILL for text, since the paint is still set to STROKE from the outline.
            paint.setStyle(Paint.Style.FILL);
            // Text size scales with the wheel: textSizeRatio times wheelEdge, divided by
            // textSizeDivisor.
            paint.setTextSize(NavigationHelper.textSizeRatio * wheelEdge / NavigationHelper.textSizeDivisor);
            // The font is loaded from assets once for each player on every call.
            Typeface tf = Typeface.createFromAsset(context.getAssets(),
                    "fonts/TruthOrDare1.ttf");
            paint.setTypeface(tf);
            paint.setColor(NavigationHelper.textColor);
            // The rotation pivots on the text anchor, so the label turns in place; the save and
            // restore around it keep the rotation from carrying into the next slice.
            canvas.rotate(rotateDegree, (int) textX, (int) textY);
            // Names are capped through truncate with NavigationHelper.maxNameLength as the maximum,
            // so long names do not spill past their sector.
            canvas.drawText(truncate(player.name, NavigationHelper.maxNameLength), (int) textX, (int) textY, paint);

            //restore Canvas
            canvas.restore();
            // The next slice starts where this one ended, so after the last player the slices
            // cover exactly 360 degrees.
            startAngle += sweepAngle;
            count++;
        }
    }

/*
 * Dialog Setup
 */

    private Dialog createDialog(int layoutId) {
        // Shared builder for the game's four dialogs: no title, not cancelable, background chosen
        // by SET_THEME, and the DialogAnimation window animation.
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With cancel turned off, back presses and outside taps do not close the dialog; it closes
        // only through its own buttons or key listener.
        dialog.setCancelable(false);
        dialog.setContentView(layoutId);
        // Same SET_THEME flag as applyBackground, so dialogs match the play area's theme.
        if (PrefsHelper.getBoolean(GamePlayActivity.this, "SET_THEME", false)) {
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialogbg);
        } else {
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog);
        }
        // The animation style is set on the window attributes before the dialog is first shown.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        return dialog;
    }

    /**
     * Trims the name and caps its length using NavigationHelper.maxNameLength, the limit the wheel
     * labels use too.
     */
    public static String shortName(String name) {
        return truncate(name, NavigationHelper.maxNameLength);
    }

    /**
     * Trims outer spaces, then keeps at most maxLength characters. Example: "  Alexandria " with a
     * limit of 8 gives "Alexandr", and a name of 8 or fewer characters comes back just trimmed. s
     * must not be null.
     */
    private static String truncate(String s, int maxLength) {
        String trimmed = s.trim();
        if (trimmed.length() > maxLength)
            trimmed = trimmed.substring(0, maxLength);
        return trimmed;
    }

    /**
     * Saves state and lets the bottle spin freely when it is at rest; calls made while a rotation
     * runs are ignored.
     */
    public void changeBottle(View v) {

        // bails out if in the process of spinning
        if (this.isRotating)
            return;

        // Saved before the free spin starts, as the other spin paths do.
        NavigationHelper.saveState(getApplicationContext());

        // otherwise spin the bottle freely
        bottleView.spinFreely();
    }

    /**
     * super is never called, so back cannot close the activity directly: it opens the exit dialog
     * when the bottle is still and does nothing while it rotates.
     */
    @Override
    public void onBackPressed() {

        // back button is not allowed while bottle is spinning
        if (!this.isRotating)
            showDialog(exitDialog);

    }

    /**
     * Shared by both exit-dialog buttons: it saves state and closes the dialog, and only with exit
     * true moves on to MainActivity.
     */
    private void leaveGame(boolean exit) {
        NavigationHelper.saveState(getApplicationContext());
        exitDialog.dismiss();
        if (exit)
            NavigationHelper.navigateTo(this, MainActivity.class, true);
    }

    /**
     * Labels the question dialog with the current player, draws one card of the chosen kind and
     * removes it from its pool, then shows the card and speaks it if speech is on.
     */
    private void showQuestion(CardKind kind) {
        // State is saved before the choice dialog is dismissed and the card drawn.
        NavigationHelper.saveState(getApplicationContext());

        this.truthDareDialog.dismiss();

        // Turn label per language; a code not listed here gets the English form.
        if (language.equals("de")) {
            this.playerTurnNameView.setText(shortName(NavigationHelper.currentPlayer(getApplicationContext()).name) + "'s wende");

        } else if (language.equals("es")) {
            this.playerTurnNameView.setText(shortName(NavigationHelper.currentPlayer(getApplicationContext()).name) + "'s turno");

        } else if (language.equals("hi")) {
            this.playerTurnNameView.setText(shortName(NavigationHelper.currentPlayer(getApplicationContext()).name) + " की बारी");

        } else if (language.equals("fr")) {
            this.playerTurnNameView.setText(shortName(NavigationHelper.currentPlayer(getApplicationContext()).name) + "'s tourner");

        } else if (language.equals("pt")) {
            this.playerTurnNameView.setText("A vez de " + shortName(NavigationHelper.currentPlayer(getApplicationContext()).name));

        } else if (language.equals("it")) {
            this.playerTurnNameView.setText("È il turno di " + shortName(NavigationHelper.currentPlayer(getApplicationContext()).name));

        } else {
            this.playerTurnNameView.setText(shortName(NavigationHelper.currentPlayer(getApplicationContext()).name) + "'s turn");
        }

        // An empty pool is refilled from QuestionFilter for the game mode and language. The refill
        // does not repeat onCreate's deck merges, so after a pool runs out it holds
        // QuestionFilter's set only.
        if (dares.isEmpty()) {
            dares = QuestionFilter.cardsFor(gameMode, CardKind.DARE, language);
        }
        if (truths.isEmpty()) {
            truths = QuestionFilter.cardsFor(gameMode, CardKind.TRUTH, language);
        }

        // cards refers to the field's list itself, so the removal below shrinks truths or dares
        // directly.
        List<Card> cards = kind == CardKind.DARE ? dares : truths;
        // Shuffling and then taking the first element gives a random card. The list must not be
        // empty at this point, since next() on an empty list throws.
        Collections.shuffle(cards);
        Card card = cards.iterator().next();
        // Removing the drawn card keeps it from coming up again until the pool has been refilled.
        cards.remove(card);

        questionText.setText(card.text);

        // The card text is set first, so the dialog never opens with the previous card showing.
        showDialog(questionDialog);

        // Speech errors are swallowed, so a failure to speak never keeps the card from showing.
        if (PrefsHelper.isSpeechEnabled(this)) {
            try {
                SpeechHelper.speak(card.text);
            } catch (Exception e) {}
        }
    }

    /**
     * Builds the exit dialog with a localized message; yes leaves the game and no stays.
     */
    private void setupExitDialog() {
        exitDialog = createDialog(R.layout.back_pressd_dialog);
        TextView exitText = (TextView) exitDialog.findViewById(R.id.exit_msg);

        // Uses the language field directly, where updateLabels asks LocaleHelper for the stored
        // language.
        Context context = LocaleHelper.setLocale(this, language);
        Resources resources = context.getResources();
        exitText.setText(resources.getString(R.string.exitmsg));

        ImageButton exitYesButton = (ImageButton) exitDialog.findViewById(R.id.backYes);
        ImageButton exitNoButton = (ImageButton) exitDialog.findViewById(R.id.backNo);
        // No keeps the game running; yes goes through AdsOffClickListener, which leaves to
        // MainActivity.
        exitNoButton.setOnClickListener(new StayClickListener());
        exitYesButton.setOnClickListener(new AdsOffClickListener());
    }

    /**
     * Finds the question dialog's views, sets the localized done and forfeit labels, and wires
     * done, forfeit and share.
     */
    private void setupQuestionDialog() {
        questionDialog = createDialog(R.layout.question_layout);

        playerTurnNameView = (TextView) questionDialog.findViewById(R.id.tv_playerTurnName);
        questionText = (TextView) questionDialog.findViewById(R.id.tv_question);
        forfeitButton = (ImageView) questionDialog.findViewById(R.id.btnForfeit);
        doneButton = (ImageView) questionDialog.findViewById(R.id.btnDone);
        forfeitText = (TextView) questionDialog.findViewById(R.id.cryingtext);
        doneText = (TextView) questionDialog.findViewById(R.id.grinningtext);

        Context context = LocaleHelper.setLocale(GamePlayActivity.this, language);
        Resources resources = context.getResources();

        forfeitText.setText(resources.getString(R.string.forfeit));
        doneText.setText(resources.getString(R.string.done));

        // Both listeners end in addPoints, with 0 for forfeit and 1 for done, which also closes
        // this dialog.
        forfeitButton.setOnClickListener(new ForfeitClickListener());
        doneButton.setOnClickListener(new DoneClickListener());

        shareButton = (ImageView) questionDialog.findViewById(R.id.share);
        // Captures the window around the pressed view, writes it to the cache, and shares it with
        // text chosen by lastChoice.
        shareButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The file always lands at cache/images/Screenshot.png, the same path
                // shareScreenshot resolves.
                saveScreenshot(captureView(v), "TruthOrDare.png");
                String subject;
                // lastChoice holds "Truth" or "Dare" as set by the choice listeners; any other
                // case gets the dare text.
                if (lastChoice == "Truth")
                    subject = "Hey, I have one question for you and you have to answer me correctly. Its just a game so, Don't lie.";
                else
                    subject = "Hey, I dare you to complete this task of Truth or Dare Game.";
                // The link is built from this app's package name, so it follows the installed
                // package.
                String linkText = "https://play.google.com/store/apps/details?id=" + getPackageName();
                shareScreenshot("Share Challenge on", subject, linkText);
            }
        });
    }

    /**
     * Builds the scoreboard dialog around a RecyclerView backed by a ScoreAdapter over
     * NavigationHelper.players. openScore refreshes the adapter each time before showing it.
     */
    private void setupScoreDialog() {
        scoreDialog = createDialog(R.layout.score_layout);
        scoreList = (RecyclerView) scoreDialog.findViewById(R.id.lvScoreCard);
        scoreTitleText = (TextView) scoreDialog.findViewById(R.id.tv_playerTurnName);

        scoreList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // Fixed size lets the list skip re-measuring itself when the adapter's items change.
        scoreList.setHasFixedSize(true);
        Context context = LocaleHelper.setLocale(GamePlayActivity.this, language);
        Resources resources = context.getResources();

        scoreTitleText.setText(resources.getString(R.string.score_board));

        ImageButton backScoreButton = (ImageButton) scoreDialog.findViewById(R.id.btnBack);
        // The adapter gets the shared player list itself, so it sees the same Player objects the
        // game updates.
        scoreAdapter = new ScoreAdapter(getApplicationContext(), NavigationHelper.players);
        scoreList.setAdapter(scoreAdapter);
        backScoreButton.setOnClickListener(new ScoreBackClickListener());
        // Since createDialog makes the dialog non-cancelable, BackKeyListener is what lets back
        // close it.
        scoreDialog.setOnKeyListener(new BackKeyListener());
        // shareButton is reassigned here after the question dialog set its own listener, so each
        // share button keeps its own listener while the field ends up pointing at this one.
        shareButton = (ImageView) scoreDialog.findViewById(R.id.share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same capture-and-share steps as the question dialog, with fixed score text.
                saveScreenshot(captureView(v), "TruthOrDare.png");
                String subject = "Hey, We just had awesome fun with truth or dare game. Check out our score, Is it Awesome?";
                String linkText = "https://play.google.com/store/apps/details?id=" + getPackageName();
                shareScreenshot("Share Challenge on", subject, linkText);
            }
        });
    }

    /**
     * Builds the truth-or-dare choice dialog with localized button labels and the listeners that
     * lead to showQuestion.
     */
    private void setupTruthDareDialog() {
        truthDareDialog = createDialog(R.layout.truth_dare);
        // Filled in by announceTurn with the current player's short name before each showing.
        truthTurnText = (TextView) truthDareDialog.findViewById(R.id.tv_playerTurnName);
        truthButton = (TextView) truthDareDialog.findViewById(R.id.btnTruth);
        dareButton = (TextView) truthDareDialog.findViewById(R.id.btnDare);

        Context context = LocaleHelper.setLocale(GamePlayActivity.this, language);
        Resources resources = context.getResources();
        truthButton.setText(resources.getString(R.string.truth));
        dareButton.setText(resources.getString(R.string.dare));
        // Left padding of 100 pixels goes to both buttons for de, es and pt, and only to the dare
        // button for it; other languages keep the layout's padding.
        if (language.equals("de")) {
            truthButton.setPadding(100, 0, 0, 0);
            dareButton.setPadding(100, 0, 0, 0);
        }
        if (language.equals("es")) {
            truthButton.setPadding(100, 0, 0, 0);
            dareButton.setPadding(100, 0, 0, 0);
        }
        if (language.equals("pt")) {
            truthButton.setPadding(100, 0, 0, 0);
            dareButton.setPadding(100, 0, 0, 0);
        }
        if (language.equals("it")) {
            dareButton.setPadding(100, 0, 0, 0);
        }

        // Each listener records lastChoice before it calls showQuestion.
        truthButton.setOnClickListener(new TruthClickListener());
        dareButton.setOnClickListener(new DareClickListener());
    }

    /**
     * Sends the cached screenshot through a chooser. FileProvider.getUriForFile needs this
     * authority and the path to be covered by a configured provider, or it throws
     * IllegalArgumentException.
     */
    @SuppressLint("WrongConstant")
    private void shareScreenshot(String header, String subject, String linkText) {

        // The path matches the one saveScreenshot writes, cache/images/Screenshot.png.
        Uri uri = FileProvider.getUriForFile(this,"com.lorletec.truthordare.fileprovider", new File(new File(getCacheDir(), "images"), "Screenshot.png"));

        if (uri != null) {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_SEND);
            // The grant lets the receiving app read the content URI without file permissions of
            // its own.
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The MIME type comes from the provider for this URI.
            i.setDataAndType(uri, getContentResolver().getType(uri));
            // Subject and body get the same text, the message and the link on two lines, so
            // receivers that read only one of them still get both.
            String msg = subject + "\n" + linkText;
            i.putExtra(Intent.EXTRA_SUBJECT, msg);
            i.putExtra(Intent.EXTRA_TEXT, msg);
            i.putExtra(Intent.EXTRA_STREAM, uri);

            // A chooser lets the user pick the target app each time.
            startActivity(Intent.createChooser(i, "Choose an app"));
        }
    }

    /**
     * Shows the dialog only while the activity is not finishing, since showing a dialog on a
     * finishing activity can fail with a window error. A null dialog is ignored.
     */
    private void showDialog(Dialog dialog) {
        if (dialog != null && !isFinishing())
            dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set-up order matters here: the language is read before any dialog is built, players are
        // loaded before sectorAngle and setupBottle use them, and spinText and titleText are found
        // before updateLabels runs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_play);
        language = LocaleHelper.getLanguage(this, "en");
        // Speech is set up early, so announceTurn and showQuestion can speak from the first turn.
        SpeechHelper.init(GamePlayActivity.this, new HashMap<>());
        // Both pools start empty. If the deck string has no 0, the deck merges below add into
        // these empty lists.
        truths = new ArrayList<Card>();
        dares = new ArrayList<Card>();
        adView = (AdView) findViewById(R.id.adView);

        // Non-premium users get the banner, ad initialization and a first interstitial request;
        // premium users get the banner hidden.
        if (!(PrefsHelper.getBoolean(GamePlayActivity.this, "IS_PREMIUM_USER", Boolean.FALSE))) {

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {

                }
            });
            // The first interstitial is requested here, so one may be loaded by the first fast
            // stop, when turnCount is 0.
            loadInterstitialAd();
        } else {
            adView.setVisibility(View.GONE);
        }
        // Players come from CardDatabase into NavigationHelper's shared static list, which
        // drawWheel, the spin handlers and the score adapter all read.
        NavigationHelper.players = CardDatabase.loadPlayers(getApplicationContext());
        // With no players this is Infinity, since float division by zero does not throw.
        sectorAngle = 360F / NavigationHelper.players.size();

        // This activity is its own init listener; see onInit.
        tts = new TextToSpeech(GamePlayActivity.this, GamePlayActivity.this);

        // The dialogs are built once and reused for the whole game, after language holds the
        // stored value.
        setupTruthDareDialog();
        setupQuestionDialog();
        setupExitDialog();
        setupScoreDialog();
        soundImage = (ImageView) findViewById(R.id.imgSound);
        backgroundLayout = (RelativeLayout) findViewById(R.id.gamePlayground);

        // The sound icon shows the current sound setting as soon as the screen opens.
        MainActivity.updateSoundIcon(soundImage);


        // Every player's stored score is set to 0, so each game starts from zero even though
        // scores live in preferences.
        for (Player player : NavigationHelper.players) {
            PrefsHelper.putInt(getApplicationContext(), player.scoreKey(), 0);
        }

        // Runs after the players are loaded, because drawWheel reads them.
        setupBottle();

        // Read from preferences, defaulting to STANDARD.
        gameMode = GameMode.fromId(PrefsHelper.getString(getApplicationContext(),
                "GameMode", GameMode.STANDARD.id()));


        // The selected decks are a string of one-character codes, "01" by default. Code 0 loads
        // the base set for the mode and language, and every other code merges one deck by id.
        // Which codes are read depends on the mode and language branch below.
        String selectedDeck = PrefsHelper.getString(getApplicationContext(), "SELECTED_DECKS", "01");
        // KIDS in German: code 0 loads the base set and code 1 merges deck 1 for this mode; no
        // other codes are read.
        if (selectedDeck != null && gameMode.id().equals(GameMode.KIDS.id()) && language.equals("de")) {
            if (selectedDeck.contains("0")) {
                truths = QuestionFilter.cardsFor(gameMode, CardKind.TRUTH, language);
                dares = QuestionFilter.cardsFor(gameMode, CardKind.DARE, language);
            }
            // The merge pattern used for every deck below: removing the deck's cards and then
            // adding them keeps each one in the pool once, by Card.equals, and moves them to the
            // end, whether or not they were already there. The scratch lists are cleared
            // afterwards, once addAll has copied the references.
            if (selectedDeck.contains("1")) {
                disabledDares = CardDatabase.getDeckCardsForMode(getApplicationContext(), CardKind.DARE, 1, gameMode);
                disabledTruths = CardDatabase.getDeckCardsForMode(getApplicationContext(), CardKind.TRUTH, 1, gameMode);
                truths.removeAll(disabledTruths);
                dares.removeAll(disabledDares);
                truths.addAll(disabledTruths);
                dares.addAll(disabledDares);
                disabledDares.clear();
                disabledTruths.clear();
            }
        } else if (selectedDeck != null && gameMode.id().equals(GameMode.KIDS.id()) && language.equals("en")) {
            if (selectedDeck.contains("0")) {
                truths = QuestionFilter.cardsFor(gameMode, CardKind.TRUTH, language);
                dares = QuestionFilter.cardsFor(gameMode, CardKind.DARE, language);
            }
            if (selectedDeck.contains("1")) {
                disabledDares = CardDatabase.getDeckCardsForMode(getApplicationContext(), CardKind.DARE, 1, gameMode);
                disabledTruths = CardDatabase.getDeckCardsForMode(getApplicationContext(), CardKind.TRUTH, 1, gameMode);
                truths.removeAll(disabledTruths);
                dares.removeAll(disabledDares);
                truths.addAll(disabledTruths);
                dares.addAll(disabledDares);
                disabledDares.clear();
                disabledTruths.clear();
            }


        } else if (selectedDeck != null && gameMode.id().equals(GameMode.KIDS.id()) && language.equals("es")) {
            if (selectedDeck.contains("0")) {
                truths = QuestionFilter.cardsFor(gameMode, CardKind.TRUTH, language);
                dares = QuestionFilter.cardsFor(gameMode, CardKind.DARE, language);
            }
            if (selectedDeck.contains("1")) {
                disabledDares = CardDatabase.getDeckCardsForMode(getApplicationContext(), CardKind.DARE, 1, gameMode);
                disabledTruths = CardDatabase.getDeckCardsForMode(getApplicationContext(), CardKind.TRUTH, 1, gameMode);
                truths.removeAll(disabledTruths);
                dares.removeAll(disabledDares);
                truths.addAll(disabledTruths);
                dares.addAll(disabledDares);
                disabledDares.clear();
                disabledTruths.clear();
            }


            if (selectedDeck.contains("E")) {
                disabledDares = CardDatabase.getDeckCards(getApplicationContext(), CardKind.DARE, 13);
                disabledTruths = CardDatabase.getDeckCards(getApplicationContext(), CardKind.TRUTH, 13);
                truths.removeAll(disabledTruths);
                dares.removeAll(disabledDares);
                truths.addAll(disabledTruths);
                dares.addAll(disabledDares);
                disabledDares.clear();
                disabledTruths.clear();
            }
            if (selectedDeck.contains("I")) {
                disabledDares = CardDatabase.getDeckCards(getApplicationContext(), CardKind.DARE, 17);
                disabledTruths = CardDatabase.getDeckCards(getApplicationContext(), CardKind.TRUTH, 17);
                truths.removeAll(disabledTruths);
                dares.removeAll(disabledDares);
                truths.addAll(disabledTruths);
                dares.addAll(disabledDares);
                disabledDares.clear();
                disabledTruths.clear();
            }

        } else if (selectedDeck != null && gameMode.id().equals(GameMode.KIDS.id()) && language.equals("fr")) {
            if (selectedDeck.contains("0")) {
                truths = QuestionFilter.cardsFor(gameMode, CardKind.TRUTH, language);
                dares = QuestionFilter.cardsFor(gameMode, CardKind.DARE, language);
            }
            if (selectedDeck.contains("1")) {
                disabledDares = CardDatabase.getDeckCardsForMode(getApplicationContext(), CardKind.DARE, 1, gameMode);
                disabledTruths = CardDatabase.getDeckCardsForMode(getApplicationContext(), CardKind.TRUTH, 1, gameMode);
                truths.removeAll(disabledTruths);
                dares.removeAll(disabledDares);
                truths.addAll(disabledTruths);
                dares.addAll(disabledDares);
                disabledDares.clear();
                disabledTruths.clear();
            }

            if (selectedDeck.contains("W")) {
                disabledDares = CardDatabase.getDeckCards(getApplicationContext(), CardKind.DARE, 31);
                disabledTruths = CardDatabase.getDeckCards(getApplicationContext(), CardKind.TRUTH, 31);
                truths.removeAll(disabledTruths);
                dares.removeAll(disabledDares);
                truths.addAll(disabledTruths);
                dares.addAll(disabledDares);
                disabledDares.clear();
                disabledTruths.clear();
            }
            if (selectedDeck.contains("T")) {
                disabledDares = CardDatabase.getDeckCards(getApplicationContext(), CardKind.DARE, 28);
                disabledTruths = CardDatabase.getDeckCards(getApplicationContext(), CardKind.TRUTH, 28);
                truths.removeAll(disabledTruths);
                dares.removeAll(disabledDares);
                truths.addAll(disabledTruths);
                dares.addAll(disabledDares);
                disabledDares.clear();
                disabledTruths.clear();
            }


        } else if (selectedDeck != null && gameMode.id().equals(GameMode.KIDS.id()) && language.equals("pt")) {
            if (selectedDeck.contains("0")) {
                truths = QuestionFilter.cardsFor(gameMode, CardKind.TRUTH, language);
                dares = QuestionFilter.cardsFor(gameMode, CardKind.DARE, language);
            }
            if (selectedDeck.contains("1")) {
                disabledDares = CardDatabase.getDeckCardsForMode(getApplicationContext(), CardKind.DARE, 1, gameMode);
                disabledTruths = CardDatabase.getDeckCardsForMode(getApplicationContext(), CardKind.TRUTH, 1, gameMode);
                truths.removeAll(disabledTruths);
                dares.removeAll(disabledDares);
                truths.addAll(disabledTruths);
                dares.addAll(disabledDares);
                disabledDares.clear();
                disabledTruths.clear();
            }

            if (selectedDeck.contains("L")) {
                disabledDares = CardDatabase.getDeckCards(getApplicationContext(), CardKind.DARE, 20);
                disabledTruths = CardDatabase.getDeckCards(getApplicationContext(), CardKind.TRUTH, 20);
                truths.removeAll(disabledTruths);
                dares.removeAll(disabledDares);
                truths.addAll(disabledTruths);
                dares.addAll(disabledDares);
                disabledDares.clear();
                disabledTruths.clear();
            }
            if (selectedDeck.contains("O")) {
                disabledDares = CardDatabase.getDeckCards(getApplicationContext(), CardKind.DARE, 23);
                disabledTruths = CardDatabase.getDeckCards(getApplicationContext(), CardKind.TRUTH, 23);
                truths.removeAll(disabledTruths);
                dares.removeAll(disabledDares);
                truths.addAll(disabledTruths);
                dares.addAll(disabledDares);
                disabledDares.clear();
                disabledTruths.clear();
            }


        } else if (selectedDeck != null && gameMode.id().equals(GameMode.KIDS.id()) && language.equals("it")) {
            if (selectedDeck.contains("0")) {
                truths = QuestionFilter.cardsFor(gameMode, CardKind.TRUTH, language);
                dares = QuestionFilter.cardsFor(gameMode, CardKind.DARE, language);
            }
            if (selectedDeck.contains("1")) {
                disabledDares = CardDatabase.getDeckCardsForMode(getApplicationContext(), CardKind.DARE, 1, gameMode);
                disabledTruths = CardDatabase.getDeckCardsForMode(getApplicationContext(), CardKind.TRUTH, 1, gameMode);
                truths.removeAll(disabledTruths);
                dares.removeAll(disabledDares);
                truths.addAll(disabledTruths);
                dares.addAll(disabledDares);
                disabledDares.clear();
                disabledTruths.clear();
            }

            if (selectedDeck.contains("P")) {
                disabledDares = CardDatabase.getDeckCards(getApplicationContext(), CardKind.DARE, 24);
                disabledTruths = CardDatabase.getDeckCards(getApplicationContext(), CardKind.TRUTH, 24);
                truths.removeAll(disabledTruths);
                dares.removeAll(disabledDares);
                truths.addAll(disabledTruths);
                dares.addAll(disabledDares);
                disabledDares.clear();
                disabledTruths.clear();
            }
            if (selectedDeck.contains("S")) {
                disabledDares = CardDatabase.getDeckCards(getApplicationContext(), CardKind.DARE, 27);
                disabledTruths = CardDatabase.getDeckCards(getApplicationContext(), CardKind.TRUTH, 27);
                truths.removeAll(disabledTruths);
                dares.removeAll(disabledDares);
                truths.addAll(disabledTruths);
                dares.addAll(disabledDares);
                disabledDares.clear();
                disabledTruths.clear();
            }


        } else if (selectedDeck != null && gameMode.id().equals(GameMode.KIDS.id()) && language.equals("hi")) {
            if (selectedDeck.contains("0")) {
                // In Hindi the base set comes from a numeric deck through CardDatabase, not from
                // QuestionFilter. The KIDS, STANDARD and ADULT branches each use their own deck
                // id.
                truths = CardDatabase.getDeckCardsForMode(getApplicationContext(), CardKind.TRUTH, 42, gameMode);
                dares = CardDatabase.getDeckCardsForMode(getApplicationContext(), CardKind.DARE, 42, gameMode);
            }
            if (selectedDeck.contains("1")) {
                disabledDares = CardDatabase.getDeckCardsForMode(getApplicationContext(), CardKind.DARE, 1, gameMode);
                disabledTruths = CardDatabase.getDeckCardsForMode(getApplicationContext(), CardKind.TRUTH, 1, gameMode);
                truths.removeAll(disabledTruths);
                dares.removeAll(disabledDares);
                truths.addAll(disabledTruths);
                dares.addAll(disabledDares);
                disabledDares.clear();
                disabledTruths.clear();
            }

        } else if (selectedDeck != null && gameMode.id().equals(GameMode.STANDARD.id()) && language.equals("en")) {
            if (selectedDeck.contains("0")) {
                truths = QuestionFilter.cardsFor(gameMode, CardKind.TRUTH, language);
                dares = QuestionFilter.cardsFor(gameMode, CardKind.DARE, language);
            }
            // deck 7 skips the remaining deck choices
            if (selectedDeck.contains("7")) {
                // Passes null as the deck id, together with the mode, in place of a numbered deck.
                disabledDares = CardDatabase.getDeckCardsForMode(getApplicationContext(), CardKind.DARE, null, gameMode);
                disabledTruths = CardDatabase.getDeckCardsForMode(getApplicationContext(), CardKind.TRUTH, null, gameMode);
                truths.removeAll(disabledTruths);
                dares.removeAll(disabledDares);
                truths.addAll(disabledTruths);
                dares.addAll(disabledDares);
                disabledDares.clear();
                disabledTruths.clear();
            } else {
                // Deck 1 is merged by mode; decks 2 to 6 come through getDeckCards without the
                // mode.
                if (selectedDeck.contains("1")) {
                    disabledDares = CardDatabase.getDeckCardsForMode(getApplicationContext(), CardKind.DARE, 1, gameMode);
                    disabledTruths = CardDatabase.getDeckCardsForMode(getApplicationContext(), CardKind.TRUTH, 1, gameMode);
                    truths.removeAll(disabledTruths);
                    dares.removeAll(disabledDares);
                    truths.addAll(disabledTruths);
                    dares.addAll(disabledDares);
                    disabledDares.clear();
                    disabledTruths.clear();
                }
                if (selectedDeck.contains("2")) {
                    disabledDares = CardDatabase.getDeckCards(getApplicationContext(), CardKind.DARE, 2);
                    disabledTruths = CardDatabase.getDeckCards(getApplicationContext(), CardKind.TRUTH, 2);
                    truths.removeAll(disabledTruths);
                    dares.removeAll(disabledDares);
                    truths.addAll(disabledTruths);
                    dares.addAll(disabledDares);
                    disabledDares.clear();
                    disabledTruths.clear();
                }
                if (selectedDeck.contains("3")) {
                    disabledDares = CardDatabase.getDeckCards(getApplicationContext(), CardKind.DARE, 3);
                    disabledTruths = CardDatabase.getDeckCards(getApplicationContext(), CardKind.TRUTH, 3);
                    truths.removeAll(disabledTruths);
                    dares.removeAll(disabledDares);
                    truths.addAll(disabledTruths);
                    dares.addAll(disabledDares);
                    disabledDares.clear();
                    disabledTruths.clear();
                }
                if (selectedDeck.contains("4")) {
                    disabledDares = CardDatabase.getDeckCards(getApplicationContext(), CardKind.DARE, 4);
                    disabledTruths = CardDatabase.getDeckCards(getApplicationContext(), CardKind.TRUTH, 4);
                    truths.removeAll(disabledTruths);
                    dares.removeAll(disabledDares);
                    truths.addAll(disabledTruths);
                    dares.addAll(disabledDares);
                    disabledDares.clear();
                    disabledTruths.clear();
                }
                if (selectedDeck.contains("5")) {
                    disabledDares = CardDatabase.getDeckCards(getApplicationContext(), CardKind.DARE, 5);
                    disabledTruths = CardDatabase.getDeckCards(getApplicationContext(), CardKind.TRUTH, 5);
                    truths.removeAll(disabledTruths);
                    dares.removeAll(disabledDares);
                    truths.addAll(disabledTruths);
                    dares.addAll(disabledDares);
                    disabledDares.clear();
                    disabledTruths.clear();
                }
                if (selectedDeck.contains("6")) {
                    disabledDares = CardDatabase.getDeckCards(getApplicationContext(), CardKind.DARE, 6);
                    disabledTruths = CardDatabase.getDeckCards(getApplicationContext(), CardKind.TRUTH, 6);
                    truths.removeAll(disabledTruths);
                    dares.removeAll(disabledDares);
                    truths.addAll(disabledTruths);
                    dares.addAll(disabledDares);
                    disabledDares.clear();
                    disabledTruths.clear();
                }
            }


        } else if (selectedDeck != null && gameMode.id().equals(GameMode.STANDARD.id()) && language.equals("de")) {
            if (selectedDeck.contains("0")) {
                truths = QuestionFilter.cardsFor(gameMode, CardKind.TRUTH, language);
                dares = QuestionFilter.cardsFor(gameMode, CardKind.DARE, language);
            }
            // deck D skips the remaining deck choices
            if (selectedDeck.contains("D")) {
                // getModeCards loads cards by mode alone, with no deck id.
                disabledDares = CardDatabase.getModeCards(getApplicationContext(), CardKind.DARE, gameMode);
                disabledTruths = CardDatabase.getModeCards(getApplicationContext(), CardKind.TRUTH, gameMode);
                truths.removeAll(disabledTruths);
                dares.removeAll(disabledDares);
                truths.addAll(disabledTruths);
                dares.addAll(disabledDares);
                disabledDares.clear();
                disabledTruths.clear();
            } else {
                if (selectedDeck.contains("1")) {
                    disabledDares = CardDatabase.getDeckCardsForMode(getApplicationContext(), CardKind.DARE, 1, gameMode);
                    disabledTruths = CardDatabase.getDeckCardsForMode(getApplicationContext(), CardKind.TRUTH, 1, gameMode);
                    truths.removeAll(disabledTruths);
                    dares.removeAll(disabledDares);
                    truths.addAll(disabledTruths);
                    dares.addAll(disabledDares);
                    disabledDares.clear();
                    disabledTruths.clear();
                }
                if (selectedDeck.contains("8")) {
                    disabledDares = CardDatabase.getDeckCards(getApplicationContext(), CardKind.DARE, 8);
                    disabledTruths = CardDatabase.getDeckCards(getApplicationContext(), CardKind.TRUTH, 8);
                    truths.removeAll(disabledTruths);
                    dares.removeAll(disabledDares);
                    truths.addAll(disabledTruths);
                    dares.addAll(disabledDares);
                    disabledDares.clear();
                    disabledTruths.clear();
                }
                if (selectedDeck.contains("9")) {
                    disabledDares = CardDatabase.getDeckCards(getApplicationContext(), CardKind.DARE, 9);
                    disabledTruths = CardDatabase.getDeckCards(getApplicationContext(), CardKind.TRUTH, 9);
                    truths.removeAll(disabledTruths);
                    dares.removeAll(disabledDares);
                    truths.addAll(disabledTruths);
                    dares.addAll(disabledDares);
                    disabledDares.clear();
                    disabledTruths.clear();
                }
                if (selectedDeck.contains("A")) {
                    disabledDares = CardDatabase.getDeckCards(getApplicationContext(), CardKind.DARE, 10);
                    disabledTruths = CardDatabase.getDeckCards(getApplicationContext(), CardKind.TRUTH, 10);
                    truths.removeAll(disabledTruths);
                    dares.removeAll(disabledDares);
                    truths.addAll(disabledTruths);
                    dares.addAll(disabledDares);
                    disabledDares.clear();
                    disabledTruths.clear();
                }
                if (selectedDeck.contains("B")) {
                    disabledDares = CardDatabase.getDeckCards(getApplicationContext(), CardKind.DARE, 11);
                    disabledTruths = CardDatabase.getDeckCards(getApplicationContext(), CardKind.TRUTH, 11);
                    truths.removeAll(disabledTruths);
                    dares.removeAll(disabledDares);
                    truths.addAll(disabledTruths);
                    dares.addAll(disabledDares);
                    disabledDares.clear();
                    disabledTruths.clear();
                }
                if (selectedDeck.contains("C")) {
                    disabledDares = CardDatabase.getDeckCards(getApplicationContext(), CardKind.DARE, 12);
                    disabledTruths = CardDatabase.getDeckCards(getApplicationContext(), CardKind.TRUTH, 12);
                    truths.removeAll(disabledTruths);
                    dares.removeAll(disabledDares);
                    truths.addAll(disabledTruths);
                    dares.addAll(disabledDares);
                    disabledDares.clear();
                    disabledTruths.clear();
                }
            }

        } else if (selectedDeck != null && gameMode.id().equals(GameMode.STANDARD.id()) && language.equals("es")) {
            if (selectedDeck.contains("0")) {
                truths = QuestionFilter.cardsFor(gameMode, CardKind.TRUTH, language);
                dares = QuestionFilter.cardsFor(gameMode, CardKind.DARE, language);
            }
            if (selectedDeck.contains("1")) {
                disabledDares = CardDatabase.getDeckCardsForMode(getApplicationContext(), CardKind.DARE, 1, gameMode);
                disabledTruths = CardDatabase.getDeckCardsForMode(getApplicationContext(), CardKind.TRUTH, 1, gameMode);
                truths.removeAll(disabledTruths);
                dares.removeAll(disabledDares);
                truths.addAll(disabledTruths);
                dares.addAll(disabledDares);
                disabledDares.clear();
                disabledTruths.clear();
            }

            if (selectedDeck.contains("E")) {
                disabledDares = CardDatabase.getDeckCards(getApplicationContext(), CardKind.DARE, 13);
                disabledTruths = CardDatabase.getDeckCards(getApplicationContext(), CardKind.TRUTH, 13);
                truths.removeAll(disabledTruths);
                dares.removeAll(disabledDares);
                truths.addAll(disabledTruths);
                dares.addAll(disabledDares);
                disabledDares.clear();
                disabledTruths.clear();
            }
            if (selectedDeck.contains("F")) {
                disabledDares = CardDatabase.getDeckCards(getApplicationContext(), CardKind.DARE, 14);
                disabledTruths = CardDatabase.getDeckCards(getApplicationContext(), CardKind.TRUTH, 14);
                truths.removeAll(disabledTruths);
                dares.removeAll(disabledDares);
                truths.addAll(disabledTruths);
                dares.addAll(disabledDares);
                disabledDares.clear();
                disabledTruths.clear();
            }

            if (selectedDeck.contains("G")) {
                disabledDares = CardDatabase.getDeckCards(getApplicationContext(), CardKind.DARE, 15);
                disabledTruths = CardDatabase.getDeckCards(getApplicationContext(), CardKind.TRUTH, 15);
                truths.removeAll(disabledTruths);
                dares.removeAll(disabledDares);
                truths.addAll(disabledTruths);
                dares.addAll(disabledDares);
                disabledDares.clear();
                disabledTruths.clear();
            }
            if (selectedDeck.contains("H")) {
                disabledDares = CardDatabase.getDeckCards(getApplicationContext(), CardKind.DARE, 16);
                disabledTruths = CardDatabase.getDeckCards(getApplicationContext(), CardKind.TRUTH, 16);
                truths.removeAll(disabledTruths);
                dares.removeAll(disabledDares);
                truths.addAll(disabledTruths);
                dares.addAll(disabledDares);
                disabledDares.clear();
                disabledTruths.clear();
            }
            if (selectedDeck.contains("J")) {
                disabledDares = CardDatabase.getDeckCards(getApplicationContext(), CardKind.DARE, 18);
                disabledTruths = CardDatabase.getDeckCards(getApplicationContext(), CardKind.TRUTH, 18);
                truths.removeAll(disabledTruths);
                dares.removeAll(disabledDares);
                truths.addAll(disabledTruths);
                dares.addAll(disabledDares);
                disabledDares.clear();
                disabledTruths.clear();
            }
            if (selectedDeck.contains("K")) {
                disabledDares = CardDatabase.getDeckCards(getApplicationContext(), CardKind.DARE, 19);
                disabledTruths = CardDatabase.getDeckCards(getApplicationContext(), CardKind.TRUTH, 19);
                truths.removeAll(disabledTruths);
                dares.removeAll(disabledDares);
                truths.addAll(disabledTruths);
                dares.addAll(disabledDares);
                disabledDares.clear();
                disabledTruths.clear();
            }
        } else if (selectedDeck != null && gameMode.id().equals(GameMode.STANDARD.id()) && language.equals("fr")) {
            if (selectedDeck.contains("0")) {
                truths = QuestionFilter.cardsFor(gameMode, CardKind.TRUTH, language);
                dares = QuestionFilter.cardsFor(gameMode, CardKind.DARE, language);
            }
            if (selectedDeck.contains("1")) {
                disabledDares = CardDatabase.getDeckCardsForMode(getApplicationContext(), CardKind.DARE, 1, gameMode);
                disabledTruths = CardDatabase.getDeckCardsForMode(getApplicationContext(), CardKind.TRUTH, 1, gameMode);
                truths.removeAll(disabledTruths);
                dares.removeAll(disabledDares);
                truths.addAll(disabledTruths);
                dares.addAll(disabledDares);
                disabledDares.clear();
                disabledTruths.clear();
            }

            if (selectedDeck.contains("T")) {
                disabledDares = CardDatabase.getDeckCards(getApplicationContext(), CardKind.DARE, 28);
                disabledTruths = CardDatabase.getDeckCards(getApplicationContext(), CardKind.TRUTH, 28);
                truths.removeAll(disabledTruths);
                dares.removeAll(disabledDares);
                truths.addAll(disabledTruths);
                dares.addAll(disabledDares);
                disabledDares.clear();
                disabledTruths.clear();
            }
            if (selectedDeck.contains("Y")) {
                disabledDares = CardDatabase.getDeckCards(getApplicationContext(), CardKind.DARE, 33);
                disabledTruths = CardDatabase.getDeckCards(getApplicationContext(), CardKind.TRUTH, 33);
                truths.removeAll(disabledTruths);
                dares.removeAll(disabledDares);
                truths.addAll(disabledTruths);
                dares.addAll(disabledDares);
                disabledDares.clear();
                disabledTruths.clear();
            }
            if (selectedDeck.contains("Z")) {
                disabledDares = CardDatabase.getDeckCards(getApplicationContext(), CardKind.DARE, 34);
                disabledTruths = CardDatabase.getDeckCards(getApplicationContext(), CardKind.TRUTH, 34);
                truths.removeAll(disabledTruths);
                dares.removeAll(disabledDares);
                truths.addAll(disabledTruths);
                dares.addAll(disabledDares);
                disabledDares.clear();
                disabledTruths.clear();
            }
            if (selectedDeck.contains("U")) {
                disabledDares = CardDatabase.getDeckCards(getApplicationContext(), CardKind.DARE, 29);
                disabledTruths = CardDatabase.getDeckCards(getApplicationContext(), CardKind.TRUTH, 29);
                truths.removeAll(disabledTruths);
                dares.removeAll(disabledDares);
                truths.addAll(disabledTruths);
                dares.addAll(disabledDares);
                disabledDares.clear();
                disabledTruths.clear();
            }
            if (selectedDeck.contains("V")) {
                disabledDares = CardDatabase.getDeckCards(getApplicationContext(), CardKind.DARE, 30);
                disabledTruths = CardDatabase.getDeckCards(getApplicationContext(), CardKind.TRUTH, 30);
                truths.removeAll(disabledTruths);
                dares.removeAll(disabledDares);
                truths.addAll(disabledTruths);
                dares.addAll(disabledDares);
                disabledDares.clear();
                disabledTruths.clear();
            }
            if (selectedDeck.contains("X")) {
                disabledDares = CardDatabase.getDeckCards(getApplicationContext(), CardKind.DARE, 32);
                disabledTruths = CardDatabase.getDeckCards(getApplicationContext(), CardKind.TRUTH, 32);
                truths.removeAll(disabledTruths);
                dares.removeAll(disabledDares);
                truths.addAll(disabledTruths);
                dares.addAll(disabledDares);
                disabledDares.clear();
                disabledTruths.clear();
            }
        } else if (selectedDeck != null && gameMode.id().equals(GameMode.STANDARD.id()) && language.equals("pt")) {
            if (selectedDeck.contains("0")) {
                truths = QuestionFilter.cardsFor(gameMode, CardKind.TRUTH, language);
                dares = QuestionFilter.cardsFor(gameMode, CardKind.DARE, language);
            }
            if (selectedDeck.contains("1")) {
                disabledDares = CardDatabase.getDeckCardsForMode(getApplicationContext(), CardKind.DARE, 1, gameMode);
                disabledTruths = CardDatabase.getDeckCardsForMode(getApplicationContext(), CardKind.TRUTH, 1, gameMode);
                truths.removeAll(disabledTruths);
                dares.removeAll(disabledDares);
                truths.addAll(disabledTruths);
                dares.addAll(disabledDares);
                disabledDares.clear();
                disabledTruths.clear();
            }

            if (selectedDeck.contains("M")) {
                disabledDares = CardDatabase.getDeckCards(getApplicationContext(), CardKind.DARE, 21);
                disabledTruths = CardDatabase.getDeckCards(getApplicationContext(), CardKind.TRUTH, 21);
                truths.removeAll(disabledTruths);
                dares.removeAll(disabledDares);
                truths.addAll(disabledTruths);
                dares.addAll(disabledDares);
                disabledDares.clear();
                disabledTruths.clear();
            }
            if (selectedDeck.contains("N")) {
                disabledDares = CardDatabase.getDeckCards(getApplicationContext(), CardKind.DARE, 22);
                disabledTruths = CardDatabase.getDeckCards(getApplicationContext(), CardKind.TRUTH, 22);
                truths.removeAll(disabledTruths);
                dares.removeAll(disabledDares);
                truths.addAll(disabledTruths);
                dares.addAll(disabledDares);
                disabledDares.clear();
                disabledTruths.clear();
            }
            if (selectedDeck.contains("O")) {
                disabledDares = CardDatabase.getDeckCards(getApplicationContext(), CardKind.DARE, 23);
                disabledTruths = CardDatabase.getDeckCards(getApplicationContext(), CardKind.TRUTH, 23);
                truths.removeAll(disabledTruths);
                dares.removeAll(disabledDares);
                truths.addAll(disabledTruths);
                dares.addAll(disabledDares);
                disabledDares.clear();
                disabledTruths.clear();
            }
        } else if (selectedDeck != null && gameMode.id().equals(GameMode.STANDARD.id()) && language.equals("it")) {
            if (selectedDeck.contains("0")) {
                truths = QuestionFilter.cardsFor(gameMode, CardKind.TRUTH, language);
                dares = QuestionFilter.cardsFor(gameMode, CardKind.DARE, language);
            }
            if (selectedDeck.contains("1")) {
                disabledDares = CardDatabase.getDeckCardsForMode(getApplicationContext(), CardKind.DARE, 1, gameMode);
                disabledTruths = CardDatabase.getDeckCardsForMode(getApplicationContext(), CardKind.TRUTH, 1, gameMode);
                truths.removeAll(disabledTruths);
                dares.removeAll(disabledDares);
                truths.addAll(disabledTruths);
                dares.addAll(disabledDares);
                disabledDares.clear();
                disabledTruths.clear();
            }

            if (selectedDeck.contains("Q")) {
                disabledDares = CardDatabase.getDeckCards(getApplicationContext(), CardKind.DARE, 25);
                disabledTruths = CardDatabase.getDeckCards(getApplicationContext(), CardKind.TRUTH, 25);
                truths.removeAll(disabledTruths);
                dares.removeAll(disabledDares);
                truths.addAll(disabledTruths);
                dares.addAll(disabledDares);
                disabledDares.clear();
                disabledTruths.clear();
            }
            if (selectedDeck.contains("R")) {
                disabledDares = CardDatabase.getDeckCards(getApplicationContext(), CardKind.DARE, 26);
                disabledTruths = CardDatabase.getDeckCards(getApplicationContext(), CardKind.TRUTH, 26);
                truths.removeAll(disabledTruths);
                dares.removeAll(disabledDares);
                truths.addAll(disabledTruths);
                dares.addAll(disabledDares);
                disabledDares.clear();
                disabledTruths.clear();
            }
            if (selectedDeck.contains("S")) {
                disabledDares = CardDatabase.getDeckCards(getApplicationContext(), CardKind.DARE, 27);
                disabledTruths = CardDatabase.getDeckCards(getApplicationContext(), CardKind.TRUTH, 27);
                truths.removeAll(disabledTruths);
                dares.removeAll(disabledDares);
                truths.addAll(disabledTruths);
                dares.addAll(disabledDares);
                disabledDares.clear();
                disabledTruths.clear();
            }

        } else if (selectedDeck != null && gameMode.id().equals(GameMode.STANDARD.id()) && language.equals("hi")) {
            if (selectedDeck.contains("0")) {
                truths = CardDatabase.getDeckCardsForMode(getApplicationContext(), CardKind.TRUTH, 41, gameMode);
                dares = CardDatabase.getDeckCardsForMode(getApplicationContext(), CardKind.DARE, 41, gameMode);
            }
            if (selectedDeck.contains("1")) {
                disabledDares = CardDatabase.getDeckCardsForMode(getApplicationContext(), CardKind.DARE, 1, gameMode);
                disabledTruths = CardDatabase.getDeckCardsForMode(getApplicationContext(), CardKind.TRUTH, 1, gameMode);
                truths.removeAll(disabledTruths);
                dares.removeAll(disabledDares);
                truths.addAll(disabledTruths);
                dares.addAll(disabledDares);
                disabledDares.clear();
                disabledTruths.clear();
            }

        }


        else if(selectedDeck != null && gameMode.id().equals(GameMode.ADULT.id()) && language.equals("en")) {
            if (selectedDeck.contains("0")) {
                truths = QuestionFilter.cardsFor(gameMode, CardKind.TRUTH, language);
                dares = QuestionFilter.cardsFor(gameMode, CardKind.DARE, language);
            }
            // deck 7 skips the remaining deck choices
            if (selectedDeck.contains("7")) {
                disabledDares = CardDatabase.getDeckCardsForMode(getApplicationContext(), CardKind.DARE, null, gameMode);
                disabledTruths = CardDatabase.getDeckCardsForMode(getApplicationContext(), CardKind.TRUTH, null, gameMode);
                truths.removeAll(disabledTruths);
                dares.removeAll(disabledDares);
                truths.addAll(disabledTruths);
                dares.addAll(disabledDares);
                disabledDares.clear();
                disabledTruths.clear();
            } else {
                if (selectedDeck.contains("1")) {
                    disabledDares = CardDatabase.getDeckCardsForMode(getApplicationContext(), CardKind.DARE, 1, gameMode);
                    disabledTruths = CardDatabase.getDeckCardsForMode(getApplicationContext(), CardKind.TRUTH, 1, gameMode);
                    truths.removeAll(disabledTruths);
                    dares.removeAll(disabledDares);
                    truths.addAll(disabledTruths);
                    dares.addAll(disabledDares);
                    disabledDares.clear();
                    disabledTruths.clear();
                }
                if (selectedDeck.contains("2")) {
                    disabledDares = CardDatabase.getDeckCards(getApplicationContext(), CardKind.DARE, 2);
                    disabledTruths = CardDatabase.getDeckCards(getApplicationContext(), CardKind.TRUTH, 2);
                    truths.removeAll(disabledTruths);
                    dares.removeAll(disabledDares);
                    truths.addAll(disabledTruths);
                    dares.addAll(disabledDares);
                    disabledDares.clear();
                    disabledTruths.clear();
                }
                if (selectedDeck.contains("3")) {
                    disabledDares = CardDatabase.getDeckCards(getApplicationContext(), CardKind.DARE, 3);
                    disabledTruths = CardDatabase.getDeckCards(getApplicationContext(), CardKind.TRUTH, 3);
                    truths.removeAll(disabledTruths);
                    dares.removeAll(disabledDares);
                    truths.addAll(disabledTruths);
                    dares.addAll(disabledDares);
                    disabledDares.clear();
                    disabledTruths.clear();
                }
                if (selectedDeck.contains("4")) {
                    disabledDares = CardDatabase.getDeckCards(getApplicationContext(), CardKind.DARE, 4);
                    disabledTruths = CardDatabase.getDeckCards(getApplicationContext(), CardKind.TRUTH, 4);
                    truths.removeAll(disabledTruths);
                    dares.removeAll(disabledDares);
                    truths.addAll(disabledTruths);
                    dares.addAll(disabledDares);
                    disabledDares.clear();
                    disabledTruths.clear();
                }
                if (selectedDeck.contains("5")) {
                    disabledDares = CardDatabase.getDeckCards(getApplicationContext(), CardKind.DARE, 5);
                    disabledTruths = CardDatabase.getDeckCards(getApplicationContext(), CardKind.TRUTH, 5);
                    truths.removeAll(disabledTruths);
                    dares.removeAll(disabledDares);
                    truths.addAll(disabledTruths);
                    dares.addAll(disabledDares);
                    disabledDares.clear();
                    disabledTruths.clear();
                }
                if (selectedDeck.contains("6")) {
                    disabledDares = CardDatabase.getDeckCards(getApplicationContext(), CardKind.DARE, 6);
                    disabledTruths = CardDatabase.getDeckCards(getApplicationContext(), CardKind.TRUTH, 6);
                    truths.removeAll(disabledTruths);
                    dares.removeAll(disabledDares);
                    truths.addAll(disabledTruths);
                    dares.addAll(disabledDares);
                    disabledDares.clear();
                    disabledTruths.clear();
                }
            }
        } else if(selectedDeck != null && gameMode.id().equals(GameMode.ADULT.id()) && language.equals("de")) {
            if (selectedDeck.contains("0")) {
                truths = QuestionFilter.cardsFor(gameMode, CardKind.TRUTH, language);
                dares = QuestionFilter.cardsFor(gameMode, CardKind.DARE, language);
            }

            // deck D skips the remaining deck choices
            if (selectedDeck.contains("D")) {
                disabledDares = CardDatabase.getModeCards(getApplicationContext(), CardKind.DARE, gameMode);
                disabledTruths = CardDatabase.getModeCards(getApplicationContext(), CardKind.TRUTH, gameMode);
                truths.removeAll(disabledTruths);
                dares.removeAll(disabledDares);
                truths.addAll(disabledTruths);
                dares.addAll(disabledDares);
                disabledDares.clear();
                disabledTruths.clear();
            } else {
                if (selectedDeck.contains("1")) {
                    disabledDares = CardDatabase.getDeckCardsForMode(getApplicationContext(), CardKind.DARE, 1, gameMode);
                    disabledTruths = CardDatabase.getDeckCardsForMode(getApplicationContext(), CardKind.TRUTH, 1, gameMode);
                    truths.removeAll(disabledTruths);
                    dares.removeAll(disabledDares);
                    truths.addAll(disabledTruths);
                    dares.addAll(disabledDares);
                    disabledDares.clear();
                    disabledTruths.clear();
                }
                if (selectedDeck.contains("8")) {
                    disabledDares = CardDatabase.getDeckCards(getApplicationContext(), CardKind.DARE, 8);
                    disabledTruths = CardDatabase.getDeckCards(getApplicationContext(), CardKind.TRUTH, 8);
                    truths.removeAll(disabledTruths);
                    dares.removeAll(disabledDares);
                    truths.addAll(disabledTruths);
                    dares.addAll(disabledDares);
                    disabledDares.clear();
                    disabledTruths.clear();
                }
                if (selectedDeck.contains("9")) {
                    disabledDares = CardDatabase.getDeckCards(getApplicationContext(), CardKind.DARE, 9);
                    disabledTruths = CardDatabase.getDeckCards(getApplicationContext(), CardKind.TRUTH, 9);
                    truths.removeAll(disabledTruths);
                    dares.removeAll(disabledDares);
                    truths.addAll(disabledTruths);
                    dares.addAll(disabledDares);
                    disabledDares.clear();
                    disabledTruths.clear();
                }
                if (selectedDeck.contains("A")) {
                    disabledDares = CardDatabase.getDeckCards(getApplicationContext(), CardKind.DARE, 10);
                    disabledTruths = CardDatabase.getDeckCards(getApplicationContext(), CardKind.TRUTH, 10);
                    truths.removeAll(disabledTruths);
                    dares.removeAll(disabledDares);
                    truths.addAll(disabledTruths);
                    dares.addAll(disabledDares);
                    disabledDares.clear();
                    disabledTruths.clear();
                }
                if (selectedDeck.contains("B")) {
                    disabledDares = CardDatabase.getDeckCards(getApplicationContext(), CardKind.DARE, 11);
                    disabledTruths = CardDatabase.getDeckCards(getApplicationContext(), CardKind.TRUTH, 11);
                    truths.removeAll(disabledTruths);
                    dares.removeAll(disabledDares);
                    truths.addAll(disabledTruths);
                    dares.addAll(disabledDares);
                    disabledDares.clear();
                    disabledTruths.clear();
                }
                if (selectedDeck.contains("C")) {
                    disabledDares = CardDatabase.getDeckCards(getApplicationContext(), CardKind.DARE, 12);
                    disabledTruths = CardDatabase.getDeckCards(getApplicationContext(), CardKind.TRUTH, 12);
                    truths.removeAll(disabledTruths);
                    dares.removeAll(disabledDares);
                    truths.addAll(disabledTruths);
                    dares.addAll(disabledDares);
                    disabledDares.clear();
                    disabledTruths.clear();
                }
            }
        } else if(selectedDeck != null && gameMode.id().equals(GameMode.ADULT.id()) && language.equals("es")) {
            if (selectedDeck.contains("0")) {
                truths = QuestionFilter.cardsFor(gameMode, CardKind.TRUTH, language);
                dares = QuestionFilter.cardsFor(gameMode, CardKind.DARE, language);
            }
            if (selectedDeck.contains("1")) {
                disabledDares = CardDatabase.getDeckCardsForMode(getApplicationContext(), CardKind.DARE, 1, gameMode);
                disabledTruths = CardDatabase.getDeckCardsForMode(getApplicationContext(), CardKind.TRUTH, 1, gameMode);
                truths.removeAll(disabledTruths);
                dares.removeAll(disabledDares);
                truths.addAll(disabledTruths);
                dares.addAll(disabledDares);
                disabledDares.clear();
                disabledTruths.clear();
            }
            if (selectedDeck.contains("E")) {
                disabledDares = CardDatabase.getDeckCards(getApplicationContext(), CardKind.DARE, 13);
                disabledTruths = CardDatabase.getDeckCards(getApplicationContext(), CardKind.TRUTH, 13);
                truths.removeAll(disabledTruths);
                dares.removeAll(disabledDares);
                truths.addAll(disabledTruths);
                dares.addAll(disabledDares);
                disabledDares.clear();
                disabledTruths.clear();
            }
            if (selectedDeck.contains("F")) {
                disabledDares = CardDatabase.getDeckCards(getApplicationContext(), CardKind.DARE, 14);
                disabledTruths = CardDatabase.getDeckCards(getApplicationContext(), CardKind.TRUTH, 14);
                truths.removeAll(disabledTruths);
                dares.removeAll(disabledDares);
                truths.addAll(disabledTruths);
                dares.addAll(disabledDares);
                disabledDares.clear();
                disabledTruths.clear();
            }
            if (selectedDeck.contains("G")) {
                disabledDares = CardDatabase.getDeckCards(getApplicationContext(), CardKind.DARE, 15);
                disabledTruths = CardDatabase.getDeckCards(getApplicationContext(), CardKind.TRUTH, 15);
                truths.removeAll(disabledTruths);
                dares.removeAll(disabledDares);
                truths.addAll(disabledTruths);
                dares.addAll(disabledDares);
                disabledDares.clear();
                disabledTruths.clear();
            }
            if (selectedDeck.contains("H")) {
                disabledDares = CardDatabase.getDeckCards(getApplicationContext(), CardKind.DARE, 16);
                disabledTruths = CardDatabase.getDeckCards(getApplicationContext(), CardKind.TRUTH, 16);
                truths.removeAll(disabledTruths);
                dares.removeAll(disabledDares);
                truths.addAll(disabledTruths);
                dares.addAll(disabledDares);
                disabledDares.clear();
                disabledTruths.clear();
            }
            if (selectedDeck.contains("J")) {
                disabledDares = CardDatabase.getDeckCards(getApplicationContext(), CardKind.DARE, 18);
                disabledTruths = CardDatabase.getDeckCards(getApplicationContext(), CardKind.TRUTH, 18);
                truths.removeAll(disabledTruths);
                dares.removeAll(disabledDares);
                truths.addAll(disabledTruths);
                dares.addAll(disabledDares);
                disabledDares.clear();
                disabledTruths.clear();
            }

        } else if(selectedDeck != null && gameMode.id().equals(GameMode.ADULT.id()) && language.equals("fr")) {
            if (selectedDeck.contains("0")) {
                truths = QuestionFilter.cardsFor(gameMode, CardKind.TRUTH, language);
                dares = QuestionFilter.cardsFor(gameMode, CardKind.DARE, language);
            }
            if (selectedDeck.contains("1")) {
                disabledDares = CardDatabase.getDeckCardsForMode(getApplicationContext(), CardKind.DARE, 1, gameMode);
                disabledTruths = CardDatabase.getDeckCardsForMode(getApplicationContext(), CardKind.TRUTH, 1, gameMode);
                truths.removeAll(disabledTruths);
                dares.removeAll(disabledDares);
                truths.addAll(disabledTruths);
                dares.addAll(disabledDares);
                disabledDares.clear();
                disabledTruths.clear();
            }

            if (selectedDeck.contains("T")) {
                disabledDares = CardDatabase.getDeckCards(getApplicationContext(), CardKind.DARE, 28);
                disabledTruths = CardDatabase.getDeckCards(getApplicationContext(), CardKind.TRUTH, 28);
                truths.removeAll(disabledTruths);
                dares.removeAll(disabledDares);
                truths.addAll(disabledTruths);
                dares.addAll(disabledDares);
                disabledDares.clear();
                disabledTruths.clear();
            }
            if (selectedDeck.contains("Y")) {
                disabledDares = CardDatabase.getDeckCards(getApplicationContext(), CardKind.DARE, 33);
                disabledTruths = CardDatabase.getDeckCards(getApplicationContext(), CardKind.TRUTH, 33);
                truths.removeAll(disabledTruths);
                dares.removeAll(disabledDares);
                truths.addAll(disabledTruths);
                dares.addAll(disabledDares);
                disabledDares.clear();
                disabledTruths.clear();
            }
            if (selectedDeck.contains("U")) {
                disabledDares = CardDatabase.getDeckCards(getApplicationContext(), CardKind.DARE, 29);
                disabledTruths = CardDatabase.getDeckCards(getApplicationContext(), CardKind.TRUTH, 29);
                truths.removeAll(disabledTruths);
                dares.removeAll(disabledDares);
                truths.addAll(disabledTruths);
                dares.addAll(disabledDares);
                disabledDares.clear();
                disabledTruths.clear();
            }
            if (selectedDeck.contains("V")) {
                disabledDares = CardDatabase.getDeckCards(getApplicationContext(), CardKind.DARE, 30);
                disabledTruths = CardDatabase.getDeckCards(getApplicationContext(), CardKind.TRUTH, 30);
                truths.removeAll(disabledTruths);
                dares.removeAll(disabledDares);
                truths.addAll(disabledTruths);
                dares.addAll(disabledDares);
                disabledDares.clear();
                disabledTruths.clear();
            }
            if (selectedDeck.contains("X")) {
                disabledDares = CardDatabase.getDeckCards(getApplicationContext(), CardKind.DARE, 32);
                disabledTruths = CardDatabase.getDeckCards(getApplicationContext(), CardKind.TRUTH, 32);
                truths.removeAll(disabledTruths);
                dares.removeAll(disabledDares);
                truths.addAll(disabledTruths);
                dares.addAll(disabledDares);
                disabledDares.clear();
                disabledTruths.clear();
            }

        } else if(selectedDeck != null && gameMode.id().equals(GameMode.ADULT.id()) && language.equals("pt")) {
            if (selectedDeck.contains("0")) {
                truths = QuestionFilter.cardsFor(gameMode, CardKind.TRUTH, language);
                dares = QuestionFilter.cardsFor(gameMode, CardKind.DARE, language);
            }
            if (selectedDeck.contains("1")) {
                disabledDares = CardDatabase.getDeckCardsForMode(getApplicationContext(), CardKind.DARE, 1, gameMode);
                disabledTruths = CardDatabase.getDeckCardsForMode(getApplicationContext(), CardKind.TRUTH, 1, gameMode);
                truths.removeAll(disabledTruths);
                dares.removeAll(disabledDares);
                truths.addAll(disabledTruths);
                dares.addAll(disabledDares);
                disabledDares.clear();
                disabledTruths.clear();
            }

            if (selectedDeck.contains("M")) {
                disabledDares = CardDatabase.getDeckCards(getApplicationContext(), CardKind.DARE, 21);
                disabledTruths = CardDatabase.getDeckCards(getApplicationContext(), CardKind.TRUTH, 21);
                truths.removeAll(disabledTruths);
                dares.removeAll(disabledDares);
                truths.addAll(disabledTruths);
                dares.addAll(disabledDares);
                disabledDares.clear();
                disabledTruths.clear();
            }
            if (selectedDeck.contains("N")) {
                disabledDares = CardDatabase.getDeckCards(getApplicationContext(), CardKind.DARE, 22);
                disabledTruths = CardDatabase.getDeckCards(getApplicationContext(), CardKind.TRUTH, 22);
                truths.removeAll(disabledTruths);
                dares.removeAll(disabledDares);
                truths.addAll(disabledTruths);
                dares.addAll(disabledDares);
                disabledDares.clear();
                disabledTruths.clear();
            }
            if (selectedDeck.contains("O")) {
                disabledDares = CardDatabase.getDeckCards(getApplicationContext(), CardKind.DARE, 23);
                disabledTruths = CardDatabase.getDeckCards(getApplicationContext(), CardKind.TRUTH, 23);
                truths.removeAll(disabledTruths);
                dares.removeAll(disabledDares);
                truths.addAll(disabledTruths);
                dares.addAll(disabledDares);
                disabledDares.clear();
                disabledTruths.clear();
            }

        } else if(selectedDeck != null && gameMode.id().equals(GameMode.ADULT.id()) && language.equals("it")) {
            if (selectedDeck.contains("0")) {
                truths = QuestionFilter.cardsFor(gameMode, CardKind.TRUTH, language);
                dares = QuestionFilter.cardsFor(gameMode, CardKind.DARE, language);
            }
            if (selectedDeck.contains("1")) {
                disabledDares = CardDatabase.getDeckCardsForMode(getApplicationContext(), CardKind.DARE, 1, gameMode);
                disabledTruths = CardDatabase.getDeckCardsForMode(getApplicationContext(), CardKind.TRUTH, 1, gameMode);
                truths.removeAll(disabledTruths);
                dares.removeAll(disabledDares);
                truths.addAll(disabledTruths);
                dares.addAll(disabledDares);
                disabledDares.clear();
                disabledTruths.clear();
            }

            if (selectedDeck.contains("Q")) {
                disabledDares = CardDatabase.getDeckCards(getApplicationContext(), CardKind.DARE, 25);
                disabledTruths = CardDatabase.getDeckCards(getApplicationContext(), CardKind.TRUTH, 25);
                truths.removeAll(disabledTruths);
                dares.removeAll(disabledDares);
                truths.addAll(disabledTruths);
                dares.addAll(disabledDares);
                disabledDares.clear();
                disabledTruths.clear();
            }
            if (selectedDeck.contains("R")) {
                disabledDares = CardDatabase.getDeckCards(getApplicationContext(), CardKind.DARE, 26);
                disabledTruths = CardDatabase.getDeckCards(getApplicationContext(), CardKind.TRUTH, 26);
                truths.removeAll(disabledTruths);
                dares.removeAll(disabledDares);
                truths.addAll(disabledTruths);
                dares.addAll(disabledDares);
                disabledDares.clear();
                disabledTruths.clear();
            }
            if (selectedDeck.contains("S")) {
                disabledDares = CardDatabase.getDeckCards(getApplicationContext(), CardKind.DARE, 27);
                disabledTruths = CardDatabase.getDeckCards(getApplicationContext(), CardKind.TRUTH, 27);
                truths.removeAll(disabledTruths);
                dares.removeAll(disabledDares);
                truths.addAll(disabledTruths);
                dares.addAll(disabledDares);
                disabledDares.clear();
                disabledTruths.clear();
            }

        }
        else if(selectedDeck != null && gameMode.id().equals(GameMode.ADULT.id()) && language.equals("hi")) {
            if (selectedDeck.contains("0")) {
                truths = CardDatabase.getDeckCardsForMode(getApplicationContext(), CardKind.TRUTH, 40, gameMode);
                dares = CardDatabase.getDeckCardsForMode(getApplicationContext(), CardKind.DARE, 40, gameMode);
            }
            if (selectedDeck.contains("1")) {
                disabledDares = CardDatabase.getDeckCardsForMode(getApplicationContext(), CardKind.DARE, 1, gameMode);
                disabledTruths = CardDatabase.getDeckCardsForMode(getApplicationContext(), CardKind.TRUTH, 1, gameMode);
                truths.removeAll(disabledTruths);
                dares.removeAll(disabledDares);
                truths.addAll(disabledTruths);
                dares.addAll(disabledDares);
                disabledDares.clear();
                disabledTruths.clear();
            }

        }else {
            // Any other case, a null deck string or a mode and language pair not listed above,
            // hides the in-app button, loads the base set, and takes deck 1's cards out without
            // adding them back, so here deck 1 is left out of both pools.
            findViewById(R.id.inapp).setVisibility(View.GONE);
            truths = QuestionFilter.cardsFor(gameMode, CardKind.TRUTH, language);
            dares = QuestionFilter.cardsFor(gameMode, CardKind.DARE, language);
            disabledDares = CardDatabase.getDeckCardsForMode(getApplicationContext(), CardKind.DARE, 1, gameMode);
            disabledTruths = CardDatabase.getDeckCardsForMode(getApplicationContext(), CardKind.TRUTH, 1, gameMode);
            truths.removeAll(disabledTruths);
            dares.removeAll(disabledDares);
        }




        // The spin button chooses the winner itself before the bottle moves; flings are handled in
        // StartRotatingListener instead.
        findViewById(R.id.spin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // bails out if in the process of spinning, so spins cannot stack
                if (isRotating)
                    return;

                // Marks that this spin chose its winner here, so StartRotatingListener does not
                // choose a second one when the rotation starts.
                isSpinning = true;
                // The winner is a 0-based player index. spinTo gets a value from 30 to 90
                // inclusive and that sector's angle range; example with 4 players and winner 2:
                // 180 to 270. A stop strictly inside that range makes the stop handler's ceil give
                // 3, the winner plus one.
                int winner = NavigationHelper.pickRandomSector();

                bottleView.spinTo(new Random().nextInt(61) + 30, sectorAngle * winner, sectorAngle * (winner + 1));
                bottleView.startSpinning();
                // The winner is flagged as having had a turn before the spin ends, and the state
                // is saved right away.
                NavigationHelper.players.get(winner).setTurnTaken(true);
                NavigationHelper.saveState(getApplicationContext());

            }
        });

        // Saves state before opening the in-app screen, so the game can be picked up again.
        findViewById(R.id.inapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.saveState(getApplicationContext());
                Intent intent = new Intent(GamePlayActivity.this, InAppActivity.class);
                // With CLEAR_TOP, if InAppActivity is already in the task, the activities above it
                // are finished instead of a second copy being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        spinText = (TextView) findViewById(R.id.spintext);
        titleText = (TextView) findViewById(R.id.textView2);
        // Labels and background are applied last, after every view they touch has been found.
        updateLabels();
        applyBackground();
    }

    @Override
    protected void onDestroy() {
        // TextToSpeech holds a connection to the speech engine, so it is stopped and shut down
        // before the activity goes away.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }

    /**
     * Exit-dialog yes: writes false to TURN_OFF_ADS_FOR_CURRENT_SESSION, so the ad checks in the
     * stop handler and openScore no longer skip on it, then leaves to MainActivity.
     */
    class AdsOffClickListener implements View.OnClickListener {
        public void onClick(View v) {
            PrefsHelper.putBoolean(GamePlayActivity.this, "TURN_OFF_ADS_FOR_CURRENT_SESSION", false);
            leaveGame(true);
        }
    }

    class ForfeitClickListener implements View.OnClickListener {
        public void onClick(View v) {
            // Speech is stopped first, so the card is not read on after the answer; errors while
            // stopping are ignored.
            try {
                SpeechHelper.stop();
            } catch (Exception e) {}
            // Plays the forfeit sound before the score update closes the dialog.
            SoundHelper.playForfeitSound(getApplicationContext());
            // A forfeit adds nothing to the score, but it still closes the question dialog and
            // counts as an answer toward the enjoy prompt.
            addPoints(0);
            answerCount++;
            // Done and forfeit share this counter. The enjoy dialog appears on every 10th
            // answer, and the counter then restarts from 0.
            if (answerCount == 10) {
                showEnjoyDialog();
                answerCount = 0;
            }

        }
    }

    /**
     * Done listener: the same steps as forfeit, but with one point.
     */
    class DoneClickListener implements View.OnClickListener {
        public void onClick(View v) {
            try {
                SpeechHelper.stop();
            } catch (Exception e) {}
            SoundHelper.playDoneSound(getApplicationContext());
            // One point for a completed card; addPoints also closes the question dialog.
            addPoints(1);
            answerCount++;
            if (answerCount == 10) {
                showEnjoyDialog();
                answerCount = 0;
            }

        }
    }

    class DareClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // lastChoice is set before showQuestion, so the share text matches the card on screen.
            lastChoice = "Dare";
            showQuestion(CardKind.DARE);
        }
    }

    class TruthClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            lastChoice = "Truth";
            showQuestion(CardKind.TRUTH);

        }
    }

    class StayClickListener implements View.OnClickListener {
        public void onClick(View v) {
            // Stay: leaveGame with false only saves state and closes the exit dialog.
            leaveGame(false);
        }
    }

    class ScoreBackClickListener implements View.OnClickListener {
        public void onClick(View v) {
            // State is saved before the scoreboard closes, as on the other dialog exits.
            NavigationHelper.saveState(getApplicationContext());
            scoreDialog.dismiss();
        }
    }

    class BackKeyListener implements DialogInterface.OnKeyListener {
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Back closes the scoreboard here, since createDialog made it non-cancelable.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // dismiss the score dialog when the back key is pressed
                scoreDialog.dismiss();
            }
            // Returning true consumes every key while the scoreboard has focus, so keys other than
            // back do nothing there.
            return true;
        }
    }

    /**
     * Runs when any rotation begins, from the spin button, changeBottle or a fling. From then
     * until the stop, isRotating blocks spin, back, score and changeBottle.
     */
    class StartRotatingListener implements SpinningDrawableView.RotationStartListener {

        @Override
        public void onRotationStart(float velocity) {
            // Set on every rotation start, slow ones included; the stop handler clears it.
            isRotating = true;
            if (isFastSpin(velocity)) {
                // Fast starts vibrate, whether they came from the button or a fling.
                NavigationHelper.vibrate(getApplicationContext());
                // A fling has no winner yet, so one is picked here and the bottle is steered into
                // that sector with the same call the spin button uses.
                if (!isSpinning) {
                    int winner = NavigationHelper.pickRandomSector();
                    bottleView.spinTo(new Random().nextInt(61) + 30, sectorAngle * winner, sectorAngle * (winner + 1));
                    NavigationHelper.players.get(winner).setTurnTaken(true);
                    NavigationHelper.saveState(getApplicationContext());
                }
            } else {
                // A slow rotation only shows a one-second Retry note; the stop handler then
                // returns before any turn is taken.
                Snackbar.make(bottleView, "Retry", 1000).show();
            }
        }

    }

    /**
     * Non-cancelable prompt reached from a yes in the enjoy dialog; yes opens the app's store page
     * through ACTION_VIEW and no just closes.
     */
    public void showRateDialog() {
        final Dialog dialog = new Dialog(GamePlayActivity.this, R.style.CustomDialog);
        dialog.setContentView(R.layout.dialog2);
        TextView no = (TextView) dialog.findViewById(R.id.nothanks);
        TextView yes = (TextView) dialog.findViewById(R.id.oksoure);
        dialog.setCancelable(false);
        // Listeners are attached right after show; clicks are handled on the main thread, so none
        // can arrive before they are set.
        dialog.show();
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                dialog.dismiss();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Read-modify-write of the current player's score in preferences, followed by closing the
     * question dialog. Example: a stored 3 plus 1 stores 4, and 0 leaves the score but still
     * closes the dialog.
     */
    public void addPoints(int points) {
        // The player comes from NavigationHelper, the same lookup announceTurn and showQuestion
        // use for the name.
        Player player = NavigationHelper.currentPlayer(getApplicationContext());
        String scoreKey = player.scoreKey();
        int value = PrefsHelper.getInt(getApplicationContext(), scoreKey);
        value += points;
        PrefsHelper.putInt(getApplicationContext(), scoreKey, value);
        questionDialog.dismiss();
    }


    /**
     * Captures the whole window from the root view through its drawing cache.
     */
    public Bitmap captureView(View view){
        View rootview=view.getRootView();
        rootview.setDrawingCacheEnabled(true);
        // The cached bitmap is copied before the cache is turned off, since turning it off
        // releases the cached bitmap.
        Bitmap bitmap=Bitmap.createBitmap(rootview.getDrawingCache());
        rootview.setDrawingCacheEnabled(false);
        return bitmap;
    }



    /**
     * Reached from a no in the enjoy dialog; yes opens an email composer with a fixed subject.
     */
    public void showFeedbackDialog() {
        final Dialog dialog = new Dialog(GamePlayActivity.this, R.style.CustomDialog);
        dialog.setContentView(R.layout.dialog3);
        TextView no = (TextView) dialog.findViewById(R.id.nothanks);
        TextView yes = (TextView) dialog.findViewById(R.id.oksoure);
        dialog.setCancelable(false);
        dialog.show();
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + "support@mail.example"));
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Truth Or Dare FeedBack");
                    startActivity(intent);
                    // The dialog closes only after the email app has started; if no app handles
                    // the intent, the exception is swallowed and the dialog stays open.
                    dialog.dismiss();
                } catch (ActivityNotFoundException e) {
                }
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }



    /**
     * Requests one interstitial for the ad unit from resources; success stores it, and failure
     * clears the field and requests again at once.
     */
    public void loadInterstitialAd() {

        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading is asynchronous, so the field stays as it was until a callback runs.
        InterstitialAd.load(this, getString(R.string.ad_fullscreen), adRequest,
                new InterstitialAdLoadCallback() {

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        interstitialAd = null;
                        loadInterstitialAd();
                    }
                });
    }


    /**
     * Counts the turn, labels and shows the truth-or-dare choice with the current player's short
     * name, then, if speech is on, speaks the name and the question in the current language.
     */
    public void announceTurn() {
        String speech;
        try {
            // Incremented first, so the stop handler's multiple-of-6 check sees the number of
            // turns announced so far.
            turnCount++;

            // Same label forms per language as in showQuestion.
            if (language.equals("de")) {
                truthTurnText.setText(shortName(NavigationHelper.currentPlayer(getApplicationContext()).name) + "'s wende");

            } else if (language.equals("es")) {
                truthTurnText.setText(shortName(NavigationHelper.currentPlayer(getApplicationContext()).name) + "'s turno");

            } else if (language.equals("hi")) {
                truthTurnText.setText(shortName(NavigationHelper.currentPlayer(getApplicationContext()).name) + " की बारी");

            } else if (language.equals("fr")) {
                truthTurnText.setText(shortName(NavigationHelper.currentPlayer(getApplicationContext()).name) + "'s tourner");

            } else if (language.equals("pt")) {
                truthTurnText.setText("A vez de " + shortName(NavigationHelper.currentPlayer(getApplicationContext()).name));

            } else if (language.equals("it")) {
                truthTurnText.setText("È il turno di " + shortName(NavigationHelper.currentPlayer(getApplicationContext()).name));

            } else {
                truthTurnText.setText(shortName(NavigationHelper.currentPlayer(getApplicationContext()).name) + "'s turn");
            }

            // The choice dialog is shown before any speech starts.
            showDialog(truthDareDialog);

            // With speech off the method ends after showing the dialog.
            if (!PrefsHelper.isSpeechEnabled(this)) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Speech text per language; an unlisted code gets English. Errors while speaking are
        // ignored.
        try {
            if (language.equals("de")) {
                speech = shortName(NavigationHelper.currentPlayer(getApplicationContext()).name) + ", Wahrheit oder Pflicht?";
            } else if (language.equals("es")) {
                speech = shortName(NavigationHelper.currentPlayer(getApplicationContext()).name) + ", ¿Verdad o reto?";
            } else if (language.equals("fr")) {
                speech = shortName(NavigationHelper.currentPlayer(getApplicationContext()).name) + ", Action ou Vérité?";
            } else if (language.equals("pt")) {
                speech = shortName(NavigationHelper.currentPlayer(getApplicationContext()).name) + ", Verdade ou desafio?";
            } else if (language.equals("it")) {
                speech = shortName(NavigationHelper.currentPlayer(getApplicationContext()).name) + ", Obbligo o verità?";
            } else if (language.equals("hi")) {
                speech = shortName(NavigationHelper.currentPlayer(getApplicationContext()).name) + ", सच या हिम्मत?";
            } else {
                speech = shortName(NavigationHelper.currentPlayer(getApplicationContext()).name) + ", Truth Or Dare?";
            }
            SpeechHelper.speak(speech);
        } catch (Exception e) {
        }
    }


    /**
     * Opens the scoreboard unless the bottle is rotating. Without premium or the session flag, any
     * loaded interstitial is shown first and the scoreboard opens from its callback; unlike the
     * stop handler, no turn count is checked. Every path saves state and refreshes the adapter
     * before showing.
     */
    public void openScore(View v) {
        if (!isRotating) {


            if (!(PrefsHelper.getBoolean(GamePlayActivity.this, "IS_PREMIUM_USER", Boolean.FALSE)) && !(PrefsHelper.getBoolean(GamePlayActivity.this, "TURN_OFF_ADS_FOR_CURRENT_SESSION", Boolean.FALSE))) {
                if (interstitialAd != null) {
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                        @Override
                        public void onAdShowedFullScreenContent() {


                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // If the ad fails to show, a new one is loaded and the score dialog
                            // opens at once.
                            interstitialAd = null;
                            loadInterstitialAd();
                            NavigationHelper.saveState(getApplicationContext());
                            scoreAdapter.refresh();
                            showDialog(scoreDialog);
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // The used ad is dropped, the scoreboard opens, and the next ad is
                            // requested.
                            interstitialAd = null;
                            NavigationHelper.saveState(getApplicationContext());
                            scoreAdapter.refresh();
                            showDialog(scoreDialog);
                            if (interstitialAd == null) {
                                loadInterstitialAd();
                            }

                        }
                    });
                    // The scoreboard waits for the ad's dismiss or failure callback.
                    interstitialAd.show(this);
                } else {
                    // No ad is loaded: request one for next time and open the scoreboard at once.
                    if (interstitialAd == null) {
                        loadInterstitialAd();
                    }
                    NavigationHelper.saveState(getApplicationContext());
                    scoreAdapter.refresh();
                    showDialog(scoreDialog);
                }

            } else {
                // Premium or session flag set: the scoreboard opens without any ad.
                NavigationHelper.saveState(getApplicationContext());
                scoreAdapter.refresh();
                showDialog(scoreDialog);
            }
        }

    }

    /**
     * Writes the bitmap as a PNG to cache/images/Screenshot.png, creating the folder when needed;
     * shareScreenshot reads that path. IO errors are printed and the method returns.
     */
    public void saveScreenshot(Bitmap bm, String fileName){
        File dir = new File(getCacheDir(),"images");
        try {
            dir.mkdirs();
            FileOutputStream fos = new FileOutputStream(dir + "/" + "Screenshot.png");
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The TextToSpeech init status is not used; speech goes through SpeechHelper.
     */
    @Override
    public void onInit(int status) {

    }

    /**
     * Delegates to MainActivity, which flips the stored sound state and updates the icon passed
     * in.
     */
    public void toggleSound(View view) {
        MainActivity.toggleSoundState((ImageView) view);
    }

    /**
     * Shown on every tenth answer. The dialog is kept in confirmDialog so its listeners can
     * dismiss it; yes leads to the rate prompt and no to the feedback prompt, each opened before
     * this one closes.
     */
    public void showEnjoyDialog(){
        confirmDialog = new Dialog(GamePlayActivity.this, R.style.CustomDialog);
        confirmDialog.setContentView(R.layout.dialog1);
        TextView no = (TextView) confirmDialog.findViewById(R.id.notreallytext);
        TextView yes = (TextView) confirmDialog.findViewById(R.id.yestext);
        // Not cancelable, so the user must pick one of the two answers.
        confirmDialog.setCancelable(false);
        confirmDialog.show();
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRateDialog();
                confirmDialog.dismiss();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFeedbackDialog();
                confirmDialog.dismiss();
            }
        });
    }
}
