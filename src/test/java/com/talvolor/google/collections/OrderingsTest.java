/*
 * Checks the orderings that Orderings builds: listed values in list order with unlisted ones after
 * them, natural and reverse natural order of longs, and an explicit ordering that accepts null,
 * lets a repeated value take its last position and throws ClassCastException for an unlisted
 * value.
 */
package com.talvolor.google.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.Ordering;

import java.util.Arrays;

import org.junit.Test;

public class OrderingsTest {

    @Test
    public void explicitOtherValuesLastPutsUnlistedValuesLast() {
        assertEquals(Arrays.asList("b", "a", "x"),
                Orderings.explicitOtherValuesLast(Arrays.asList("b", "a")).sortedCopy(Arrays.asList("x", "a", "b")));
    }

    @Test
    public void naturalOrderingsSortLongs() {
        assertEquals(Arrays.asList(1L, 2L, 3L), Orderings.naturalOrderingComparator().sortedCopy(Arrays.asList(2L, 3L, 1L)));
        assertEquals(Arrays.asList(3L, 2L, 1L), Orderings.reverseNaturalOrderingComparator().sortedCopy(Arrays.asList(2L, 3L, 1L)));
    }

    @Test
    public void explicitVanillaMapAcceptsNullAndRepeatedValues() {
        assertEquals(Arrays.asList("b", null, "a"),
                Orderings.explicitVanillaMap(Arrays.asList("b", null, "a")).sortedCopy(Arrays.asList("a", "b", null)));
        // "a" is listed at positions 0 and 2, and the later one counts, so "b" at position 1 sorts
        // before it.
        assertTrue(Orderings.explicitVanillaMap(Arrays.asList("a", "b", "a")).compare("b", "a") < 0);
    }

    @Test(expected = ClassCastException.class)
    public void explicitVanillaMapCannotCompareUnlistedValues() {
        Ordering<String> ordering = Orderings.explicitVanillaMap(Arrays.asList("b", null, "a"));
        ordering.compare("c", "a");
    }
}
