package constants;

/** A card is a truth or a dare; its text form is "Truth" or "Dare". */
public enum CardKind {
    TRUTH("Truth"),
    DARE("Dare");

    private final String label;

    CardKind(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
