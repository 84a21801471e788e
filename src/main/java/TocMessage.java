/**
 * One message from the TOC server: the command before the first colon and the body after it.
 */
public class TocMessage
{
	private String command;
	private String body;

	public TocMessage(String command, String body)
	{
		this.command = command;
		this.body = body;
	}

	public String getCommand()
	{
		return command;
	}

	/** The message type is its command. */
	public String getType()
	{
		return command;
	}

	public String getBody()
	{
		return body;
	}
}
