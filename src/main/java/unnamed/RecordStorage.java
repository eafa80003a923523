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

    public RecordStorage(String str) {
        this.storeName = str;
    }

    public final void save() {
        try {
            try {
                byte[] data = this.buffer.toByteArray();
                RecordStore store = RecordStore.openRecordStore(this.storeName, false);
                store.setRecord(1, data, 0, data.length);
                store.closeRecordStore();
            } catch (Exception e) {
                try {
                    byte[] data2 = this.buffer.toByteArray();
                    RecordStore store2 = RecordStore.openRecordStore(this.storeName, true);
                    store2.addRecord(data2, 0, data2.length);
                    store2.closeRecordStore();
                } catch (Exception e2) {
                }
            }
        } finally {
            try {
                this.out.close();
                this.buffer.close();
            } catch (Exception e3) {
            }
        }
    }

    public final boolean load() {
        RecordStore recordStore = null;
        RecordEnumeration recordEnumeration = null;
        this.in = null;
        try {
            recordStore = RecordStore.openRecordStore(this.storeName, false);
            recordEnumeration = recordStore.enumerateRecords(null, null, false);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(recordEnumeration.nextRecord());
            this.in = new DataInputStream(byteArrayInputStream);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
