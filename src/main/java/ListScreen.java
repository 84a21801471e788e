/**
 * A Screen which provides a simple list of elements.
 */
public class ListScreen extends Screen
{
	
    /**
     * Static and shared by every list screen. It is labelled from Resources string 38 and rebuilt
     * by the constructor when that label changes.
     */
    public static Command sharedSelectCommand = new Command(Resources.getString(38),8, 3);
    private Command selectCommand = sharedSelectCommand;
    
    /**
     * Must be 1, 2 or 3; the constructor throws IllegalArgumentException for any other value.
     */
    protected int listType; 			// list type: 1, 2 or 3
    protected ChoiceGroup choiceGroup;  	// holds items
    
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
        String selectLabel = Resources.getString(38);

		// The comparison is by reference, so an equal label held in a different String object
		// still rebuilds the shared command.
		if (selectLabel != sharedSelectCommand.getLabel()) {
        	sharedSelectCommand = new Command(selectLabel,8,3);
        	selectCommand = sharedSelectCommand;
		}
				
        // The choice group becomes the screen's content, so size() and the item methods all act on
        // it.
        choiceGroup = new ChoiceGroup(null,listType,items,screenStyle,true);
        choiceGroup.fitWidth = true;
        choiceGroup.manager = this;
        choiceGroup.attached = true;
        content = choiceGroup;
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
        return (choiceGroup.getItemAt(index));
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
        int newItemIndex = choiceGroup.addItem(newItem);
        
        // If this is the first entry, allows clients to be notified about
        // the change.
        if (newItemIndex == 0) {
        	// On the first item, type 3 adds the list command when one is set; other types call
        	// setItemCommands.
        	if (listType == 3 && selectCommand != null)
                addCommand(selectCommand);
                else
            setItemCommands(choiceGroup.events,choiceGroup);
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
        if (choiceGroup.size() == 0) {
            appendItem(newItem);
            return;
        }
        choiceGroup.insert(index,newItem);
    }
    
    /**
      Delete a marked entry.
    */
    
    public void removeItem(int index) {
        choiceGroup.deleteItem(index);

        // If this is the last entry, modify the command set.
        
        if (choiceGroup.size() == 0) {
            // When the last item goes, type 3 drops the list command; other types drop the
            // group's commands.
            if (listType == 3 && selectCommand != null)
                super.removeCommand(selectCommand);
            	else
                removeItemCommands(choiceGroup);
                                
        }
    }
    

    // ------------------------------------------------------------
    // Generic Commands


    /**
      Delete all items.
    */
    
    public void deleteAll() {
        // The same command cleanup as removeItem, run even if the list was already empty.
        choiceGroup.deleteAll();

        if (listType == 3 && selectCommand != null)
            super.removeCommand(selectCommand);
       	else
            removeItemCommands(choiceGroup);
                
    }

    /**
     * Get the selected index.
     *
     * @postconditions Index selected is returned
     */
    public int getSelectedIndex()
    {
        return (choiceGroup.getSelectedIndex());
    }


    // ------------------------------------------------------------
    // Event Handler Methods

    /**
      Remove a command; clears the select command if it is that command.
      @param cmd Command to remove.
    */
    
    public void removeCommand(Command cmd) {
        // if this is the select command, clear the field
        if (cmd == selectCommand) {
            // Clearing the field stops appendItem and removeItem from re-adding or removing that
            // command later.
            selectCommand = null;
        }
        // Finally, let superclass process command.
        super.removeCommand(cmd);
    }
    /**
     * Changes the select command of the Choice Group by adding or removing
     * the selectCommand menu item.
     *
     * @param cmd the select command to use
     */
    
    
    
    public void setSelectCommand(Command cmd) {
    	// Has an effect only for type 3. The old command is removed, and the new one is shown only
    	// while there are items; null leaves no command.
    	if (listType == 3) {
    	
    	 if (selectCommand != null) {
            super.removeCommand(selectCommand);
        }
        
        selectCommand = cmd;
        
        if (choiceGroup.size() > 0 && cmd != null) {
            addCommand(cmd);
        }
        choiceGroup.setSelectCommand(cmd);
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
    	choiceGroup.setSelectedIndex(index);
    }

	protected String getDefaultStyleName() {
		return "list";
	}
	
}
