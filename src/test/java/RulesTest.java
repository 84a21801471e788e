/*
 * Checks single rules on fresh objects, without the server: choice groups, buddy rows and their
 * icons and marks, and how many lines a chat keeps. Each test builds its own screens, with the
 * midlet only passed in as their owner.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import net.rim.device.api.ui.UiApplication;

/** The rules that the jobs rest on, through the program's own classes. */
class RulesTest {

	/**
	 * JUnit makes a new instance for each test, so every test gets its own midlet, never started.
	 */
	private final HelloMidlet midlet = new HelloMidlet();

	@Test
	void exclusiveGroupsKeepOneSelectionAndMultipleGroupsToggleEachItem() {
		// Type 1 keeps one selection: selecting item 2 clears item 0.
		ChoiceGroup exclusive = new ChoiceGroup("Privacy", 1, new String[] { "a", "b", "c" }, new AppImage[3]);
		exclusive.setSelectedIndex(0, true);
		exclusive.setSelectedIndex(2, true);
		assertEquals(2, exclusive.getSelectedIndex());
		assertFalse(exclusive.isSelected(0));

		// Type 2 toggles each item on its own, so one item stays selected and getSelectedIndex
		// gives -1.
		ChoiceGroup multiple = new ChoiceGroup("Options", 2, new String[] { "a", "b", "c" }, new AppImage[3]);
		multiple.setSelectedIndex(0, true);
		multiple.setSelectedIndex(2, true);
		multiple.setSelectedIndex(0, false);
		boolean[] flags = new boolean[3];
		assertEquals(1, multiple.getSelectedFlags(flags));
		assertArrayEquals(new boolean[] { false, false, true }, flags);
		assertEquals(-1, multiple.getSelectedIndex());
	}

	@Test
	void buddyRowsFollowTheUserClassAndMarkedRowsStayOffline() throws InterruptedException {
		BuddyListScreen list = new BuddyListScreen("Buddy List", 3, new String[0], new AppImage[0], midlet);
		// The user class picks the icon: " OC" the cell icon, " OU" away, " O" the plain buddy
		// icon; rows keep arrival order.
		list.updateBuddy("carl", "T", " OC", 0);
		list.updateBuddy("dan", "T", " OU", 0);
		list.updateBuddy("eve", "T", " O", 0);
		assertSame(Icons.get("aimCell"), list.getItemImage(0));
		assertSame(Icons.get("away"), list.getItemImage(1));
		assertSame(Icons.get("aimBuddy"), list.getItemImage(2));

		// Once shown, rows load their style's icon; a moved row still tells its icon by reference.
		UiApplication.getUiApplication().pushScreen(list);
		// The menu line makes the device handle the pushed list, and the sleep gives its event
		// thread time to load the icons.
		UiApplication.getUiApplication().execute("menu");
		Thread.sleep(200);
		list.moveBuddyToTop("dan");
		assertEquals("[*]dan", list.getItemText(0));
		assertSame(Icons.get("away"), list.getItemImage(0));
		UiApplication.getUiApplication().popScreen(list);

		// An update keeps the mark and only changes the icon.
		list.updateBuddy("dan", "T", " O", 0);
		assertEquals("[*]dan", list.getItemText(0));
		assertSame(Icons.get("aimBuddy"), list.getItemImage(0));
		// A marked row stays listed with the offline icon, while unmarked carl is removed, leaving
		// two rows.
		list.markOffline("dan", false);
		assertSame(Icons.get("aimOffline"), list.getItemImage(0));
		list.markOffline("carl", false);
		assertEquals(-1, list.findBuddyPos("carl"));
		assertEquals(2, list.size());
		// A name inside another row's name gets its own row.
		list.updateBuddy("an", "T", " O", 0);
		assertEquals(3, list.size());
	}

	@Test
	void chatKeepsTheNewestFiftyLinesWithTagsStripped() {
		BuddyEntry chat = new BuddyEntry("bob", midlet);
		for (int i = 1; i <= 52; i++) {
			chat.appendIncoming("<i>line " + i + "</i>");
		}
		assertEquals(50, chat.size());
		assertEquals("bob: line 3", ((Divider) chat.getItem(0)).getText());
		assertEquals("bob: line 52", ((Divider) chat.getItem(49)).getText());
	}
}
