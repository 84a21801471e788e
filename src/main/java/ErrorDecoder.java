/**
 * Decodes ErrorCodes
 */

public class ErrorDecoder {

    /** Decodes the error given as the string form of its code. */
    public String getMessage(String errorcode) {
        // Any parse failure, such as a null, empty or non-numeric string, yields the same text as
        // an unrecognised number, so callers get text rather than an exception.
        try {
            return getMessage(Integer.parseInt(errorcode));
        } catch (Exception e) {
            return "Unknown Error";
        }
    }


    /** Decodes the error given by its numeric code. */
    public String getMessage(int value) {
        // Recognised codes are 901-903, 911-914, 960-962, 970-983 and 989; any other value,
        // including gaps inside those runs, falls to the default.
        switch (value) {
            // By their texts, 901-903 and 960-962 report messages or buddies that could not be
            // reached or were rate limited.
            case 901:
                return "Buddy 1 not currently available";
            case 902:
                return "Warning of Member not currently available";
            case 903:
                return "A message has been dropped, you are exceeding the server speed limit";
            // 911-914 report general request and account errors.
            case 911:
                return "Error validating input";
            case 912:
                return "Invalid account";
            case 913:
                return "Error encountered while processing request";
            case 914:
                return "Service unavailable";
            case 960:
                return "You are sending message too fast to your Buddy";
            case 961:
                return "You missed an im because it was too big.";
            case 962:
                return "You missed an im because it was sent too fast.";
            // 970-979 report outcomes of directory lookups.
            case 970:
                return "Failure";
            case 971:
                return "Too many matches";
            case 972:
                return "Need more qualifiers";
            case 973:
                return "Dir service temporarily unavailable";
            case 974:
                return "Email lookup restricted";
            case 975:
                return "Keyword Ignored";
            case 976:
                return "No Keywords";
            case 977:
                return "Language not supported";
            case 978:
                return "Country not supported";
            case 979:
                return "Failure unknown";
            // 980-989 report sign-on failures.
            case 980:
                return "Incorrect nickname or password.";
            case 981:
                return "The service is temporarily unavailable.";
            case 982:
                return "Your warning level is currently too high to sign on.";
            case 983:
                return "You have been connecting and disconnecting too frequently.  Wait 10 minutes and try again.    If you continue to try, you will need to wait even longer.";
            case 989:
                return "An unknown signon error has occurred";
            // Same text as the parse-failure path of the String overload, so both kinds of unknown
            // input read alike.
            default:
                return "Unknown Error";
        }

    }

}
