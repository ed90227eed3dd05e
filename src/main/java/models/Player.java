package models;

/** A player of the game; id is the database row id (0 until stored). */
public class Player {
    public long id;
    public String name;
    private boolean turnTaken;

    public Player(String name) {
        this.name = name;
    }

    public Player(long id, String name, boolean turnTaken) {
        this.id = id;
        this.name = name;
        this.turnTaken = turnTaken;
    }

    public boolean isTurnTaken() {
        return turnTaken;
    }

    public void setTurnTaken(boolean turnTaken) {
        this.turnTaken = turnTaken;
    }

    /** The preference key of this stored player's score. */
    public String scoreKey() {
        return "SCORE_" + id;
    }
}
