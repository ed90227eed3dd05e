/*
 * Plays short feedback sounds: a key click through the AudioManager and three tones through one
 * ToneGenerator, made on first use on the music stream at volume 80. Every sound checks the sound
 * preference first and stays silent when it is off.
 */
package utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

import com.lorletec.truthordare.MainApplication;

/** Short sounds from the platform's sound effects and tones; silent while sound is off. */
public class SoundHelper {
    private static ToneGenerator toneGenerator;

    public static void playClick(Context context) {
        if (PrefsHelper.isSoundOn(context)) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
        }
    }

    /**
     * Uses the application context, so it stays silent while MainApplication has none.
     */
    public static void playSpinSound() {
        playTone(MainApplication.getAppContext(), ToneGenerator.TONE_PROP_BEEP2, 150);
    }

    public static void playDoneSound(Context context) {
        playTone(context, ToneGenerator.TONE_PROP_ACK, 200);
    }

    public static void playForfeitSound(Context context) {
        playTone(context, ToneGenerator.TONE_PROP_NACK, 300);
    }

    /**
     * Synchronized so callers on different threads create only one generator between them.
     */
    private static synchronized void playTone(Context context, int tone, int durationMs) {
        if (context == null || !PrefsHelper.isSoundOn(context)) {
            return;
        }
        if (toneGenerator == null) {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
        }
        toneGenerator.startTone(tone, durationMs);
    }
}
