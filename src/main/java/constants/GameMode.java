package constants;

/**
 * The play modes stored under the preference "GameMode" (keys "KIDS", "TEEN", "ADULT"), the
 * names purchased decks are stored under, and the other names callers use for the play modes.
 */
public enum GameMode {
    KIDS("KIDS"),
    TEEN("TEEN"),
    ADULT("ADULT"),
    PREMIUM("PREMIUM"),
    PACK("PACK"),
    PARTY("PARTY"),
    HOT("HOT"),
    SPANISH("SPANISH"),
    COUPLE("COUPLE"),
    FRENCH("FRENCH"),
    PURCHASED("PURCHASED"),
    IN_APP("IN_APP");

    public static final GameMode STANDARD = TEEN;
    public static final GameMode DEFAULT = TEEN;

    private final String key;

    GameMode(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public String id() {
        return getKey();
    }

    public String getId() {
        return getKey();
    }

    public String getAgeGroup() {
        return getKey();
    }

    /** The mode with this key; TEEN for an unknown or missing key, never null. */
    public static GameMode fromKey(String key) {
        for (GameMode mode : values()) {
            if (mode.key.equals(key)) {
                return mode;
            }
        }
        return TEEN;
    }

    public static GameMode fromId(String id) {
        return fromKey(id);
    }
}
