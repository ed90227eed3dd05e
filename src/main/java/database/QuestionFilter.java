package database;

import android.content.Context;

import com.lorletec.truthordare.MainApplication;
import com.lorletec.truthordare.R;

import java.util.ArrayList;
import java.util.List;

import constants.CardKind;
import constants.GameMode;
import models.Card;
import utils.LocaleHelper;

/** The built-in deck "0": a few truths and dares per play mode, from string arrays. */
public class QuestionFilter {
    public static final int BUILT_IN_DECK = 0;

    /** A new list of the built-in cards of the mode and kind, in the language if translated. */
    public static List<Card> cardsFor(GameMode mode, CardKind kind, String language) {
        Context context = LocaleHelper.localize(MainApplication.getAppContext(), language);
        List<Card> cards = new ArrayList<>();
        for (String text : context.getResources().getStringArray(arrayFor(mode, kind))) {
            cards.add(new Card(text, kind, BUILT_IN_DECK, mode));
        }
        return cards;
    }

    private static int arrayFor(GameMode mode, CardKind kind) {
        boolean truth = kind == CardKind.TRUTH;
        if (mode == GameMode.KIDS) {
            return truth ? R.array.kids_truths : R.array.kids_dares;
        }
        if (mode == GameMode.ADULT) {
            return truth ? R.array.adult_truths : R.array.adult_dares;
        }
        return truth ? R.array.teen_truths : R.array.teen_dares;
    }
}
