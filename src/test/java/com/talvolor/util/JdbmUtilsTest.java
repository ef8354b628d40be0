/*
 * Tests the JDBM helpers in JdbmUtils against a store in a temporary folder. Before each test, a
 * BTree named "tree" is loaded or created and given keys 2 and 1. The reopening tests commit and
 * then open a second RecordManager on the same name, expecting the named trees back with their
 * entries. Other tests cover removal that reports whether a key was present, listing browser
 * entries in key order, freeing a tree's name, and deleting only the store's own files.
 */
package com.talvolor.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.Lists;
import com.talvolor.google.collections.Orderings;
import com.talvolor.jdbm.JdbmTupleFunctions;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import jdbm.RecordManager;
import jdbm.RecordManagerFactory;
import jdbm.btree.BTree;
import jdbm.htree.HTree;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JdbmUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Store path without an extension, from which the record manager's file names are formed.
     */
    private String storeName;
    private RecordManager recordManager;
    private BTree<Long, String> tree;

    @Before
    public void openStore() throws IOException {
        storeName = new File(folder.getRoot(), "store").getPath();
        recordManager = RecordManagerFactory.createRecordManager(storeName);
        tree = JdbmUtils.loadOrCreateBTree("tree", Orderings.naturalOrderingComparator(), recordManager);
        // Keys go in as 2 and then 1, so the key order seen in the browse tests comes from the
        // tree's comparator, not from insertion order.
        tree.insert(2L, "b", false);
        tree.insert(1L, "a", false);
    }

    @Test
    public void loadOrCreateBTreeLoadsTheNamedTreeAfterReopening() throws IOException {
        // The second manager reads the store from disk, so the tree has to be committed before it
        // can be found by name there.
        recordManager.commit();
        RecordManager reopened = RecordManagerFactory.createRecordManager(storeName);
        BTree<Long, String> loaded = JdbmUtils.loadOrCreateBTree("tree", Orderings.naturalOrderingComparator(), reopened);
        assertEquals(Arrays.asList("a", "b"), JdbmUtils.browserValuesToList(loaded.browse()));
    }

    @Test
    public void loadOrCreateHTreeLoadsTheNamedTreeAfterReopening() throws IOException {
        JdbmUtils.<String, Long>loadOrCreateHTree("hash", recordManager).put("a", 1L);
        recordManager.commit();
        RecordManager reopened = RecordManagerFactory.createRecordManager(storeName);
        assertEquals(Long.valueOf(1L), JdbmUtils.<String, Long>loadOrCreateHTree("hash", reopened).get("a"));
    }

    @Test
    public void removeQuietlyTellsWhetherTheKeyWasStored() throws IOException {
        // Key 1 is stored, so removal reports true and find then gives null; key 3 never was, and
        // the call is expected to return false without throwing.
        assertTrue(JdbmUtils.removeQuietly(1L, tree));
        assertNull(tree.find(1L));
        assertFalse(JdbmUtils.removeQuietly(3L, tree));
    }

    @Test
    public void browserListsGiveEntriesInKeyOrder() throws IOException {
        assertEquals(Arrays.asList("a", "b"), JdbmUtils.browserValuesToList(tree.browse()));
        // Each tuple prints as "(key,value)", with key 1 first.
        assertEquals(Arrays.asList("(1,a)", "(2,b)"), Lists.transform(JdbmUtils.browserTuplesToList(tree.browse()),
                JdbmTupleFunctions.<Long, String>parenthesesString()));
    }

    @Test
    public void deleteNamedObjectLetsTheNameStartANewTree() throws IOException {
        // Once the name is deleted, loadOrCreateBTree finds nothing under "tree" and creates an
        // empty tree instead of loading the one holding a and b.
        JdbmUtils.deleteNamedObject(recordManager, "tree");
        BTree<Long, String> created = JdbmUtils.loadOrCreateBTree("tree", Orderings.naturalOrderingComparator(), recordManager);
        assertTrue(JdbmUtils.browserValuesToList(created.browse()).isEmpty());
    }

    @Test
    public void deleteJdbmDbFilesDeletesOnlyTheStoreFiles() throws IOException {
        recordManager.commit();
        // The extra files share the folder with the store, and "store2.db" has a name that only
        // begins like the store's, so both must survive the deletion.
        folder.newFile("other");
        folder.newFile("store2.db");
        JdbmUtils.deleteJdbmDbFiles(new File(storeName));
        String[] left = folder.getRoot().list();
        Arrays.sort(left);
        assertArrayEquals(new String[] {"other", "store2.db"}, left);
    }

    @Test
    public void deleteJdbmDbFilesTakesABareNameOrAMissingDirectory() throws IOException {
        // Neither path has files to delete: one is a bare relative name, and the other lies under
        // a directory that doesn't exist. The test passes as long as neither call throws.
        JdbmUtils.deleteJdbmDbFiles(new File("missing-store"));
        JdbmUtils.deleteJdbmDbFiles(new File(folder.getRoot(), "missing/store"));
    }
}
