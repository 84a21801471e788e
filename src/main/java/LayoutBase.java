/**
 * Base of the layouts that arrange the children of an ItemList. measure hands the list to
 * layoutChildren, which leaves the widest line in maxWidth, the height in totalHeight and in flags
 * 3 when the list can take the focus (0 when not). paintChild paints the children moved by the
 * list's scroll offset. The layout keeps the list's focus index in focusIndex and moves the focus
 * through moveFocusTo.
 */
public abstract class LayoutBase extends LayoutManager {

    protected ItemList itemList;
    protected int maxWidth;
    protected int totalHeight;
    protected int flags;
    protected boolean fitWidth;
    protected int horizontalSpacing;
    protected int verticalSpacing;
    protected int focusIndex = -1;
    protected Widget focusedItem;
    /**
     * Set by measure while the list waits for its first focus; layoutChildren gives it to the first
     * focusable item through setFocusAt.
     */
    protected boolean focusPending;

    protected abstract void layoutChildren(Widget container, int firstWidth, int widthLimit);

    protected boolean appliesTo(Widget widget, Style style) {
        return widget instanceof ItemList;
    }

    protected void applyStyle(Style style) {
        horizontalSpacing = style.spacing;
        verticalSpacing = style.lineSpacing;
    }

    /**
     * widthLimit is the second argument of Widget.layoutContent, its width limit.
     */
    protected void measure(Widget widget, int firstWidth, int widthLimit) {
        itemList = (ItemList) widget;
        focusIndex = itemList.focusIndex;
        focusPending = itemList.selectionPending
            || itemList.attached && itemList.focusedChild == null;
        layoutChildren(widget, firstWidth, widthLimit);
        widget.focusable = flags;
        extentWidth = fitWidth ? widthLimit : maxWidth;
        extentHeight = totalHeight;
    }

    protected void paintChild(Widget widget, int x, int y, int left, int right, GraphicsContext g) {
        paintLines(widget, x, y + itemList.listOffset, left, right, g);
    }

    protected void paintLines(Widget widget, int x, int y, int left, int right, GraphicsContext g) {
        paintItems(itemList, itemList.getItems(), x, y, left, right,
            g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight(), g);
    }

    protected void paintItems(ItemList list, Widget[] items, int x, int y,
        int left, int right, int clipX, int clipY, int clipWidth,
        int clipHeight, GraphicsContext g) {
        for (int i = 0; i < items.length; i++) {
            paintField(items[i], i, x + items[i].originX, y + items[i].originY, left, right,
                clipX, clipY, clipWidth, clipHeight, g);
        }
    }

    /**
     * Paints the item unless it lies wholly above or below the clip.
     */
    protected void paintField(Widget item, int line, int x, int y, int left, int right,
        int clipX, int clipY, int clipWidth, int clipHeight, GraphicsContext g) {
        if (y + item.height < clipY || y > clipY + clipHeight) {
            return;
        }
        item.paint(x, y, left, right, g);
    }

    /**
     * Returns the next focusable item step places on from focusIndex, forward or backward, wrapping
     * round the ends when wrap is set; null when there is none.
     */
    protected Widget findField(Widget[] items, boolean forward, int step, boolean wrap) {
        int i = focusIndex;
        for (int n = 0; n < items.length; n++) {
            i += forward ? step : -step;
            if (wrap) {
                i = (i + items.length) % items.length;
            } else if (i < 0 || i >= items.length) {
                return null;
            }
            if (items[i].focusable != 0) {
                return items[i];
            }
        }
        return null;
    }

    protected Screen getScreen() {
        return owner.getManager();
    }

    /**
     * A list waiting to focus a later item (its pendingIndex) gets that focus after layout instead.
     */
    protected void setFocusAt(int i, Widget item) {
        if (i >= itemList.pendingIndex) {
            moveFocusTo(i, item, 0);
        }
    }

    protected void moveFocusTo(int i, Widget item, int direction) {
        focusIndex = i;
        focusedItem = item;
        itemList.focusItem(i, item, direction);
    }
}
