/*
 * Stand-in for JDBM's HTree: a hash map kept as a record of the stand-in RecordManager.
 */
package jdbm.htree;

import java.io.Serializable;
import java.util.HashMap;

import jdbm.RecordManager;

/**
 * Entries stay in this object's own HashMap, whereas JDBM's HTree keeps them in separate bucket
 * records.
 */
public class HTree<K, V> implements Serializable {
    private final HashMap<K, V> entries = new HashMap<K, V>();
    private long recid;

    public static <K, V> HTree<K, V> createInstance(RecordManager recman) {
        HTree<K, V> tree = new HTree<K, V>();
        tree.recid = recman.insert(tree);
        return tree;
    }

    @SuppressWarnings("unchecked")
    public static <K, V> HTree<K, V> load(RecordManager recman, long recid) {
        return (HTree<K, V>) recman.fetch(recid);
    }

    public long getRecid() {
        return recid;
    }

    public V get(K key) {
        return entries.get(key);
    }

    public void put(K key, V value) {
        entries.put(key, value);
    }
}
