/*
 * Record store filter that accepts a record only when its text before the first '|' equals the
 * given name, ignoring case.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordFilter;

class RecordNameFilter implements RecordFilter {

	private String prefix = null;
	private ByteArrayInputStream stream = null;
	private DataInputStream dataStream = null;
	
	public RecordNameFilter(String prefix) {
		this.prefix = prefix.toLowerCase();
	}
	
	public boolean matches(byte[] data) {
		String strData = new String(data).toLowerCase();
		String tokenData = strData.substring(0, strData.indexOf("|"));
		
        // The indexOf and length tests together require an exact match: name "bob" accepts "BOB|x"
        // but rejects "bobby|x".
        if (tokenData != null 
        	&& tokenData.indexOf(this.prefix) == 0
        	&& tokenData.length() == this.prefix.length()) {
			return true;
		} else {
			return false;
		}
	}

}
