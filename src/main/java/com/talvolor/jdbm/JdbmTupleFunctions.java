/*
 * Supplies Guava functions over JDBM tuples that extract the key or the value, or format the tuple
 * as text.
 */
package com.talvolor.jdbm;

import com.google.common.base.Function;
import com.google.common.base.Functions;

import jdbm.helper.Tuple;

/**
 * Convenience methods for working with functions over tuples.
 */
public class JdbmTupleFunctions {

    public static final <K, V> Function<Tuple<K, V>, String> parenthesesString() {
        return parenthesesString(Functions.<K>identity());
    }

    /**
     * Builds "(key,value)", passing the key through keyTransformer and concatenating the value as
     * is. For example, key 3 and value "a" with the identity transformer give "(3,a)".
     */
    public static final <K, V> Function<Tuple<K, V>, String> parenthesesString(final Function<K, K> keyTransformer) {

        return new Function<Tuple<K, V>, String>() {
            @Override
            public String apply(Tuple<K, V> tuple) {
                return "(" + keyTransformer.apply(tuple.getKey()) + "," + tuple.getValue() + ")";
            }
        };
    }

    public static <K, V> Function<Tuple<K, V>, V> value() {
        return new Function<Tuple<K, V>, V>() {
            @Override
            public V apply(Tuple<K, V> tuple) {
                return tuple.getValue();
            }
        };
    }

    public static <K, V> Function<Tuple<K, V>, K> key() {
        return new Function<Tuple<K, V>, K>() {
            @Override
            public K apply(Tuple<K, V> tuple) {
                return tuple.getKey();
            }
        };
    }

}
