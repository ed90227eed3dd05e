/*
 * Two tests. One stores four cards that each differ from the first by kind, deck id or mode, then
 * checks which cards each CardDatabase query returns and in what order. The other reads the
 * built-in dare lists and checks that they follow the mode, that every card is a dare in deck 0,
 * and that each call builds its own list.
 */
package com.lorletec.truthordare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import constants.CardKind;
import constants.GameMode;
import database.CardDatabase;
import database.QuestionFilter;
import models.Card;

/** The rules the game's card piles rest on. */
@RunWith(RobolectricTestRunner.class)
public class CardRulesTest {

    @Test
    public void queriesSelectByKindDeckAndMode() {
        Context context = RuntimeEnvironment.getApplication();
        Card own = new Card("own kids truth", CardKind.TRUTH, 1, GameMode.KIDS);
        Card ownDare = new Card("own kids dare", CardKind.DARE, 1, GameMode.KIDS);
        Card teen = new Card("own teen truth", CardKind.TRUTH, 1, GameMode.TEEN);
        Card bought = new Card("bought kids truth", CardKind.TRUTH, 7, GameMode.KIDS);
        for (Card card : Arrays.asList(own, ownDare, teen, bought)) CardDatabase.addCard(context, card);

        // Deck 1, kids, truth matches only the first card: the dare, the teen card and the deck 7
        // card each differ in one field.
        assertEquals(Arrays.asList(own), CardDatabase.getCards(context, CardKind.TRUTH, 1, GameMode.KIDS));
        // A null deck means any deck, so both kids truths come back, in the order they were added.
        assertEquals(Arrays.asList(own, bought), CardDatabase.getDeckCardsForMode(context, CardKind.TRUTH, null, GameMode.KIDS));
        assertEquals(Arrays.asList(bought), CardDatabase.getDeckCards(context, CardKind.TRUTH, 7));

        // Deleting deck 1 removes all three deck-1 cards whatever their kind or mode.
        CardDatabase.deleteDeck(context, 1);
        assertEquals(Arrays.asList(bought), CardDatabase.getAllCards(context));
    }

    @Test
    public void builtInDeckFollowsModeAndGivesANewListEachTime() {
        List<Card> kids = QuestionFilter.cardsFor(GameMode.KIDS, CardKind.DARE, "en");
        List<Card> adult = QuestionFilter.cardsFor(GameMode.ADULT, CardKind.DARE, "en");
        assertFalse(kids.isEmpty());
        assertFalse(kids.get(0).text.equals(adult.get(0).text));
        for (Card card : kids) assertTrue(card.kind == CardKind.DARE && card.deckId == 0);

        List<Card> again = QuestionFilter.cardsFor(GameMode.KIDS, CardKind.DARE, "en");
        // Each call gives a new list, so clearing one copy, as the next line does, leaves later
        // calls full.
        assertNotSame(kids, again);
        kids.clear();
        assertFalse(again.isEmpty());
        // An unknown stored mode plays the teen deck.
        assertEquals(GameMode.TEEN, GameMode.fromKey("nonsense"));
    }
}
