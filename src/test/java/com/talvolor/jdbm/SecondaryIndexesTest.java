/*
 * Checks that a secondary index keyed by reversed word follows changes to its primary data. One
 * test backs the index with a BTree of words by id and an HTree of ids by word, and the other with
 * a Guava BiMap read through its values and lookup functions. Each test builds the index from
 * existing words, changes a word, calls update or delete, and compares the browsed entries as
 * "(key,value)" strings.
 */
package com.talvolor.jdbm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.common.base.Function;
import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;
import com.talvolor.google.collections.Orderings;
import com.talvolor.util.JdbmUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import jdbm.RecordManager;
import jdbm.RecordManagerFactory;
import jdbm.btree.BTree;
import jdbm.helper.Tuple;
import jdbm.helper.TupleBrowser;
import jdbm.htree.HTree;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SecondaryIndexesTest {
    /**
     * Index key of a word: its letters in reverse, so "cat" is keyed "tac".
     */
    private static final Function<String, String> REVERSED = word -> new StringBuilder(word).reverse().toString();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private RecordManager recordManager;

    /**
     * Each test opens a new store inside JUnit's temporary folder.
     */
    @Before
    public void openStore() throws IOException {
        recordManager = RecordManagerFactory.createRecordManager(new File(folder.getRoot(), "store").getPath());
    }

    @Test
    public void indexOverTreesFollowsThePrimaryData() throws IOException {
        BTree<Long, String> words = JdbmUtils.loadOrCreateBTree("words", Orderings.naturalOrderingComparator(), recordManager);
        HTree<String, Long> ids = JdbmUtils.loadOrCreateHTree("ids", recordManager);
        store(1L, "cat", words, ids);
        store(2L, "dog", words, ids);
        SecondaryIndex<String, String> index = SecondaryIndexes.initialise("byEnding", recordManager,
                Ordering.<String>natural(), Orderings.naturalOrderingComparator(), REVERSED, ids, words);
        assertEquals("[(god,dog), (tac,cat)]", tuples(index.browse()));
        // Browsing from "t" starts before the first key at or after it, so only "tac" follows,
        // while a step back from the same start gives "god".
        assertEquals("[(tac,cat)]", tuples(index.browse("t")));
        Tuple<String, String> tuple = new Tuple<String, String>();
        assertTrue(index.browse("t").getPrevious(tuple));
        assertEquals("dog", tuple.getValue());

        // Id 1 now holds "cow", and the next assertion expects update to have replaced "tac" with
        // "woc".
        store(1L, "cow", words, ids);
        index.update("cow");
        assertEquals("[(god,dog), (woc,cow)]", tuples(index.browse()));
        index.delete("dog");
        // "emu" was never stored, and deleting it is expected to leave the index unchanged without
        // throwing.
        index.delete("emu");
        assertEquals("[(woc,cow)]", tuples(index.browse()));
    }

    @Test
    public void indexWithFunctionsFollowsThePrimaryData() throws IOException {
        BiMap<Long, String> words = HashBiMap.create(ImmutableMap.of(1L, "cat", 2L, "dog"));
        SecondaryIndex<String, String> index = SecondaryIndexes.initialise("byEnding", recordManager,
                Ordering.<String>natural(), Orderings.naturalOrderingComparator(), REVERSED,
                words.values(), words.inverse()::get, words::get);
        assertEquals("[(god,dog), (tac,cat)]", tuples(index.browse()));
        // Putting "cow" under key 1 replaces "cat", which also leaves the inverse view.
        words.put(1L, "cow");
        index.update("cow");
        index.delete("dog");
        assertEquals("[(woc,cow)]", tuples(index.browse()));
    }

    /**
     * Writes both directions for one word; the BTree insert replaces an earlier word under the id,
     * but that word's entry stays in the HTree.
     */
    private static void store(long id, String word, BTree<Long, String> words, HTree<String, Long> ids) throws IOException {
        words.insert(id, word, true);
        ids.put(word, id);
    }

    /**
     * Formats the browsed entries, for example as "[(god,dog), (tac,cat)]".
     */
    private static String tuples(TupleBrowser<String, String> browser) throws IOException {
        List<Tuple<String, String>> tuples = JdbmUtils.browserTuplesToList(browser);
        return Lists.transform(tuples, JdbmTupleFunctions.<String, String>parenthesesString()).toString();
    }
}
