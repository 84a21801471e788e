import java.util.Hashtable;

// ======================================================================
// BuddyListScreen Class (Implements aim bindings)
// ======================================================================
public class BuddyListScreen extends ListScreen {
	/**
	 * Chat windows keyed by lowercased buddy name. Every lookup and removal lowercases first, so
	 * names that differ only in case share one window.
	 */
	private Hashtable  chatWindows = new Hashtable();
	int updateCount = 0;
	private HelloMidlet midlet;
	/**
	 * Static, so every instance shares it. It holds the lowercased names of buddies that have a
	 * chat window, and only getChatWindow appends to it, when it creates a window.
	 */
	static ChoiceGroup chatTabs = new ChoiceGroup("",1,StyleRegistry.HORIZONTAL_CHOICE);
	
	public BuddyListScreen(String title,int type,String[] items,AppImage[] icons,HelloMidlet midlet) {
		super(title,type,items,icons);
		this.midlet = midlet;

	}
		
		
	public static ChoiceGroup getChatTabs(){
		return chatTabs;
	}	
	
	public synchronized void updateBuddy(String buddyName, String online, String status, int warnLevel){
		// Status will be either 'C' for cellphone user, 'Ux' for unavaliable, ''
		
			String statusMsg = "";
			// If no branch below matches, onlineIcon stays null and statusMsg stays empty. The row
			// then gets the online style with no icon.
			AppImage onlineIcon = null;
		
			if (status.toLowerCase().indexOf("c") > 0) {
				onlineIcon = Icons.get("aimCell");
				statusMsg = "cell";
			} else if (status.toLowerCase().indexOf("u") == 2 && online.toLowerCase().equals("t") ||  (status.length() ==3 && status.charAt(2) == 'U')){	
				onlineIcon = Icons.get("away");
				statusMsg="away";
			} else
			if (online.toLowerCase().equals("t")) {
				onlineIcon = Icons.get("aimBuddy");
				statusMsg = "";
			}
		
			// Any update clears the window's buddyOffline flag (see markOffline and
			// closeChatWindow).
			BuddyEntry buddy = getChatWindow(buddyName,false);
			// Mark buddy online if offline
			if (buddy != null)
				buddy.setBuddyOffline(false);
			
			int buddyPos = findBuddyPos(buddyName);
			// If the buddy isn't in the buddy list
			if (buddyPos == -1) {
				if (statusMsg.equals("cell") ){
					// Row text is a three-character mark followed by the name: "   " when
					// unmarked, "[*]" when marked. Other methods strip the first 3 characters to
					// get the name back.
					addItem("   " + buddyName,onlineIcon,StyleRegistry.LIST_ITEM_CELL);
				} else if (statusMsg.equals("away") ){
					addItem("   " + buddyName,onlineIcon,StyleRegistry.LIST_ITEM_AWAY);
				} else	{
					addItem("   " + buddyName,onlineIcon,StyleRegistry.LIST_ITEM_ONLINE);
					
				}
				
				midlet.getNotifier().playStart();
				//If the buddy is in the list but is already online/offline, just update his IM status
			} else {
				
				String buddyMarkup = "";
				// Keep the existing three-character mark so a marked row stays marked through a
				// status change.
				buddyMarkup = getItemText(buddyPos).substring(0,3);
				
				
				// Remove and reinsert at the same index so the row keeps its position.
				removeItem(buddyPos);
	
				if (statusMsg.equals("cell") )
					insertItem(buddyPos,buddyMarkup + buddyName,onlineIcon,StyleRegistry.LIST_ITEM_CELL);
				else if (statusMsg.equals("away") )
					insertItem(buddyPos,buddyMarkup + buddyName,onlineIcon,StyleRegistry.LIST_ITEM_AWAY);
				else
					insertItem(buddyPos,buddyMarkup + buddyName,onlineIcon,StyleRegistry.LIST_ITEM_ONLINE);
				
			}
			
		clearPending();						
		// updateCount cycles through 0..5.
		updateCount++;
		if (updateCount > 5)
			updateCount = 0;
	}	
	// Mark buddy offline method
	public synchronized void markOffline(String buddyName, boolean dispose) {
		midlet.getNotifier().playClick();
		BuddyEntry buddy = getChatWindow(buddyName,false);
		for (int x = 0; x < size();x++) {

				String curBuddy =  getItemText(x);
				// Compares the text after the three-character mark, ignoring case.
				if (curBuddy.substring(3,curBuddy.length()).toLowerCase().equals(buddyName.toLowerCase())) {
				removeItem(x);
				
				if (curBuddy.charAt(0) == '[') {
					if (!dispose) {
						// The row is kept with the offline icon, and the window's buddyOffline flag
						// records that the buddy is offline.
						insertItem(x,curBuddy.substring(0,3) + buddyName,Icons.get("aimOffline"),StyleRegistry.LIST_ITEM_OFFLINE);
						if (buddy != null)
							buddy.setBuddyOffline(true);
					} else {
						// Drop the chat window and its tab; the row is already gone
						chatWindows.remove(buddyName.toLowerCase());
						removeChatTab(buddyName.toLowerCase());
					}
				}
				 
				 // Stop after the first match; removeItem has already shifted the later indexes.
				 break;
				}


		}

		
	}

