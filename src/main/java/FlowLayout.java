/*
 * Arranges a container's children into rows, then paints them and moves focus among them.
 * layoutItems resets the state and feeds each child to addToRow. addToRow grows the current row
 * and calls flushRow to close it before or after an item. flushRow assigns positions, then adds
 * the row's height to totalHeight and its width to maxWidth. paintItem and nextFocus read the rows
 * list, so layoutItems must run before them. Vertical focus moves pick the item nearest a
 * remembered horizontal anchor in the next row holding a focusable item. Horizontal moves use
 * findItem.
 */
import javax.microedition.lcdui.Graphics;

public class FlowLayout extends Layout {

    private ItemList rows;
    private ItemList currentRow;
    private int rowWidth;
    private int rowHeight;
    // Horizontal position kept while moving the focus between rows:
    private int focusAnchor = -1;
    // Y-offset of the next row:
    private int yOffset;

    private boolean rightAligned;

    protected void layoutItems(FormItem container, int maxWidth, int maxHeight) {
        ItemContainer cont = (ItemContainer) container;
        this.container = cont;
        FormItem[] children = cont.getItems();
        traversalEnabled = cont.traversable;
        // Traversal is turned off when this container's parent holds more than one item.
        if (((container.getParent()) instanceof ItemContainer) && ((ItemContainer)container.getParent()).getItems().length > 1)
            traversalEnabled = false;
        rowHeight = 0;
        rowWidth = 0;
        this.maxWidth = 0;
        totalHeight = 0;
        currentRow = new ItemList();
        rows = new ItemList();
        boolean hasTraversable = false;
        yOffset = 0;
        for (int i = 0; i < children.length; i++) {
            FormItem child = children[i];
            addToRow(i, child, maxWidth, maxHeight);
            if (child.focusable != 0) {
                hasTraversable = true;
            }
        }
        // This closes the last partial row. With no children, flushRow returns at once and
        // totalHeight stays 0.
        flushRow(maxHeight, 0);
        if (hasTraversable) {
            mode = 3;
        } else {
            mode = 0;
        }
        // Right alignment needs both flag 2 and flag 0x800 on the container.
        if ((((container.getFlags()) & 2) == 2) && (((container.getFlags()) & 0x800) == 2048)) {
            this.rightAligned = true;
        } else {
            this.rightAligned = false;
        }
    }

    void addToRow(int index, FormItem item, int maxWidth, int maxHeight) {
        int originalFlags = item.getFlags();
        // Flag 0x800 is cleared while the item is measured and restored afterwards. An item
        // carrying it also ends its row.
        boolean reverse = (originalFlags & 0x800) == 2048;
        if (reverse) {
            item.setFlags(originalFlags ^ 0x800);
        }
        item.measureWidth(maxWidth, maxHeight);
        // Only the first focusable child met while autoFocus is set gets selected, and it is then
        // measured again below, so the sizes used come after the selection.
        if (autoFocus && item.focusable != 0) {
            select(index, item);
            autoFocus = false;
        }
        int mw = item.measureWidth(maxWidth, maxHeight);
        int mh = item.measureHeight(maxWidth, maxHeight);
        // reset the original flags:
        if (reverse) {
            item.setFlags(originalFlags);
        }
        // flush the current row before this item if required:
        if (0x100 == (originalFlags & 0x100)
                || (rowWidth + horizontalGap + mw) > maxHeight) {
            flushRow(maxHeight, originalFlags);
        }
        // The gap is added only between items: widths 30 and 20 with gap 5 give rowWidth 55.
        rowWidth += mw;
        if (currentRow.size() == 0) {
            rowHeight = mh;
        } else {
            if (rowHeight < mh) {
                rowHeight = mh;
            }
            rowWidth += horizontalGap;
        }
        currentRow.add(item);
        // flush the row after this item if required:
        if (0x200 == (originalFlags & 0x200)
                || reverse) {
            flushRow(maxHeight, originalFlags);
        }
    }

