/*
 * Keeps one item list per tab and swaps the form's content field to the selected tab's list. The
 * tab bar sits in the header and mirrors the selected index. Switching is gated by canSwitchTab
 * and reported through onTabChanged, each delegating to a tab listener when one is set. Left and
 * right presses the form does not consume cycle through the tabs.
 */
import java.util.ArrayList;

public class TabbedForm extends FormScreen {

    private final TabBar tabBar;
    private final ArrayList<Object> tabs;
    private int selectedIndex;
    private TabListener tabListener;

    public TabbedForm(String title, String[] tabs, AppImage[] icons) {
        this(title, tabs, icons, null);
    }

    /**
     * Form whose items live in one ItemList per tab; tab 0 reuses the form's own content, and the
     * tab bar is the screen's header.
     */
    public TabbedForm(String title, String[] tabs, AppImage[] icons, Style settings) {
        super(title, settings);
        tabBar = new TabBar(tabs, icons, StyleRegistry.TAB_BAR);
        // Labels decide the tab count when given; otherwise the icons do.
        int tabCount = tabs != null? tabs.length : icons.length;
        this.tabs = new ArrayList<>(tabCount);
        // The list at index 0 is the form's original content; every other tab gets a new list
        // managed by this form.
        this.tabs.add(content);
        for (int i = 1; i < tabCount; i++) {
            ItemList container = new ItemList(true);
            if (settings != null)
                container.applyStyle(settings, true);
            container.manager = this;
            container.fitWidth = true;
            this.tabs.add(container);
        }
        setHeader(tabBar);
    }

    public int addTab(Widget item, Style style) {
        // Without an index, the item goes into tab 0.
        return addTab(0, item, style);
    }

    public int addTab(int tabIndex, Widget item) {
        return addTab(tabIndex, item, null);
    }

    public int addTab(final int tabIndex, Widget item, Style style) {
        if (style != null) {
            item.applyStyle(style);
        }
        ItemList container = (ItemList) tabs.get(tabIndex);
        container.appendWidget(item);
        // Returns the item's position within that tab, e.g. 2 when the tab already held two items.
        return container.size() - 1;
    }

    public void selectTab(int tabIndex) {
        setSelectedIndex(tabIndex, true);
    }

    public void setSelectedIndex(int tabIndex, boolean animate) {
        // The veto check receives the currently selected tab as the source.
        if (!canSwitchTab(selectedIndex, tabIndex)) {
            return;
        }
        // Focus is cleared while content still refers to the old tab.
        if (content.laidOut) {
            content.focusItem(-1, null, 0);
        }
        int prevIndex = selectedIndex;
        selectedIndex = tabIndex;
        tabBar.setSelectedIndex(selectedIndex);
        content = (ItemList)tabs.get(tabIndex);
        // The new tab is laid out at once, which gives the focus to its first focusable item.
        if (isShown()) {
            layoutChildren(0, 0, width, height);
            refresh();
        }
        // Listeners are told of the change even when the form is not shown.
        onTabChanged(prevIndex, selectedIndex);
    }

    protected String getDefaultStyleName() {
        return "tabbedform";
    }

    protected boolean dispatchPress(int keyCode, int direction) {
        // Tabs change only when the form itself did not use the press. Right wraps from the last
        // tab to 0, and left wraps from 0 to the last, so with 3 tabs, right from 2 gives 0.
        boolean processed = super.dispatchPress(keyCode, direction);
        if (!processed) {
            int index = selectedIndex;
            if (direction == 5 && keyCode != 54) {
                index++;
                if (index >= tabs.size()) {
                    index = 0;
                }
            } else if (direction == 2 && keyCode != 52) {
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

    public void setFocusedItem(Widget item) {
        // Focusing the tab bar clears item focus in the current tab.
        if (item == tabBar) {
            content.focusItem(-1, null, 0);
            return;
        }
        // The owning tab is selected before focusing. An item found in no tab is ignored.
        for (int i = 0; i < tabs.size(); i++) {
            ItemList container = (ItemList)tabs.get(i);
            if (container.entries.contains(item)) {
                if (i != selectedIndex) {
                    selectTab(i);
                }
                super.setFocusedItem(item);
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

    public Widget getFocusedItem() {
        // While the tab bar is attached, it counts as the focused item.
        if (tabBar.attached) {
            return tabBar;
        }
        return super.getFocusedItem();
    }

    public void onSizeChanged(int w, int h) {
        // The new size is compared before super updates width and height, and the tab bar is
        // re-laid out only when a dimension really changed.
        if (w != width || h != height) {
            tabBar.laidOut = false;
        }
        super.onSizeChanged(w, h);
    }
}
