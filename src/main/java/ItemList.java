import java.util.ArrayList;

/**
 * A widget that holds other widgets: the content of every Screen and the base of ChoiceGroup. The
 * children in entries stand one below the other, unless the style gives a LayoutManager (attribute
 * 39), which then places and paints them. One child at a time has the focus (focusedChild, at
 * focusIndex): keys and commands go to it first, and up and down move the focus to the next
 * focusable child. An attached list (the screen's content, or a list that has the focus itself)
 * without a focused child, and a list with selectionPending, focus the first focusable child at or
 * after pendingIndex once laid out. The screen's content scrolls its children by listOffset so that
 * the focused item stays inside the prefHeight the screen shows of it.
 */
public class ItemList extends Widget {

    protected ArrayList<Object> entries = new ArrayList<>();
    protected Widget focusedChild;
    protected int focusIndex;
    protected boolean selectionPending;
    protected int pendingIndex;
    /**
     * Scroll offset of the children: 0 or negative.
     */
    protected int listOffset;
    /**
     * Height the screen shows of this list; 0 for a list inside another, which does not scroll.
     */
    protected int prefHeight;
    /**
     * Height of the whole list at its last layout.
     */
    protected int actualHeight;
    /**
     * The style focusedChild had before it took the focus; it gets it back on losing the focus.
     */
    private Style unfocusedStyle;

    public ItemList(boolean attached) {
        this(null, attached, null, -1);
    }

    public ItemList(String label, boolean attached, Style style, int focusIndex) {
        super(label, 0, 0, style);
        this.attached = attached;
        this.focusIndex = focusIndex;
    }

    public int size() {
        return entries.size();
    }

    public Widget getWidget(int index) {
        return (Widget) entries.get(index);
    }

    public Widget[] getItems() {
        return entries.toArray(new Widget[entries.size()]);
    }

    public void appendWidget(Widget item) {
        insert(entries.size(), item);
    }

    public void insert(int index, Widget item) {
        entries.add(index, item);
        item.parent = this;
        if (focusedChild != null && index <= focusIndex) {
            focusIndex++;
        }
        refresh();
    }

    public void setWidget(int index, Widget item) {
        Widget old = (Widget) entries.set(index, item);
        release(old, index);
        item.parent = this;
        refresh();
    }

    public void removeWidget(int index) {
        release((Widget) entries.remove(index), index);
        if (index < focusIndex) {
            focusIndex--;
        }
        refresh();
    }

    public void removeAllWidgets() {
        Widget[] items = getItems();
        for (int i = 0; i < items.length; i++) {
            release(items[i], 0);
        }
        entries.clear();
        listOffset = 0;
        refresh();
    }

    /**
     * Focuses the child at index once the list is laid out.
     */
    public void setSelectedIndex(int index) {
        selectionPending = true;
        pendingIndex = index;
        refresh();
    }

    /**
     * Takes a child out of the list. A focused child gives the focus up, and the list focuses the
     * child that comes to stand at index once it is laid out again.
     */
    private void release(Widget item, int index) {
        item.parent = null;
        if (item == focusedChild) {
            item.defocus(unfocusedStyle);
            focusedChild = null;
            focusIndex = -1;
            pendingIndex = index;
        }
    }

    /**
     * Gives the focus to item, the child at index; index -1 with a null item takes it away. A new
     * focus lays the list and its parents out again, which scrolls the screen's content to it.
     */
    public void focusItem(int index, Widget item, int direction) {
        if (item != focusedChild) {
            if (focusedChild != null) {
                focusedChild.defocus(unfocusedStyle);
            }
            focusedChild = item;
            if (item != null) {
                unfocusedStyle = item.focus(null, direction);
                Screen s = getManager();
                // Only a list that holds the focus (attached) hands it on to the screen's fields.
                if (s != null && attached) {
                    s.focusField(item);
                }
            }
            refresh();
        }
        focusIndex = index;
        selectionPending = false;
    }

    /**
     * Taking the focus, the list hands it on to its last focusable child when entered upwards
     * (direction 1), and to its first otherwise.
     */
    protected Style focus(Style style, int direction) {
        Style previous = super.focus(style, direction);
        Widget[] items = getItems();
        for (int n = 0; n < items.length; n++) {
            int i = direction == 1 ? items.length - 1 - n : n;
            if (items[i].focusable != 0) {
                focusItem(i, items[i], direction);
                break;
            }
        }
        return previous;
    }

    protected void defocus(Style style) {
        if (focusedChild != null) {
            focusedChild.defocus(unfocusedStyle);
            focusedChild = null;
            focusIndex = -1;
        }
        super.defocus(style);
    }

    public void applyStyle(Style style) {
        applyStyle(style, false);
    }

    /**
     * With ignoreBackground the list leaves background and border to its owner: a screen gives its
     * own style to its content and paints these itself.
     */
    public void applyStyle(Style style, boolean ignoreBackground) {
        super.applyStyle(style);
        if (ignoreBackground) {
            background = null;
            border = null;
            borderWidth = 0;
        }
    }

