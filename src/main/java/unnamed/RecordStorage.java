/*
 * Stores one byte record in a named MIDP record store. Callers write through out, then save
 * overwrites record 1, or creates the store and appends if that fails; load opens the existing
 * store and exposes its first enumerated record through in.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class RecordStorage {
    public ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    public DataOutputStream out = new DataOutputStream(this.buffer);
    public DataInputStream in = null;
    public String storeName;

    public RecordStorage(String storeName) {
        this.storeName = storeName;
    }

    public final void save() {
        try {
            // openRecordStore with false throws when the store does not exist, which sends save to
            // the create-and-add branch.
            try {
                byte[] data = this.buffer.toByteArray();
                RecordStore store = RecordStore.openRecordStore(this.storeName, false);
                store.setRecord(1, data, 0, data.length);
                store.closeRecordStore();
            } catch (Exception e) {
                try {
                    byte[] data = this.buffer.toByteArray();
                    RecordStore store = RecordStore.openRecordStore(this.storeName, true);
                    store.addRecord(data, 0, data.length);
                    store.closeRecordStore();
                } catch (Exception e2) {
                }
            }
        } finally {
            try {
                this.out.close();
                this.buffer.close();
            } catch (Exception e) {
            }
        }
    }

    public final boolean load() {
        // in is cleared first, so a failed load leaves it null and returns false.
        this.in = null;
        try {
            RecordStore recordStore = RecordStore.openRecordStore(this.storeName, false);
            RecordEnumeration recordEnumeration = recordStore.enumerateRecords(null, null, false);
            this.in = new DataInputStream(new ByteArrayInputStream(recordEnumeration.nextRecord()));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
