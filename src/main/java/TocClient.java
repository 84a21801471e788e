/*
 * Runs a TOC2 chat session over a socket, wrapping every message in a FLAP frame: a '*' byte, a
 * frame type, a 16-bit sequence number and a 16-bit length, all big-endian. signOn must run first,
 * since it opens the socket and the streams every sender writes to, and it performs the handshake
 * in a fixed order. Commands go out as type 2 frames through sendFrame, which shares and advances
 * the sequence counter. readMessage splits incoming frames into command and body. Names are
 * normalized and free text escaped before going into commands.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

public class TocClient
{
	// Defaults for the TOC server
	private String tocHost = "toc.oscar.nina.bz";
	private int tocPort = 9898;
	public String loginHost = "login.oscar.nina.bz";
	public int loginPort = 29999;
	// and identifiers
	public String clientName = "English";
	public String clientId = "\"TIC:TOC2\"";
	public String xorKey = "Tic/Toc";

	/**
	 * Used by every outgoing frame and advanced after each one, wrapping from 0xffff back to 0.
	 */
	protected int sequence;
	protected SocketConnection socket;
	protected DataInputStream input;
	protected DataOutputStream output;
	protected String screenName;

	private String errorMessage = "";

	public String getErrorMessage()
	{
		return errorMessage;
	}

	/**
	 * Handshake order: the FLAPON line, the server's signon frame (read and discarded), our FLAP
	 * signon, toc2_signon, its reply, then toc_init_done. An ERROR reply stores its body for
	 * getErrorMessage and closes the connection.
	 */
	public boolean signOn(String username, String password) throws IOException
	{
		screenName = username;

		TocMessage reply;

		socket = (SocketConnection)Connector.open("socket://" + this.getHost() +
		":" + this.getPort());
		socket.setSocketOption(SocketConnection.KEEPALIVE, 100000);
		input = socket.openDataInputStream();
		output = socket.openDataOutputStream();

		// send FLAPON
		sendRaw("FLAPON\r\n\r\n");

		// read the FLAP signon frame from the server
		readFrame();

		// send our FLAP signon frame
		sendFlapSignon();

		// send the signon message
		sendFrame(2,
				"toc2_signon" + " " +
				loginHost + " " +
				loginPort + " " +
				normalizeName(username) + " " +
				roastPassword(password) + " " +
				clientName + " " +
				clientId + " " +
				0x00a0 + " " +
				computeTocHash(username, password));

		// get the signon acknowledgment msg
		reply = readMessage();
		if (reply.getCommand().equals("ERROR"))
		{
			errorMessage = reply.getBody();
			close();
			return false;
		}

		// send the client ready
		sendFrame(2, "toc_init_done");

		return true;
	}

	/**
	 * If one close throws, the later closes are skipped and the exception is swallowed.
	 */
	public void close()
	{
		try
		{
			socket.close();
			input.close();
			output.close();
		}
		catch (IOException e)
		{
		}
	}

	/**
	 * Uses only the first character of each string, mapped so 'a' is 1: user "a" with password "a"
	 * gives base 746512 and a result of 72411664. An empty string throws, and the int arithmetic
	 * wraps on overflow.
	 */
	public int computeTocHash(String user, String pass)
	{
		int userChar, passChar, base;

		userChar = user.charAt(0) - 96;
		passChar = pass.charAt(0) - 96;
		base = userChar * 7696 + 738816;

		return passChar * base - base + userChar * 746512 + 71665152;
	}

	private void incrementSequence() {
		sequence++;
		sequence &= 0xffff;
	}

	/**
	 * XORs each character with a repeating key and appends the result in hex, padding single
	 * digits, so an XOR value of 5 is written as "05" after the "0x" prefix.
	 */
	private static String roastPassword(String pass)
	{
		String m_key = "Tic/Toc";
		String rpass = "";
		rpass += "0x";
		for (int i = 0; i < pass.length(); i++)
		{
			String next = Integer.toHexString(pass.charAt(i) ^ m_key.charAt(i % m_key.length()));
			if (next.length() < 2) rpass = rpass + "0";
			rpass = rpass + next;
		}
		return rpass;
	}

	protected void sendRaw(String msg) throws IOException
	{
		output.write(msg.getBytes());
		output.flush();
	}

	/**
	 * Big-endian: 0x1234 is written as 0x12 and then 0x34.
	 */
	protected void writeShort(short data) throws IOException
	{
		byte high = (byte)((data >> 8) & 0xFF);
		byte low = (byte)(data & 0xFF);

		output.write(high);
		output.write(low);
	}

	protected void sendFlapSignon() throws IOException
	{
		// The 8 counts the six fixed bytes below plus the two-byte name length written before the
		// name.
		int len = 8 + screenName.length();

		output.write('*');
		output.write(1);
		writeShort((short)sequence);
		writeShort((short)len);

		output.write(0x00);
		output.write(0x00);
		output.write(0x00);
		output.write(0x01);
		output.write(0x00);
		output.write(0x01);

		writeShort((short)screenName.length());
		output.write(screenName.getBytes());
		output.flush();

		incrementSequence();
	}

	protected void sendFrame(int message_type, String msg) throws IOException
	{
		byte[] data = msg.getBytes();
		// The length includes the trailing zero byte, so "toc_init_done" (13 bytes) is sent with
		// length 14.
		int len = data.length + 1;

		output.write('*');
		output.write((byte) message_type);
		writeShort((short)sequence);
		writeShort((short)len);
		output.write(data);
		output.write(0);
		output.flush();

		incrementSequence();
	}

	protected String readFrame() throws IOException
	{
		byte[] head = new byte[1];

		input.readFully(head);
		if (head[0] != '*')
		{
			return null;
		}

		// frame type and sequence number
		input.read();
		input.read();
		input.read();

		// length
		int msgLength = input.read() * 256 + input.read();
		byte[] msg = new byte[msgLength];

		input.readFully(msg);

		return new String(msg);
	}

