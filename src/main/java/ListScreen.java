/**
 * A Screen which provides a simple list of elements.
 */
public class ListScreen extends Screen
{
	
    /**
     * Static and shared by every list screen. It is labelled from Resources string 38 and rebuilt
     * by the constructor when that label changes.
     */
    public static Command sharedStyle = new Command(Resources.getString(38),8, 3);
    private Command listStyle = sharedStyle;
    
    /**
     * Must be 1, 2 or 3; the constructor throws IllegalArgumentException for any other value.
     */
    protected int listType; 			// list type: 1, 2 or 3
    protected ChoiceGroup items2;  	// holds items
    
    // ------------------------------------------------------------
    // Constructors

    /**
     * Creates a new list screen.
     *
     * @param title     Title for the screen.
     * @param listAttr  List type: 1, 2 or 3.
     * @param items     Initial items.
     * @param icons     Small images for each item.
     */
    public ListScreen(String title, int listAttr, String items[], AppImage icons[])
    {
        this(title, listAttr, items, icons, null);
    }

    /**
     * As above, but also supply style for enclosing screen decoration.
     */

    public ListScreen(String title,
                       int listAttr,
                       String items[],
                       AppImage icons[],
                       Style screenStyle)
    {
        this(title,
             listAttr,
             ChoiceGroup.createItems(items,
                                     icons,
                                     listAttr,
                                     screenStyle),
             screenStyle);
    }

    /**
     * As above, but accepts fully constructed choice items.
     */ 
    public ListScreen(String title, int listAttr, ChoiceItem[] items, Style screenStyle)
    {
        super(title, screenStyle, false);
 
        // Check the list type and set our field.
        if ((listAttr != 1)  && 
				(listAttr != 2) &&
				(listAttr != 3)) 
			throw new IllegalArgumentException();
			
	      	listType = listAttr;
        
        // Initialize static
        String testStyle = Resources.getString(38);

		// The comparison is by reference, so an equal label held in a different String object
		// still rebuilds the shared command.
		if (testStyle != sharedStyle.getLabel()) {
        	sharedStyle = new Command(testStyle,8,3);
        	listStyle = sharedStyle;
		}
				
        // The choice group becomes the screen's content, so size() and the item methods all act on
        // it.
        items2 = new ChoiceGroup(null,listType,items,screenStyle,true);
        items2.fitWidth = true;
        items2.manager = this;
        items2.attached = true;
        content = items2;
    }

    // ------------------------------------------------------------
    // Exclusive Element Methods


    /**
     * Returns the number of items in the list menu.
     */
    public int size() {
        // Return the list's size.
        return content.size();
    }

    /**
     * Returns the string associated with the specified element.
     *
     * @preconditions index is within the range 0 to (size() - 1),
     * inclusive
     */

    public String getItemText(int index)
    {
        return (getItem(index).getText());
    }

    /**
     * Returns the image stored at the specified element in the
     * list. This is the image optionally passed when an item is added.
     *
     * @preconditions index is within the range 0 to (size() - 1),
     * inclusive
     */
    public AppImage getItemImage(int index)
    {
        return (getItem(index).getIcon());
    }

    /**
     * Returns a ChoiceItem object at the specified position. This is
     * useful if a client needs to inspect or modify various aspects of the
     * item at the given position, and thus its handle is needed.
     */
    public ChoiceItem getItem(int index) {
        return (items2.getItemAt(index));
    }

    /**
     * Creates a new choice item and appends it at the end of the list.
     */
    public int addItem(String strItem, AppImage image,Style style) {
        ChoiceItem item = new ChoiceItem(strItem,image,listType,style);
        return appendItem(item);
    }

    /**
     * As above, but accepts an already constructed item.
     */
    public int appendItem(ChoiceItem newItem) {
        int newItemIndex = items2.addItem(newItem);
        
        // If this is the first entry, allows clients to be notified about
        // the change.
        if (newItemIndex == 0) {
        	// On the first item, type 3 adds the list command when one is set; other types call
        	// setItems.
        	if (listType == 3 && listStyle != null)
                addCommand(listStyle);
                else
            setItems(items2.events,items2);
        }
        
        return newItemIndex;
    }
	/**
     * Creates a new choice item and inserts it at the given position.
     */
    public void insertItem(int index, String newItem, AppImage image, Style style) {
        ChoiceItem item = new ChoiceItem(newItem,image,listType,style);
    	insertEntry(index,item);
    }
    public void insertEntry(int index, ChoiceItem newItem) {
        // Into an empty list the entry goes through appendItem, which adds the list command back.
        if (items2.size() == 0) {
            appendItem(newItem);
            return;
        }
        items2.insert(index,newItem);
    }
    
    /**
      Delete a marked entry.
    */
    
    public void removeItem(int index) {
        items2.deleteItem(index);

        // If this is the last entry, modify the command set.
        
        if (items2.size() == 0) {
            // When the last item goes, type 3 drops the list command; other types call the
            // overload that takes the group itself.
            if (listType == 3 && listStyle != null)
                super.removeCommand(listStyle);
            	else
                removeItem(items2);
                                
        }
    }
    

    // ------------------------------------------------------------
    // Generic Commands


    /**
      Delete all items.
    */
    
    public void deleteAll() {
        // The same command cleanup as removeItem, run even if the list was already empty.
        items2.deleteAll();

        if (listType == 3 && listStyle != null)
            super.removeCommand(listStyle);
       	else
            removeItem(items2);
                
    }

    /**
     * Get the selected index.
     *
     * @postconditions Index selected is returned
     */
    public int getSelectedIndex()
    {
        return (items2.getSelectedIndex());
    }


    // ------------------------------------------------------------
    // Event Handler Methods

    /**
      Remove a command; clears the list style if it is that command.
      @param cmd Command to remove.
    */
    
    public void removeCommand(Command cmd) {
        // if this is the selects, clear the field
        if (cmd == listStyle) {
            // Clearing the field stops appendItem and removeItem from re-adding or removing that
            // command later.
            listStyle = null;
        }
        // Finally, let superclass process command.
        super.removeCommand(cmd);
    }
    /**
     * Changes the style of the Choice Group by adding or removing
     * the listStyle menu item.
     *
     * @param cmd the style to use
     */
    
    
    
    public void setStyle(Command cmd) {
    	// Has an effect only for type 3. The old command is removed, and the new one is shown only
    	// while there are items; null leaves no command.
    	if (listType == 3) {
    	
    	 if (listStyle != null) {
            super.removeCommand(listStyle);
        }
        
        listStyle = cmd;
        
        if (items2.size() > 0 && cmd != null) {
            addCommand(cmd);
        }
        items2.setDefaultStyle(cmd);
       }
    }
    
    /**
     * Selects the item at position <code>index</code> of the
     * <code>ListScreen</code>.
     *
     * @param index position of the item to be selected
     */
 
    public void selectItem(int index)
    {
    	items2.setSelectedIndex(index);
    }

	protected String getStyleName() {
		return "list";
	}
	
}
