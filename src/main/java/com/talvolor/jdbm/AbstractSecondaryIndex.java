/*
 * Maintains a secondary index in two JDBM B-trees held by the record manager: a forward tree from
 * secondary key to primary key, and an inverse tree from primary key to secondary key. Subclasses
 * map between a value and its primary key, and the index function derives the secondary key.
 * update and delete keep both trees in step, using the inverse tree to find the secondary key a
 * value was last indexed under. browse walks the forward tree in secondary-key order and turns
 * each primary key back into a value.
 */
package com.talvolor.jdbm;

import com.talvolor.util.JdbmUtils;
import com.google.common.base.Function;

import java.io.IOException;
import java.io.Serializable;
import java.util.Comparator;

import jdbm.RecordManager;
import jdbm.btree.BTree;
import jdbm.helper.Tuple;
import jdbm.helper.TupleBrowser;

import org.apache.log4j.Logger;

/**
 * K is the secondary key, V the stored value and K2 the value's primary key in its backing store.
 */
abstract class AbstractSecondaryIndex<K extends Serializable, V, K2 extends Serializable> implements SecondaryIndex<K, V> {
    private static final Logger LOG = Logger.getLogger(AbstractSecondaryIndex.class);
    private final RecordManager recordManager;
    protected final Function<V, K> indexFunction;
    private final String name;
    private final Comparator<K> keyComparator;
    private final Comparator<K2> valueKeyComparator;
    /**
     * Both trees are created lazily under the record manager lock; the fields are volatile so that
     * a thread reading them outside the lock sees a fully built tree.
     */
    private volatile BTree<K, K2> secondaryIndexToValue;
    private volatile BTree<K2, K> valueToSecondaryIndex;

    public AbstractSecondaryIndex(String name, final RecordManager recordManager,
                                  Function<V, K> indexFunction, Comparator<K> keyComparator,
                                  Comparator<K2> valueKeyComparator) throws IOException {
        this.name = name;
        this.keyComparator = keyComparator;
        this.valueKeyComparator = valueKeyComparator;
        this.recordManager = recordManager;
        this.indexFunction = indexFunction;
    }

    /**
     * Double-checked lazy load: the unlocked read returns a tree already published through the
     * volatile field, and the second check inside the lock stops two threads from both loading it.
     * The tree name is the index name plus a fixed suffix, so the same name always maps to the
     * same tree, and the commit persists a newly created one.
     */
    protected BTree<K, K2> getSecondaryIndex() throws IOException {
        if (secondaryIndexToValue != null) {
            return secondaryIndexToValue;
        }
        synchronized (recordManager) {
            if (secondaryIndexToValue != null) {
                return secondaryIndexToValue;
            }
            secondaryIndexToValue = JdbmUtils.loadOrCreateBTree(name + "index", keyComparator, recordManager);
            recordManager.commit();
        }
        return secondaryIndexToValue;
    }

    /**
     * Same pattern as the forward tree, under a different suffix and ordered by the primary-key
     * comparator.
     */
    protected BTree<K2, K> getValueToSecondaryIndex() throws IOException {
        if (valueToSecondaryIndex != null) {
            return valueToSecondaryIndex;
        }
        synchronized (recordManager) {
            if (valueToSecondaryIndex != null) {
                return valueToSecondaryIndex;
            }
            valueToSecondaryIndex = JdbmUtils.loadOrCreateBTree(name + "inverseindex", valueKeyComparator, recordManager);
            recordManager.commit();
        }
        return valueToSecondaryIndex;
    }

