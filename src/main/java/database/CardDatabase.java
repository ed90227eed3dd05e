/*
 * Keeps cards, deck categories and players in one SQLite file, reached by every static method
 * through db(). db() builds the helper on first use and builds it again when it is called with a
 * different application context. All card reads go through queryCards, which turns the stored kind
 * name and mode key back into enums. Inserts write the new row id back into the model they were
 * given. The many alias methods each forward to one real query or delete.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import constants.CardKind;
import constants.GameMode;
import models.Card;
import models.Player;

/**
 * SQLite store of the cards (text, kind, deck, mode), the deck categories and the players. Every
 * list it returns is a new ArrayList.
 */
public class CardDatabase extends SQLiteOpenHelper {
    private static final String NAME = "truthordare.db";
    /**
     * SQLiteOpenHelper calls onCreate only for a new file; a file made under this version keeps
     * its schema unless VERSION is raised, which leads to onUpgrade.
     */
    private static final int VERSION = 1;

    private static final String CARDS = "cards";
    private static final String CATEGORIES = "categories";
    private static final String PLAYERS = "players";

    /**
     * Shared by all static methods and only replaced inside the synchronized db().
     */
    private static CardDatabase instance;
    /**
     * Always an application context, because db() builds the helper only from
     * getApplicationContext().
     */
    private final Context context;

    private CardDatabase(Context context) {
        super(context, NAME, null, VERSION);
        this.context = context;
    }

