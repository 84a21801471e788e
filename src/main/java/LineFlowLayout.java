import java.util.ArrayList;

/**
 * Arranges ui components in a flow layout, i.e. a set
 * of lines. Inserts new elements in a line if the line
 * width does not exceed some defined size, otherwise
 * a new line is started.
 */
public class LineFlowLayout extends LayoutBase {

    /**
     * One list per finished line, each holding that line's widgets in order; rebuilt from
     * scratch on every layout pass.
     */
    private ArrayList<Object> lines;
    private ArrayList<Object> currentLine;
    private int lineWidth;
    private int lineHeight;
    /**
     * Centre x of the item focused when a run of up/down moves began, or -1 if none. Left/right
     * moves reset it, so repeated vertical moves stay in the same column.
     */
    private int focusAnchor = -1;
    private int yOffset;
    private boolean alignRight;

    protected void layoutChildren(Widget container, int firstWidth, int widthLimit) {
        ItemList list = (ItemList) container;
        itemList = list;

        Widget[] items = list.getItems();
        fitWidth = list.fitWidth;
        // A list nested inside a list that has more than one item never fits width, whatever its
        // own fitWidth says.
        if (container.getParent() instanceof ItemList) {
            if (((ItemList) container.getParent()).getItems().length > 1) {
                fitWidth = false;
            }
        }

        lineHeight = 0;
        lineWidth = 0;
        maxWidth = 0;
        totalHeight = 0;

        currentLine = new ArrayList<>();
        lines = new ArrayList<>();
        boolean focusable = false;  // true if any item is focusable
        yOffset = 0;

        for (int i = 0; i < items.length; ++i) {
            Widget widget = items[i];
            addToLine(i, widget, firstWidth, widthLimit);
            if (widget.focusable != 0) {
                focusable = true;
            }
        }

        // Closes the last partial line. flushLine ignores an empty line, so with no items there
        // are no lines and totalHeight stays 0.
        flushLine(widthLimit, 0);

        if (focusable) {
            flags = 3;
        } else {
            flags = 0;
        }

        // Set only when the style has both bit 2 and bit 0x800; paintLines then aligns the
        // block to the right edge.
        if ((container.getStyle() & 2) == 2 && (container.getStyle() & 0x800) == 2048) {
            alignRight = true;
        } else {
            alignRight = false;
        }
    }

    /**
     * Adds an item to the cureent flow of ui components.
     */
    void addToLine(int i, Widget item, int width, int height) {
        item.getPreferredWidth(width, height); // calling this prompt the layout of the content
        int style = item.getStyle();
        // style bit 0x800 is cleared while measuring and ends the line after the item
        boolean expand = (style & 0x800) == 2048;
        if (expand) {
            item.setStyle(style ^ 0x800);
        }

        // Only the first focusable item met while focusPending is set takes the focus; the flag is
        // then cleared.
        if (focusPending) {
            if (item.focusable != 0) {
                setFocusAt(i, item);
                focusPending = false;
            }
        }

        int w = item.getPreferredWidth(width, height);
        int h = item.getPreferredHeight(width, height);

        // Restores the original style, so the cleared bit affects measuring only.
        if (expand) {
            item.setStyle(style);
        }

        // style bit 0x100 starts a new line before the item
        if (256 == (style & 0x100) || lineWidth + horizontalSpacing + w > height) {
            flushLine(height, style);
        }

        // The first item adds w alone, each later one adds w plus horizontalSpacing: widths 30 and
        // 40 with spacing 5 give 75.
        lineWidth += w;
        if (currentLine.size() == 0) {
            lineHeight = h;
        } else {
            if (lineHeight < h) {
                lineHeight = h;
            }
            lineWidth += horizontalSpacing;
        }

        currentLine.add(item);

        // style bit 0x200 starts a new line after the item
        if (512 == (style & 0x200) || expand) {
            flushLine(height, style);
        }
    }