    /**
     * The old secondary entry is removed only if the inverse tree holds one for this value's
     * primary key and it still points to this value; the new pair is then written to both trees
     * with replace set.
     */
    public void update(V value) throws IOException {
        K2 keyForValue = getKeyForValue(value);
        K oldSecondaryIndexKey = getValueToSecondaryIndex().find(keyForValue);
        // A forward-tree key holds only one primary key. For example, if A (key 1) and then B (key
        // 2) are both indexed under "x", the forward tree holds x→2, and updating A must leave B's
        // entry in place.
        if (oldSecondaryIndexKey != null && keyForValue.equals(getSecondaryIndex().find(oldSecondaryIndexKey))) {
            K2 oldValueKey = getSecondaryIndex().remove(oldSecondaryIndexKey);
            if (LOG.isDebugEnabled()) {
                LOG.debug("Secondary index remove '" + name + "': " + oldSecondaryIndexKey + ":" + oldValueKey);
            }

        }
        // Both inserts replace any existing entry, so a secondary key shared by several values
        // keeps only the last one written.
        final K newIndexKey = indexFunction.apply(value);
        getSecondaryIndex().insert(newIndexKey, getKeyForValue(value), true);
        getValueToSecondaryIndex().insert(keyForValue, newIndexKey, true);
        if (LOG.isDebugEnabled()) {
            LOG.debug("Secondary index update '" + name + "': " + newIndexKey + ":" + keyForValue);
        }
    }

    public void delete(V value) throws IOException {
        K2 keyForValue = getKeyForValue(value);
        // A null primary key means the value cannot be matched to any entry in either tree, so the
        // call only logs and returns.
        if (keyForValue == null) {
            LOG.warn("Couldn't find key for value " + value + " in " + name + ". Was delete called after deletion in the backing store?");
            return;
        }
        // The inverse tree yields the secondary key needed to remove the forward entry; a value
        // that was never indexed has none, and nothing is removed.
        K oldSecondaryIndexKey = getValueToSecondaryIndex().find(keyForValue);
        if (oldSecondaryIndexKey == null) {
            return;
        }
        // The inverse entry is always removed, but the forward entry only if it still points to
        // this value, for the same reason as in update.
        getValueToSecondaryIndex().remove(keyForValue);
        if (LOG.isDebugEnabled()) {
            LOG.debug("Secondary index remove '" + name + "': " + keyForValue + ":" + oldSecondaryIndexKey);
        }
        if (keyForValue.equals(getSecondaryIndex().find(oldSecondaryIndexKey))) {
            getSecondaryIndex().remove(oldSecondaryIndexKey);
        }
    }

    public TupleBrowser<K, V> browse() throws IOException {
        return new DecoratedTupleBrowser(getSecondaryIndex().browse());
    }

    public TupleBrowser<K, V> browse(K key) throws IOException {
        return new DecoratedTupleBrowser(getSecondaryIndex().browse(key));
    }

    protected abstract V getValueForKey(K2 key) throws IOException;

    protected abstract K2 getKeyForValue(final V value) throws IOException;

    /**
     * Adapts a forward-tree browser. Each step reads the secondary key and primary key from the
     * underlying browser, then resolves the primary key to a value through getValueForKey.
     */
    private final class DecoratedTupleBrowser extends TupleBrowser<K, V> {
        private final TupleBrowser<K, K2> keyBrowser;

        public DecoratedTupleBrowser(TupleBrowser<K, K2> keyBrowser) {
            this.keyBrowser = keyBrowser;
        }

        @Override
        public boolean getNext(Tuple<K, V> result) throws IOException {
            final Tuple<K, K2> tuple = new Tuple<K, K2>();
            if (!keyBrowser.getNext(tuple)) {
                return false;
            }
            return setValues(result, tuple);
        }

        @Override
        public boolean getPrevious(Tuple<K, V> result) throws IOException {
            final Tuple<K, K2> tuple = new Tuple<K, K2>();
            if (!keyBrowser.getPrevious(tuple)) {
                return false;
            }
            return setValues(result, tuple);
        }

        /**
         * Always returns true; the end of iteration is signalled only by the underlying browser
         * returning false.
         */
        private boolean setValues(Tuple<K, V> result, Tuple<K, K2> keyTuple) throws IOException {
            result.setKey(keyTuple.getKey());
            result.setValue(getValueForKey(keyTuple.getValue()));
            return true;
        }
    }
}
