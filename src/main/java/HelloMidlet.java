/*
 * Acts as the application controller: it builds each form lazily on first use, receives their
 * commands through onCommand and commandAction, and turns them into sign-on, settings, buddy and
 * chat actions. Preferences and remembered credentials are stored through ChatRecordStore under
 * the "jonnychat" name, and each checkbox label, lowercased, is also its storage key, so
 * loadPreferences and savePreferences depend on the labels. signOn creates the TocThread held in
 * tocThread, and the send, away, profile, privacy, info and buddy add or remove calls dereference
 * it, so they expect a running session. Incoming messages arrive through receiveMessage, which
 * opens or reuses chat windows in the shared BuddyListScreen.
 */
import java.util.Hashtable;

public class HelloMidlet  extends  EventLocks implements ActionListener, ItemActionListener {

    /**
     * Null while no session runs; signOn refuses to start a second thread while this is set, and
     * disconnect and showError put it back to null so a new sign-on can go ahead.
     */
    private TocThread tocThread = null;


    /**
     * Only read by showSettings, where a true value skips the short wait alert.
     */
    private boolean loading = false;
    /**
     * One-based privacy choice: the Privacy option index plus one, so 1 is the first entry;
     * savePreferences compares against it so that an unchanged choice is not sent again.
     */
    private int privacyMode = 1;
    /**
     * Shared sound and vibration player; loadPreferences switches its individual sounds on or off,
     * and message events choose which sound to play.
     */
    private SoundPlayer notifier = new SoundPlayer();
    /**
     * Set from the "timestamps" chat option by loadPreferences and read through isTimeStamps.
     */
    private boolean timeStamps = false;

    /**
     * Chat font index 0, 1 or 2, shown as Small, Normal or Large and stored as the "chatfont"
     * entry.
     */
    private int chatFontSize = 1;
    private boolean connected = false;
    private boolean busy = false;
    private boolean paused = false;
    private boolean showNames = true;
    /**
     * Reset to the current time whenever refreshBuddyList shows the list again.
     */
    private long lastActivity = System.currentTimeMillis(); 
    private int selectedIndex = 0;
    /**
     * Created once, on the first sign-on or refresh, and kept across sign-offs; disconnect only
     * empties it.
     */
    private BuddyListScreen buddyList = null;
    /**
     * True while the port field is part of the sign-on form; toggleAdvanced keeps the flag and the
     * form in step.
     */
    private boolean advancedMode = false;
    /**
     * Maps a lowercased buddy name to its group so that removeBuddy can name the group when it
     * asks the server to drop the buddy.
     */
    private Hashtable buddyGroups = new Hashtable();
    //Ui Stuff
    Command addThisBuddyCmd;
	Command cancelAddCmd;
    FormScreen signOnForm;
    TextField userNameField;
    TextField passwordField;
    TextField tocPortField;
	Command toggleAdvancedCmd;
    Command signOnCmd;
    Command settingsCmd;
    Command exitCmd;
    Command sendImCmd;
    Command signOffCmd;
    Divider logonHelp;
    ChoiceGroup rememberMe;
	FormScreen settingsForm;
	TabbedForm settingsTabs;
	ChoiceGroup notificationsGroup;
	ChoiceGroup notificationTypes;
	ChoiceGroup privacyGroup;
	Command cancelCmd;
	Command saveSettingsCmd;
	Divider statusLabel;
	Divider headerLabel;
	Command getInfoCmd;
	FormScreen profileForm;
	TextField userInfoField;
    TextField awayMessageField;
	Command nextPageCmd;
	Command setAwayCmd;
	Command notAwayCmd;
	FormScreen displayForm;
	FormScreen addBuddyForm;
	TextField buddyNameField;
    TextField buddyGroupField;
	ChoiceGroup chatOptions;
	Gauge chatFontSlider;
	Divider fontSizeLabel;
	Command toggleSizeCmd;
	Command addBuddyCmd;
	Command removeBuddyCmd;
     
     
    /**
     * Dispatches first on the screen that raised the command, then on the command itself,
     * comparing both by identity. The save, cancel and next-page commands are single shared
     * instances added to several forms, so each screen's branch recognises them by the same
     * objects. The tabbed form has no next-page branch because it never gets that command.
     * Commands from the buddy list do not come here; they go to BuddyListListener.
     */
    public void onCommand(Command command, CommandScreen screen) {
        if (screen == displayForm) {
            if (command == saveSettingsCmd) {
                savePreferences();
            }
            else if (command == cancelCmd) {
                refreshBuddyList();
            }  
            else if (command == nextPageCmd) {
                showSettingsPage();
            }
        }
        else if (screen == signOnForm) {
            if (command == exitCmd) {
                signOffAndExit();
            }   
            else       if (command == signOnCmd) {
                signOn();
            }  
            else
            if(command == toggleAdvancedCmd){
                toggleAdvanced();
            }
        }
        else if (screen == profileForm) {
            if (command == saveSettingsCmd) {
                savePreferences();
            }
            else if (command == cancelCmd) {
                refreshBuddyList();
            }  
            else if (command == nextPageCmd) {
                showSettingsPage();
            }
        }
        else if (screen == settingsForm) {
            if (command == saveSettingsCmd) {
                savePreferences();
            }
            else if (command == cancelCmd) {
                refreshBuddyList();
            }   
            else if (command == nextPageCmd) {
                showSettingsPage();
            }
        }
        else if (screen == settingsTabs) {
            if (command == saveSettingsCmd) {
                savePreferences();
            }
            else if (command == cancelCmd) {
                refreshBuddyList();
            }  
        }
        else if (screen == addBuddyForm) {
            System.out.println(command.toString());
            if (command == cancelAddCmd) {
                refreshBuddyList();
            }else if (command == addThisBuddyCmd) {
                confirmAddBuddy();
            }
        }
    }

