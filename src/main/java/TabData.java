/*
 * Horizontal tab bar built from ContentItem tabs, one of them selected, with arrows showing that
 * more tabs lie to the left or right. handleKey moves the selection, and select restyles the old
 * and new tab and marks the layout invalid. measure then lays the tabs out in a row and recomputes
 * scrollOffset so the selected tab stays between the arrows. draw paints the arrows, then the tabs
 * shifted by that offset inside a clip. onEnter and onLeave swap currentStyle, which select
 * applies to each newly chosen tab.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TabData extends FormItem {

	/**
	 * currentStyle is either idleStyle or activeStyle depending on focus; the constructor sets
	 * both of these from AppUi.activeTabStyle.
	 */
	private Settings idleStyle;
    private Settings activeStyle;
    private Settings inactiveStyle;
    private Settings currentStyle;

    private final ItemList tabs;
    private int selectedIndex;

    private int arrowSize = 10;
    private int arrowGap = 2;
    private int arrowColor = 0xFFFFFF;
    /**
     * Horizontal shift that draw adds to the start of the first tab.
     */
    private int scrollOffset;

    private int tabPadding;
    private boolean wrapAround;
    private int pendingIndex;


	public TabData(String[] tabLabels, Image[] tabIcons, Settings style) {
        super(null, 0, 2, style);
        // A missing icon or label array becomes an all-null array of the other's length, so each
        // index has an entry; a ContentItem draws its image if present, else its text.
        if (tabIcons == null) {
            tabIcons = new Image[tabLabels.length];
        } else if (tabLabels == null) {
            tabLabels = new String[tabIcons.length];
        }
        idleStyle = AppUi.activeTabStyle;
        activeStyle = AppUi.activeTabStyle;
        inactiveStyle = AppUi.inactiveTabStyle;

        tabs = new ItemList(tabLabels.length);
        for (int i = 0; i < tabIcons.length; i++) {
            String label = tabLabels[i];
            Image icon = tabIcons[i];
            // Every tab starts in inactiveStyle and points back to this bar as its parent.
            ContentItem tab = new ContentItem(null, icon, 0, label, inactiveStyle);
            tab.parent = this;
            tabs.add(tab);
        }
        // Tab 0 is the initial selection, since selectedIndex defaults to 0. Its style field is
        // set directly rather than through applyStyle.
        currentStyle = idleStyle;
        ((ContentItem) tabs.get(0)).style = currentStyle;
	}


	public void select(int index) {
        ((ContentItem) tabs.get(selectedIndex)).applyStyle(inactiveStyle);
        selectedIndex = index;
        ((ContentItem) tabs.get(index)).applyStyle(currentStyle);
        // Forces a new measure so scrollOffset follows the new selection.
        layoutValid = false;
    }


	protected Settings onEnter(Settings caller, int keyPressed) {
        // While focused, later selections and the current tab use activeStyle.
        currentStyle = activeStyle;
        ((ContentItem) tabs.get(selectedIndex)).applyStyle(activeStyle);
		return super.onEnter(caller, keyPressed);
	}


	protected void onLeave(Settings callee) {
        // After focus leaves, the selected tab and later selections use idleStyle.
        currentStyle = idleStyle;
        ((ContentItem) tabs.get(selectedIndex)).applyStyle(idleStyle);
		super.onLeave(callee);
	}


	protected void measure(int h, int w) {
        // space taken by one arrow with its gaps
        int size = arrowSize + 2 * arrowGap;
        // contentHeight is at least one arrow with its gaps, so the arrows fit even beside short
        // tabs.
        int max = size;
        int wx = w - size;	// right limit for the selected tab when scrolling
        int available;	// width left for the tabs
        int xs;		// start of the tabs
        // With the default arrowSize 10 and arrowGap 2, size is 14, so a middle tab leaves w - 28
        // for the tabs, which start at 28.
        if (!wrapAround && selectedIndex != 0 && selectedIndex != tabs.size()-1) {
            // not an endpoint, needs both arrows
            available = w - 2 * size;
            xs = 2 * size;
        } else {
            // Only the last tab without wrapping lacks a right arrow, so its right limit is the
            // full width.
            if (selectedIndex != 0 && !wrapAround) {
                wx = w;
            }
            available = w - size;
            xs = size;
        }
        // layout tabs
        int tabHeight;
        int xe = 0;		// start of selected tab
        int selectedLength = 0;
        for (int i = 0; i < tabs.size(); i++) {
            ContentItem tab = (ContentItem) tabs.get(i);
            // Every tab is laid out against the same available width, not the width left after
            // earlier tabs; tabs past the edge are reached by scrolling.
            tabHeight = tab.layout(h, available);
            if (tabHeight > max) {
                max = tabHeight;
            }
            if (i == selectedIndex) {
                xe = xs;
                selectedLength = tab.outerWidth;
            }
            // posX is recorded here, but draw places tabs by summing outerWidth from scrollOffset.
            tab.posX = xs;
            xs += tab.outerWidth;
        }
        contentHeight = max;
        contentWidth = xs;

        // scroll view
        if (selectedIndex == 0) {
            scrollOffset = 0;
        } else if (scrollOffset + xe < size) {
            scrollOffset = size - xe;
        } else if (scrollOffset + xe + selectedLength > wx) {
        		// With wx 186, a 60-wide tab at xe 148 and size 14, the non-wrapping form gives
        		// 186 - 60 - 134 = -8, while the wrapping form gives 186 - 60 - 148 = -22.
        		if (wrapAround) {
                scrollOffset = wx - selectedLength - xe;
            } else {
                scrollOffset = wx - selectedLength - (xe - size);
            }
        }
	}


	protected void draw(int x, int y, int w, int right, Graphics g) {
        g.setColor(arrowColor);
        // Arrows are centered vertically in the bar; the shift is undone once they are drawn.
        y += (contentHeight - arrowSize)/2;
        int x0 = x;
        int x1 = right;
        // The left arrow points left and is drawn when wrapping or when a tab lies to the left; x0
        // then moves past it to where the tab clip starts.
        if (wrapAround || selectedIndex > 0) {
            // draw left arrow
            x0 += arrowGap;
            g.fillTriangle(x0,      y + (arrowSize >> 1) - 1,
                          x0 + arrowSize, y,
                          x0 + arrowSize, y + arrowSize);
            x0 += arrowSize + arrowGap;
            // Only with wrapping do the tabs start after the left arrow; otherwise they start from
            // the item's own x.
            if (wrapAround) {
                x = x0;
            }
        }
        if (wrapAround || selectedIndex < tabs.size() - 1) {
            // right arrow
            x1 -= (arrowSize + arrowGap);
            int midWidth = arrowSize / 2;
            // The right arrow points right, and x1 ends up at the left edge of its gap, bounding
            // the tab strip.
            g.fillTriangle(x1, y, x1, y + arrowSize, x1 + arrowSize, y + midWidth - 1);
            x1 -= arrowGap;
        }
        y -= (contentHeight - arrowSize)/2;
        int clipx = g.getClipX();
        int clipy = g.getClipY();
        int clipw = g.getClipWidth();
        int cliph = g.getClipHeight();
        // Tabs are clipped to the strip between the arrows so scrolled tabs do not draw over them;
        // the saved clip is restored afterwards.
        g.setClip(x0, y, x1 - x0, cliph);
        x0 = x + scrollOffset;
        for (int i = 0; i < tabs.size(); i++) {
            // draw tabs
            ContentItem tab = (ContentItem) tabs.get(i);
            // Each tab is bottom-aligned in the bar, so a 20-high tab in a 30-high bar is drawn 10
            // below y. x1 is passed as its right edge.
            tab.paint(x0, y + (contentHeight - tab.outerHeight), w, x1, g);
            x0 += tab.outerWidth;
        }
        g.setClip(clipx, clipy, clipw, cliph);
	}


	protected String getDefaultStyleName() {
        return "tabbar";
	}


	public void applyStyle(Settings s) {
        super.applyStyle(s);
        // Both settings are optional; when one is absent, the earlier padding or wrap value stays.
        Integer padding = s.getInteger(157);
        if (padding != null) {
            tabPadding = padding.intValue();
        }
        Boolean wrap = s.getBoolean(158);
        if (wrap != null) {
            wrapAround = wrap.booleanValue();
        }
	}


    /**
     * Left and right select the tab recorded in pendingIndex. With wrapping, right on the last tab
     * gives 0 and left on the first gives the last; without it, a key at an end goes to super.
     */
    protected boolean handleKey(int keyCode, int keyGameAction) {
        // With wrapping, left and right are always consumed, so super never sees them.
        if (wrapAround) {
            if (keyGameAction == Canvas.RIGHT) {
                pendingIndex = selectedIndex + 1;
                if (pendingIndex >= tabs.size()) {
                    pendingIndex = 0;
                }
                // select invalidates the layout, so the next measure scrolls the new tab into
                // view.
                select(pendingIndex);
                return true;
            } else if (keyGameAction == Canvas.LEFT) {
                pendingIndex = selectedIndex - 1;
                if (pendingIndex < 0) {
                    pendingIndex = tabs.size() -1;
                }
                select(pendingIndex);
                return true;
            }
        }
        if (keyGameAction == Canvas.RIGHT && selectedIndex < tabs.size() - 1) {
            pendingIndex = selectedIndex + 1;
            select(pendingIndex);
            return true;
        } else if (keyGameAction == Canvas.LEFT && selectedIndex > 0) {
            pendingIndex = selectedIndex - 1;
            select(pendingIndex);
            return true;
        }
        return super.handleKey(keyCode, keyGameAction);
    }
}
