/*
 * Logs in through a Connection on a background thread, then reads server messages in a loop with a
 * 150 ms pause. Each message goes by its type to a handler that parses the colon- or
 * newline-separated data and updates the midlet or its buddy list. The running flag ends the loop,
 * and the send methods pass outgoing data to the same connection.
 */
import java.io.InterruptedIOException;
import java.util.Vector;

/**
 * This Class is in charge of polling the server.
 */
public class PollThread extends Thread {

  private String username;

  private String password;

  private Connection connection;

  /**
   * Cleared by stop or a failed login; volatile so the loop sees a change made from another
   * thread.
   */
  private volatile boolean running = true;

  private Vector pending = null;

  private HelloMidlet midlet;
  private int port = 9898;

  public PollThread(String username, String password, HelloMidlet midlet, int port) {
    this.username = username;
    this.password = password;
    this.midlet = midlet;
    this.port = port;
  }

  public void run() {


    if (connection == null)
      connection = new Connection();
    connection.setPort(port);
    /**
     * Authorize the user
     */


    running = true;

    try {
      pending = new Vector();
      // On failure the decoded last response is shown and running is cleared, so the poll loop
      // never starts.
      if (connection.login(username, password)) {
        midlet.loginSucceeded();

      } else {
        String error = new ErrorDecoder().decode(connection.getLastResponse().trim());
        midlet.showError("Network Error: " + error);
        connection = null;
        running = false;
      }
    } catch (Exception e) {
      midlet.showError(connection.getLastResponse());
      connection = null;
      running = false;
    }



    try {

      while (running) {

        try {
          Message m;
          // Java only allows catching a checked exception the try block can throw; this
          // never-taken throw keeps the InterruptedIOException handler legal.
          if (false)
            throw new java.io.InterruptedIOException();
          m = connection.readMessage();

          if (m != null) {
            if (m.getType().equals("UPDATE_BUDDY2")) {
              handleUpdateBuddy(m);
            } else if (m.getType().equals("IM_IN2")) {
              handleIm(m);
            } else if (m.getType().equals("CONFIG2")) {
              handleConfig(m);
            } else if (m.getType().equals("GOTO_URL")) {
              handleGotoUrl(m);
            } else {
              System.out.println(m.getType());
            }
          }

        } catch (java.io.InterruptedIOException u) {
          // An interrupted read while still running means the link dropped; after stop the
          // interruption stays silent.
          if (running) {
            midlet.showError("Network Error: Connection was lost");
            midlet.disconnect();
          }
        } catch (Exception ignored) {
        }

        // Yields and sleeps between reads so polling does not hold the CPU.
        yield();
        pause(150);

      }
    } catch (Exception e) {
      System.out.println("TOC Thread: " + e.toString());
    }

  }

  /**
   * Data lines starting m: set the privacy mode, g: opens a group, and each b: buddy goes under
   * the latest group, or Default before any g: line. For example g:Work then b:ann files ann under
   * Work.
   */
  private synchronized void handleConfig(Message m) {
    String data = m.getData();
    String buddyGroup = "Default";

    String mode = "";


    Tokenizer t = new Tokenizer(data, "\n");
    while (t.hasMoreTokens()) {

      String line = t.nextToken();

      if (line.indexOf("m:") == 0) {
        midlet.setPrivacyMode(
          Integer.parseInt(
          line.substring(2, line.length()))

        );
      }

      if (line.indexOf("g:") == 0) {
        if (!buddyGroup.equals(line.substring(2, line.length()))) {
          mode = "";
        }
        buddyGroup = line.substring(2, line.length());
      }

      if (line.indexOf("b:") == 0) {
        midlet.setBuddyGroup(line.substring(2, line.length()), buddyGroup);
      }

    }
    midlet.updateProfile();

  }

  private synchronized void handleGotoUrl(Message m) {

    // Keeps everything after the first colon, so x:path gives path, which is appended to the base
    // address.
    String url = m.getData().substring(
        m.getData().indexOf(":") + 1,
        m.getData().length()
        );
    System.out.println(url);
    midlet.openUrl("http://aimexpress.oscar.aol.com/" + url);
    midlet.addGetInfoCommand();
  }

  /**
   * Synchronized, so a send never overlaps a handler or getConnection holding this object's lock.
   */
  public synchronized void sendMessage(String message) {
    connection.sendMessage(message);
  }

  public void sendPacket(String packet) {
    connection.sendPacket(packet);
  }

  public void stop() {
    running = false;
    System.out.println("Closing");
  }

  public void sendLogin(String username, String password) {
    connection.sendLogin(username, password);
  }

  public void sendIm(String name, String message) {
    connection.sendIm(name, message);
  }

  /**
   * Trace for bob:F:x:hi: the name is bob, the automation flag F, the third field is dropped and
   * the message is hi. Colons later in the text survive, since only the first one after that field
   * is searched.
   */
  private synchronized void handleIm(Message m) {
    String data = m.getData();
    String username = data.substring(0, data.indexOf(":"));
    data = data.substring(data.indexOf(":") + 1, data.length());
    String automation = data.substring(0, 1);
    data = data.substring(data.indexOf(":") + 1, data.length());
    String message = data.substring(data.indexOf(":") + 1, data.length());

    midlet.receiveBuddyMessage(username, message);
  }


  /**
   * Trace for bob:T:5:uc:9: the name is bob and the online flag T. The final :9 is cut, leaving uc
   * as the user class. An f or F flag marks the buddy offline instead, and parse errors are
   * printed.
   */
  private synchronized void handleUpdateBuddy(Message m) {
    try {
      String data = m.getData();
      String buddyName = data.substring(0, data.indexOf(":"));
      data = data.substring(data.indexOf(":") + 1, data.length());

      String buddyOnline = data.substring(0, 1);
      // Drops the last field, so the user class is taken from the second-to-last colon-separated
      // field.
      data = data.substring(0, data.lastIndexOf(':'));
      String userClass = data.substring(data.lastIndexOf(':') + 1, data.length());

      if (!buddyOnline.toLowerCase().equals("f")) {
        midlet.getBuddyList().updateBuddy(buddyName, buddyOnline, userClass, 0);
      } else {
        midlet.getBuddyList().setOnline(buddyName, false);
      }
    } catch (Exception e) {
      System.out.println("updateBuddy: " + e.toString());
    }

  }

  private void pause(int millis) {
    try {
      sleep(millis);
    } catch (Exception e) {
      System.out.println(e.toString());
    }

  }

  public synchronized Connection getConnection() {
    return connection;
    }

}
