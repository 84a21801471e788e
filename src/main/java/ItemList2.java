import java.util.ArrayList;

/**
 * The plain growable list the toolkit keeps its commands, widgets and lines in.
 */
public class ItemList2 extends ArrayList<Object> {

    public ItemList2() {
    }

    public ItemList2(int capacity) {
        super(capacity);
    }
}
