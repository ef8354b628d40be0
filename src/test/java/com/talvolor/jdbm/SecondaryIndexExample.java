/*
 * Demonstrates a secondary index over JDBM trees: words are stored by id in a BTree and their ids
 * by word in an HTree, and SecondaryIndexes.initialise indexes every word by its reversed
 * spelling. Each later change to the words is passed to the index with update or delete, and the
 * store is committed before the index is printed again.
 */
package com.talvolor.jdbm;

import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;
import com.talvolor.google.collections.Orderings;
import com.talvolor.util.JdbmUtils;

import java.io.File;
import java.io.IOException;

import jdbm.RecordManager;
import jdbm.RecordManagerFactory;
import jdbm.btree.BTree;
import jdbm.htree.HTree;

/**
 * Example: words stored by id, with a secondary index on their reversed spelling, so that words
 * ending alike sort together. The argument is the path of the store, which is deleted at the end.
 */
public class SecondaryIndexExample {

    public static void main(String[] args) throws IOException {
        RecordManager recordManager = RecordManagerFactory.createRecordManager(args[0]);
        BTree<Long, String> words = JdbmUtils.loadOrCreateBTree("words", Orderings.naturalOrderingComparator(), recordManager);
        HTree<String, Long> idOfWord = JdbmUtils.loadOrCreateHTree("idOfWord", recordManager);
        String[] initialWords = {"night", "cat", "light", "hat", "dog"};
        for (int id = 0; id < initialWords.length; id++) {
            words.insert((long) id, initialWords[id], true);
            idOfWord.put(initialWords[id], (long) id);
        }
        // Index keys are the reversed words in natural order, so night and light (thgin, thgil)
        // sort next to each other, and "god" comes before "tac" and "tah".
        SecondaryIndex<String, String> byEnding = SecondaryIndexes.initialise("byEnding", recordManager,
                Ordering.<String>natural(), Orderings.naturalOrderingComparator(),
                word -> new StringBuilder(word).reverse().toString(), idOfWord, words);
        print("before", byEnding);

        // Inserting with replace true makes "frog" take id 3 from "hat", and update then tells the
        // index about the new word.
        words.insert(3L, "frog", true);
        idOfWord.put("frog", 3L);
        byEnding.update("frog");
        // "cat" leaves the index by its word, then leaves the words tree by its id 1.
        byEnding.delete("cat");
        JdbmUtils.removeQuietly(1L, words);
        recordManager.commit();
        print("after replacing hat with frog and deleting cat", byEnding);

        // The store's files are deleted through the path given as the first argument.
        JdbmUtils.deleteJdbmDbFiles(new File(args[0]));
    }

    /**
     * Prints each index entry as "(reversed word,word)" in the order the browser returns them.
     */
    private static void print(String when, SecondaryIndex<String, String> index) throws IOException {
        System.out.println(when + ": " + Lists.transform(JdbmUtils.browserTuplesToList(index.browse()),
                JdbmTupleFunctions.<String, String>parenthesesString()));
    }
}
