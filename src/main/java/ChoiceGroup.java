/**
 * List of ChoiceItem entries with three selection modes set by choiceType. Type 1 keeps one
 * selectedIndex; type 2 (the multiple flag) toggles items independently and gives each the command
 * that reverses its state; type 3 (popup) reports the focused entry as selected. Key presses,
 * key releases and commands all end in setSelectedIndex or setItemSelected and then
 * dispatchChange, and setSelectedIndex also clears laidOut and invalidates. setDefaultCommand and
 * applyStyle install the group as its own command listener, and commands it does not claim go on
 * to the listener saved in listener.
 */
public class ChoiceGroup extends ItemList implements ItemActionListener {

    /**
     * Shared by every instance. applyStyle replaces them when the resource label changes, and
     * dispatchEvent identifies them by reference.
     */
    public static Command checkCommand = new Command(Resources.getString(35), 8, 9);
    public static Command uncheckCommand = new Command(Resources.getString(40), 8, 9);

    /**
     * -1 means no selection; deleteItem and deleteAll set it, while a new group starts at 0.
     */
    private int selectedIndex;
    private boolean multiple;
    protected int choiceType;
    private boolean popup;
    private Command defaultCommand;
    private ItemActionListener listener;

    public ChoiceGroup(String label, int choiceType, Style style) {
        this(label, choiceType, new String[0], null, style, false);
    }

    public ChoiceGroup(String label, int choiceType, String[] strings,
        AppImage[] images) {
        this(label, choiceType, strings, images, null, false);
    }

    public ChoiceGroup(String label, int choiceType, String[] strings,
        AppImage[] images, Style style, boolean allowPopup) {
        this(label, choiceType,
            createItems(strings, images, choiceType, style),
            style, allowPopup);
    }

