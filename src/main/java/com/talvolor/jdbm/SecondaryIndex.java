/*
 * Defines how a secondary index is kept in step with stored values and browsed.
 */
package com.talvolor.jdbm;

import java.io.IOException;

import jdbm.helper.TupleBrowser;

public interface SecondaryIndex<K, V> {

    void update(V value) throws IOException;

    void delete(V value) throws IOException;

    TupleBrowser<K, V> browse() throws IOException;

    TupleBrowser<K, V> browse(K key) throws IOException;
}