    /** The database of the running application (a new application gets its own). */
    private static synchronized SQLiteDatabase db(Context context) {
        // An identity check against the caller's application context, so an Activity context of
        // the same application still reuses the helper.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new CardDatabase(context.getApplicationContext());
        }
        // The helper keeps the opened database, so later calls return the same handle; the first
        // call creates the file and runs onCreate.
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // kind holds the CardKind constant name (TRUTH or DARE), not its label, and mode holds the
        // GameMode key.
        db.execSQL("CREATE TABLE " + CARDS + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " text TEXT NOT NULL, kind TEXT NOT NULL, deck INTEGER NOT NULL, mode TEXT NOT NULL)");
        db.execSQL("CREATE TABLE " + CATEGORIES + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " deck INTEGER NOT NULL, kind TEXT NOT NULL)");
        // turn_taken stores the player's flag as 0 or 1.
        db.execSQL("CREATE TABLE " + PLAYERS + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " name TEXT NOT NULL, turn_taken INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // ---- cards

    public static void addCard(Context context, Card card) {
        ContentValues values = new ContentValues();
        values.put("text", card.text);
        // name() rather than toString(), because queryCards reads the value back with
        // CardKind.valueOf, which accepts "TRUTH" but not the label "Truth".
        values.put("kind", card.kind.name());
        values.put("deck", card.deckId);
        values.put("mode", card.mode.getKey());
        // SQLiteDatabase.insert returns -1 on failure, so a failed insert leaves the card with id
        // -1.
        card.id = db(context).insert(CARDS, null, values);
    }

    public static void insertCard(Context context, Card card) {
        addCard(context, card);
    }

    public static void addCategory(Context context, Integer deck, String kind) {
        ContentValues values = new ContentValues();
        values.put("deck", deck);
        values.put("kind", kind);
        db(context).insert(CATEGORIES, null, values);
    }

    public static List<Card> getAllCards(Context context) {
        // A null selection and null args return every row, ordered by id.
        return queryCards(context, null, null);
    }

    public static List<Card> getCards(Context context) {
        return getAllCards(context);
    }

    /** The cards of a kind in a deck and mode; a null deck means every deck. */
    public static List<Card> getDeckCardsForMode(Context context, CardKind kind, Integer deck, GameMode mode) {
        // A null deck drops only the deck filter; kind and mode still apply.
        if (deck == null) {
            return getModeCards(context, kind, mode);
        }
        // The deck is bound as text; SQLite's INTEGER column affinity converts it, so deck 3
        // matches the stored 3.
        return queryCards(context, "kind = ? AND deck = ? AND mode = ?",
                new String[]{kind.name(), String.valueOf(deck), mode.getKey()});
    }

    /**
     * The int is boxed, so this overload never reaches the every-deck branch.
     */
    public static List<Card> getCards(Context context, CardKind kind, int deck, GameMode mode) {
        return getDeckCardsForMode(context, kind, deck, mode);
    }

    public static List<Card> getDeckCards(Context context, CardKind kind, int deck) {
        return queryCards(context, "kind = ? AND deck = ?", new String[]{kind.name(), String.valueOf(deck)});
    }

    public static List<Card> getModeCards(Context context, CardKind kind, GameMode mode) {
        return queryCards(context, "kind = ? AND mode = ?", new String[]{kind.name(), mode.getKey()});
    }

    /**
     * Selection uses ? placeholders with the values bound separately, and ordering by id returns
     * cards in insertion order.
     */
    private static List<Card> queryCards(Context context, String selection, String[] args) {
        List<Card> cards = new ArrayList<>();
        // try-with-resources closes the cursor even when a row fails to convert.
        try (Cursor cursor = db(context).query(CARDS, new String[]{"id", "text", "kind", "deck", "mode"},
                selection, args, null, null, "id")) {
            while (cursor.moveToNext()) {
                // The indices follow the projection: 0 id, 1 text, 2 kind, 3 deck, 4 mode. A
                // stored kind other than TRUTH or DARE makes valueOf throw, while an unknown mode
                // becomes TEEN.
                Card card = new Card(cursor.getString(1), CardKind.valueOf(cursor.getString(2)),
                        cursor.getInt(3), GameMode.fromKey(cursor.getString(4)));
                card.id = cursor.getLong(0);
                cards.add(card);
            }
        }
        return cards;
    }

    public static void deleteCard(Context context, Card card) {
        // A card with id 0 or -1 matches no row.
        db(context).delete(CARDS, "id = ?", new String[]{String.valueOf(card.id)});
    }

    /** Removes every card of the deck. */
    public static void deleteDeck(Context context, int deck) {
        // Only cards rows are deleted; the deck's categories rows stay.
        db(context).delete(CARDS, "deck = ?", new String[]{String.valueOf(deck)});
    }

    public static void clearDeck(Context context, int deck) {
        deleteDeck(context, deck);
    }

    public static void deletePack(Context context, int deck) {
        deleteDeck(context, deck);
    }

    public static void deletePackCards(Context context, int deck) {
        deleteDeck(context, deck);
    }

    public static void deleteCardsOfPack(Context context, int deck) {
        deleteDeck(context, deck);
    }

    public static void deleteCardsByDeck(Context context, int deck) {
        deleteDeck(context, deck);
    }

    public static void deleteCards(Context context, int deck) {
        deleteDeck(context, deck);
    }

    public static void deleteDeckCards(Context context, int deck) {
        deleteDeck(context, deck);
    }

    // ---- players

    public static void insertPlayer(Context context, Player player) {
        ContentValues values = new ContentValues();
        values.put("name", player.name);
        values.put("turn_taken", player.isTurnTaken() ? 1 : 0);
        player.id = db(context).insert(PLAYERS, null, values);
    }

    public static List<Player> getPlayers(Context context) {
        List<Player> players = new ArrayList<>();
        try (Cursor cursor = db(context).query(PLAYERS, new String[]{"id", "name", "turn_taken"},
                null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                // Any nonzero turn_taken reads back as true.
                players.add(new Player(cursor.getLong(0), cursor.getString(1), cursor.getInt(2) != 0));
            }
        }
        return players;
    }

    public static List<Player> loadPlayers(Context context) {
        return getPlayers(context);
    }

    /** Stores the player's turn flag. */
    public static void updatePlayer(Context context, Player player) {
        ContentValues values = new ContentValues();
        values.put("turn_taken", player.isTurnTaken() ? 1 : 0);
        // Only turn_taken is written, so a changed name is not stored; an unstored player (id 0)
        // updates nothing.
        db(context).update(PLAYERS, values, "id = ?", new String[]{String.valueOf(player.id)});
    }

    public static void deletePlayer(Context context, Player player) {
        db(context).delete(PLAYERS, "id = ?", new String[]{String.valueOf(player.id)});
    }
}
