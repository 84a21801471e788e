import java.io.IOException;
import java.util.Vector;

/**
 * Signs on through TocClient, then polls messages and dispatches them by type until stop() clears
 * running.
 */
public class TocThread  extends Thread
	{
		private String screenName;
		private String password;
		
		// TOC Client
		private TocClient connection;
		// Maintains the tocThread
		private volatile boolean running = true;		
		private Vector messages = null;
		private HelloMidlet midlet;
		private int port = 9898;
		
		public TocThread(String screenName, String password,HelloMidlet midlet,int port)
		{
			this.screenName = screenName;
			this.password = password;
			this.midlet = midlet;
			this.port = port;
		}

  public void run(){
  	// An existing connection is reused. A failed sign-on sets it to null.
  	if (connection == null) 
  		connection = new TocClient();
  		
  	connection.setPort(port);
  	
	running = true;

	try
	{
		messages = new Vector();
		
		// Connect to the AIM server
		if (connection.signOn(screenName,password)) {

			// Refresh the buddy list
	    	midlet.refreshBuddyList();
	    	
		} else {
			String error =  new ErrorMessages().getErrorMessage(connection.getErrorMessage().trim());

			midlet.showError("Network Error: " + error);

			connection = null;
			running = false;
		}
	} catch(Exception e)
	{
		midlet.showError(connection.getErrorMessage());

		connection = null;
		running = false;
	}

  try {
	// After a failed sign-on, running is false and the loop never runs.
	while(running)
	{
		TocMessage message = null;
		
		try
		{
			if (true) {
				// read from the toc server
				message = connection.readMessage();
	
				// if a message is present process it
				if(message != null)
				{
					if(message.getType().equals("UPDATE_BUDDY2")) {
						handleUpdateBuddy(message); 
	
					} else if(message.getType().equals("IM_IN2")) {
						handleImIn(message);
					} else if (message.getType().equals("CONFIG2")) {
						handleConfig(message);
					} else if (message.getType().equals("GOTO_URL")) {
						handleGotoUrl(message);
					} else {	
	
						System.out.println(message.getType());
					}
				}
			}
		}
		catch(IOException e)
		{
			// A failed read (a timeout, a closed connection) counts as a lost connection only while
			// running, so the close after stop() shows no error.
			if (running) {
				midlet.disconnect();
				midlet.showError("Network Error: Connection was lost");
			}
		}
		catch(Exception e)
		{
		
		}

		// make sure we don't steal too much resources from midp
		if(message == null || ( message != null && message.getType().equals("")) )
			pause(450);
			
			// Sleeps when idle, and yields every pass so the UI thread gets a turn even while
			// messages keep arriving.
			Thread.yield();
		}
	}catch (Exception e) {
		System.out.println("TOC Thread: "+e.toString());
	}
  }
	/**
	 * The config body is split into lines. "m:" sets the priority. "g:" starts a group that
	 * applies to the "b:" lines after it. Buddies listed before any "g:" go to "Default". A
	 * non-numeric "m:" value throws NumberFormatException out of this method.
	 */
	private synchronized void handleConfig(TocMessage message){
	
		String config = message.getBody();
		String group = "Default";
		Tokenizer cmds = new Tokenizer(config,"\n");
		while (cmds.hasMoreTokens()){
			
			String cmd = cmds.nextToken();
	
			if (cmd.indexOf("m:") == 0) {
				midlet.setPrivacyMode(Integer.parseInt(cmd.substring(2,cmd.length())));
			}
			
			if (cmd.indexOf("g:") == 0) {
				// Set new group
				if (!group.equals(cmd.substring(2,cmd.length()))) {
				}
				group = cmd.substring(2,cmd.length());
			}
			
			if (cmd.indexOf("b:") == 0) {
				// Append to buddylist
					midlet.setBuddyGroup(cmd.substring(2,cmd.length()),group);
			}
		}
	 	midlet.updateProfile();
	}
	private synchronized void handleGotoUrl(TocMessage message) {


		// Passes everything after the first colon of the body.
		String command = message.getBody().substring(message.getBody().indexOf(":")+1,message.getBody().length());
		System.out.println(command);

		midlet.handleRequest("http://aimexpress.oscar.aol.com/" + command);
		midlet.addGetInfoCmd();
	}
	public synchronized void sendInfo(String info)
		{
		connection.setInfo(info);
		}
	public void sendAway(String awayMessage) {
		connection.setAway(awayMessage);
	}
	/** Sends the privacy mode (Thread.setPriority is final, hence the name). */
	public void sendPriority(int priority) {
		try {
			connection.sendFrame(2, "toc2_set_pdmode " + priority);
		} catch (Exception e) {
		}
	}
	public void stopThread()
		{
			running = false;
			
			System.out.println("Closing");
		}
	public void sendIm(String buddyName, String messageIn)
		{
			connection.sendIm(buddyName,messageIn);
		}
	public void sendBuddyAdd(String buddyName, String group)
		{
			connection.addBuddies(buddyName,group);
		}
	/**
	 * Splits the body on colons. "user1:F:x:hello" gives username "user1", automation "F" and
	 * text "hello", which is everything after the third colon.
	 */
	private synchronized void handleImIn(TocMessage message) {
		String username;
		// The buddy's message is the stuff after the third colon
		username = message.getBody();
			String rest;
			username = username.substring(0,username.indexOf(":"));
			rest = message.getBody();
			rest = rest.substring(rest.indexOf(":") +1,rest.length());
			String automation = rest.substring(0,1);
			rest = rest.substring(rest.indexOf(":")+1,rest.length());
			String text = rest.substring(rest.indexOf(":")+1,rest.length());

			midlet.receiveMessage(username,text);
	}
	/**
	 * The name is the text before the first colon, with spaces removed: "my buddy" becomes
	 * "mybuddy".
	 */
	private synchronized void handleUpdateBuddy(TocMessage message) {
		try {
		String buddyName = message.getBody();
		String status = "";
		String buddyNameNew = "";
	
		// All this just to get the buddy name
		
		buddyName = buddyName.substring(0,buddyName.indexOf(":"));	
		
		while (buddyName.indexOf(" ") > 0) {
			buddyNameNew += buddyName.substring(0,buddyName.indexOf(" "));
			buddyNameNew += buddyName.substring(buddyName.indexOf(" ")+1,buddyName.length());
			buddyName = buddyNameNew;
			buddyNameNew = "";
		}
		status = message.getBody();
		status = status.substring(status.indexOf(":") + 1,status.length());
		// The first character after the name; "f" in either case means offline.
		String online = status.substring(0,1);
		// Takes the user class, the field just before the last colon. For "T:0:123:0: OU:0" this is
		// " OU". It is passed as updateBuddy's status argument.
		String userClass = status.substring(0,status.lastIndexOf(':'));
		userClass = userClass.substring(userClass.lastIndexOf(':')+1,userClass.length());

		if (!online.toLowerCase().equals("f"))
			midlet.getBuddyList().updateBuddy(buddyName,online,userClass,0);
		else 
			midlet.getBuddyList().markOffline(buddyName,false);
		} catch (Exception e) {
			System.out.println("updateBuddy: " + e.toString());
		}
	}
	/**
	 * An interrupted sleep is printed and swallowed.
	 */
	private void pause(int sleepLength)
		{
			try
			{
				sleep(sleepLength);
			} catch(Exception e)
			{
				System.out.println(e.toString());
			}
		}	
	public synchronized TocClient getConnection() { return connection; }		
}
