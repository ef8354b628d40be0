/*
 * Stand-in for JDBM's RecordManager: a small working store of records and named record ids,
 * written by commit() with Java serialization to the file "<name>.db" and read back on opening.
 */
package jdbm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

public class RecordManager {
    private final File file;
    private HashMap<Long, Object> records = new HashMap<Long, Object>();
    private HashMap<String, Long> names = new HashMap<String, Long>();
    private long nextRecid = 1;

    @SuppressWarnings("unchecked")
    RecordManager(String name) throws IOException {
        file = new File(name + ".db");
        if (file.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                records = (HashMap<Long, Object>) in.readObject();
                names = (HashMap<String, Long>) in.readObject();
                nextRecid = in.readLong();
            } catch (ClassNotFoundException e) {
                throw new IOException(e);
            }
        }
    }

    /** The record id stored under the name, 0 when none is. */
    public long getNamedObject(String name) {
        Long recid = names.get(name);
        return recid == null ? 0 : recid;
    }

    /** A record id of 0 clears the name. */
    public void setNamedObject(String name, long recid) {
        if (recid == 0) {
            names.remove(name);
        } else {
            names.put(name, recid);
        }
    }

    public long insert(Object record) {
        records.put(nextRecid, record);
        return nextRecid++;
    }

    public Object fetch(long recid) {
        return records.get(recid);
    }

    public void delete(long recid) {
        records.remove(recid);
    }

    public void commit() throws IOException {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(records);
            out.writeObject(names);
            out.writeLong(nextRecid);
        }
    }
}