    /**
     * The focused child gets the key first. Up and down (not from the digit keys 2 and 8) then move
     * the focus, through the layout manager when there is one; where no focusable child follows,
     * the screen's content scrolls the next hidden child into view.
     */
    protected boolean onClick(int keyCode, int direction) {
        if (focusedChild != null && focusedChild.onClick(keyCode, direction)) {
            return true;
        }

        boolean down = direction == 6 && keyCode != 56;
        boolean up = direction == 1 && keyCode != 50;
        Widget[] items = getItems();
        if (layoutManager != null) {
            if (layoutManager.findNextFocus(keyCode, direction) != null) {
                return true;
            }
        } else if (down || up) {
            int step = down ? 1 : -1;
            for (int i = focusIndex + step; i >= 0 && i < items.length; i += step) {
                if (items[i].focusable != 0) {
                    focusItem(i, items[i], direction);
                    return true;
                }
            }
        }

        if (prefHeight > 0 && (down || up)) {
            int view = prefHeight - (height - extentHeight);
            for (int n = 0; n < items.length; n++) {
                Widget item = items[up ? items.length - 1 - n : n];
                if (up && item.originY + listOffset < 0) {
                    listOffset = -item.originY;
                    return true;
                } else if (down && item.originY + item.height + listOffset > view) {
                    listOffset = view - item.originY - item.height;
                    return true;
                }
            }
        }
        return super.onClick(keyCode, direction);
    }

    protected boolean handleNavigation(int keyCode, int direction) {
        if (focusedChild != null && focusedChild.handleNavigation(keyCode, direction)) {
            return true;
        }
        return super.handleNavigation(keyCode, direction);
    }

    /**
     * A command goes to the focused child first, then to the list's own listener.
     */
    protected boolean dispatchEvent(Command event) {
        if (focusedChild != null && focusedChild.dispatchEvent(event)) {
            return true;
        }
        return super.dispatchEvent(event);
    }

    /**
     * After the layout the pending focus is given, and the screen's content scrolls to show the
     * focused item.
     */
    protected void layoutContent(int firstWidth, int widthLimit) {
        super.layoutContent(firstWidth, widthLimit);
        if (selectionPending || attached && focusedChild == null) {
            Widget[] items = getItems();
            for (int i = Math.max(0, Math.min(pendingIndex, items.length - 1)); i < items.length; i++) {
                if (items[i].focusable != 0) {
                    focusItem(i, items[i], 0);
                    super.layoutContent(firstWidth, widthLimit);
                    break;
                }
            }
        }
        actualHeight = height;
        if (prefHeight > 0) {
            keepFocusVisible();
        }
    }

    /**
     * Sets the height the screen shows of this list.
     */
    public void setViewHeight(int viewHeight) {
        prefHeight = viewHeight;
        keepFocusVisible();
    }

    /**
     * Moves listOffset so that the focused child, and within it each focused item further down,
     * lies inside the shown height, and no further than the children reach.
     */
    private void keepFocusVisible() {
        int view = prefHeight - (height - extentHeight);
        for (Widget f = focusedChild; f != null; f = f instanceof ItemList ? ((ItemList) f).focusedChild : null) {
            int top = f.getAbsoluteY() - (getAbsoluteY() + contentOffsetY + listOffset);
            if (top + f.height + listOffset > view) {
                listOffset = view - top - f.height;
            }
            if (top + listOffset < 0) {
                listOffset = -top;
            }
        }
        if (listOffset < view - extentHeight) {
            listOffset = view - extentHeight;
        }
        if (listOffset > 0) {
            listOffset = 0;
        }
    }

    /**
     * Drops the layout of the list and its children, so that the next measure starts afresh.
     */
    public void clearLayout() {
        laidOut = false;
        Widget[] items = getItems();
        for (int i = 0; i < items.length; i++) {
            if (items[i] instanceof ItemList) {
                ((ItemList) items[i]).clearLayout();
            } else {
                items[i].laidOut = false;
            }
        }
    }

    /**
     * Without a layout manager the children stand one below the other, lineSpacing apart. The list
     * can take the focus when one of them can.
     */
    protected void measureContent(int firstWidth, int widthLimit) {
        Widget[] items = getItems();
        extentWidth = 0;
        extentHeight = 0;
        focusable = 0;
        for (int i = 0; i < items.length; i++) {
            Widget item = items[i];
            item.getPreferredHeight(firstWidth, widthLimit);
            if (i > 0) {
                extentHeight += lineSpacing;
            }
            item.originX = 0;
            item.originY = extentHeight;
            extentHeight += item.height;
            if (item.width > extentWidth) {
                extentWidth = item.width;
            }
            if (item.focusable != 0) {
                focusable = 3;
            }
        }
    }

    protected void paintContent(int x, int y, int left, int right, GraphicsContext gc) {
        Widget[] items = getItems();
        for (int i = 0; i < items.length; i++) {
            Widget item = items[i];
            item.paint(x + item.originX, y + listOffset + item.originY, x + item.originX, right, gc);
        }
    }

    public void paintFields(long time, Bounds canvas) {
        super.paintFields(time, canvas);
        Widget[] items = getItems();
        for (int i = 0; i < items.length; i++) {
            items[i].paintFields(time, canvas);
        }
    }

    protected void showNotify() {
        super.showNotify();
        Widget[] items = getItems();
        for (int i = 0; i < items.length; i++) {
            items[i].showNotify();
        }
    }

    protected void hideNotify() {
        super.hideNotify();
        Widget[] items = getItems();
        for (int i = 0; i < items.length; i++) {
            items[i].hideNotify();
        }
    }

    /**
     * Gives the icon name a style names for child. The list names no icons of its own, so the name
     * stands as the style gives it.
     */
    public String resolveIcon(String name, Widget child) {
        return name;
    }

    protected String getDefaultStyleName() {
        return "container";
    }
}
