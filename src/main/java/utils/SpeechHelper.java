package utils;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.HashMap;
import java.util.Locale;

/** Reads texts aloud with TextToSpeech in the saved game language. */
public class SpeechHelper {
    private static TextToSpeech tts;
    private static HashMap<String, String> params;
    private static Locale locale;
    private static boolean ready;
    private static boolean languageSet;

    public static void init(Context context, HashMap<String, String> speechParams) {
        Context appContext = context.getApplicationContext();
        locale = new Locale(LocaleHelper.getLanguage(appContext, "en"));
        params = speechParams;
        ready = false;
        languageSet = false;
        // onInit may run before the constructor returns, so it only records the status and
        // speak sets the language.
        tts = new TextToSpeech(appContext, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                ready = status == TextToSpeech.SUCCESS;
            }
        });
    }

    @SuppressWarnings("deprecation")
    public static void speak(String text) {
        if (tts == null || !ready) {
            return;
        }
        if (!languageSet) {
            tts.setLanguage(locale);
            languageSet = true;
        }
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, params);
    }

    public static void stop() {
        if (tts != null) {
            tts.stop();
        }
    }
}
