package com.talvolor.jdbm;

import com.google.common.base.Function;

import java.io.IOException;
import java.io.Serializable;
import java.util.Comparator;

import jdbm.RecordManager;
import jdbm.btree.BTree;
import jdbm.helper.Tuple;
import jdbm.helper.TupleBrowser;
import jdbm.htree.HTree;

/**
 * A Secondary index permits searching on values derived from the data stored in JDBM trees (ie a
 * secondary key).
 * <p>
 * Keeping the index up to date adds database writes to each write operation on the primary data.
 * <p>
 * In order to consume this there are a few steps required: - Establish a function which can retrieve the property on the value you wish to search upon. - the indexFunction - Establish a comparator which determines the sort order of
 * the index bTree.
 * <p>
 * In order for this to maintain itself, update and delete must be called whenever a value changes so that the
 * index records are kept in step with the primary data.
 */

public class SecondaryIndexOverTrees<K extends Serializable, V extends Serializable, K2 extends Serializable> extends AbstractSecondaryIndex<K, V, K2> {

    //must provide a means to capture the key entry for the value.
    private final HTree<V, K2> keyForValue;
    /**
     * Primary key to value; also the source walked to build the index when constructed.
     */
    private final BTree<K2, V> valueForKey;

    public SecondaryIndexOverTrees(String name, final RecordManager recordManager,
                                   Comparator<K> keyComparator, Comparator<K2> valueKeyComparator,
                                   Function<V, K> indexFunction, HTree<V, K2> keyForValue, BTree<K2, V> valueForKey) throws IOException {
        super(name, recordManager, indexFunction, keyComparator, valueKeyComparator);
        this.keyForValue = keyForValue;
        this.valueForKey = valueForKey;
        // Every construction rewrites an entry for each stored value; replace set keeps this
        // idempotent for unchanged data.
        populate();
    }

    private void populate() throws IOException {
        TupleBrowser<K2, V> browser = this.valueForKey.browse();
        Tuple<K2, V> tuple = new Tuple<K2, V>();
        while (browser.getNext(tuple)) {
            getSecondaryIndex().insert(indexFunction.apply(tuple.getValue()), tuple.getKey(), true);
            // The primary key is looked up in the hash tree rather than taken from the browsed
            // tuple, so both trees must agree for the inverse entry to match.
            getValueToSecondaryIndex().insert(keyForValue.get(tuple.getValue()), indexFunction.apply(tuple.getValue()), true);
        }
    }

    @Override
    protected K2 getKeyForValue(final V value) throws IOException {
        return this.keyForValue.get(value);
    }

    @Override
    protected V getValueForKey(K2 key) throws IOException {
        // Returns null when the key is absent, which the browser passes on as the value.
        return valueForKey.find(key);
    }
}