    private void flushLine(int maxWidth, int flags) {
        if (currentLine.size() == 0) {
            return;
        }

        // initialize the horizontal starting position of the components,
        // this depends on the aligment
        int writebleWidth = maxWidth - ((currentLine.size() - 1) * horizontalSpacing);
        // This line's top is read before yOffset moves on to the next line.
        int y = yOffset;
        yOffset += lineHeight + verticalSpacing;

        int x = 0;
        for (int i = 0; i < currentLine.size(); ++i) {
            Widget item = (Widget) currentLine.get(i);
            item.originY = y;
            item.originX = x;
            
            // Bit 0x800 items are remeasured with the free space of the line plus their own width:
            // maxWidth 200, lineWidth 150, item 40 gives 90.
            if (2048 == (item.getStyle() & 0x800)) {
                int tempWidth = maxWidth - lineWidth;
                tempWidth += item.width;
                item.getPreferredWidth(tempWidth, tempWidth);
            }

            x += item.width;
            writebleWidth -= item.width;
        }

        int position = 0;
        // 2 puts the free space before the items (right aligned), 3 splits it (80 gives 40), any
        // other value keeps them left aligned.
        switch (flags & 3) {
            case 2:
                position = writebleWidth;
                break;
            case 3:
                position = writebleWidth >> 1;
                break;
        }


        // This pass replaces the originX values set in the first loop with aligned positions.
        for (int i = 0; i < currentLine.size(); ++i) {
            Widget item = (Widget) currentLine.get(i);
            item.originX = position;
            position += item.width + horizontalSpacing;

            if (8192 == (flags & 0x2000)) {
                item.originY = totalHeight;
                if (32 == (flags & 0x20)) {
                    switch (flags & 0x30) {
                        case 32:
                            item.originY += lineHeight - item.height;
                            break;
                        case 48:
                            item.originY += (lineHeight - item.height) >> 1;
                            break;
                    }
                }
            }
        }

        // Vertical spacing is added only between lines, never above the first one.
        if (lines.size() == 0) {
            totalHeight += lineHeight;
        } else {
            totalHeight += verticalSpacing + lineHeight;
        }
        if (lineWidth > this.maxWidth) {
            this.maxWidth = lineWidth;
        }

        // The finished list is handed to lines and a fresh one starts, so the stored line is not
        // changed by later items.
        lines.add(currentLine);
        lineHeight = 0;
        lineWidth = 0;
        currentLine = new ArrayList<>();
    }

    /**
     * Paints all of the items to its allocated position.
     */
    protected void paintLines(Widget widget, int x, int y, int left, int right, GraphicsContext g) {
        // Shifts the whole block so that its widest line ends at right.
        if (alignRight) {
            x = right - maxWidth;
        }

        int startX = g.getClipX();
        int startY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();

        for (int j = 0; j < lines.size(); ++j) {
            ArrayList<Object> lineItems = (ArrayList<Object>) lines.get(j);
            for (int i = 0; i < lineItems.size(); ++i) {
                Widget item = (Widget) lineItems.get(i);
                int x1 = x + item.originX;
                // Zero-width items are not painted.
                if (item.width == 0) {
                    continue;
                }
                // The item's horizontal paint range is clamped to [left, right].
                paintField(item, j, x1, y + item.originY, Math.max(left, x1), Math.min(right, x1 + item.width), startX, startY, clipWidth, clipHeight, g);
            }
        }
    }

