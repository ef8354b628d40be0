/*
 * Stand-in for JDBM's BTree: a map sorted by the given comparator, kept as a record of the
 * stand-in RecordManager; the comparator must be serializable for the store to be committed.
 */
package jdbm.btree;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

import jdbm.RecordManager;
import jdbm.helper.Tuple;
import jdbm.helper.TupleBrowser;

public class BTree<K, V> implements Serializable {
    private final TreeMap<K, V> entries;
    private long recid;

    private BTree(Comparator<K> comparator) {
        entries = new TreeMap<K, V>(comparator);
    }

    public static <K, V> BTree<K, V> createInstance(RecordManager recman, Comparator<K> comparator) {
        BTree<K, V> tree = new BTree<K, V>(comparator);
        tree.recid = recman.insert(tree);
        return tree;
    }

    @SuppressWarnings("unchecked")
    public static <K, V> BTree<K, V> load(RecordManager recman, long recid) {
        return (BTree<K, V>) recman.fetch(recid);
    }

    public long getRecid() {
        return recid;
    }

    /** An existing key keeps its value unless replace is true. */
    public void insert(K key, V value, boolean replace) {
        if (replace || !entries.containsKey(key)) {
            entries.put(key, value);
        }
    }

    public V find(K key) {
        return entries.get(key);
    }

    public V remove(K key) {
        if (!entries.containsKey(key)) {
            throw new IllegalArgumentException("Key not found: " + key);
        }
        return entries.remove(key);
    }

    public TupleBrowser<K, V> browse() {
        return browse(entries.isEmpty() ? null : entries.firstKey());
    }

    /** Positioned before the first entry whose key is >= key. */
    public TupleBrowser<K, V> browse(final K key) {
        return new TupleBrowser<K, V>() {
            private K position = key;
            // The cursor sits before position, or else after it.
            private boolean beforePosition = true;

            @Override
            public boolean getNext(Tuple<K, V> tuple) {
                return step(tuple, position == null ? null
                        : beforePosition ? entries.ceilingEntry(position) : entries.higherEntry(position), false);
            }

            @Override
            public boolean getPrevious(Tuple<K, V> tuple) {
                return step(tuple, position == null ? null
                        : beforePosition ? entries.lowerEntry(position) : entries.floorEntry(position), true);
            }

            private boolean step(Tuple<K, V> tuple, Map.Entry<K, V> entry, boolean before) {
                if (entry == null) {
                    return false;
                }
                position = entry.getKey();
                beforePosition = before;
                tuple.setKey(entry.getKey());
                tuple.setValue(entry.getValue());
                return true;
            }
        };
    }
}