    /**
     * Receives widget events rather than screen commands; only the font-size divider is wired to
     * this object, and its toggle command cycles the label text.
     */
    public void commandAction(Command command, Widget item) {
        if (item == fontSizeLabel) {
            if (command == toggleSizeCmd) {
                toggleSize();
            }
        }
    }

    /**
     * Lowercases the key so that removeBuddy finds the group whatever the case of the name it is
     * given.
     */
    public void setBuddyGroup(String buddy, String group) {
        buddyGroups.put(buddy.toLowerCase(), group);
    }

    /**
     * Builds the sign-on form once. The port field is included only if advanced mode is already on
     * at build time; after that toggleAdvanced adds or removes it. The header shows the version
     * read from the application's MIDlet-Version property.
     */
    private FormScreen getSignOnForm() {
        if (signOnForm == null) {
            signOnForm = new FormScreen("SignOn", new Widget[]{
                        getHeaderLabel(),
                        getLogonHelp(),
                        getUserNameField(),
                        getPasswordField(),
                                getStatusLabel(),

                        getRememberMe()
                    });
			if(advancedMode){
				signOnForm.append(getTocPortField());
			}
            signOnForm.addCommand(getSignOnCmd()); 
            signOnForm.addCommand(getExitCmd());
			signOnForm.addCommand(getToggleAdvancedCmd());
            getHeaderLabel().setText("JonnyChat "+getAppProperty("MIDlet-Version"));
            signOnForm.setCommandListener(this);
        }
        return signOnForm;
    }

    /**
     * Each getter from here on creates its widget or command on the first call and returns the
     * same instance afterwards, so a widget shared by several forms keeps one state, and onCommand
     * can compare commands by identity.
     */
    private TextField getUserNameField() {
        if (userNameField == null) {
            userNameField = new TextField("UserName", null, 120, 0);
            userNameField.setStyle(17152);
        }
        return userNameField;
    }

    private TextField getBuddyNameField() {
        if (buddyNameField == null) {
            buddyNameField = new TextField("Buddy Name", null, 120, 0);
            buddyNameField.setStyle(17152);
        }
        return buddyNameField;
    }

    private TextField getBuddyGroupField() {
        if (buddyGroupField == null) {
            // Prefilled with "Buddies" so that a new entry has a group unless the user clears it,
            // which confirmAddBuddy then rejects.
            buddyGroupField = new TextField("Buddy Group", "Buddies", 120, 0);
            buddyGroupField.setStyle(17152);
        }
        return buddyGroupField;
    }
    
    private TextField getPasswordField() {
        if (passwordField == null) {
            passwordField = new TextField("Password", null, 120, 327680);
            passwordField.setStyle(17152);
        }
        return passwordField;
    }
    

    private Command getSignOnCmd() {
        if (signOnCmd == null) {
            signOnCmd = new Command("SignOn", 4, 1);
        }
        return signOnCmd;
    }

    private Command getSettingsCmd() {
        if (settingsCmd == null) {
            settingsCmd = new Command("Settings", 8, 1);
        }
        return settingsCmd;
    }

    private Command getExitCmd() {
        if (exitCmd == null) {
            exitCmd = new Command("Exit", 7, 1);
        }
        return exitCmd;
    }

    private Command getSendImCmd() {
        if (sendImCmd == null) {
            sendImCmd = new Command("Send IM", 1, 3);
        }
        return sendImCmd;
    }

    private Command getSignOffCmd() {
        if (signOffCmd == null) {
            signOffCmd = new Command("Sign Off", 1, 4);
        }
        return signOffCmd;
    }

    private Divider getLogonHelp() {
        if (logonHelp == null) {
            logonHelp = new Divider(
                "",
                "To Logon to AIM enter your username and password."
            );
            logonHelp.setStyle(29443);

        }
        return logonHelp;
    }

    /**
     * A single checkbox; signOn reads its index 0 to decide whether to store or erase the
     * credentials.
     */
    private ChoiceGroup getRememberMe() {
        if (rememberMe == null) {
            rememberMe = new ChoiceGroup("", 2, new String []{
                "Remember Me"
            }, new AppImage[]{
                null
            });
			rememberMe.setStyle(21251);
            rememberMe.setSelectedFlags(new boolean[]{
                false
            });

        }
        return rememberMe;
    }

	/**
	 * First page of the paged settings flow; its next-page command leads to the profile form
	 * through showSettingsPage.
	 */
	private FormScreen getSettingsForm(){
		if(settingsForm == null){
			settingsForm = new FormScreen("General Settings", new Widget[]{
					getNotificationsGroup(),
					getNotificationTypesGroup(),
					getPrivacyGroup()
			});
			settingsForm.addCommand(getCancelCmd());
			settingsForm.addCommand(getSaveSettingsCmd());
            settingsForm.addCommand(getNextPageCmd());
            settingsForm.setCommandListener(this);
		}
		
		return settingsForm; 
	}

