package net.rim.device.api.ui.component;

/*
 * Stand-in for the BlackBerry platform's PasswordEditField, written for this
 * project: an EditField that shows each character of its text as '*'.
 */
public class PasswordEditField extends EditField {

    public PasswordEditField(String label, String text, int maxNumChars, long style) {
        super(label, text, maxNumChars, style);
        masked = true;
    }
}
