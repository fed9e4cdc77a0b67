/*
 * Stores one byte array per named MIDP record store, always as record 1 of that store. saveRecord
 * overwrites record 1 and adds it instead when it does not exist yet. loadRecord reads record 1,
 * and exists checks the device's store list without opening a store. The save and load methods
 * rethrow RMS failures as RecordStoreException, and the save messages include the store name.
 */
package unnamed;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class RecordStorage {
	public static void saveRecord(byte[] buffer, String recordName) throws RecordStoreException {
		RecordStore recordStore = null;

		try {
			recordStore = RecordStore.openRecordStore(recordName, true);
			// Only record ID 1 is used, so setRecord throws InvalidRecordIDException when the
			// store has no record yet, for example on the first save.
			recordStore.setRecord(1, buffer, 0, buffer.length);
		} catch (InvalidRecordIDException e) {
			try {
				recordStore = RecordStore.openRecordStore(recordName, true);
				// In RMS the first record added to a store gets ID 1, so later saves take the
				// setRecord path above.
				recordStore.addRecord(buffer, 0, buffer.length);
			} catch (RecordStoreFullException e1) {
				throw new RecordStoreException("RecordStore full trying to save " + recordName + "\n\n" + e1.toString());
			} catch (RecordStoreNotFoundException e1) {
				throw new RecordStoreException("RecordStore not found trying to save " + recordName + "\n\n" + e1.toString());
			} catch (RecordStoreNotOpenException e1) {
				throw new RecordStoreException("RecordStore not open trying to save " + recordName + "\n\n" + e1.toString());
			} finally {
				try {
					recordStore.closeRecordStore();
				} catch (Exception ignore) {
					ignore.printStackTrace();
				}
			}
		} catch (RecordStoreFullException e) {
			throw new RecordStoreException("RecordStore full trying to update " + recordName + "\n\n" + e.toString());
		} catch (RecordStoreNotFoundException e) {
			throw new RecordStoreException("RecordStore not found trying to update " + recordName + "\n\n" + e.toString());
		} catch (RecordStoreNotOpenException e) {
			throw new RecordStoreException("RecordStore not open trying to update " + recordName + "\n\n" + e.toString());
		} finally {
			// Closes the store opened first, on success and on failure alike; the finally above
			// closes the second opening.
			try {
				if (recordStore != null)
					recordStore.closeRecordStore();
			} catch (Exception ignore) {
				ignore.printStackTrace();
			}
		}
	}

	public static byte[] loadRecord(String recordName) throws RecordStoreException {
		byte[] buffer = null;
		RecordStore recordStore = null;

		try {
			// Opening with create set to true makes an empty store when none exists, so an unknown
			// name gives a null result instead of an error.
			recordStore = RecordStore.openRecordStore(recordName, true);

			// An empty store leaves buffer null, and callers must handle that.
			if (recordStore.getNumRecords() > 0) {
				buffer = recordStore.getRecord(1);
			}

			recordStore.closeRecordStore();
		} catch (RecordStoreException e) {
			try {
				if (recordStore != null)
					recordStore.closeRecordStore();
			} catch (RecordStoreException e1) {
				throw e1;
			}

			throw e;
		}

		return buffer;
	}

	public static boolean exists(String recordName) {
		String[] stores = RecordStore.listRecordStores();

		// listRecordStores returns null when this MIDlet suite owns no stores.
		if (stores == null) {
			return false;
		}

		for (int i = 0; i < stores.length; i++) {
			if (stores[i].equals(recordName)) {
				return true;
			}
		}

		return false;
	}
}