/**
   * Get the next incoming message.
   *
   * @return A TocMessage object describing the message, or null if
   *         no valid frame or message could be read.
   */
public TocMessage readMessage() throws IOException
{
	while (true)
	{
		String msg_str;

		msg_str = readFrame();
		if (msg_str == null) return null;

		// Everything after the first colon stays in the body: "IM_IN2:bob:F:F:hi" gives command
		// "IM_IN2" and body "bob:F:F:hi". With no colon, substring throws
		// StringIndexOutOfBoundsException, which the general handler turns into null.
		try
		{
			// split into command and body at the first colon
			String m_cmd = msg_str.substring(0, msg_str.indexOf(":"));
			String m_body = msg_str.substring(msg_str.indexOf(":") + 1, msg_str.length());
			return new TocMessage(m_cmd, m_body);
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
		}
		catch (Exception e)
		{
			return null;
		}
	}
}

  /** Set the client away message. */
public void setAway(String away_msg)
{
	try
	{
		// As in the other command senders, write failures are swallowed, so the caller gets no
		// sign that the command was lost.
		sendFrame(2, "toc_set_away \"" + this.escapeText(away_msg) + "\"");
	}
	catch (IOException e)
	{
	}
}

public void setInfo(String info)
{
	try
	{
		sendFrame(2, "toc_set_info \"" + this.escapeText(info) + "\"");
	}
	catch (IOException e)
	{
	}
}

public void removeBuddy(String buddy, String group)
{
	try
	{
		sendFrame(2, "toc2_remove_buddy " + this.normalizeName(buddy) + " " +
				"\"" + this.escapeText(group) + "\"");
	}
	catch (IOException e)
	{
	}
}

public void addBuddies(String buddy_list, String group)
{
	try
	{
		// normalizeName runs over the whole list and strips every space, so the names must be
		// separated by something else, such as newlines.
		sendFrame(2, "toc2_new_buddies {g:" + this.escapeText(group) + "\nb:" +
				this.normalizeName(buddy_list) + "\n}");
	}
	catch (IOException e)
	{
	}
}

public synchronized void sendIm(String user, String msg)
{
	try
	{
		sendFrame(2, "toc2_send_im " + this.normalizeName(user) + " \"" +
				this.escapeText(msg) + "\"");
	}
	catch (IOException e)
	{
	}
}

  /**
   * Remove spaces and convert to lowercase.
   */
protected String normalizeName(String username)
{
	// Only the space character is dropped, so "Bob Smith" becomes "bobsmith".
	String m_result = "";
	for (int i = 0; i < username.length(); i++)
	{
		if (username.charAt(i) != 0x20)
			m_result += Character.toLowerCase(username.charAt(i));
	}
	return m_result;
}

public void getInfo(String user)
{
	try
	{
		sendFrame(2, "toc_get_info " + this.normalizeName(user));
	}
	catch (IOException e)
	{
	}
}

protected String escapeText(String message)
{
	String m_result = "";
	for (int i = 0; i < message.length(); i++)
	{
		switch (message.charAt(i))
		{
		// A carriage return becomes <br>. Quotes, backslashes and braces get a backslash in front,
		// so a"b becomes a\"b and can sit inside a quoted or braced argument.
		case 0x0d:
			m_result += "<br>"; break;
		case 0x22:
		case 0x5c:
		case 0x7b:
		case 0x7d:
			// escape, then fall through to append the character itself
			m_result += "\\";
		default:
			m_result += message.charAt(i); break;
		}
	}
	return m_result;
}

/* -------------------------------------------------------------------- */

  /** Get the TOC server host this client connects to. */
public String getHost() {return tocHost;}

  /** Get the TOC server port this client connects to. */
public int getPort() {return tocPort;}

  /** Set the TOC server port this client connects to. */
public void setPort(int port) {tocPort = port;}

}
