package utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.lorletec.truthordare.MainApplication;
import com.lorletec.truthordare.R;
import com.lorletec.truthordare.activities.MainActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

import database.CardDatabase;
import models.Player;

/** The players of the game, the wheel's look, turn picking and moving between screens. */
public class NavigationHelper {
    /** The players of the current game, shared by the player list, the wheel and the scores. */
    public static List<Player> players = new ArrayList<>();
    public static final int maxPlayers = 10;

    // The wheel GamePlayActivity draws.
    public static final int wheelMargin = 40;
    public static final int wheelInset = 8;
    public static final List<String> sectorColors = Arrays.asList("#E53935", "#1E88E5", "#43A047",
            "#FDD835", "#8E24AA", "#FB8C00", "#00ACC1", "#D81B60", "#6D4C41", "#3949AB");
    public static final int sectorAlpha = 220;
    public static final int strokeColor = Color.WHITE;
    public static final int textColor = Color.WHITE;
    public static final float textSizeRatio = 1.5f;
    public static final int textSizeDivisor = 25;
    public static final int maxNameLength = 12;
    /** In degrees per second, the unit of SpinningDrawableView's velocities. */
    public static final float fastSpinThreshold = 300f;

    private static final Random random = new Random();
    private static Typeface typeface;

    /** The player whose turn the last fast spin named (pref "PlayerTurn", 1-based). */
    public static Player currentPlayer(Context context) {
        int turn = PrefsHelper.getInt(context, "PlayerTurn");
        return players.get(Math.max(0, Math.min(turn, players.size()) - 1));
    }

    /**
     * A random 0-based player index. With turn-by-turn on, only players whose turn is not taken
     * are picked; when all have had one, a new round starts.
     */
    public static int pickRandomSector() {
        Context context = MainApplication.getAppContext();
        if (context == null || !PrefsHelper.isTurnByTurnEnabled(context)) {
            return random.nextInt(players.size());
        }
        List<Integer> open = new ArrayList<>();
        for (int i = 0; i < players.size(); i++) {
            if (!players.get(i).isTurnTaken()) {
                open.add(i);
            }
        }
        if (open.isEmpty()) {
            for (int i = 0; i < players.size(); i++) {
                players.get(i).setTurnTaken(false);
                open.add(i);
            }
        }
        return open.get(random.nextInt(open.size()));
    }

    /** Stores the players' turn flags. */
    public static void saveState(Context context) {
        for (Player player : players) {
            CardDatabase.updatePlayer(context, player);
        }
    }

    // Navigation.

    /**
     * Starts the screen with the given extras and start options. clearTop brings an existing
     * instance to the top; finishCurrent closes the calling screen.
     */
    public static void navigateWithOptions(Context context, Bundle extras, Class<?> target,
                                           boolean clearTop, boolean finishCurrent, Bundle options) {
        Intent intent = new Intent(context, target);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent, options);
        if (finishCurrent && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public static void navigateTo(Context context, Class<?> target, boolean clearTop) {
        navigateWithOptions(context, null, target, clearTop, false, null);
    }

    public static void openActivity(Context context, Class<?> target) {
        navigateTo(context, target, false);
    }

    /** Starts the screen with the map's values as extras. */
    public static void startActivityWithParams(Context context, Class<?> target, Map<String, ?> params) {
        Bundle extras = new Bundle();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof String) {
                extras.putString(entry.getKey(), (String) value);
            } else if (value instanceof Serializable) {
                extras.putSerializable(entry.getKey(), (Serializable) value);
            }
        }
        navigateWithOptions(context, extras, target, false, false, null);
    }

    /** Closes the screen, back to the one below. */
    public static void navigateBack(Activity activity) {
        activity.finish();
    }

    /** Back to the main screen that is already open below, closing this one. */
    public static void returnToMain(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /** Loads and shows a full-screen ad, unless the user is premium. */
    public static void showInterstitial(final Activity activity) {
        if (PrefsHelper.getBoolean(activity, "IS_PREMIUM_USER", false)) {
            return;
        }
        InterstitialAd.load(activity, activity.getString(R.string.ad_fullscreen), new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        if (!activity.isFinishing()) {
                            interstitialAd.show(activity);
                        }
                    }
                });
    }

    // Settings.

    public static void notifySettingsChanged(Context context) {
        if (!PrefsHelper.isSpeechEnabled(context)) {
            SpeechHelper.stop();
        }
    }

    public static void notifySoundChanged(Context context) {
        notifySettingsChanged(context);
    }

    public static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
        }
    }

    // Look.

    /** Sets the app's font on the text. */
    public static void styleTitle(TextView textView) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(textView.getContext().getAssets(), "fonts/TruthOrDare1.ttf");
        }
        textView.setTypeface(typeface);
    }

    public static void styleEditText(TextView editText) {
        styleTitle(editText);
    }
}
