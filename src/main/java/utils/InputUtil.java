package utils;

public class InputUtil {

    /** The text, or null when it is null or only blanks. */
    public static String nullIfBlank(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        return text;
    }

    public static <T> T orDefault(T value, T defaultValue) {
        return value != null ? value : defaultValue;
    }
}