    private void flushRow(int maxWidth, int parentAlignment) {
        if (currentRow.size() == 0) {
            return;
        }
        // After the loop subtracts each width, space holds the leftover width used for alignment.
        // For example, a limit of 100, gap 5 and widths 30 and 20 leave 45.
        int space = maxWidth - (currentRow.size() - 1) * horizontalGap;
        int y = yOffset;
        // yOffset moves down by the row height plus the gap for the next row.
        yOffset += rowHeight + verticalGap;
        int paintX = 0;
        for (int k = 0; k < currentRow.size(); k++) {
            FormItem child = (FormItem) currentRow.get(k);
            child.posY = y;
            child.posX = paintX;
            // A 0x800 child is re-measured with its own width plus the row's free width: limit
            // 100, rowWidth 55 and child width 20 offer 65.
            if (2048 == (child.getFlags() & 0x800)) {
                int val = maxWidth - rowWidth + child.width;
                child.measureWidth(val, val);
            }
            paintX += child.width;
            space -= child.width;
        }
        FormItem firstChild = ((FormItem) currentRow.get(0));
        // The low two bits pick the alignment. With 3 the row is centred, so the 45 of spare space
        // above gives x = 22. With 2 the row starts at 45. With 1 or 0 it starts at 0.
        int alignment = parentAlignment & 3;
        // Horizontal alignment:
        int x = 0;
        switch (alignment) {
            case 1:
                break;
            case 3:
                x = space >> 1;
                break;
            case 2:
                x = space;
                break;
        }
        for (int i = 0; i < currentRow.size(); i++) {
            FormItem child = (FormItem) currentRow.get(i);
            child.posX = x;
            x += child.width + this.horizontalGap;
            // With flag 0x2000, y comes from totalHeight before this row is added. Adding flag
            // 0x20 then shifts each child: 48 centres it, so row 30 and child 10 add 10, and 32
            // aligns it to the bottom, adding 20.
            if (8192 == (parentAlignment & 0x2000)) {
                child.posY = this.totalHeight;
                if (32 == (parentAlignment & 0x20)) {
                    switch (parentAlignment & 48) {
                        case 48:
                            child.posY += ((this.rowHeight - child.height) >> 1);
                            break;
                        case 32:
                            child.posY += (this.rowHeight - child.height);
                            break;
                        case 16:
                            break;
                    }
                }
            }
        }
        // The gap is counted only between rows: heights 30 and 20 with gap 4 give 54.
        if (rows.size() == 0) {
            totalHeight += rowHeight;
        } else {
            totalHeight += verticalGap + rowHeight;
        }
        if (rowWidth > this.maxWidth) {
            this.maxWidth = rowWidth;
        }
        // The finished row is stored, and the row state is reset so the next addToRow starts
        // fresh.
        rows.add(currentRow);
        rowHeight = 0;
        rowWidth = 0;
        currentRow = new ItemList();
    }

    protected void paintItem(FormItem container, int left, int top, int parentX, int parentY, Graphics g) {
        // When right-aligned, the left edge becomes parentY minus the widest row's width.
        if (rightAligned)
            left = parentY - this.maxWidth;
        int oldClipX = g.getClipX();
        int oldClipY = g.getClipY();
        int oldClipW = g.getClipWidth();
        int oldClipH = g.getClipHeight();
        for (int i = 0; i < rows.size(); i++) {
            ItemList columns = (ItemList) rows.get(i);
            for (int j = 0; j < columns.size(); j++) {
                FormItem cell = (FormItem) columns.get(j);
                int cellX = left + cell.posX;
                int cellY = top + cell.posY;
                // Zero-width cells are skipped. Each cell gets the saved clip and a horizontal
                // span limited between parentX and parentY.
                if (cell.width != 0)
                    paintCell(cell, i, cellX, cellY, Math.max(parentX, cellX), Math.min(parentY, cellX + cell.width), oldClipX, oldClipY, oldClipW, oldClipH, g);
            }
        }
    }

