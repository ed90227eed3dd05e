package models;

import java.util.Objects;

import constants.CardKind;
import constants.GameMode;

/** One truth or dare of a deck. Two cards are equal when text, kind and deck are. */
public class Card {
    /** The database row id; 0 for a card that is not stored. */
    public long id;
    public String text;
    public CardKind kind;
    public int deckId;
    public GameMode mode;

    public Card(String text, CardKind kind, int deckId, GameMode mode) {
        this.text = text;
        this.kind = kind;
        this.deckId = deckId;
        this.mode = mode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Card)) {
            return false;
        }
        Card other = (Card) o;
        return deckId == other.deckId && kind == other.kind && Objects.equals(text, other.text);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, kind, deckId);
    }
}
