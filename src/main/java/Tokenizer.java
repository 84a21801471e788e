/*
 * Splits a string into tokens separated by any character of a delimiter set, and can also be used
 * as an Enumeration. found records whether a token starts at position. nextToken cuts at the next
 * delimiter and then skips the delimiters that follow, so runs of delimiters never yield empty
 * tokens: "a,,b" with "," gives "a" then "b".
 */
import java.util.Enumeration;
import java.util.NoSuchElementException;

/* A simple, fast implementation of tokenizer.
 */
 public class Tokenizer implements Enumeration {
 	/**
 	 * The list of delimiters we're using.
 	 */
 	private String delimiters;
 	private char[] chars;
 	private String source;
 	private int position;
 	private boolean found;
 	/**
 	 * Creates a new tokenizer.
 	 */
 	public Tokenizer(final String s, final String delims) {
 		reset(s, delims);
 	}
 	public void reset(final String s, final String delims) {
 		source = s;
 		delimiters = delims;
 		chars = s.toCharArray();
 		position = 0;
 		skipDelimiters(s, chars, delimiters);
 	}
 	/**
 	 * Reads through s from position until it's reached a non-delimiter.
 	 */
 	protected void skipDelimiters(final String text, final char[] chars, final String delims) {
 		for (; position < chars.length; ++position) {
			if ( delims.indexOf(chars[position]) == -1) {
				found = true;
				return;
			}
		}
		found = false;
	}
	public boolean hasMoreTokens() {
		return found;
	}
	public String nextToken() {
		// Calling this after the last token throws instead of returning null.
		if (!found) {
			throw new NoSuchElementException();
		}
		// The character at position is known not to be a delimiter, so the scan starts one past
		// it.
		int end = position + 1;
		final int length = chars.length;
		while (end < length && (delimiters.indexOf(chars[end]) == -1)) {
			++end;
		}
		if (end >= length) {
			final String token = source.substring(position);
			position = end++;
			skipDelimiters(source, chars, delimiters);
			return token;
		} else {
			final String token = source.substring(position, end);
			position = end++;
			skipDelimiters(source, chars, delimiters);
			return token;
		}
 	}
	public boolean hasMoreElements() { return hasMoreTokens(); }
	public Object nextElement() { return nextToken(); }
 }