    protected FormItem nextFocus(int keyCode, int gameAction) {
        if (rows.size() == 0)
            return null;
        FormItem[] items = container.getItems();
        // Without a valid focus index, the first focusable item is focused regardless of
        // direction.
        if (focusIndex >= items.length || focusIndex == -1) {
            for (int i = 0; i < items.length; i++) {
                if (items[i].focusable != 0) {
                    selectItem(i, items[i], gameAction);
                    return items[i];
                }
            }
            return null;
        }
        FormItem focussedChild = items[focusIndex];
        // This finds the focused child's row and its centre, posX plus half its width; setting i
        // to 10000 ends the outer loop.
        int currentRowIndex = 0;
        int centerX = 0;
        for (int i = 0; i < rows.size(); i++) {
            ItemList columns = (ItemList) rows.get(i);
            for (int j = 0; j < columns.size(); j++) {
                FormItem columnItem = (FormItem) columns.get(j);
                if (columnItem != focussedChild)
                    continue;
                currentRowIndex = i;
                int centre = columnItem.width >> 1;
                centerX = columnItem.posX + centre;
                i = 10000;
                break;
            }
        }
        FormItem child = null;
        // The game actions are Canvas.UP, DOWN, RIGHT and LEFT (1, 6, 5, 2). Presses from number
        // keys 2, 8, 6 and 4 (key codes 50, 56, 54, 52) are not treated as moves.
        if (gameAction == 1 && keyCode != 50) {
            // The anchor is kept across vertical moves, so repeated up or down presses stay near
            // the starting column. Horizontal moves reset it to -1.
            if (focusAnchor == -1) {
                focusAnchor = centerX;
            }
            // Rows are scanned outward until one contains a focusable item.
            for (int i = currentRowIndex - 1; i >= 0; i--) {
                child = findClosestItem((ItemList) rows.get(i), focusAnchor);
                if (child != null)
                    break;
            }
        } else if (gameAction == 6 && keyCode != 56) {
            if (focusAnchor == -1) {
                focusAnchor = centerX;
            }
            for (int i = currentRowIndex + 1; i < rows.size(); i++) {
                child = findClosestItem((ItemList) rows.get(i), focusAnchor);
                if (child != null)
                    break;
            }
        } else if (gameAction == 5 && keyCode != 54) {
            focusAnchor = -1;
            child = findItem(items, true, 1, false);
        } else if (gameAction == 2 && keyCode != 52) {
            focusAnchor = -1;
            child = findItem(items, false, 1, false);
        }
        if (child != null) {
            Screen screen = getScreen();
            if (screen != null) {
                if (focussedChild != null
                        && (gameAction == 6 || gameAction == 5)) {
                    // This reduces to child.posY plus the scroll offset. A down or right move
                    // whose target would lie below the screen's maximum height returns null
                    // without changing focus.
                    int projectedChildY = child.posY - focussedChild.posY + (focussedChild.posY + this.container.getScrollOffset());
                    if (projectedChildY > screen.getMaxHeight()) {
                        return null;
                    }
                }
            }
            // The target's index is looked up so selectItem receives it; if it is not among the
            // items, it is returned unselected.
            for (int i = 0; i < items.length; i++) {
                if (items[i] != child)
                    continue;
                selectItem(i, child, gameAction);
                return child;
            }
            return child;
        } else if (focusIndex >= items.length) {
            for (int i = 0; i < items.length; i++) {
                FormItem c = (FormItem) items[i];
                if (c.focusable == 0)
                    continue;
                selectItem(i, c, gameAction);
                return c;
            }
        }
        return child;
    }

    /**
     * Picks the focusable cell whose centre is closest to the anchor. Ties keep the earlier cell:
     * anchor 50 against centres 40 and 60 chooses 40. Returns null when no cell is focusable.
     */
    private FormItem findClosestItem(ItemList columns, int focusAnchor) {
        FormItem bestChild = null;
        FormItem upChild = null;
        int bestDistance = 60000;
        int upDistance = 60000;
        for (int i = 0; i < columns.size(); i++) {
            FormItem cell = (FormItem) columns.get(i);
            if (cell.focusable == 0)
                continue;
            int cellCenter = cell.posX + (cell.width >> 1);
            int distance = focusAnchor - cellCenter;
            if (distance < 0L) {
                distance *= -1;
            }
            if (distance < bestDistance) {
                bestChild = cell;
                bestDistance = distance;
            }
        }
        if (bestChild == null) {
            return upChild;
        }
        return bestChild;
    }

}
