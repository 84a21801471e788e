/*
 * Serves a TOC2 chat protocol over FLAP to local clients. One thread accepts sockets, and each
 * connection runs a Session that checks the sign-on and then answers commands while holding the
 * server's lock, which guards the shared account and online maps.
 */
package tocserver;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the AIM TOC server (toc.oscar.nina.bz, port 9898), which no longer exists.
 * A small TOC2 server over FLAP, written from what TocClient sends and TocThread parses.
 * Listens on 127.0.0.1; accounts come from a file with one account a line:
 * "name password group=buddy,buddy group=buddy" ('#' starts a comment line).
 * Changes to lists, profiles and privacy modes last as long as the server runs.
 *
 * Start: java -cp target/classes tocserver.TocServer [port] [accountsFile]
 */
public class TocServer implements Runnable
{
	static final String XOR_KEY = "Tic/Toc";

	/** An account from the accounts file. */
	static class Account
	{
		String name;
		String password;
		int pdmode = 1;
		String info = "";
		Map<String, List<String>> groups = new LinkedHashMap<>();

		boolean lists(String buddy)
		{
			for (List<String> b : groups.values())
				if (b.contains(buddy)) return true;
			return false;
		}
	}

	private final ServerSocket server;
	private final Map<String, Account> accounts = new HashMap<>();
	private final Map<String, Session> online = new HashMap<>();

	/** Binds 127.0.0.1:port (0 takes a free port) and reads the accounts file. */
	public TocServer(int port, String accountsFile) throws IOException
	{
		try (BufferedReader r = new BufferedReader(new FileReader(accountsFile)))
		{
			String line;
			while ((line = r.readLine()) != null)
			{
				String[] f = line.trim().split("\\s+");
				if (f.length < 2 || f[0].startsWith("#")) continue;
				Account a = new Account();
				a.name = normalize(f[0]);
				a.password = f[1];
				for (int i = 2; i < f.length; i++)
				{
					String[] g = f[i].split("=", 2);
					List<String> buddies = new ArrayList<>();
					if (g.length > 1)
						for (String b : g[1].split(","))
							if (!b.isEmpty()) buddies.add(normalize(b));
					a.groups.put(g[0], buddies);
				}
				accounts.put(a.name, a);
			}
		}
		// The server binds only the loopback address, so unlike the public AIM TOC service it
		// accepts connections from this machine alone.
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
	}

	public int getPort()
	{
		return server.getLocalPort();
	}

	/** Accepts clients on a background thread. */
	public void start()
	{
		Thread t = new Thread(this, "toc-accept");
		t.setDaemon(true);
		t.start();
	}

	public void run()
	{
		try
		{
			while (true)
			{
				Socket socket = server.accept();
				Thread t = new Thread(new Session(socket), "toc-client");
				t.setDaemon(true);
				t.start();
			}
		}
		catch (IOException e)
		{
			System.out.println("TOC server: " + e);
		}
	}

	/** Removes spaces and lowercases, as TocClient.normalizeName does. */
	static String normalize(String name)
	{
		return name.replace(" ", "").toLowerCase();
	}

