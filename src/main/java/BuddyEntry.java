/*
 * Chat screen for one buddy. The constructor puts a text input and the midlet's shared chat tab
 * group on the canvas and registers the send, buddy-list, end and next-tab commands, which
 * onCommand dispatches. Outgoing text goes to midlet.sendMessage and is echoed. Incoming text has
 * its tags removed by appendIncoming. Both reach appendMessage, which picks a StyleRegistry text
 * style from the sender prefix and the midlet's font size, adds an optional time stamp and trims
 * the history to 50 entries.
 */
import java.util.Calendar;
import java.util.TimeZone;

public class BuddyEntry extends BaseCanvas implements ActionListener{
    private String buddyName;
    private TextField inputField;
    
    /**
     * Only setBuddyOffline and isBuddyOffline touch this flag; nothing else in this class reads
     * it.
     */
    private boolean buddyOffline = false;
    
    public void setBuddyOffline(boolean offline) {
     this.buddyOffline = offline;
    }
    public boolean isBuddyOffline() {
     return this.buddyOffline;
    }
    
    /**
     * onCommand matches these by reference, so they must stay the same instances that were passed
     * to addCommand.
     */
    Command endCommand;
    Command sendCommand;
    Command buddyListCommand;
    private HelloMidlet midlet;
    
    /**
     * False while the input field holds focus. A Next Tab press sets it and moves focus to the tab
     * group, and the next press clears it again.
     */
    private boolean nextTabActive = false;
    Command nextTabCommand;
    
    /**
     * The values 32 and 16 given to add are the same ones later passed to setFocus, so focus moves
     * between the input field and the tab group by these slot numbers.
     */
    BuddyEntry(String buddyName, HelloMidlet midlet) {
        super(buddyName);
        this.buddyName = buddyName;
        this.midlet = midlet;
        
        inputField = new TextField("", "", 1024, 2097152, StyleRegistry.FOCUSED_INPUT);
        inputField.setPreferredSize(getWidth(), 20);
        inputField.setMaxHeight(1000);
        inputField.setStyle(16416);
        new StyleRegistry(); // initialize static variables in StyleRegistry
        add(32, inputField);
        add(16, midlet.getChatTabs());
        
        inputField.setListener(new ActionHandler(this));
        
        endCommand = new Command("End Conversation", 1, 3);
        sendCommand = new Command("Send IM", 1, 1);
        buddyListCommand = new Command("Buddy List", 1, 2);
        nextTabCommand = new Command("Next Tab", 1, 4);
        
        addCommand(sendCommand);
        addCommand(buddyListCommand);
        addCommand(endCommand);
        
        setCommandListener(this);
        addCommand(nextTabCommand);
        setFocus(32);
        
        FieldFocusHelper.focusOnAlt(this,inputField);
        FieldFocusHelper.focusOn(this,inputField);
    }
    
    /**
     * The first three commands exclude each other; Next Tab is tested on its own. Example: with
     * nextTabActive false, Next Tab focuses slot 16. On the next press focus returns to slot 32,
     * and the chat for the selected tab opens if it is not this one.
     */
    public void onCommand(Command c, CommandScreen s) {
        if (c == endCommand) {
            // close the conversation
            midlet.closeChatWindow(buddyName);

        } else if (c == buddyListCommand) {
            midlet.showBuddyList();
            
        } else if (c == sendCommand) {
            sendMessage();
        }
        
        if (c == nextTabCommand) {
            // toggle focus between the tab group and the input field
            if (nextTabActive == false) {
                setFocus(16);
                nextTabActive = true;
            } else {
                nextTabActive = false;
                setFocus(32);
                int selTabNumber = midlet.getChatTabs().getSelectedIndex();
                ChoiceItem tabSelected = midlet.getChatTabs().getItemAt(selTabNumber);
                System.out.println(tabSelected.getText());
                // The comparison ignores case, so a tab reading "Bob" in the conversation with
                // "bob" does not reopen a chat.
                if (!buddyName.toLowerCase().equals(tabSelected.getText().toLowerCase())) {
                    System.out.println("all change");
                    midlet.openChat(tabSelected.getText());
                }
            }
        }
    }

    
    /**
     * Blank or null input is ignored. The field text is read several times before it is cleared,
     * so the clear must stay last. A "You: " prefix makes appendMessage choose the from-user
     * styles.
     */
    void sendMessage() {
            if (inputField.getString() != null && !inputField.getString().equals("")) {
                midlet.sendMessage(buddyName, inputField.getString());
                appendMessage(inputField.getString(), midlet.isShowNames() ? "You: " : "<- ");
                inputField.setString(" ");
                inputField.setString("");
            }
    }
    