    public ChoiceGroup(String label, int choiceType, ChoiceItem[] items,
        Style style, boolean allowPopup) {
        // Type 3 without allowPopup, or any other type, is rejected with IllegalArgumentException.
        super(label, false, style, -1);

        if (choiceType == 1) {
        } else if (choiceType == 2) {
            multiple = true;
        } else if (choiceType == 3 && allowPopup) {
            popup = true;
            selectionPending = true;
        } else {
            throw new IllegalArgumentException();
        }

        this.choiceType = choiceType;

        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                // Items go through addItem so that preselected items update selectedIndex.
                addItem(items[i]);
            }
        }
    }

    protected static ChoiceItem[] createItems(String[] strings,
        AppImage[] images, int choiceType, Style style) {
        // images is optional, but when given it must pair one to one with strings.
        if (images != null && images.length != strings.length) {
            throw new IllegalArgumentException();
        }

        ChoiceItem[] items = new ChoiceItem[strings.length];

        for (int i = 0; i < strings.length; i++) {
            AppImage image = null;
            if (images != null) {
                image = images[i];
            }
            items[i] = new ChoiceItem(strings[i], image, choiceType, style);
        }

        return items;
    }

    public String getStringAt(int index) {
        return ((ChoiceItem) entries.get(index)).getText();
    }

    public ChoiceItem getItemAt(int index) {
        return (ChoiceItem) entries.get(index);
    }

    public int append(String label, AppImage image, Style style) {
        return addItem(new ChoiceItem(label, image, choiceType, style), style);
    }

    public int addItem(ChoiceItem item) {
        return addItem(item, null);
    }

    public int addItem(ChoiceItem item, Style style) {
        // The style is applied after appending, and the returned index is the last slot.
        appendWidget(item);

        if (style != null) {
            item.applyStyle(style);
        }

        int index = entries.size() - 1;

        // In type 1 a preselected item takes over: with item 0 selected, adding a selected item at
        // 2 clears item 0 and sets selectedIndex to 2.
        if (choiceType == 1 && item.selected) {
            if (selectedIndex != -1 && selectedIndex != index) {
                ((ChoiceItem) getWidget(selectedIndex)).setSelected(false);
            }
            selectedIndex = index;
        }

        // Type 2 items get the command matching their state and report commands back to this
        // group.
        if (multiple) {
            setItemSelected(item, item.selected);
            item.setListener(this);
        }

        return index;
    }

    public void setItem(int index, ChoiceItem item) {
        setWidget(index, item);
    }

    public void deleteItem(int index) {
        removeWidget(index);

        // Keeps selectedIndex on the same item: with 4 selected, deleting 1 gives 3; deleting the
        // selected item clears it.
        if (selectedIndex == index) {
            selectedIndex = -1;
        } else if (index < selectedIndex) {
            selectedIndex--;
        }
    }

    public void deleteAll() {
        removeAllWidgets();
        selectedIndex = -1;
    }

    public boolean isSelected(int index) {
        return ((ChoiceItem) entries.get(index)).selected;
    }

    public int getSelectedIndex() {
        // Type 2 has no single selection, and an empty list has none.
        if (multiple || entries.size() == 0) {
            return -1;
        } else if (!popup || focusIndex == -1) {
            return selectedIndex;
        } else {
            return focusIndex;
        }
    }

    public int getSelectedFlags(boolean[] flags) {
        if (flags.length < entries.size()) {
            throw new IllegalArgumentException();
        }

        ChoiceItem[] items = entries.toArray(
            new ChoiceItem[entries.size()]);
        int count = 0;

        for (int index = 0; index < items.length; index++) {
            // In popup mode the focused entry counts as set even when its item is not selected.
            // Flags beyond the entry count are left untouched.
            if (!items[index].selected && (!popup || index != focusIndex)) {
                flags[index] = false;
            } else {
                flags[index] = true;
                count++;
            }
        }

        return count;
    }

    public void setSelectedIndex(int index, boolean selected) {
        // Type 2 only toggles the one item. Other modes ignore selected == false and return
        // without invalidating.
        if (multiple) {
            setItemSelected((ChoiceItem) entries.get(index), selected);
        } else {
            if (!selected) {
                return;
            }

            if (selectedIndex != -1) {
                ((ChoiceItem) entries.get(selectedIndex)).setSelected(false);
            }

            // index -1 clears the old selection without selecting anything.
            if (index != -1) {
                ChoiceItem item = (ChoiceItem) entries.get(index);
                item.setSelected(true);
                // Only a focused group scrolls to the new item; before layout the target is stored
                // instead.
                if (attached) {
                    if (laidOut) {
                        focusItem(index, item, 0);
                    } else {
                        // applied once the list has been laid out
                        selectionPending = true;
                        this.pendingIndex = index;
                    }
                }
            }

            selectedIndex = index;
        }

        // A finished layout is discarded so that the new selection state is laid out again.
        if (laidOut) {
            laidOut = false;
            invalidate();
        }
    }

    public void setSelectedFlags(boolean[] flags) {
        if (flags == null || flags.length == 0) {
            return;
        }

        if (flags.length < entries.size()) {
            throw new IllegalArgumentException();
        }

        // Outside type 2 only the first set flag matters: {false, true, true} selects index 1, and
        // with no flag set, index 0 is selected.
        if (!multiple) {
            int index = 0;

            for (int i = 0; i < flags.length; i++) {
                if (flags[i]) {
                    index = i;
                    break;
                }
            }

            if (index >= entries.size()) {
                index = 0;
            }

            setSelectedIndex(index, true);
        } else {
            ChoiceItem[] items = entries.toArray(
                new ChoiceItem[entries.size()]);

            // Type 2 applies every flag to its matching item.
            for (int i = 0; i < items.length; i++) {
                setItemSelected(items[i], flags[i]);
            }
        }

        if (laidOut) {
            laidOut = false;
            invalidate();
        }
    }

    public void onSelect(int index) {
    }

    protected String getDefaultStyleName() {
        return "choicegroup";
    }

    protected boolean onClick(int keyCode, int direction) {
        if (entries.size() == 0) {
            return super.onClick(keyCode, direction);
        }

        boolean isSelect = getManager().isSelectKey(keyCode, direction);
        // The superclass gets the first chance; select and digit keys are handled here only when
        // it declines.
        boolean handled = super.onClick(keyCode, direction);

        if (!handled) {
            ChoiceItem pressed = (ChoiceItem) this.focusedChild;
            if (isSelect && pressed != null) {
                pressed.markPressed();
                return true;
            }

            // digit keys 1-9 select the matching item directly
            if (keyCode >= 49 && keyCode <= 57) {
                // Key '3' (51) gives index 2; items whose focusable is zero are ignored.
                int index = keyCode - 49;
                if (index < entries.size() && getItemAt(index).focusable != 0) {
                    setSelectedIndex(index, true);
                    // A popup group forwards defaultCommand, or ListScreen.sharedSelectCommand when
                    // none is set, to the screen instead of dispatching the change.
                    if (popup) {
                        Screen screen = getManager();
                        if (screen != null) {
                            Command cmd = this.defaultCommand;
                            if (cmd == null) {
                                cmd = ListScreen.sharedSelectCommand;
                            }
                            screen.forwardCommand(cmd);
                        }
                    } else {
                        dispatchChange();
                    }
                    markPressed();
                    return true;
                }
            }
        }

        return handled;
    }

    /**
     * In type 2 the item keeps the command that flips its state: a selected item is offered
     * uncheckCommand and an unselected one checkCommand.
     */
    protected void setItemSelected(ChoiceItem item, boolean selected) {
        item.setSelected(selected);

        if (multiple) {
            if (selected) {
                item.removeEvent(checkCommand);
                item.setCurrentEvent(uncheckCommand);
            } else {
                item.removeEvent(uncheckCommand);
                item.setCurrentEvent(checkCommand);
            }
        }
    }

    protected boolean handleNavigation(int keyCode, int direction) {
        // isSelectKey decides between handling the release here and delegating it to the superclass.
        if (getManager().isSelectKey(keyCode, direction)) {
            ChoiceItem pressed = (ChoiceItem) this.focusedChild;
            if (pressed != null) {
                boolean wasSelected = pressed.selected;

                // Type 2 toggles the item; other types select the focused index unless the item is
                // already selected.
                if (multiple) {
                    setItemSelected(pressed, !wasSelected);
                } else if (!wasSelected) {
                    setSelectedIndex(focusIndex, true);
                }

                // A change is dispatched only for a newly selected item, and never in type 3.
                if (!wasSelected && choiceType != 3) {
                    dispatchChange();
                }

                if (pressed.pressed) {
                    pressed.clearPressed();
                    if (popup) {
                        Screen screen = getManager();
                        if (screen != null) {
                            Command cmd = this.defaultCommand;
                            if (cmd == null) {
                                cmd = ListScreen.sharedSelectCommand;
                            }
                            screen.forwardCommand(cmd);
                        }
                    }
                }

                // A press on an already selected item returns false; every other handled press
                // returns true, including one with no current item.
                if (wasSelected) {
                    return false;
                }
            }
            return true;
        } else {
            return super.handleNavigation(keyCode, direction);
        }
    }

    protected void setSelectCommand(Command command) {
        this.defaultCommand = command;
    }

    /**
     * Replaces the group's default command. It removes the current one, remembers the earlier
     * command listener only the first time (never the group itself, which applyStyle may have
     * installed), adds command as the default and current event, and routes commands through this
     * group.
     */
    public void setDefaultCommand(Command command) {
        if (choiceType == 2) {
            removeEvent(checkCommand);
        } else {
            removeEvent(ListScreen.sharedSelectCommand);
            if (this.defaultCommand != null) {
                removeEvent(this.defaultCommand);
            }
        }

        if (listener == null && super.listener != this) {
            listener = super.listener;
        }

        addEvent(command);
        this.defaultCommand = command;
        currentEvent = command;
        super.listener = this;
    }

    public void applyStyle(Style style, boolean ignoreBackground) {
        super.applyStyle(style, ignoreBackground);

        if (choiceType == 2) {
            String checkLabel = Resources.getString(35);
            // Reference comparison: a new Command is built whenever getString returns a String
            // object other than the current label.
            if (checkLabel != checkCommand.getLabel()) {
                checkCommand = new Command(checkLabel, 8, 9);
            }

            String uncheckLabel = Resources.getString(40);
            if (uncheckLabel != uncheckCommand.getLabel()) {
                uncheckCommand = new Command(uncheckLabel, 8, 10);
            }
        } else if (choiceType == 1 && currentEvent == null) {
            // Type 1 without an attached command gets the shared select command.
            String selectLabel = Resources.getString(38);
            if (selectLabel != ListScreen.sharedSelectCommand.getLabel()) {
                ListScreen.sharedSelectCommand = new Command(selectLabel, 8, 3);
            }

            addEvent(ListScreen.sharedSelectCommand);
        }

        // Commands are always routed through this group, after the superclass has loaded its
        // parameters.
        super.listener = this;
    }

    public void commandAction(Command command, Widget widget) {
        // Only commands aimed at this group itself are handled.
        if (widget == this) {
            dispatchEvent(command);
        }
    }

    protected boolean dispatchEvent(Command command) {
        // The select-style commands select the focused entry and return false only in popup mode;
        // uncheckCommand deselects it instead. With nothing focused, both fall through to the
        // superclass.
        if (command == ListScreen.sharedSelectCommand
            || command == checkCommand
            || command == defaultCommand) {
            if (focusIndex != -1) {
                setSelectedIndex(focusIndex, true);
                if (choiceType != 3) {
                    dispatchChange();
                }
                return !popup;
            }
        } else if (command == uncheckCommand) {
            if (focusIndex != -1) {
                setSelectedIndex(focusIndex, false);
                if (choiceType != 3) {
                    dispatchChange();
                }
                return true;
            }
        } else if (listener != null) {
            // Any other command goes to the saved listener and then counts as handled.
            listener.commandAction(command, this);
            return true;
        }

        return super.dispatchEvent(command);
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Item text always wraps at the width limit, which is policy 1 (wrap on), the one the program
     * asks for; the toolkit has no other.
     */
    public void setFitPolicy(int policy) {
    }
}
