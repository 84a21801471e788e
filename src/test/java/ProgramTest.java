/*
 * Runs the program's jobs end to end as one ordered session. The static setup captures the process
 * output, starts the server on a free port, launches the midlet headless and signs bob on. Each
 * test then feeds console lines through run and waits, through await, on what the screens, the
 * server's printed log or a buddy's received messages show. All tests share the static midlet,
 * server, bob and captured output, so each starts where the one before left the program, and the
 * @Order numbers fix that sequence.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

import net.rim.device.api.ui.UiApplication;
import tocserver.TocServer;

/**
 * The program's jobs, one after another from its start: HelloMidlet under MicroEmulator, driven
 * through the BlackBerry stand-in's console lines, talking to the TOC server stand-in. Bob and
 * carol are other users on the same server, through the program's own TocClient.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ProgramTest {

	/**
	 * The application whose execute takes every console line the tests send: roll, key, type,
	 * click and menu.
	 */
	static final UiApplication device = UiApplication.getUiApplication();
	/** What the process prints: the server logs each command it receives as "user> command". */
	static final StringBuffer printed = new StringBuffer();
	/** URLs the program handed to the device through platformRequest. */
	static final List<String> requests = new Vector<>();
	/**
	 * Set once in start and shared by every test; bob is replaced by a new connection in
	 * notificationsPlayTonesAsTheSettingsSay.
	 */
	static TocServer server;
	static HelloMidlet midlet;
	static Buddy bob;

	/** Another user of the server, with the messages it receives. */
	static class Buddy {
		/**
		 * Uses the program's own client, so bob's traffic goes through the same protocol code as
		 * the program's.
		 */
		final TocClient client = new TocClient();
		/**
		 * A Vector, so the reader thread can add while a test reads; got still locks it across its
		 * stream.
		 */
		final List<String> received = new Vector<>();

		/**
		 * Signs on at once and fails the calling test if the server refuses; the server must
		 * already be started, since its port is read here.
		 */
		Buddy(String name, String password) throws Exception {
			client.setPort(server.getPort());
			assertTrue(client.signOn(name, password));
			// Collects each message as "COMMAND:body" until readMessage returns null or throws,
			// for example once the client is closed; the error is dropped and the thread ends.
			Thread reader = new Thread(() -> {
				try {
					for (TocMessage m; (m = client.readMessage()) != null;) {
						received.add(m.getCommand() + ":" + m.getBody());
					}
				} catch (Exception e) {
				}
			});
			// A daemon, so a reader blocked on the socket does not keep the JVM alive after the
			// tests.
			reader.setDaemon(true);
			reader.start();
		}

		/**
		 * Matches any part of a message, so " OU:0" finds that text inside an UPDATE_BUDDY2 body.
		 */
		boolean got(String text) {
			synchronized (received) {
				return received.stream().anyMatch(m -> m.contains(text));
			}
		}
	}

	/**
	 * The order matters: output is captured before the server starts so its log lines land in
	 * printed, the Message listener is in place before the midlet runs, and bob signs on only
	 * after the server listens.
	 */
	@BeforeAll
	static void start() throws Exception {
		PrintStream out = System.out;
		// Copies each byte both to the real output and to printed; the cast to char keeps ASCII
		// log lines readable as text.
		System.setOut(new PrintStream(new OutputStream() {
			public void write(int b) {
				out.write(b);
				printed.append((char) b);
			}
		}, true));
		// Every message the emulator raises adds its text to requests; the Get Info test looks for
		// its URL there.
		Message.addListener((level, title, text, thrown) -> requests.add(text));
		// Port 0 lets the server pick a free port, read back through getPort.
		server = new TocServer(0, "stubs/tocserver/accounts.txt");
		server.start();
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "--quit",
				"--propertiesjad", "HelloMidlet.jad", "HelloMidlet" });
		// The running midlet, kept so tests can reach its screens and fields.
		midlet = (HelloMidlet) MIDletBridge.getCurrentMIDlet();
		// Bob is online before alice signs on, so her buddy list starts with his row.
		bob = new Buddy("bob", "builder");
	}

	/**
	 * Returns the device's answer, for example the menu items one per line for "menu".
	 */
	static String run(String line) {
		return device.execute(line);
	}

	/**
	 * Polls up to 100 times at 50 ms, about five seconds, then asserts once more so a timeout
	 * fails the test.
	 */
	static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * The server logs "user> command", so the "alice> " prefix keeps only the program's own
	 * commands; printed only grows, so a match from an earlier test still counts.
	 */
	static boolean serverGot(String command) {
		return printed.indexOf("alice> " + command) >= 0;
	}

	static CommandScreen current() {
		return midlet.getDisplay().getCurrentScreen();
	}

	/**
	 * Assumes an AlertScreen is showing whose first widget is a Divider with the message; anything
	 * else fails with a ClassCastException.
	 */
	static String alertText() {
		return ((Divider) ((AlertScreen) current()).content.getWidget(0)).getText();
	}

	static String row(int index) {
		// The connection's thread moves rows by removing and inserting them under the list's lock.
		synchronized (midlet.getBuddyList()) {
			return midlet.getBuddyList().getItemText(index);
		}
	}

	/** The icon of the buddy's row, or null while it has none. */
	static AppImage icon(String buddy) {
		// The lock is held across the lookup and the read so the position cannot go stale between
		// them.
		BuddyListScreen list = midlet.getBuddyList();
		synchronized (list) {
			int position = list.findBuddyPos(buddy);
			return position < 0 ? null : list.getItemImage(position);
		}
	}

	/** Types the user name and password over what the fields hold, ticking Remember Me if asked. */
	static void signOn(String password, boolean tickRememberMe) {
		// Four rolls up reach the user name field and twelve backspaces clear up to twelve
		// characters. One roll down moves to the password. The click toggles Remember Me, so
		// asking for it while it is already ticked unticks it, as the remembered sign-on test
		// relies on.
		assertSame(midlet.signOnForm, current());
		for (int i = 0; i < 4; i++) {
			run("roll -1");
		}
		for (int i = 0; i < 12; i++) {
			run("key 8");
		}
		run("type alice");
		run("roll 1");
		for (int i = 0; i < 12; i++) {
			run("key 8");
		}
		run("type " + password);
		if (tickRememberMe) {
			run("roll 1");
			run("click");
		}
		run("menu SignOn");
	}

	@Test
	@Order(0)
	void signOnReadsAFrameThatArrivesInPieces() throws Exception {
		// A one-shot server on the loopback address, so the client's frame reading can be tried
		// apart from the real server.
		ServerSocket fake = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try (Socket socket = fake.accept()) {
				OutputStream out = socket.getOutputStream();
				byte[] frames = { '*', 1, 0, 0, 0, 4, 0, 0, 0, 1, '*', 2, 0, 1, 0, 14, 'S', 'I', 'G', 'N', '_', 'O', 'N',
						':', 'T', 'O', 'C', '2', '.', '0' };
				// The first 20 bytes go out, and the rest only after a 200 ms pause, so signOn
				// succeeds only if it keeps reading until the whole frame has arrived.
				out.write(frames, 0, 20);
				out.flush();
				Thread.sleep(200);
				out.write(frames, 20, frames.length - 20);
				// Reads until the client closes, keeping the socket open while the client writes
				// its own sign-on lines.
				socket.getInputStream().readAllBytes();
			} catch (Exception e) {
			}
		}).start();
		TocClient client = new TocClient();
		client.setPort(fake.getLocalPort());
		assertTrue(client.signOn("alice", "wonderland"));
		client.close();
		fake.close();
	}

	@Test
	@Order(1)
	void startShowsTheSignOnFormWithLoadedPreferences() {
		assertSame(midlet.signOnForm, current());
		assertEquals("JonnyChat 1.0.0", midlet.headerLabel.getText());
		assertEquals("SignOn\nToggle Advanced\nExit", run("menu"));
	}

	@Test
	@Order(2)
	void toggleAdvancedShowsAndHidesTheTocPort() {
		// Toggling appends the port field right after the existing items and toggling again
		// removes it; the third toggle leaves it shown for the rest of the session.
		int fields = midlet.signOnForm.size();
		run("menu Toggle Advanced");
		assertSame(midlet.tocPortField, midlet.signOnForm.getItem(fields));
		run("menu Toggle Advanced");
		assertEquals(fields, midlet.signOnForm.size());
		run("menu Toggle Advanced");
		// Three rolls reach the port field and four backspaces clear it, so every later sign-on
		// goes to the test server's port.
		for (int i = 0; i < 3; i++) {
			run("roll 1");
		}
		for (int i = 0; i < 4; i++) {
			run("key 8");
		}
		run("type " + server.getPort());
		assertEquals(String.valueOf(server.getPort()), midlet.tocPortField.getText());
	}

	@Test
	@Order(3)
	void refusedSignOnAndMissingFieldsShowTheErrorAlert() throws Exception {
		// The server refuses the wrong password, and the alert shows error 980's text after
		// "Network Error: ".
		signOn("wrong", false);
		await(() -> current() instanceof AlertScreen);
		assertEquals("Network Error: " + new ErrorMessages().getErrorMessage("980"), alertText());
		run("menu OK");
		assertSame(midlet.signOnForm, current());

		// Focus is still on the password field from signOn, so these backspaces empty it before
		// signing on again.
		for (int i = 0; i < 12; i++) {
			run("key 8");
		}
		run("menu SignOn");
		await(() -> current() instanceof AlertScreen);
		assertEquals("Network Connection Unavailable!", alertText());
		run("menu OK");
		assertSame(midlet.signOnForm, current());
	}

	@Test
	@Order(4)
	void signOnWithRememberMeShowsTheBuddyListAndSavesThePort() throws Exception {
		// With Remember Me ticked, the store keeps the port, user and password under "jonnychat".
		signOn("wonderland", true);
		await(() -> current() == midlet.getBuddyList());
		// Waiting for the end of the sign-on keeps later tests from racing it.
		await(() -> serverGot("toc_init_done"));
		ChatRecordStore store = new ChatRecordStore();
		assertEquals(String.valueOf(server.getPort()), store.loadEntry("jonnychat", "tocport"));
		assertEquals("alice", store.loadEntry("jonnychat", "user"));
		assertEquals("wonderland", store.loadEntry("jonnychat", "pass"));
	}

	@Test
	@Order(5)
	void buddyListFollowsTheServersUpdates() throws Exception {
		// Bob's row has no mark, so its text is his name after three spaces.
		await(() -> midlet.getBuddyList().size() == 1);
		assertEquals("   bob", row(0));
		assertSame(Icons.get("aimBuddy"), icon("bob"));
		assertEquals(0, midlet.privacyGroup.getSelectedIndex());

		// Each away change updates bob's icon. Carol's row appears when she signs on and goes when
		// she leaves, since no chat with her is open.
		bob.client.setAway("out");
		await(() -> icon("bob") == Icons.get("away"));
		bob.client.setAway("");
		await(() -> icon("bob") == Icons.get("aimBuddy"));
		Buddy carol = new Buddy("carol", "singer");
		await(() -> midlet.getBuddyList().size() == 2);
		carol.client.close();
		await(() -> midlet.getBuddyList().size() == 1);
	}

	@Test
	@Order(6)
	void sendImFromTheListOpensAChatAndSends() throws Exception {
		// Each Send IM sends the field's text and clears it; "café" checks that non-ASCII text
		// reaches bob whole.
		select("bob");
		run("menu Send IM");
		BuddyEntry chat = (BuddyEntry) current();
		assertEquals("bob", chat.getTitle());
		run("type hi bob, café?");
		run("menu Send IM");
		run("type and again");
		run("menu Send IM");
		// Waits for the later message first, then checks that the earlier one arrived too.
		await(() -> bob.got("IM_IN2:alice:F:F:and again"));
		assertTrue(bob.got("IM_IN2:alice:F:F:hi bob, café?"));
		assertEquals("You: hi bob, café?", ((Divider) chat.getItem(0)).getText());
		assertEquals("You: and again", ((Divider) chat.getItem(1)).getText());
		assertEquals("", ((TextInput) chat.getFieldWithFocus()).getText());
		run("menu Buddy List");
		assertSame(midlet.getBuddyList(), current());
	}

	@Test
	@Order(7)
	void receivedImsReuseTheChatStripTagsAndMarkTheBuddy() throws Exception {
		// The open chat is fetched to check that incoming messages reuse it rather than opening
		// another.
		BuddyEntry chat = midlet.getBuddyList().getChatWindow("bob", false);
		bob.client.sendIm("alice", "<b>one</b>");
		bob.client.sendIm("alice", "two");
		// Four lines means the two sent in the previous test and the two received here; the tag in
		// "<b>one</b>" is stripped, and the mark moves bob's row to the top.
		await(() -> chat.size() == 4 && row(0).equals("[*]bob"));
		assertEquals("bob: one", ((Divider) chat.getItem(2)).getText());
		assertEquals("bob: two", ((Divider) chat.getItem(3)).getText());
		assertEquals("[*]bob", row(0));
		assertSame(chat, midlet.getBuddyList().getChatWindow("bob", false));
	}

	@Test
	@Order(8)
	void chatCommandsSwitchChatsReturnAndEnd() throws Exception {
		// Carol's message marks her row and puts it first, which select and the chat tabs rely on.
		Buddy carol = new Buddy("carol", "singer");
		await(() -> midlet.getBuddyList().size() == 2);
		carol.client.sendIm("alice", "hello");
		await(() -> row(0).equals("[*]carol"));
		select("carol");
		run("menu Send IM");
		assertEquals("carol", current().getTitle());
		// After the two tab switches bob's chat shows, and ending it closes only that chat,
		// leaving carol's as the one remaining tab.
		run("menu Next Tab");
		run("key 52");
		run("menu Next Tab");
		assertEquals("bob", current().getTitle());
		run("menu End Conversation");
		assertSame(midlet.getBuddyList(), current());
		assertNull(midlet.getBuddyList().getChatWindow("bob", false));
		assertEquals(1, BuddyListScreen.getChatTabs().size());
		// A buddy whose chat is open stays listed, offline, when signing off.
		carol.client.close();
		await(() -> icon("carol") == Icons.get("aimOffline"));
		assertEquals(2, midlet.getBuddyList().size());
	}

	/** Rolls the focus up or down the buddy list to the buddy's row. */
	static void select(String buddy) {
		BuddyListScreen list = midlet.getBuddyList();
		// At most five rolls, up when the buddy's row lies above the selection and down otherwise.
		for (int i = 0; i < 5 && !buddy.equals(list.getSelectedBuddy()); i++) {
			run(list.findBuddyPos(buddy) < list.getSelectedIndex() ? "roll -1" : "roll 1");
		}
		assertEquals(buddy, list.getSelectedBuddy());
	}

	@Test
	@Order(9)
	void getInfoAsksTheServerAndOpensItsUrl() throws Exception {
		select("bob");
		// The URL the program opens for bob's info must end in "info?user=bob".
		run("menu Get Info");
		await(() -> serverGot("toc_get_info bob"));
		await(() -> {
			synchronized (requests) {
				return requests.stream().anyMatch(r -> r.endsWith("info?user=bob"));
			}
		});
		// Splitting with -1 keeps empty pieces at the ends, so pieces minus one counts
		// occurrences: "A\nGet Info\nB" gives two pieces and one Get Info in the menu.
		Thread.sleep(100);
		assertEquals(1, run("menu").split("Get Info", -1).length - 1);
	}

	@Test
	@Order(10)
	void setAwayAndNotAwaySwapAndTellTheServer() throws Exception {
		// Set Away sends the default away text in quotes and swaps the menu item to Not Away; bob
		// sees alice's update carry the " OU" class.
		run("menu Set Away");
		await(() -> serverGot("toc_set_away \"Sorry, I am away from my phone right now.\""));
		assertTrue(run("menu").contains("Not Away"));
		assertFalse(run("menu").contains("Set Away"));
		await(() -> bob.got("UPDATE_BUDDY2:alice:T:0:") && bob.got(" OU:0"));
		run("menu Not Away");
		await(() -> serverGot("toc_set_away \"\""));
		assertTrue(run("menu").contains("Set Away"));
		assertFalse(run("menu").contains("Not Away"));
	}

	@Test
	@Order(11)
	void notificationsPlayTonesAsTheSettingsSay() throws Exception {
		// Mark changes the focused option, six rolls down, Mark again; the rest of the test shows
		// the result: a buddy leaving plays no tone and one signing on plays exactly one.
		run("menu Settings");
		run("menu Mark");
		for (int i = 0; i < 6; i++) {
			run("roll 1");
		}
		run("menu Mark");
		run("menu Save Settings");
		assertSame(midlet.getBuddyList(), current());
		int before = ToneRecorder.tones.get();
		bob.client.close();
		await(() -> icon("bob") == null);
		assertEquals(before, ToneRecorder.tones.get());
		// The new connection replaces the static bob for all later tests.
		bob = new Buddy("bob", "builder");
		await(() -> ToneRecorder.tones.get() == before + 1);
	}

	@Test
	@Order(12)
	void addBuddySendsTheNewBuddyOrShowsAnErrorForAnEmptyName() throws Exception {
		run("menu Add Buddy");
		assertSame(midlet.addBuddyForm, current());
		// With the name empty, the form shows an alert and OK returns to the buddy list, not to
		// the form.
		run("menu Add This Buddy");
		assertEquals("You can't not set a buddy name and buddy group", alertText());
		run("menu OK");
		assertSame(midlet.getBuddyList(), current());
		run("menu Add Buddy");
		run("type dave");
		run("menu Add This Buddy");
		// The Java escape "\\n" matches a literal backslash and n in the server's log line.
		await(() -> serverGot("toc2_new_buddies {g:Buddies\\nb:dave\\n}"));
		assertSame(midlet.getBuddyList(), current());
	}

	@Test
	@Order(13)
	void removeBuddySendsItsGroupAndDropsTheRow() throws Exception {
		select("bob");
		run("menu Remove Buddy");
		await(() -> serverGot("toc2_remove_buddy bob \"Buddies\""));
		assertNull(icon("bob"));
	}

	@Test
	@Order(14)
	void settingsSaveSendsPrivacyAndProfileOrCancelReturns() throws Exception {
		run("menu Settings");
		assertSame(midlet.settingsTabs, current());
		// Cancel leaves the settings unsaved and returns to the list.
		run("menu Cancel");
		assertSame(midlet.getBuddyList(), current());

		run("menu Settings");
		for (int i = 0; i < 2; i++) {
			run("roll 1");
		}
		run("click");
		// Choosing privacy item 1 is sent to the server as pdmode 2 on save.
		assertEquals(1, midlet.privacyGroup.getSelectedIndex());
		run("key -1203");
		run("type likes tea");
		run("key -1203");
		run("menu Mark");
		run("roll 1");
		run("roll 1");
		run("menu Toggle Size");
		// Large is stored as "2" under "chatfont".
		assertEquals("Large", midlet.fontSizeLabel.getText());
		run("menu Save Settings");
		await(() -> serverGot("toc2_set_pdmode 2"));
		await(() -> serverGot("toc_set_info \" likes tea\""));
		assertEquals("2", new ChatRecordStore().loadEntry("jonnychat", "chatfont"));
		assertSame(midlet.getBuddyList(), current());

		// Time stamps, now marked, lead each line of a chat.
		select("carol");
		run("menu Send IM");
		run("type tea?");
		run("menu Send IM");
		BuddyEntry chat = (BuddyEntry) current();
		String line = ((Divider) chat.getItem(chat.size() - 1)).getText();
		// The pattern asks for a time stamp such as "(9:05) " before the line: one or more hour
		// digits and two minute digits.
		assertTrue(line.matches("\\(\\d+:\\d\\d\\) You: tea\\?"), line);
		run("menu Buddy List");
	}

	@Test
	@Order(15)
	void signOffReturnsToTheSignOnFormAndCloses() throws Exception {
		// Signed on elsewhere, the server closes this connection: the program says so and signs off.
		Buddy elsewhere = new Buddy("alice", "wonderland");
		await(() -> current() instanceof AlertScreen);
		assertEquals("Network Error: Connection was lost", alertText());
		run("menu OK");
		elsewhere.client.close();
		signOn("wonderland", false);
		await(() -> current() == midlet.getBuddyList());
		// Clearing bob's messages makes the later check count only the update sent by this
		// sign-off.
		bob.received.clear();

		// Signing off shows the form at once, so no wait is needed, and empties the buddy list.
		run("menu Sign Off");
		assertSame(midlet.signOnForm, current());
		await(() -> bob.got("UPDATE_BUDDY2:alice:F:"));
		assertEquals(0, midlet.getBuddyList().size());
	}

	@Test
	@Order(16)
	void rememberedSignOnFillsTheFormAtTheNextStartUntilRememberMeIsCleared() throws Exception {
		// A fresh midlet reads what the store holds at start: user, password, port, Remember Me,
		// font size and the first chat option.
		HelloMidlet next = new HelloMidlet();
		next.startApp();
		assertEquals("alice", next.userNameField.getText());
		assertEquals("wonderland", next.passwordField.getText());
		assertEquals(String.valueOf(server.getPort()), next.tocPortField.getText());
		assertTrue(next.rememberMe.isSelected(0));
		assertEquals("Large", next.fontSizeLabel.getText());
		assertTrue(next.chatOptions.isSelected(0));
		// Takes the fresh midlet's form off the device so the session's own form is current again.
		device.popScreen(next.signOnForm);

		// Remember Me was still ticked, so the click unticks it, and signing on then clears the
		// stored user and password.
		signOn("wonderland", true);
		assertFalse(midlet.rememberMe.isSelected(0));
		await(() -> current() == midlet.getBuddyList());
		assertNull(new ChatRecordStore().loadEntry("jonnychat", "user"));
		assertNull(new ChatRecordStore().loadEntry("jonnychat", "pass"));
	}

	@Test
	@Order(17)
	@SuppressWarnings("removal")
	void exitSignsOffAndEndsTheProgram() throws Exception {
		List<Integer> exits = new Vector<>();
		// Every System.exit becomes a recorded SecurityException, while checkPermission allows
		// everything else so only exit is blocked.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(java.security.Permission permission) {
			}

			public void checkExit(int status) {
				exits.add(status);
				throw new SecurityException("exit " + status);
			}
		});
		try {
			run("menu Sign Off");
			// Exit calls System.exit(0) on the device's thread, so the exception comes back out of
			// run.
			assertThrows(SecurityException.class, () -> run("menu Exit"));
		} finally {
			// Removed in finally so a failing assertion cannot leave exit blocked for the rest of
			// the JVM.
			System.setSecurityManager(null);
		}
		// Exactly one exit, with status 0, and the sign-on form is still the screen.
		assertEquals(List.of(0), exits);
		assertSame(midlet.signOnForm, current());
	}
}