    /**
     * Finds the item that receives focus for the given key code and direction.
     */
    protected Widget findNextFocus(int keyCode, int direction) {
        if (lines.size() == 0) {
            return null;
        }

        Widget[] items = this.itemList.getItems();
        // Without a valid focus index, the first focusable item takes the focus; null if there is
        // none.
        if (focusIndex >= items.length || focusIndex == -1) {
            for (int i = 0; i < items.length; ++i) {
                if (items[i].focusable != 0) {
                    moveFocusTo(i, items[i], direction);
                    return items[i];
                }
            }
            return null;
        }

        Widget prevFocus = items[focusIndex];
        int line = 0;
        int anchor = 0;

        for (int i = 0; i < lines.size(); ++i) {
            ArrayList<Object> lineItems = (ArrayList<Object>) lines.get(i);
            for (int h = 0; h < lineItems.size(); ++h) {
                Widget item = (Widget) lineItems.get(h);

                if (item == prevFocus) {
                    line = i;
                    anchor = item.originX + (item.width >> 1);
                    // Setting i to 10000 also ends the outer loop. If prevFocus is not found, line
                    // and anchor stay 0.
                    i = 10000;
                    break;
                }
            }
        }

        Widget newFocus = null;
        ArrayList<Object> lineItems;

        // Directions 1, 6, 5 and 2 are up, down, right and left. The digit keys 2, 8, 6 and 4 (codes
        // 50, 56, 54, 52) are kept out of each branch.
        if (direction == 1 && keyCode != 50) {

            if (focusAnchor == -1) {
                focusAnchor = anchor;
            }
            // Walks upward line by line, skipping lines without a focusable item; stays null at
            // the top.
            while (line > 0) {
                lineItems = (ArrayList<Object>) lines.get(--line);
                newFocus = findNearestField(lineItems, focusAnchor);
                if (newFocus != null) {
                    break;
                }
            }
        } else if (direction == 6 && keyCode != 56) {

            if (focusAnchor == -1) {
                focusAnchor = anchor;
            }
            while (line < lines.size() - 1) {
                lineItems = (ArrayList<Object>) lines.get(++line);
                newFocus = findNearestField(lineItems, focusAnchor);
                if (newFocus != null) {
                    break;
                }
            }
        } else if (direction == 5 && keyCode != 54) {

            focusAnchor = -1;
            newFocus = findField(items, true, 1, false);
        } else if (direction == 2 && keyCode != 52) {

            focusAnchor = -1;
            newFocus = findField(items, false, 1, false);
        }

        if (newFocus != null) {

            Screen scr = getScreen();
            if (scr != null && prevFocus != null) {
                if (direction == 6 || direction == 5) {
                    // For down or right, the move is refused when the new item would land below
                    // the content height. Example: the previous item at 100, offset 20, new item
                    // 60 lower gives 180, checked against getContentHeight.
                    int diff = newFocus.originY - prevFocus.originY;
                    int prevFocusRel = prevFocus.originY + itemList.listOffset;
                    int prevFocusRelNew = prevFocusRel + diff;
                    if (prevFocusRelNew > scr.getContentHeight()) {
                        return null;
                    }
                }
            }

            for (int i = 0; i < items.length; ++i) {
                if (items[i] == newFocus) {
                    moveFocusTo(i, newFocus, direction);
                    return newFocus;
                }
            }
            // An item found in the lines but not in items is returned without moveFocusTo.
            return newFocus;
        } else if (focusIndex >= items.length) {

            for (int i = 0; i < items.length; ++i) {
                Widget item = items[i];

                if (item.focusable != 0) {
                    moveFocusTo(i, item, direction);
                    return item;
                }
            }
        }
        return newFocus;
    }

    /**
     * Returns the focusable item whose centre is nearest to anchor; on a tie the earlier item
     * wins. Null if the line has no focusable item.
     */
    private Widget findNearestField(ArrayList<Object> lineItems, int anchor) {
        int minDelta = 60000;
        Widget newFocus = null;
        int midX = 0;

        for (int i = 0; i < lineItems.size(); ++i) {
            Widget item = (Widget) lineItems.get(i);
            if (item.focusable != 0) {
                midX = item.originX + (item.width >> 1);
                int delta = anchor - midX;

                if (delta < 0) {
                    delta = -delta;
                }
                if (delta < minDelta) {
                    newFocus = item;
                    minDelta = delta;
                }
            }
        }

        return newFocus;
    }
}
