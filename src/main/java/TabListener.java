/**
 * Asked before a TabbedForm switches tabs, and told after it did.
 */
public interface TabListener {

    public boolean canSwitchTab(int fromIndex, int toIndex);

    public void onTabChanged(int fromIndex, int toIndex);

}
