/*
 * Checks the functions over a jdbm Tuple built from key 3 and value "a": its key, its value, and
 * the "(key,value)" string.
 */
package com.talvolor.jdbm;

import static org.junit.Assert.assertEquals;

import jdbm.helper.Tuple;

import org.junit.Test;

public class JdbmTupleFunctionsTest {

    @Test
    public void functionsReadTheTuple() {
        Tuple<Integer, String> tuple = new Tuple<Integer, String>(3, "a");
        assertEquals("(3,a)", JdbmTupleFunctions.<Integer, String>parenthesesString().apply(tuple));
        // The given function changes only the printed key, so key 3 shows as 4.
        assertEquals("(4,a)", JdbmTupleFunctions.<Integer, String>parenthesesString(key -> key + 1).apply(tuple));
        assertEquals(Integer.valueOf(3), JdbmTupleFunctions.<Integer, String>key().apply(tuple));
        assertEquals("a", JdbmTupleFunctions.<Integer, String>value().apply(tuple));
    }
}
