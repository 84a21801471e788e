package net.rim.device.api.ui;

/*
 * Stand-in for the BlackBerry platform's Keypad, written for this project.
 * A keycode packs the key in its high 16 bits and the character that key
 * gives in its low 16 bits; a key's number is the character it stands for.
 */
public final class Keypad {

    private Keypad() {
    }

    /**
     * The key part of a keycode.
     */
    public static int key(int keycode) {
        return keycode >>> 16;
    }

    /**
     * The character part of a keycode.
     */
    public static char map(int keycode) {
        return (char) (keycode & 0xFFFF);
    }

    /**
     * The character the key gives with the given status.
     */
    public static char map(int key, int status) {
        return (char) key;
    }
}