    /**
     * Font size setting 1 gives size 0 and the plain TEXT_* styles, and 2 gives size 16 and the
     * *_LARGE styles. Any other value gives size 8 and the *_SMALL styles. These are the same
     * sizes those styles are built with in StyleRegistry.
     */
    private void appendMessage(String message, String prefix) {
        Divider messageText;
        int fontSize = 8;
        switch(midlet.getChatFontSize()) {
            case 1: fontSize = 0;
                    break;
            case 2: fontSize = 16;
                    break;
        }
        // A prefix starting with "you" in any case picks the TEXT_FROM_USER family; every other
        // prefix picks the TEXT_TO_USER family.
        if (prefix.toLowerCase().startsWith("you")) {
    
            // time stamp
            switch (midlet.getChatFontSize()) {
                // With time stamps on, a sent "hi" at 14:05 becomes "(14:05) You: hi".
                case 1: messageText = new Divider("", (midlet.isTimeStamps() ?
                    "(" + currentTime() + ") " : "") + prefix + message,
                                               StyleRegistry.TEXT_FROM_USER);
                   break;
                case 2: messageText = new Divider("", (midlet.isTimeStamps() ?
                    "(" + currentTime() + ") " : "") + prefix + message,
                                               StyleRegistry.TEXT_FROM_USER_LARGE);
                
                   break;
        
                default: 
                    messageText = new Divider("", (midlet.isTimeStamps() ?
                        "(" + currentTime() + ") " : "") + 
                        prefix + message,
                        StyleRegistry.TEXT_FROM_USER_SMALL);
            }
        } else {
            switch (midlet.getChatFontSize()) {
                case 1: 
                    messageText = new Divider("", (midlet.isTimeStamps() ?
                        "(" + currentTime() + ") " : "") + 
                        prefix + message, 
                            StyleRegistry.TEXT_TO_USER);
                    break;
                case 2: messageText = new Divider("", (midlet.isTimeStamps() ?
                    "(" + currentTime() + ") " : "") + prefix + message,
                                                    StyleRegistry.TEXT_TO_USER_LARGE);
                    
                     
                    break;
            
                default: 
                    messageText = new Divider("", (midlet.isTimeStamps() ?
                        "(" + currentTime() + ") " : "") + prefix + message,
                        StyleRegistry.TEXT_TO_USER_SMALL);
            }
        }
                
        messageText.setFont(AppFont.create(64, 0, fontSize));
        messageText.setPreferredSize(getWidth(), -1);
        messageText.setStyle(2560);
        append(messageText);
        
        // keep the conversation at no more than 50 entries
        if (size() > 50) {
            // Each call appends exactly one item, so removing a single entry at index 0 is enough
            // to hold the limit.
            delete(0);
            System.gc();
        }
        FieldFocusHelper.focusOnAlt(this,messageText);
    }
    
    
    /**
     * Tags are removed before display. The prefix is the buddy name plus ": " when names are
     * shown, otherwise "-> ".
     */
    public void appendIncoming(String message) {
        appendMessage(stripHtml(message), midlet.isShowNames() ?
                                            buddyName + ": " : "-> " );
    }
    
    /**
     * Hours are 24-hour and unpadded, while minutes are padded to two digits: 9:05 gives "9:05"
     * and 14:30 gives "14:30".
     */
    private String currentTime() {
        Calendar calendar = 
	  Calendar.getInstance(TimeZone.getDefault());
        String minutes = Integer.toString(calendar.get(Calendar.MINUTE));
        if (minutes.length() == 1) {
            minutes = "0" + calendar.get(Calendar.MINUTE);
        }
        return calendar.get(Calendar.HOUR_OF_DAY) + ":" + minutes;
    }
    
    /**
     * Drops every character from a '<' through the next '>': "<b>hi</b> there" gives "hi there",
     * and "a<b" gives "a". A '>' outside a tag is kept. An OutOfMemoryError yields an empty
     * string. A null message throws NullPointerException, which is not caught here.
     */
    private String stripHtml(String message) {
        String noHtml = "";
        try {
            char[] myStr = message.toCharArray();
            // simple routine to strip the html out of the message
            boolean appendCharacter = true;
            for (int loopVar = 0; loopVar < myStr.length; loopVar++) {
                // is this character open html?
                if (myStr[loopVar] == '<') {
                    appendCharacter = false;
                }
                if (appendCharacter) {
                    noHtml = noHtml + String.valueOf(myStr[loopVar]);
                }
                if (myStr[loopVar] == '>') {
                    appendCharacter = true;
                }
            }
        } catch (OutOfMemoryError err) {
            System.err.println("too much HTML!");
            noHtml = "";
        }
        return noHtml;
    }
}
