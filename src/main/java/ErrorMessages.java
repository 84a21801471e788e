/** Error messages for server error codes. */
public class ErrorMessages{
	
	/**
	 * Takes no arguments and sets no state, so one instance can serve every lookup.
	 */
	public ErrorMessages(){}
	
	/**
	 * Parses the code as a decimal integer and looks it up. Any exception while parsing, such as
	 * for null, "" or "9x1", gives "Unknown Error", the same text as an unlisted code.
	 */
	public String getErrorMessage( String code ){
		try{
			return getErrorMessageForCode( Integer.parseInt(code) );
		} catch (Exception e){
			return("Unknown Error");
		}
	}
	
	/**
	 * Maps a numeric server error code to display text. For example, 980 gives "Incorrect nickname
	 * or password." and 990 falls to default. Only the listed codes between 901 and 989 have their
	 * own message.
	 */
	public String getErrorMessageForCode( int code ){
		// Every path through the switch assigns msg, default included, so this empty start value
		// is never returned.
		String msg = "";
		switch ( code ){
			case 901 :
				msg = "Buddy 1 not currently available";
				break; 
			case 902 : 
				msg="Warning of Member not currently available";
				break;
			case 903 :
				msg="A message has been dropped, you are exceeding the server speed limit";
				break;
			case 911 :
				msg="Error validating input"; 
				break;
			case 912:
				msg="Invalid account";
				break;
			case 913 :
				msg="Error encountered while processing request"; 
				break;
			case 914 :
				msg="Service unavailable"; 
				break;
			case 960 :
				msg="You are sending message too fast to your Buddy"; 
				break;
			case 961 :
				msg="You missed an im because it was too big."; 
				break;
			case 962 :
				msg="You missed an im because it was sent too fast."; 
				break;
			case 970 :
				msg="Failure";
				break;
			case 971 :
				msg ="Too many matches";
				break;
			case 972 :
				msg="Need more qualifiers";
				break;
			case 973 :
				msg="Dir service temporarily unavailable"; 
				break; 
			case 974 :
				msg="Email lookup restricted";
				break;
			case 975 :
				msg="Keyword Ignored";
				break;
			case 976 :
				msg="No Keywords";
				break;
			case 977 :
				msg="Language not supported";
				break;
			case 978 :
				msg="Country not supported";
				break;
			case 979 :
				msg="Failure unknown";
				break;
			case 980 :
				msg="Incorrect nickname or password.";
				break;
			case 981 :
				msg="The service is temporarily unavailable.";
				break;
			case 982 :
				msg="Your warning level is currently too high to sign on.";
				break;
			case 983 :
				msg="You have been connecting and disconnecting too frequently.  Wait 10 minutes and try again.    If you continue to try, you will need to wait even longer.";
				break;
			case 989 :
				msg="An unknown signon error has occurred";
				break;
			// Covers every unlisted code, including zero and negative values.
			default:
				msg="Unknown Error";
				break;
		}
		return msg;
	}
	
}
