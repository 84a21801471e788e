/*
 * Keeps one text value per prefix in the record store named "pocketChat", opening and closing it
 * on each call. Each record holds the prefix, a bar and the value. saveEntry deletes the records
 * that RecordNameFilter matches for the prefix, then adds the new one. loadEntry returns the text
 * after the first bar of the first match. deleteEntries removes all matches. Failures are printed
 * and reported as false or null.
 */
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

// Class for dealing with the record store
public class ChatRecordStore {
	
	public ChatRecordStore() {

	}
	
	public boolean saveEntry(String key,String prefix,String value) {
		try {
			RecordStore rs = RecordStore.openRecordStore("pocketChat", true);
			RecordEnumeration re = rs.enumerateRecords(new RecordNameFilter(prefix),null, false);
			String messageEntry;
			byte[] rawMessages;

			// Earlier matches are deleted first, so a later loadEntry finds the value saved last.
			if (re.numRecords() > 0) {
				while (re.hasNextElement() ) {
					int id = re.nextRecordId();
					rs.deleteRecord(id);
				}
			}
			messageEntry = prefix + "|" + value;
			rawMessages = messageEntry.getBytes();
			rs.addRecord(rawMessages,0,rawMessages.length);
			rs.closeRecordStore();
			return true;			
		} catch (Exception e) {
			System.out.println(e.toString());
			
		}
		return false;
	}
	public String loadEntry(String key,String prefix) {

		try {
			RecordStore rs = RecordStore.openRecordStore("pocketChat", true);
			RecordEnumeration re = rs.enumerateRecords(new RecordNameFilter(prefix),null, false);
			String messageEntry;
			byte[] rawMessages;
			if (re.numRecords() > 0 && re.hasNextElement() ) {
				int id = re.nextRecordId();
				rawMessages = rs.getRecord(id);
				messageEntry = new String(rawMessages);
				rs.closeRecordStore();
				// For a record "name|hi:there" this returns "hi:there"; only the first bar splits.
				return messageEntry.substring(messageEntry.indexOf("|")+1,messageEntry.length());
			}
			// With no match, the store is closed and null is returned.
			rs.closeRecordStore();
		} catch (Exception e) {
			System.out.println(e.toString());
		}
		return null;
	}
	public void deleteEntries(String key,String prefix) {

		try {
			RecordStore rs = RecordStore.openRecordStore("pocketChat", true);
			RecordEnumeration re = rs.enumerateRecords(new RecordNameFilter(prefix),null, false);
			if (re.numRecords() > 0) {
				while (re.hasNextElement() ) {
					int id = re.nextRecordId();
					rs.deleteRecord(id);
				}
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}
}
