package com.talvolor.jdbm;

import com.google.common.base.Function;

import java.io.IOException;
import java.io.Serializable;
import java.util.Comparator;

import jdbm.RecordManager;

/**
 * A Secondary index permits searching on values derived from the data looked up through the given functions (ie a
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
class SecondaryIndexWithFunctions<K extends Serializable, V, K2 extends Serializable> extends AbstractSecondaryIndex<K, V, K2> {

    //must provide a means to capture the key entry for the value.
    private final Function<V, K2> keyForValue;
    private final Function<K2, V> valueForKey;

    public SecondaryIndexWithFunctions(String name, final RecordManager recordManager,
                                       Comparator<K> keyComparator, Comparator<K2> valueKeyComparator,
                                       Function<V, K> indexFunction, Iterable<V> initialVals, Function<V, K2> keyForValue, Function<K2, V> valueForKey) throws IOException {
        super(name, recordManager, indexFunction, keyComparator, valueKeyComparator);
        this.keyForValue = keyForValue;
        this.valueForKey = valueForKey;
        // Indexes the given values at construction; values not in this iterable enter only through
        // later update calls.
        populate(initialVals);
    }

    private void populate(Iterable<V> initialVals) throws IOException {
        for (V val : initialVals) {
            final K initialIndexKey = indexFunction.apply(val);
            final K2 keyForVal = keyForValue.apply(val);
            this.getSecondaryIndex().insert(initialIndexKey, keyForVal, true);
            // The index function is applied twice per value, so it must give the same key each
            // time for both trees to agree.
            this.getValueToSecondaryIndex().insert(keyForVal, indexFunction.apply(val), true);
        }
    }

    @Override
    protected V getValueForKey(K2 key) throws IOException {
        // Whatever the function returns, including null, becomes the browsed value.
        return valueForKey.apply(key);
    }

    @Override
    protected K2 getKeyForValue(final V value) throws IOException {
        return keyForValue.apply(value);
    }
}