	/**
	 * Tabbed view of the same settings: tab 0 holds the notification and privacy groups, tab 1 the
	 * profile fields and tab 2 the display options, in the order of the title array. It shares its
	 * widgets with the paged forms, so savePreferences reads the same state whichever view was
	 * used.
	 */
	private TabbedForm getSettingsTabs() {
        if (settingsTabs == null) {
            settingsTabs = new TabbedForm(
                "Settings", new String[]{
                    "General Settings",
                    "Profile Settings",
                    "Display Options"
                }, null
            );

            settingsTabs.addTab(0, getNotificationsGroup());
            settingsTabs.addTab(0, getNotificationTypesGroup());
            settingsTabs.addTab(0, getPrivacyGroup());

            settingsTabs.addTab(1, getUserInfoField());
            settingsTabs.addTab(1, getAwayMessageField());

            settingsTabs.addTab(2, getChatOptions());
	        settingsTabs.addTab(2, getFontSizeLabel());

            settingsTabs.addCommand(getCancelCmd());
            settingsTabs.addCommand(getSaveSettingsCmd());
            settingsTabs.setCommandListener(this);
        }
        return settingsTabs;
    }

	/**
	 * The option labels double as storage keys. loadPreferences and savePreferences use each label
	 * in lower case, and loadPreferences matches those exact strings to switch the notifier's
	 * sounds, so renaming a label loses both its stored value and its sound switch.
	 */
	private ChoiceGroup getNotificationsGroup(){
		if(notificationsGroup == null){
			notificationsGroup = new ChoiceGroup("Notifications", 2, 
			new String[]{"Notify On Buddy SignOn",
				"Notify On Buddy SignOff",
				"Notify On Initial Message",
				"Notify On Incoming Message",
				"Notify When I Send A Message",
			}, new AppImage[]{
				null,
				null,
				null,
				null,
				null,
			}
				);

                        notificationsGroup.setSelectedFlags(new boolean[]{
                false,
                false,
                false,
                false,
                false
            });
            notificationsGroup.setFitPolicy(1);
		}
		
		return notificationsGroup; 
	}

	/**
	 * Uses the same label-as-key scheme; "vibrate" and "horrible noise" map to the notifier's
	 * vibration and tone switches.
	 */
	private ChoiceGroup getNotificationTypesGroup(){
		if(notificationTypes == null){
			notificationTypes = new ChoiceGroup("Notification Types", 2, 
			new String[]{"Vibrate",
				"Horrible Noise",
			}, new AppImage[]{
				null,
				null
			}
				);

                        notificationTypes.setSelectedFlags(new boolean[]{
                false,
                false
            });
            notificationTypes.setFitPolicy(1);
		}
		
		return notificationTypes; 
	}

	/**
	 * Option order defines the privacy mode sent to the server: the mode is the selected index
	 * plus one, so reordering the entries changes what each choice sends.
	 */
	private ChoiceGroup getPrivacyGroup(){
		if(privacyGroup == null){
			privacyGroup = new ChoiceGroup("Privacy", 1, 
			new String[]{"Allow All",
				"Block All",
				"Allow Permit Group Only",
				"Block Deny Group Only",
				"Allow Buddy List Only"
			}, new AppImage[]{
				null,
				null,
				null,
				null,
				null
			
			}
				);
                        privacyGroup.setStyle(12288);
                        privacyGroup.setSelectedFlags(new boolean[]{
                false,
                false,
                false,
                false,
                false
            });
            privacyGroup.setFitPolicy(1);
		}
		
		return privacyGroup; 
	}

	/**
	 * Shared by the paged settings forms and the tabbed form; the add-buddy form uses its own
	 * cancel command instead.
	 */
	private Command getCancelCmd(){
		if(cancelCmd == null){
			cancelCmd = new Command("Cancel", 4, 3);
		}
		
		return cancelCmd; 
	}

	private Command getSaveSettingsCmd(){
		if(saveSettingsCmd == null){
			saveSettingsCmd = new Command("Save Settings", 4, 2);
		}
		
		return saveSettingsCmd; 
	}

	/**
	 * Shows sign-on progress; signOn sets it, and refreshBuddyList, showError and disconnect clear
	 * it.
	 */
	private Divider getStatusLabel(){
		if(statusLabel == null){
			statusLabel = new Divider(
				"","");
                        statusLabel.setStyle(21251);

		}
		
		return statusLabel; 
	}

	private Divider getHeaderLabel(){
		if(headerLabel == null){
			headerLabel = new Divider(
				"","");
                        headerLabel.setStyle(16899);

		}
		
		return headerLabel; 
	}

	private Command getGetInfoCmd(){
		if(getInfoCmd == null){
			getInfoCmd = new Command("Get Info", 4, 2);
		}
		
		return getInfoCmd; 
	}

	private Command getToggleSizeCmd(){
		if(toggleSizeCmd == null){
			toggleSizeCmd = new Command("Toggle Size", 4, 1);
		}
		
		return toggleSizeCmd; 
	}

