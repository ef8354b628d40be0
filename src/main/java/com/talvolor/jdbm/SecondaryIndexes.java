/*
 * Builds secondary indexes, choosing the implementation by how values and their primary keys are
 * looked up. The first overload works over a JDBM hash tree from value to primary key and a B-tree
 * from primary key to value. The second uses caller-supplied functions for both lookups plus an
 * iterable of initial values, and does not require V to be Serializable. Both return an index
 * already filled with the existing data.
 */
package com.talvolor.jdbm;

import com.google.common.base.Function;

import java.io.IOException;
import java.io.Serializable;
import java.util.Comparator;

import jdbm.RecordManager;
import jdbm.btree.BTree;
import jdbm.htree.HTree;

public class SecondaryIndexes {

    public static <K extends Serializable, V extends Serializable, K2 extends Serializable> SecondaryIndex<K, V> initialise(String name,
                                                                                                                            final RecordManager recordManager,
                                                                                                                            Comparator<K> keyComparator,
                                                                                                                            Comparator<K2> valueKeyComparator,
                                                                                                                            Function<V, K> indexFunction,
                                                                                                                            HTree<V, K2> keyForValue,
                                                                                                                            BTree<K2, V> valueForKey) throws IOException {
        // The index fills itself during construction by browsing every entry of valueForKey, so
        // construction time grows with the size of that tree.
        return new SecondaryIndexOverTrees<>(name, recordManager, keyComparator, valueKeyComparator,
                indexFunction, keyForValue, valueForKey);
    }

    public static <K extends Serializable, V, K2 extends Serializable> SecondaryIndex<K, V> initialise(String name,
                                                                                                       final RecordManager recordManager,
                                                                                                       Comparator<K> keyComparator,
                                                                                                       Comparator<K2> valueKeyComparator,
                                                                                                       Function<V, K> indexFunction,
                                                                                                       Iterable<V> initialData,
                                                                                                       Function<V, K2> keyForValueFunction,
                                                                                                       Function<K2, V> valueForKeyFunction) throws IOException {
        // Only the values in initialData are indexed during construction; any other value enters
        // the index only when update is called for it.
        return new SecondaryIndexWithFunctions<>(name, recordManager, keyComparator, valueKeyComparator,
                indexFunction, initialData, keyForValueFunction, valueForKeyFunction);
    }

}
