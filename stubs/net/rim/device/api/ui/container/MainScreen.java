package net.rim.device.api.ui.container;

import net.rim.device.api.ui.Screen;

/*
 * Stand-in for the BlackBerry platform's MainScreen, written for this project:
 * a full screen with a title and a menu (see Screen).
 */
public class MainScreen extends Screen {

    private String title;

    public void setTitle(String title) {
        this.title = title;
    }
}