	/**
	 * Second settings page; both of its fields are the same instances that the tabbed form shows.
	 */
	private FormScreen getProfileForm(){
		if(profileForm == null){
			profileForm = new FormScreen("Profile Settings", new Widget[]{
					getUserInfoField(),
					getAwayMessageField()
			});
			profileForm.addCommand(getSaveSettingsCmd());
			profileForm.addCommand(getCancelCmd());
            profileForm.addCommand(getNextPageCmd());
			profileForm.setCommandListener(this);
			
		}
		
		return profileForm; 
	}

    private TextField getUserInfoField() {
        if (userInfoField == null) {
            userInfoField = new TextField("User Info:", null, 120, 0);
        }
        return userInfoField;
    }

    private TextField getAwayMessageField() {
        if (awayMessageField == null) {
            // This default lasts only until loadPreferences runs, which always sets the field and
            // uses its own fallback text when no away message is stored.
            awayMessageField = new TextField("Away Message", "Sorry, but I stepped away from my phone for a bit.", 120, 0);
        }
        return awayMessageField;
    }

    /**
     * Drives showSettingsPage, which steps from general to profile to display and back to general.
     */
    private Command getNextPageCmd() {
        if (nextPageCmd == null) {
            nextPageCmd = new Command("Next Page", "Next Page\n", 1, 1);
        }
        return nextPageCmd;
    }

    /**
     * setAwayMode swaps this command and the Not Away command on the buddy list, so only one of
     * them is offered at a time.
     */
    private Command getSetAwayCmd() {
        if (setAwayCmd == null) {
            setAwayCmd = new Command("Set Away", 4, 1);
        }
        return setAwayCmd;
    }

    private Command getNotAwayCmd() {
        if (notAwayCmd == null) {
            notAwayCmd = new Command("Not Away", 4, 1);
        }
        return notAwayCmd;
    }

    private Command getAddBuddyCmd() {
        if (addBuddyCmd == null) {
            addBuddyCmd = new Command("Add Buddy", 4, 1);
        }
        return addBuddyCmd;
    }

    private Command getRemoveBuddyCmd() {
        if (removeBuddyCmd == null) {
            removeBuddyCmd = new Command("Remove Buddy", 4, 1);
        }
        return removeBuddyCmd;
    }

	/**
	 * Third settings page; its next-page command wraps back to the general page.
	 */
	private FormScreen getDisplayForm(){
		if(displayForm == null){
			displayForm = new FormScreen("Display Options", new Widget[]{
				getChatOptions(),
				getFontSizeLabel(),
			});
            displayForm.addCommand(getNextPageCmd());
			displayForm.addCommand(getSaveSettingsCmd());
			displayForm.addCommand(getCancelCmd());
			displayForm.setCommandListener(this);
		}
		
		return displayForm; 
	}

	/**
	 * Built again after each use, because confirmAddBuddy drops the form and its fields; the name
	 * and group fields are recreated here through their getters.
	 */
	private FormScreen getAddBuddyForm() {
        if (addBuddyForm == null) {
            addBuddyForm = new FormScreen("Add A Buddy", new Widget[]{getBuddyNameField(), getBuddyGroupField()});
            addBuddyForm.addCommand(getAddThisBuddyCmd());
            addBuddyForm.addCommand(getCancelAddCmd());
            addBuddyForm.setCommandListener(this);
        }
        return addBuddyForm;
    }

	/**
	 * The label's text holds the font-size state: toggleSize cycles it, savePreferences maps it to
	 * 0, 1 or 2, and loadPreferences sets it from the stored number. Its toggle event is routed to
	 * commandAction on this object.
	 */
	private Divider getFontSizeLabel(){
		if(fontSizeLabel == null){
			fontSizeLabel = new Divider("Chat Font Size:", "Normal", 2);
			fontSizeLabel.setCurrentEvent(getToggleSizeCmd());
			fontSizeLabel.setListener(this);
			fontSizeLabel.addEvent(getToggleSizeCmd());
		}
		return fontSizeLabel;	
	}

	/**
	 * These labels are also storage keys; "timestamps" and "show names in chat" feed the
	 * timeStamps and showNames flags on load, and names are ticked by default.
	 */
	private ChoiceGroup getChatOptions(){
		if(chatOptions == null){
			chatOptions = new ChoiceGroup("Chat Window Options", 2, 
			new String[]{"TimeStamps",
				"Show names in chat",
				}, new AppImage[]{
				null,null
			}
				);
                        chatOptions.setSelectedFlags(new boolean[]{
                false,true
            });
		}
		
		return chatOptions; 
	}

	/**
	 * Its range of 0 to 2 matches the chat font index; loadPreferences sets it to the stored
	 * value.
	 */
	private Gauge getChatFontSlider(){
		if(chatFontSlider == null){
			chatFontSlider = new Gauge("Chat font size", true, 2, 0);
		}
		
		return chatFontSlider; 
	}

	private TextField getTocPortField(){
		if(tocPortField == null){
			// The default equals the fallback port that signOn uses when the text is not a number.
			tocPortField=new TextField("Toc Port", "9898", 120, 0);
            tocPortField.setStyle(17152);
		}
		
		return tocPortField; 
	}

