import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import tocserver.TocServer;

/** TocClient against the TOC server stand-in; the JVM needs -Djdk.net.hosts.file=stubs/hosts. */
class TocClientTest
{
	private TocServer server;

	@BeforeEach
	void startServer() throws Exception
	{
		server = new TocServer(0, "stubs/tocserver/accounts.txt");
		server.start();
	}

	@AfterEach
	void stopServer()
	{
		server.stop();
	}

	private TocClient client()
	{
		TocClient c = new TocClient();
		c.setPort(server.getPort());
		return c;
	}

	@Test
	void signsOnAndExchangesIms() throws Exception
	{
		TocClient alice = client();
		assertTrue(alice.signOn("alice", "wonderland"));
		assertEquals("CONFIG2", alice.readMessage().getCommand());
		TocClient bob = client();
		assertTrue(bob.signOn("bob", "builder"));

		bob.sendIm("Alice", "hello \"alice\"");
		TocMessage m;
		do
		{
			m = alice.readMessage();
		} while (!m.getType().equals("IM_IN2"));
		assertEquals("bob:F:F:hello \"alice\"", m.getBody());
		alice.close();
		bob.close();
	}

	@Test
	void wrongPasswordGivesServerError() throws Exception
	{
		TocClient carol = client();
		assertFalse(carol.signOn("carol", "wrong"));
		assertEquals("980", carol.getErrorMessage());
	}
}
