/**
 * Lays out a ChoiceGroup's items on one horizontal row between a left and a right arrow, scrolling
 * the row so the selected item stays in view. layoutChildren measures the items and computes
 * scrollShift, contentWidth and the row height. paintItems then draws with those values, clipping
 * when the row is wider than the space between the arrows, and shows an arrow only on a side where
 * another item exists. findNextFocus steps the selection one item and pushes it into the group.
 */
public class MarginSpec extends LayoutBase {

    private int bgColor;
    private int arrowSize = 10;
    private int selectedIndex;
    private int leftOffset;
    private int leftArrowX;
    private int rightArrowX;
    private int scrollShift;
    private int contentWidth;

    protected void layoutChildren(Widget container, int firstWidth, int widthLimit) {
        ItemList list = (ItemList) container;
        // No selection (-1) falls back to the first item.
        int selected = ((ChoiceGroup)list).getSelectedIndex();

        if (selected == -1) {
            selected = 0;
        }

        if (selected < list.size()) {
            list.focusItem(selected, list.getWidget(selected), 0);
        }

        int maxItemHeight = 0;
        // Shift binds looser than addition, so this is twice (arrowSize + spacing), one arrow slot
        // per side: 10 and 2 give 24.
        int pad = arrowSize + horizontalSpacing << 1;
        leftOffset = 0;
        leftArrowX = arrowSize;
        rightArrowX = widthLimit - arrowSize;
        int available = widthLimit - pad;
        int rowWidth = 0;
        Widget[] items = list.getItems();

        for (int index = 0; index < items.length; index++) {
            Widget item = items[index];
            ((ChoiceItem)item).hasIcons = false;
            // The tallest preferred height becomes the row height, while the running total
            // advances by each item's width plus spacing.
            int itemHeight = item.getPreferredHeight(available, available);
            int itemWidth = item.width;
            if (itemHeight > maxItemHeight) {
                maxItemHeight = itemHeight;
            }

            int start = rowWidth;
            rowWidth += itemWidth + horizontalSpacing;

            // keep the selected item inside the visible strip
            if (index == selected) {
                // scrollShift persists between layouts and only moves when the selected item's
                // slot leaves [0, available]: with available 100 and the slot ending at 130, the
                // shift becomes -30.
                if (start + scrollShift < 0) {
                    scrollShift = -start;
                } else if (rowWidth + scrollShift > available) {
                    scrollShift = available - rowWidth;
                }
            }
        }

        contentWidth = rowWidth;
        this.totalHeight = maxItemHeight;
        // Adds both arrow slots back, so maxWidth is the full width.
        maxWidth = available + pad;

        if (items.length > 0) {
            flags = 3;
        } else {
            flags = 0;
        }

        if (selected < items.length) {
            focusedItem = items[selected];
            selectedIndex = selected;
        }
    }

    protected void applyStyle(Style style) {
        super.applyStyle(style);
    }

    protected void paintItems(ItemList list, Widget[] items, int x, int y,
        int left, int right, int clipX, int clipY, int clipWidth,
        int clipHeight, GraphicsContext g) {

        int leftEdge = x + (arrowSize + horizontalSpacing);
        int innerLeft = left + (arrowSize + horizontalSpacing);
        int innerRight = right - (arrowSize + horizontalSpacing);
        // The strip between the arrows is clipped only when the items do not fit, so items outside
        // it are cut off.
        int overflow = contentWidth > innerRight - innerLeft ? 1 : 0;

        if (overflow != 0) {
            g.setClip(leftEdge, clipY, innerRight - leftEdge, clipHeight);
        }

        int itemX = leftEdge + scrollShift;
        int selectedX = 0;
        int rowHeight = this.totalHeight;
        int yOffset = 0;

        for (int index = 0; index < items.length; index++) {
            Widget item = items[index];
            // The focused item is skipped here and painted last with the inner bounds, so it is
            // drawn after its neighbours.
            if (item == focusedItem) {
                selectedX = itemX;
            } else {
                // Centres each item vertically in the row: row 20 and item 14 give an offset of 3.
                yOffset = (rowHeight - item.height) / 2;
                item.paint(itemX, y + yOffset, itemX, itemX + item.width, g);
            }
            itemX += item.width + horizontalSpacing;
        }

        if (focusedItem != null) {
            yOffset = (rowHeight - focusedItem.height) / 2;
            focusedItem.paint(selectedX, y + yOffset, innerLeft, innerRight, g);
        }

        if (overflow != 0) {
            // The caller's clip is restored before drawing the arrows, which lie outside the
            // strip.
            g.applyClip(clipX, clipY, clipWidth, clipHeight);
        }

        g.setColor(bgColor);

        // Left arrow only when an earlier item exists; its tip points left from arrowBase at
        // mid-row.
        if (selectedIndex > 0) {
            int arrowBase = x + leftOffset;
            AppImage arrow = null;
            if (arrow != null) {
                g.drawBitmap(arrow, arrowBase, y + yOffset, 20);
            } else {
                g.fillTriangle(arrowBase, y + this.totalHeight / 2,
                    arrowBase + arrowSize, y,
                    arrowBase + arrowSize, y + this.totalHeight);
            }
        }

        // Right arrow only when a later item exists; rightArrowX is widthLimit - arrowSize, so the
        // arrow fills the last arrowSize pixels with its tip at the right edge.
        if (selectedIndex < itemList.size() - 1) {
            int rightArrowBase = x + rightArrowX;
            g.fillTriangle(rightArrowBase + arrowSize, y + this.totalHeight / 2,
                rightArrowBase, y, rightArrowBase, y + this.totalHeight);
        }
    }

    /**
     * Direction 2 steps to the lower index and 5 to the higher. Returns the newly selected item,
     * or null at either end, with nothing to seed from, or for any other direction.
     */
    protected Widget findNextFocus(int keyCode, int direction) {
        ChoiceGroup group = (ChoiceGroup) this.itemList;
        Widget[] items = this.itemList.getItems();
        ChoiceItem selectedItem = (ChoiceItem) this.focusedItem;

        // Without a focused item, the state is seeded from the group's own selection.
        if (selectedItem == null) {
            selectedIndex = group.getSelectedIndex();
            if (selectedIndex == -1) {
                return null;
            }
            selectedItem = (ChoiceItem) items[selectedIndex];
            this.focusedItem = selectedItem;
        }

        ChoiceItem next = null;

        if (direction == 2 && selectedIndex > 0) {
            selectedItem.setSelected(false);
            selectedIndex--;
            next = (ChoiceItem) items[selectedIndex];
            group.setSelectedIndex(selectedIndex, true);
            // The change is dispatched only when the group is on a FormScreen.
            if (getScreen() instanceof FormScreen) {
                group.dispatchChange();
            }
        } else if (direction == 5 && selectedIndex < items.length - 1) {
            selectedItem.setSelected(false);
            selectedIndex++;
            next = (ChoiceItem) items[selectedIndex];
            group.setSelectedIndex(selectedIndex, true);
            if (getScreen() instanceof FormScreen) {
                group.dispatchChange();
            }
        }

        return next;
    }

    /**
     * Only nested ChoiceGroup widgets count as selectable.
     */
    protected boolean appliesTo(Widget item, Style style) {
        return item instanceof ChoiceGroup;
    }
}