	private Command getToggleAdvancedCmd(){
		if(toggleAdvancedCmd == null){
			toggleAdvancedCmd = new Command("Toggle Advanced", 4, 1);
		}
		
		return toggleAdvancedCmd; 
	}

	private Command getAddThisBuddyCmd() {
        if (addThisBuddyCmd == null) {
            addThisBuddyCmd = new Command("Add This Buddy", 4, 1);
        }
        return addThisBuddyCmd;
    }

	private Command getCancelAddCmd() {
        if (cancelAddCmd == null) {
            cancelAddCmd = new Command("Cancel", 4, 1);
        }
        return cancelAddCmd;
    }

    /**
     * The flag is not consulted; signing off always means a full disconnect.
     */
    public void onSignOff(boolean bytesneeded) {

        disconnect();
    }

    /**
     * Returns null until the buddy list exists; otherwise the tabs come from a static accessor on
     * BuddyListScreen.
     */
    ChoiceGroup getChatTabs() {

        if (getBuddyList() != null) {
			return BuddyListScreen.getChatTabs();

        }

        return null;
    }

    /**
     * Creates the list once with room for 100 entries, empties it and makes Send IM the select
     * action. Its commands are handled by a BuddyListListener that holds this object, not by
     * onCommand.
     */
    private void createBuddyList() {
        if (buddyList == null) {
            buddyList = new BuddyListScreen("Buddy List", 3, new String[100], new AppImage[100], this);
            buddyList.deleteAll();
            buddyList.addCommand(getSendImCmd());
            buddyList.addCommand(getGetInfoCmd());
            buddyList.addCommand(getSettingsCmd());
            buddyList.addCommand(getSignOffCmd());
            buddyList.addCommand(getSetAwayCmd());
            buddyList.addCommand(getRemoveBuddyCmd());
            buddyList.addCommand(getAddBuddyCmd());
            buddyList.setSelectCommand(getSendImCmd());
            buddyList.setCommandListener(new BuddyListListener(this));
        }
    }

    public void showBuddyList() {
        getDisplay().setCurrentScreen(buddyList);
    }

    public void showDisplayable(CommandScreen screen) {
        getDisplay().setCurrentScreen(screen);
    }


    public SoundPlayer getNotifier() {
        return notifier;
    }

