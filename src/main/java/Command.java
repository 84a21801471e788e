/**
 * Immutable command holding a label, short label, priority and kind. The three-argument
 * constructor reuses the label as the short label, and ChoiceGroup tells instances apart by
 * reference.
 */
public class Command {

    private final String label;
    private final String shortLabel;
    private final int priority;
    private final int kind;

    public Command(String label, int priority, int kind) {
        this(label, label, priority, kind);
    }

    public Command(String label, String shortLabel, int priority, int kind) {
        this.label = label;
        this.shortLabel = shortLabel;
        this.priority = priority;
        this.kind = kind;
    }

    public String getLabel() {
        return label;
    }

    public int getPriority() {
        return priority;
    }

    public int getKind() {
        return kind;
    }
}