	/** Undoes TocClient's roasting: "0x" and hex bytes, each XORed with the key. */
	static String unroast(String roasted)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; 2 + 2 * i + 2 <= roasted.length(); i++)
			sb.append((char)(Integer.parseInt(roasted.substring(2 + 2 * i, 4 + 2 * i), 16) ^ XOR_KEY.charAt(i % XOR_KEY.length())));
		return sb.toString();
	}

	/** The sign-on hash, computed the way TocClient.computeTocHash does. */
	static int hash(String user, String pass)
	{
		int userChar = user.charAt(0) - 96;
		int passChar = pass.charAt(0) - 96;
		int base = userChar * 7696 + 738816;
		return passChar * base - base + userChar * 746512 + 71665152;
	}

	/** Splits a command into words; "quoted" and {braced} arguments lose their backslash escapes. */
	static List<String> split(String line)
	{
		List<String> args = new ArrayList<>();
		int i = 0;
		while (i < line.length())
		{
			char c = line.charAt(i);
			if (c == ' ')
			{
				i++;
				continue;
			}
			char end = c == '"' ? '"' : c == '{' ? '}' : ' ';
			if (end != ' ') i++;
			StringBuilder sb = new StringBuilder();
			while (i < line.length() && line.charAt(i) != end)
			{
				if (line.charAt(i) == '\\' && i + 1 < line.length()) i++;
				sb.append(line.charAt(i++));
			}
			i++;
			args.add(sb.toString());
		}
		return args;
	}

	/** One client connection. */
	class Session implements Runnable
	{
		Socket socket;
		DataInputStream in;
		OutputStream out;
		int sequence;
		Account account;
		boolean signedOn;
		boolean away;
		long signonTime;

		Session(Socket socket) throws IOException
		{
			this.socket = socket;
			in = new DataInputStream(socket.getInputStream());
			out = socket.getOutputStream();
		}

		public void run()
		{
			try
			{
				byte[] flapon = new byte[10];
				in.readFully(flapon);
				if (!new String(flapon, StandardCharsets.US_ASCII).equals("FLAPON\r\n\r\n")) return;
				send(1, new byte[] {0, 0, 0, 1});
				readFrame(); // the client's FLAP signon frame
				while (true)
				{
					String line = readFrame();
					if (line.endsWith("\0")) line = line.substring(0, line.length() - 1);
					System.out.println((account == null ? "-" : account.name) + "> " + line.replace("\n", "\\n"));
					if (!handle(split(line))) return;
				}
			}
			catch (IOException e)
			{
			}
			finally
			{
				signOff();
			}
		}

		/** Acts on one command; false ends the connection. */
		boolean handle(List<String> args) throws IOException
		{
			if (args.isEmpty()) return true;
			String cmd = args.get(0);
			synchronized (TocServer.this)
			{
				if (account == null)
				{
					if (!cmd.equals("toc2_signon") || args.size() < 9) return true;
					Account a = accounts.get(normalize(args.get(3)));
					if (a == null || a.password.isEmpty() || !a.password.equals(unroast(args.get(4)))
							|| !args.get(8).equals(String.valueOf(hash(normalize(args.get(3)), a.password))))
					{
						send("ERROR:980");
						return false;
					}
					account = a;
					send("SIGN_ON:TOC2.0");
				}
				else if (cmd.equals("toc_init_done"))
				{
					// The permit/deny mode is only stored and echoed in this CONFIG2 line. Unlike
					// the AIM server, this one never blocks a user because of it, and it never
					// serves back the profile saved by toc_set_info.
					StringBuilder config = new StringBuilder("CONFIG2:m:" + account.pdmode + "\n");
					for (Map.Entry<String, List<String>> g : account.groups.entrySet())
					{
						config.append("g:").append(g.getKey()).append("\n");
						for (String b : g.getValue()) config.append("b:").append(b).append("\n");
					}
					send(config.toString());
					for (List<String> buddies : account.groups.values())
						for (String b : buddies)
							if (online.containsKey(b)) send(update(online.get(b), true));
					Session old = online.put(account.name, this);
					if (old != null) old.close();
					signedOn = true;
					signonTime = System.currentTimeMillis() / 1000;
					tellWatchers(true);
				}
				else if (cmd.equals("toc_set_away"))
				{
					away = args.size() > 1 && !args.get(1).isEmpty();
					tellWatchers(true);
				}
				else if (cmd.equals("toc2_send_im") && args.size() > 2)
				{
					Session to = online.get(normalize(args.get(1)));
					if (to == null)
						send("ERROR:901:" + args.get(1));
					else
						to.send("IM_IN2:" + account.name + ":F:F:" + args.get(2));
				}
				else if (cmd.equals("toc2_new_buddies") && args.size() > 1)
				{
					String group = "Buddies";
					for (String l : args.get(1).split("\n"))
					{
						if (l.startsWith("g:"))
							group = l.substring(2);
						else if (l.startsWith("b:"))
						{
							String b = normalize(l.substring(2));
							account.groups.computeIfAbsent(group, k -> new ArrayList<>());
							if (account.groups.get(group).contains(b)) continue;
							account.groups.get(group).add(b);
							if (online.containsKey(b)) send(update(online.get(b), true));
						}
					}
				}
				else if (cmd.equals("toc2_remove_buddy") && args.size() > 2)
				{
					List<String> buddies = account.groups.get(args.get(args.size() - 1));
					if (buddies != null)
						for (String b : args.subList(1, args.size() - 1)) buddies.remove(normalize(b));
				}
				else if (cmd.equals("toc_set_info") && args.size() > 1)
					account.info = args.get(1);
				else if (cmd.equals("toc_get_info") && args.size() > 1)
					send("GOTO_URL:" + normalize(args.get(1)) + ":info?user=" + normalize(args.get(1)));
				else if (cmd.equals("toc2_set_pdmode") && args.size() > 1)
					account.pdmode = Integer.parseInt(args.get(1));
			}
			return true;
		}

		/** UPDATE_BUDDY2:name:online:warning:signon time:idle:user class:status */
		String update(Session s, boolean on)
		{
			// The warning level and idle time are always sent as 0, where the AIM server reported
			// each user's real values.
			return "UPDATE_BUDDY2:" + s.account.name + ":" + (on ? "T" : "F") + ":0:" + s.signonTime + ":0:"
					+ (s.away ? " OU" : " O") + ":0";
		}

		/** Sends this user's state to every signed-on user who lists it. */
		void tellWatchers(boolean on)
		{
			for (Session s : online.values())
				if (s != this && s.account.lists(account.name)) s.send(update(this, on));
		}

		void signOff()
		{
			synchronized (TocServer.this)
			{
				if (signedOn && online.get(account.name) == this)
				{
					online.remove(account.name);
					tellWatchers(false);
				}
			}
			close();
		}

		void close()
		{
			try
			{
				socket.close();
			}
			catch (IOException e)
			{
			}
		}

		String readFrame() throws IOException
		{
			if (in.readUnsignedByte() != '*') throw new IOException("not a FLAP frame");
			in.readUnsignedByte(); // frame type
			in.readUnsignedShort(); // sequence
			byte[] data = new byte[in.readUnsignedShort()];
			in.readFully(data);
			return new String(data, StandardCharsets.UTF_8);
		}

		/** Sends a data frame; a write failure drops the client, whose reader then signs it off. */
		void send(String msg)
		{
			try
			{
				send(2, msg.getBytes(StandardCharsets.UTF_8));
			}
			catch (IOException e)
			{
				close();
			}
		}

		synchronized void send(int type, byte[] data) throws IOException
		{
			byte[] frame = new byte[6 + data.length];
			frame[0] = '*';
			frame[1] = (byte)type;
			frame[2] = (byte)(sequence >> 8);
			frame[3] = (byte)sequence;
			frame[4] = (byte)(data.length >> 8);
			frame[5] = (byte)data.length;
			System.arraycopy(data, 0, frame, 6, data.length);
			out.write(frame);
			out.flush();
			sequence = (sequence + 1) & 0xffff;
		}
	}

	public static void main(String[] args) throws IOException
	{
		TocServer s = new TocServer(args.length > 0 ? Integer.parseInt(args[0]) : 9898,
				args.length > 1 ? args[1] : "stubs/tocserver/accounts.txt");
		System.out.println("TOC server on 127.0.0.1:" + s.getPort());
		s.run();
	}
}
