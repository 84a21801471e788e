import javax.microedition.lcdui.Image;

public class TabbedForm extends Form {

    private final TabData tabData;
    private final ItemList tabs;
    private int selectedIndex;
    private TabListener tabListener;

    public TabbedForm(String title, String[] tabs, Image[] icons) {
        this(title, tabs, icons, null);
    }

    /**
     * Form whose items live in one ItemContainer per tab; tab 0 reuses the form's own container,
     * and the tab bar is appended as an item.
     */
    public TabbedForm(String title, String[] tabs, Image[] icons, Settings settings) {
        super(title, settings);
        tabData = new TabData(tabs, icons, AppUi.tabStyle);
        // With null titles the tab count comes from icons, so at least one of the two arrays must
        // be non-null.
        int tabCount = tabs != null? tabs.length : icons.length;
        this.tabs = new ItemList(tabCount);
        this.tabs.add(currentContainer);
        currentContainer.traversable = false;
        for (int i = 1; i < tabCount; i++) {
            ItemContainer container = new ItemContainer(null, false, null, traversable);
            if (settings != null)
                container.setStyle(settings, true);
            container.owner = this;
            container.traversable = false;
            this.tabs.add(container);
        }
        append(tabData);
    }

    public int addTab(FormItem item, Settings style) {
        // This overload always adds to tab 0; the style argument is applied to the item before it
        // is added.
        return addTab(0, item, style);
    }

    public int addTab(int tabIndex, FormItem item) {
        return addTab(tabIndex, item, null);
    }

    public int addTab(final int tabIndex, FormItem item, Settings style) {
        if (item instanceof ItemContainer) {
            ((ItemContainer)item).traversable = false;
        }
        if (style != null) {
            item.applyStyle(style);
        }
        ItemContainer container = (ItemContainer) tabs.get(tabIndex);
        container.addItem(item);
        // Returns the item's index within its tab, not within the form.
        return container.size() - 1;
    }

    public void selectTab(int tabIndex) {
        setSelectedIndex(tabIndex, true);
    }

    public void setSelectedIndex(int tabIndex, boolean animate) {
        // The listener may veto the switch; the current tab is then left untouched.
        if (!canSwitchTab(selectedIndex, tabIndex)) {
            return;
        }
        // Focus is released on the old container before swapping so two containers never hold
        // focus at once.
        if (currentContainer.valid) {
            currentContainer.clearSelection();
            currentContainer.releaseFocus(currentContainer.focusedIndex);
        }
        int prevIndex = selectedIndex;
        selectedIndex = tabIndex;
        tabData.setSelected(selectedIndex);
        ItemContainer container = (ItemContainer)tabs.get(tabIndex);
        currentContainer = container;
        // Carries the form's focus coordinates into the new tab so focus lands at a matching
        // place.
        if (focusX != 0) {
            currentContainer.setFocusX(focusX);
        }
        if (!currentContainer.valid && focusY != 0) {
            currentContainer.setFocus(focusY, focusY);
        }
        if (currentContainer.focusable != 0) {
            currentContainer.moveTo(currentContainer.focusedIndex, 0);
        }
        // Clearing the neighbour links keeps traversal from jumping back into the previous tab.
        currentContainer.prevItem = null;
        currentContainer.nextItem = null;
        if (isShown()) {
            currentContainer.refreshLayout();
            repaint();
        }
        onTabChanged(prevIndex, selectedIndex);
    }

    protected String getTypeName() {
        return "tabbedform";
    }

    protected boolean handleKey(int key, int action) {
        boolean processed = super.handleKey(key, action);
        if (!processed) {
            int index = selectedIndex;
            // Unconsumed left/right actions (not from keys 4/6) cycle tabs with wrap-around, e.g.
            // right on the last of 3 tabs goes to 0.
            if (action == 5 && key != 54) {
                index++;
                if (index >= tabs.size()) {
                    index = 0;
                }
            } else if (action == 2 && key != 52) {
                index--;
                if (index < 0) {
                    index = tabs.size() - 1;
                }
            }
            if (selectedIndex != index) {
                setSelectedIndex(index, true);
                processed = true;
            }
        }
        return processed;
    }

    public void showItem(FormItem item) {
        if (item == tabData) {
            item.moveTo(item.getFocusedIndex(), 0);
            currentContainer.releaseFocus(currentContainer.focusedIndex);
            return;
        }
        for (int i = 0; i < tabs.size(); i++) {
            ItemContainer container = (ItemContainer)tabs.get(i);
            // Switches to the tab holding the item before scrolling to it; items in no tab are
            // ignored.
            if (container.items.contains(item)) {
                if (i != selectedIndex) {
                    selectTab(i);
                }
                super.showItem(item);
                return;
            }
        }
    }

    public boolean canSwitchTab(int fromIndex, int toIndex) {
        if (tabListener != null) {
            return tabListener.canSwitchTab(fromIndex, toIndex);
        } else {
            return true;
        }
    }

    public void onTabChanged(int fromIndex, int toIndex) {
        if (tabListener != null) {
            tabListener.onTabChanged(fromIndex, toIndex);
        }
    }

    public FormItem getCurrentItem() {
        if (tabData.focused) {
            return tabData;
        }
        return super.getCurrentItem();
    }

    public void sizeChanged(int w, int h) {
        if (w != width || h != height) {
            // A real size change forces the tab bar to be laid out again.
            tabData.valid = false;
        }
        super.sizeChanged(w, h);
    }
}
