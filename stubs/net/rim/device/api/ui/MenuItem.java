package net.rim.device.api.ui;

/*
 * Stand-in for the BlackBerry platform's MenuItem, written for this project:
 * an entry of a screen's menu. Menus list their items by ordinal (the
 * priority, which picks a default item on the device, is not used here); run
 * is called when the user picks the item.
 */
public abstract class MenuItem implements Runnable {

    private final String text;
    final int ordinal;

    public MenuItem(String text, int ordinal, int priority) {
        this.text = text;
        this.ordinal = ordinal;
    }

    public abstract void run();

    public String toString() {
        return text;
    }
}