	void removeChatTab(String buddy) {
		for (int x = 0; x < chatTabs.size();x++) {
			if (chatTabs.getStringAt(x).toLowerCase().equals(buddy.toLowerCase())) {
				chatTabs.deleteItem(x);
				return;
			}
		}
	}

	void selectChatTab(String buddy) {
		for (int x = 0; x < chatTabs.size();x++) {
			if (chatTabs.getStringAt(x).toLowerCase().equals(buddy.toLowerCase())) {
				chatTabs.setSelectedIndex(x,true);
				return;
			}
		}		
	}	
	/**
	 * Moves the matching row to index 0 with the "[*]" mark, keeping its icon.
	 */
	public synchronized void moveBuddyToTop(String buddy) {

			for (int x=0;x<size();x++) {

				String curBuddy =  getItemText(x);
				curBuddy = curBuddy.substring(3,curBuddy.length());
				if (curBuddy.toLowerCase().equals(buddy.toLowerCase())) {
					AppImage onlineIcon = getItemImage(x);
					removeItem(x);

					// The style is picked by comparing icon references with those from Icons.get,
					// not by content.
					if (onlineIcon == Icons.get("aimCell") ) {
						insertItem(0,"[*]" + buddy,onlineIcon,StyleRegistry.LIST_ITEM_CELL);
					} else	if (onlineIcon == Icons.get("away") ) {
						insertItem(0,"[*]" + buddy,onlineIcon,StyleRegistry.LIST_ITEM_AWAY);
					} else {
						insertItem(0,"[*]" + buddy,onlineIcon,StyleRegistry.LIST_ITEM_ONLINE);
					}

					 return;
				}
			}
			// A buddy with no row is inserted at the top as offline, and its window's
			// buddyOffline flag is set.
			insertItem(0,"[*]" + buddy,Icons.get("aimOffline"),StyleRegistry.LIST_ITEM_OFFLINE);
			getChatWindow(buddy,false).setBuddyOffline(true);
				
	}
	public void changeBuddyMark(String buddy, String newMark) {
		for (int x=0;x<size();x++) {

			String curBuddy =  getItemText(x);
			curBuddy = curBuddy.substring(3,curBuddy.length());
			if (curBuddy.toLowerCase().equals(buddy.toLowerCase())) {
				AppImage onlineIcon = getItemImage(x);

				removeItem(x);
				// Unmarking with "[ ]" moves the row to the top. Any other mark reinserts it where
				// it was.
				if (newMark.equals("[ ]")) x = 0;
				if (onlineIcon == Icons.get("aimCell") ) {
					insertItem(x,newMark + buddy,onlineIcon,StyleRegistry.LIST_ITEM_CELL);
				} else	if (onlineIcon == Icons.get("away") ) {
					insertItem(x,newMark + buddy,onlineIcon,StyleRegistry.LIST_ITEM_AWAY);
				} else {
					insertItem(x,newMark + buddy,onlineIcon,StyleRegistry.LIST_ITEM_ONLINE);
				}
				break;
			}
		}
		
	}
	/**
	 * Returns "" when nothing is selected; otherwise the name without its mark.
	 */
	public String getSelectedBuddy() {
		 if (getSelectedIndex() == -1)
			return "";
				 String selectBuddy = getItemText(getSelectedIndex());
				 selectBuddy = selectBuddy.substring(3,selectBuddy.length());
				 return selectBuddy;
		
	}
	public void selectBuddy()
		{
			try {
			System.out.println("Selecting a buddy");
			 String selectBuddy = getItemText(getSelectedIndex());
			 // Get rid of the markup
			 selectBuddy = selectBuddy.substring(3,selectBuddy.length());
			 System.out.println(selectBuddy);
			 // Demark the buddy
				 changeBuddyMark(selectBuddy,"[ ]");
				 System.out.println("Unmarked buddy");
			// Open a new chat window
			 if (selectBuddy == null || selectBuddy.equals("")) return;
			 BuddyEntry buddy = getChatWindow(selectBuddy,true);
			
			 selectChatTab(selectBuddy);
			 
				midlet.showDisplayable(buddy);
			
			 
			} catch (Exception e) {
				System.out.println("dobuddySelect:"+e.toString());
			}
	}
	public void openChat(String buddy){
		try {
			 String selectBuddy = buddy;
			 System.out.println(selectBuddy);
			 // Demark the buddy
				 changeBuddyMark(selectBuddy,"[ ]");
				 System.out.println("Unmarked buddy");
			// Open a new chat window
			 if (selectBuddy == null || selectBuddy.equals("")) return;
			midlet.showDisplayable(getChatWindow(selectBuddy,true));
			} catch (Exception e) {
				System.out.println("dobuddySelect:"+e.toString());
			}
		}	
	/**
	 * Case-insensitive comparison of the name with the row text after its three-character mark.
	 * Returns the first row that holds the name, or -1 when none does or on an exception.
	 */
	public int findBuddyPos(String buddy) {
		try {
			for (int x = 0; x < size();x++) {
				String curBuddy = getItemText(x);

				if (curBuddy.substring(3).toLowerCase().equals(buddy.toLowerCase()))
				return x;
			}
			return -1;
		} catch (Exception e) {
			System.out.println("getBuddyPos:"+e.toString());
		}
		return -1;
		
	}	
	/**
	 * When the window's buddyOffline flag says the buddy is offline, its row is disposed through
	 * markOffline. Otherwise the window is dropped and the row is kept with the blank mark.
	 */
	public void closeChatWindow(String buddyName)
		{
			try {
			BuddyEntry buddy = (BuddyEntry)chatWindows.get(buddyName.toLowerCase());
			if (buddy != null && buddy.isBuddyOffline()) {
				markOffline(buddyName,true);
			} else {
				chatWindows.remove(buddyName.toLowerCase());
				removeChatTab(buddyName.toLowerCase());
				changeBuddyMark(buddyName,"   ");
				 
			}

			midlet.showDisplayable(this);
		} catch (Exception e){
			System.out.println("closeChatWindow:"+e.toString());
		}
	}
	private void clearPending() {
	}
	
	
	// Returns the cached chat window for a buddy, creating it when requested
	public BuddyEntry getChatWindow(String buddyName,boolean create) {
		
		// The key is lowercased. An entry is appended to chatTabs only when a new window is
		// created, so the two stay paired.
		if (chatWindows.containsKey(buddyName.toLowerCase())) {
			return (BuddyEntry)chatWindows.get(buddyName.toLowerCase());
		} 
		if (create == true) {
			BuddyEntry buddyScreen = new BuddyEntry(buddyName,midlet);
			chatWindows.put(buddyName.toLowerCase(),buddyScreen);
			chatTabs.append(buddyName.toLowerCase(),null,StyleRegistry.CHOICE_ITEM);
			return (BuddyEntry)chatWindows.get(buddyName.toLowerCase()); 
		}	
		
		return null;
	}
}