    /**
     * Synchronized with the other session methods. It stops the thread before closing its
     * connection, then clears tocThread so that signOn may start again, empties the list and
     * returns to the sign-on form. An exception at any step is printed, and the steps after it are
     * skipped.
     */
    public synchronized void disconnect() {
        try {
            if (tocThread != null) {
                tocThread.stopThread();
                tocThread.getConnection().close();
                tocThread = null;
            }
            if (buddyList != null) {
                buddyList.deleteAll();
            }
            getDisplay().setCurrentScreen(getSignOnForm());
            getStatusLabel().setText("");
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    /**
     * Disconnects through onSignOff before leaving the application.
     */
    public synchronized void signOffAndExit() {

        onSignOff(true);
		 exitApp();
    }

    /**
     * A first lookup that does not create a window tells a new conversation from an ongoing one. A
     * new window plays the select sound, which loadPreferences ties to notify-on-initial-message;
     * an existing one plays the end sound, tied to notify-on-incoming-message. The buddy moves to
     * the top only when the user is not already looking at that chat. The buddy list must already
     * exist.
     */
    public synchronized void receiveMessage(String screenName, String message) {
        
            BuddyEntry buddyChat = buddyList.getChatWindow(screenName, false);

            if (buddyChat == null) {

                buddyChat = buddyList.getChatWindow(screenName, true);
                notifier.playSelect();
            } else {
                notifier.playEnd();
            }

            buddyChat.appendIncoming(message);

            if (!buddyChat.equals(getDisplay().getCurrentScreen())) {
                buddyList.moveBuddyToTop(screenName);
            }
    }

    /**
     * Plays the alert sound, which is tied to notify-when-I-send; needs a running tocThread.
     */
    public void sendMessage(String buddyName, String message) {
        notifier.playAlert();
        tocThread.getConnection().sendIm(buddyName, message);

    }

    /**
     * Shows a brief wait alert unless loading is set, then makes the tabbed settings screen
     * current.
     */
    public void showSettings() {
        if (!loading) {
            AlertScreen alertDialog = new AlertScreen("Showing Settings", "Please wait...", null, null);
            alertDialog.setTimeout(1);
            getDisplay().setCurrentScreen(alertDialog);

        }

        getDisplay().setCurrentScreen(getSettingsTabs());
    }

    public void closeChatWindow(String buddyName) {

        getBuddyList().closeChatWindow(buddyName);
    }

    /**
     * Serves as the return path from every settings and add-buddy screen: it creates the list when
     * needed, clears the status text, records the time of activity and selects the entry at index
     * 2.
     */
    public void refreshBuddyList() {
		if(buddyList == null){
			createBuddyList();
			
		}
        getStatusLabel().setText("");
        getDisplay().setCurrentScreen(buddyList);
        if(buddyList.size()>0){
        }
        lastActivity = System.currentTimeMillis();
		
        buddyList.selectItem(2);
    }

    /**
     * A null or empty message becomes a generic network message. The sign-on form is made current
     * first and the alert is placed over it, and tocThread is dropped so that the next sign-on
     * attempt is not refused.
     */
    public void showError(String message) {
        getStatusLabel().setText("");
        if ((message == null) || message.equals("")) {
 message = "Network Connection Unavailable!";
        }

        AlertScreen alertDialog = new AlertScreen("Error", message, null, null);
        alertDialog.setTimeout(-2);
        getDisplay().setCurrentScreen(signOnForm);
        getDisplay().setCurrentScreen(alertDialog);
        tocThread = null;
    }

    public BuddyListScreen getBuddyList() {
        return buddyList;
    }

    /**
     * Order matters here: the list must exist before it is emptied, and an existing thread ends
     * the call before any stored data changes. The port is saved on every attempt; the credentials
     * are saved only when Remember Me is ticked and are erased otherwise. A port text such as
     * "abc" fails to parse, so 9898 is used. The user name is lowercased for both storage and
     * sign-on.
     */
    public void signOn() {

        if (buddyList == null) {
            createBuddyList();
        }
        if (this.tocThread != null) {
            return;
        }
        buddyList.deleteAll();
        getStatusLabel().setText("Sending Signon...");

        ChatRecordStore chatData = new ChatRecordStore();
        System.out.println(getTocPortField().getText());
        chatData.saveEntry("jonnychat", "tocport", getTocPortField().getText());
        if (getRememberMe().isSelected(0)) {
            chatData.saveEntry("jonnychat", "remember", "true");
            chatData.saveEntry("jonnychat", "user", userNameField.getText().toLowerCase());
            chatData.saveEntry("jonnychat", "pass", passwordField.getText());

        } else {
            chatData.deleteEntries("jonnychat", "remember");
            chatData.deleteEntries("jonnychat", "user");
            chatData.deleteEntries("jonnychat", "pass");
        }

        try {

            int tocport = 9898;
            try {
                tocport = Integer.parseInt(getTocPortField().getText());
            } catch (Exception e) {
            }
            this.tocThread = new TocThread(userNameField.getText().toLowerCase(), passwordField.getText(), this, tocport);
            this.tocThread.start();

        } catch (Exception e) {
            System.out.println(e.toString());
        }

    }

    /**
     * Any failure of the platform request is reported in an alert rather than passed on to the
     * caller.
     */
    void handleRequest(String URL) {
        try {

            this.platformRequest(URL);
        } catch (Exception er) {
            AlertScreen alertDialog = new AlertScreen("Error", "Sorry, this type of platform " +
                                          "request isn't supported on your phone.  Bummer", null, null);
            alertDialog.setTimeout(-2);
            getDisplay().setCurrentScreen(alertDialog);
        }
    }

    void addGetInfoCmd() {
        buddyList.addCommand(getGetInfoCmd());
    }

    /**
     * Sends the profile only when it has text; a null or empty profile is not sent.
     */
    void updateProfile() {
        if ((getUserInfoField().getText() != null) &&
            !getUserInfoField().getText().equals("")) {
            tocThread.sendInfo(getUserInfoField().getText());
        }

    }

    /**
     * Converts the one-based mode to an option index, so mode 3 selects index 2, "Allow Permit
     * Group Only". Keeping the group in step means savePreferences sees no change and does not
     * send the mode back.
     */
    public void setPrivacyMode(int privacyMode) {
        this.privacyMode = privacyMode;
        this.getPrivacyGroup().setSelectedIndex(privacyMode-1, true);
    }

    /**
     * Picks the next page from the current screen's title, compared in lower case: general leads
     * to profile, profile leads to display, and any other title, display included, leads to
     * general. The titles must stay equal to those the form getters pass.
     */
    private void showSettingsPage(){
		CommandScreen screen = getDisplay().getCurrentScreen();
		
		
		if(screen.getTitle().toLowerCase().equals("general settings")){
			getDisplay().setCurrentScreen(getProfileForm());
			
		}else if(screen.getTitle().toLowerCase().equals("profile settings")){
			getDisplay().setCurrentScreen(getDisplayForm());
		}else {
			getDisplay().setCurrentScreen(getSettingsForm());
		}
	}

    /**
     * Reads each checkbox back by its lowercased label. A stored "y" ticks it, any other stored
     * value unticks it, and a missing entry leaves the current tick as it is. Matching labels also
     * switch the notifier's sounds or set the chat flags.
     */
    private void loadPreferences() {
        ChatRecordStore chatRecordStore = new ChatRecordStore();


        for (int i = 0; i < getNotificationTypesGroup().size(); i++) {
            String pref = getNotificationTypesGroup().getStringAt(i).toLowerCase();
            String loadedValue = chatRecordStore.loadEntry("jonnychat", pref);

            if ((pref != null) && (loadedValue != null)) {
                getNotificationTypesGroup().setSelectedIndex(i, loadedValue.equals("y"));
				
				if(pref.equals("vibrate")){
					notifier.setVibrationEnabled(loadedValue.equals("y"));
				}else if(pref.equals("horrible noise")){
					notifier.setToneEnabled(loadedValue.equals("y"));
				}
			}
        }

        for (int i = 0; i < getNotificationsGroup().size(); i++) {
            String pref = getNotificationsGroup().getStringAt(i).toLowerCase();
            String loadedValue = chatRecordStore.loadEntry("jonnychat", pref);

            if ((pref != null) && (loadedValue != null)) {
                
				getNotificationsGroup().setSelectedIndex(i, loadedValue.equals("y"));
				
				if(pref.equals("notify on buddy signon")){
					notifier.setStartSound(loadedValue.equals("y"));
				}else if(pref.equals("notify on buddy signoff")){
					notifier.setClickSound(loadedValue.equals("y"));
				}else if(pref.equals("notify on initial message")){
					notifier.setSelectSound(loadedValue.equals("y"));
				}else if(pref.equals("notify on incoming message")){
					notifier.setEndSound(loadedValue.equals("y"));
				}else if(pref.equals("notify when i send a message")){
					notifier.setAlertSound(loadedValue.equals("y"));
				}
            }
        }

        for (int i = 0; i < getChatOptions().size(); i++) {
            String pref = getChatOptions().getStringAt(i).toLowerCase();
            String loadedValue = chatRecordStore.loadEntry("jonnychat", pref);

            if ((pref != null) && (loadedValue != null)) {
                getChatOptions().setSelectedIndex(i, loadedValue.equals("y"));
				
				if(pref.equals("timestamps")){
					timeStamps = loadedValue.equals("y");
				}else if(pref.equals("show names in chat")){
					showNames = loadedValue.equals("y");
				}
			}
        }

        // A missing or empty value means Normal (1); a value that does not parse leaves
        // chatFontSize as it was. Only 0, 1 and 2 change the label, so a stored 5 keeps the
        // previous label text.
        String loadedValue = chatRecordStore.loadEntry("jonnychat","chatfont");

        if ((loadedValue != null) && (!loadedValue.equals("")))
        {
            try
            {
                chatFontSize = Integer.parseInt(loadedValue);
            }     
			catch(Exception e){
			}
        } else
        {
            chatFontSize = 1;
        }

        System.out.println("Font: "+chatFontSize);
        switch(chatFontSize){
            
            case 0:
                getFontSizeLabel().setText("Small");
                break;
             case 1:
                getFontSizeLabel().setText("Normal");
                break;
                 case 2:
                getFontSizeLabel().setText("Large");
                break;

        }
        getChatFontSlider().setValue(chatFontSize);

        // A missing profile becomes a single space, and a missing away message becomes the default
        // text below.
        loadedValue = chatRecordStore.loadEntry("jonnychat","userProfile");
        if(loadedValue ==null){
            loadedValue = " ";
        }
        getUserInfoField().setString(loadedValue);

        loadedValue = chatRecordStore.loadEntry("jonnychat","awayMsg");
        if(loadedValue == null){
            loadedValue = "Sorry, I am away from my phone right now.";
        }

        getAwayMessageField().setString(loadedValue);
	}

    /**
     * Cycles Normal, Large, Small and back to Normal; any other text restarts at Normal.
     */
    private void toggleSize() {
        String size = getFontSizeLabel().getText();
        if (size.equals("Normal")) {
            getFontSizeLabel().setText("Large");
        } else if (size.equals("Large")) {
            getFontSizeLabel().setText("Small");
        } else{
            getFontSizeLabel().setText("Normal");
        }
	}

    public boolean isTimeStamps() {
        return timeStamps;
    }

    public boolean isShowNames() {
        return showNames;
    }

    public int getChatFontSize() {
        return chatFontSize;
    }

    /**
     * A selected index of -1 means nothing is selected, so no request is sent.
     */
    void getInfoForSelected() {
        if (buddyList.getSelectedIndex() == -1) {
            return;
        }
        String originalBuddy = getBuddyList().getItemText(buddyList.getSelectedIndex());

        // the list entry carries a three-character prefix before the screen name
        String buddyToGet = originalBuddy.substring(3,originalBuddy.length());
        tocThread.getConnection().getInfo(buddyToGet);
    }

    /**
     * Swaps the away commands so that the list offers only the opposite action; sending an empty
     * message leaves away mode.
     */
    void setAwayMode(boolean away) {
        if (away) {
            buddyList.removeCommand(getSetAwayCmd());
            buddyList.addCommand(getNotAwayCmd());
            tocThread.sendAway(getAwayMessageField().getText());
        } else {
            buddyList.removeCommand(getNotAwayCmd());
            buddyList.addCommand(getSetAwayCmd());
            tocThread.sendAway("");
        }

    }

    public void vibrate(int duration) {
        getDisplay().vibrate(duration);
    }
    /**
     * Finds the port field by identity before deleting it, because its position in the form
     * depends on when it was appended.
     */
    void toggleAdvanced(){
		if(advancedMode){
			advancedMode = false;
			for(int i = 0; i<getSignOnForm().size(); i++){
				if(getSignOnForm().getItem(i)==getTocPortField()){
					getSignOnForm().deleteItem(i);
					break;
				}
			}
		}else{
			getSignOnForm().append(getTocPortField());
			advancedMode = true;
		}
	}


    /**
     * Writes each checkbox as "y" or "n" under its lowercased label. The privacy mode is sent only
     * when it differs from the current one, and the font label maps Large to 2, Normal to 1 and
     * anything else to 0. The profile is stored and sent every time, so tocThread must be set.
     * loadPreferences then reapplies the stored values to the notifier and chat flags before the
     * buddy list returns.
     */
    void savePreferences() {
        ChatRecordStore chatData = new ChatRecordStore();

        boolean[] notificationsSel = new boolean[getNotificationsGroup().size()];
        getNotificationsGroup().getSelectedFlags(notificationsSel);

        for (int i = 0; i < notificationsSel.length; i++) {
            chatData.saveEntry("jonnychat",
                               getNotificationsGroup()
                               .getStringAt(i).toLowerCase(),
                               notificationsSel[i] ?
                               "y" :
                               "n");
        }

        boolean[] chatOptionsSel = new boolean[getChatOptions().size()];
        getChatOptions().getSelectedFlags(chatOptionsSel);

        for (int i = 0; i < chatOptionsSel.length; i++) {
            chatData.saveEntry("jonnychat",
                               getChatOptions()
                               .getStringAt(i).toLowerCase(),
                               chatOptionsSel[i] ?
                               "y" :
                               "n");
        }


        boolean[] notificationTypesSel = new boolean[getNotificationTypesGroup().size()];
        getNotificationTypesGroup().getSelectedFlags(notificationTypesSel);

        for (int i = 0; i < notificationTypesSel.length; i++) {
            chatData.saveEntry("jonnychat",
                               getNotificationTypesGroup().getStringAt(i).toLowerCase(),
                               notificationTypesSel[i] ? "y" : "n");
        }

        if ((getPrivacyGroup().getSelectedIndex() + 1) != privacyMode) {
            privacyMode = getPrivacyGroup().getSelectedIndex() + 1;
            this.tocThread.sendPriority(privacyMode);
        }

        String size = getFontSizeLabel().getText();
        int fontSize = 0;

        if (size.equals("Large")) {
            fontSize = 2;
        } else if (size.equals("Normal")) {
            fontSize = 1;
        }else if (size.equals("Small")) {
            fontSize = 0;
        }

        chatData.saveEntry("jonnychat", "chatfont", Integer.toString(fontSize));
        chatData.saveEntry("jonnychat", "userProfile", getUserInfoField().getText());
        chatData.saveEntry("jonnychat", "awayMsg", getAwayMessageField().getText());
        this.tocThread.sendInfo(getUserInfoField().getText());
        loadPreferences();

        refreshBuddyList();
    }

    /**
     * The buddy list is shown first, so an alert about empty fields appears over it. Both fields
     * must hold text; otherwise nothing is sent to the server.
     */
    public void confirmAddBuddy() {
        getDisplay().setCurrentScreen(getBuddyList());
        if (addBuddyForm != null) {
            String name = buddyNameField.getText();
            String group = buddyGroupField.getText();
            if ((name == null) || (group == null) || name.equals("") || group.equals("")) {
                AlertScreen alertDialog = new AlertScreen("Error", "You can't not set a buddy name and buddy group", null, null);
                getDisplay().setCurrentScreen(alertDialog);
            } else {
                tocThread.sendBuddyAdd(name, group);
            }
        }
        // The next Add Buddy builds a fresh form, with fresh fields to type into.
        addBuddyForm = null;
        buddyNameField = null;
        buddyGroupField = null;
    }
     

    /**
     * Looks up the display manager for this application on every call.
     */
    public DisplayManager getDisplay() {
        return DisplayManager.getInstance(this);
    }

    public void openChat(String buddyName) {
        if (buddyList != null) {
            buddyList.openChat(buddyName);
        }
    }

    /**
     * The group comes from buddyGroups by lowercased name and is null when no group was recorded.
     * The mapping is dropped before the removal is sent, and the entry is then marked offline.
     */
    public void removeBuddy() {
        if (buddyList != null) {
            String buddy = buddyList.getSelectedBuddy();
            System.out.println(buddyGroups.containsKey(buddy.toLowerCase()));
            String group = (String) buddyGroups.get(buddy.toLowerCase());
            buddyGroups.remove(buddy.toLowerCase());
            tocThread.getConnection().removeBuddy(buddy, group);
            buddyList.markOffline(buddy, false);
            System.out.println("Removed buddy: " + buddy + " from group:" + group);
        }
    }
	public void showAddBuddy(){
    	getDisplay().setCurrentScreen(getAddBuddyForm());
    }

    public void startApp() {
        // First start: the saved preferences and the remembered sign-on fill the forms.
        if (signOnForm == null) {
            loadPreferences();
            ChatRecordStore chatData = new ChatRecordStore();
            String tocport = chatData.loadEntry("jonnychat", "tocport");
            if (tocport != null) {
                getTocPortField().setString(tocport);
            }
            // Comparing from the literal side treats a missing entry as not remembered.
            if ("true".equals(chatData.loadEntry("jonnychat", "remember"))) {
                getRememberMe().setSelectedIndex(0, true);
                getUserNameField().setString(chatData.loadEntry("jonnychat", "user"));
                getPasswordField().setString(chatData.loadEntry("jonnychat", "pass"));
            }
            getDisplay().setCurrentScreen(getSignOnForm());
            enterEventDispatcher();
        }
    }

    public void pauseApp() {
    }

    /**
     * Disconnects only when a session thread exists.
     */
    public void destroyApp(boolean unconditional) {
        if (tocThread != null) {
            disconnect();
        }
    }

}
