package com.talvolor.util;

import com.google.common.collect.Lists;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.Serializable;
import java.util.Comparator;
import java.util.List;

import jdbm.RecordManager;
import jdbm.btree.BTree;
import jdbm.helper.Tuple;
import jdbm.helper.TupleBrowser;
import jdbm.htree.HTree;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.log4j.Logger;

public class JdbmUtils {

	private static final Logger LOG = Logger.getLogger(JdbmUtils.class);

	public static <K extends Serializable, V extends Serializable> boolean
			removeQuietly(final K stateKey, BTree<K,V> btree) throws IOException {
		try {
			// Only an IllegalArgumentException from remove is caught and reported as false, while
			// IOException still propagates.
			btree.remove(stateKey);
			return true;
		} catch (IllegalArgumentException e) {
			LOG.info(new StringBuilder(IllegalArgumentException.class.getSimpleName())
					.append(" when removing ").append(stateKey).append(" from ").append(btree)
					.append(". Will return false.").toString(), e);
			return false;
		}
	}

	/**
	 * Creates an {@link HTree} (if it is not existing) or loads it (if it is
	 * existing)
	 * 
	 * @param hTreeName
	 * @param recordManager
	 * @throws IOException
	 */
	public static <K, V> HTree<K, V> loadOrCreateHTree(String hTreeName,
			RecordManager recordManager) throws IOException {
		HTree<K,V> toReturn;
		// Check if we have to create the map, or load its ID from the store
		long recId = recordManager.getNamedObject(hTreeName);
		// A record id of 0 means no object is registered under this name, so the tree is created
		// and its id is stored under the name for later loads.
		if (recId != 0) {
			// get map by ID
			toReturn = HTree.load(recordManager, recId);
		} else {
			// create map (First time)
			toReturn = HTree.createInstance(recordManager);
			// store map id in JDBM
			recordManager.setNamedObject(hTreeName, toReturn.getRecid());
		}
		return toReturn;
	}

	/**
	 * Creates an {@link BTree} (if it is not existing) or loads it (if it is
	 * existing)
	 * 
	 * @param bTreeName
	 * @param recordManager
	 * @return a BTree instance
	 * @throws IOException
	 */
	
	public static <K extends Serializable, V extends Serializable> BTree<K, V> loadOrCreateBTree(
			String bTreeName, Comparator<K> keyComparator,
			RecordManager recordManager) throws IOException {
		BTree<K,V> toReturn;
		// Get map ID ..
		long recId = recordManager.getNamedObject(bTreeName);
		if (recId != 0) {
			// get map by ID
			toReturn = BTree.load(recordManager, recId);
		} else {
			// create map (First time)
			toReturn = BTree.createInstance(recordManager, keyComparator);
			// store map id in JDBM
			recordManager.setNamedObject(bTreeName, toReturn.getRecid());
		}
		return toReturn;
	}

	/**
	 * Retrieves the tuple's VALUES from the tupleBrowser that results of a call
	 * to one of the getTupleBrowser methods of BTree
	 * 
	 * @param tupleBrowser
	 * @throws IOException
	 */
	public static <K, V> List<V> browserValuesToList(
			TupleBrowser<K, V> tupleBrowser) throws IOException {

		Tuple<K, V> tuple = new Tuple<K, V>();
		List<V> toReturn = Lists.newArrayList();
		while (tupleBrowser.getNext(tuple)) {
			toReturn.add(tuple.getValue());
		}
		return toReturn;
	}

	/**
	 * Retrieves the tuples from the tupleBrowser that results of a call to one
	 * of the getTupleBrowser methods of BTree
	 * 
	 * @param tupleBrowser
	 * @throws IOException
	 */
	public static <K, V> List<Tuple<K, V>> browserTuplesToList(
			TupleBrowser<K, V> tupleBrowser) throws IOException {
		Tuple<K, V> tuple = new Tuple<K, V>();
		List<Tuple<K, V>> toReturn = Lists.newArrayList();
		while (tupleBrowser.getNext(tuple)) {
			// Copy key and value into a new Tuple, because getNext overwrites the same tuple
			// object on every call and storing it directly would fill the list with one repeated
			// entry.
			toReturn.add(new Tuple<K, V>(tuple.getKey(), tuple.getValue()));
		}
		return toReturn;
	}

	public static void deleteNamedObject(RecordManager recman, String name)
			throws IOException {
		long recid = recman.getNamedObject(name);
		if (recid != 0) {
			recman.delete(recid);
			// Resetting the name to 0 makes later loadOrCreate calls build a new tree instead of
			// loading the deleted record.
			recman.setNamedObject(name, 0L);
		}
	}

	public static void deleteJdbmDbFiles(File dbFile) throws IOException {
		// Deletes every file in the parent directory named dbFile or starting with its name and a
		// dot, which catches the companion files the store writes next to it.
		File[] myDbFiles = dbFile.getAbsoluteFile().getParentFile().listFiles(
				(FileFilter) FileFilterUtils.or(FileFilterUtils.nameFileFilter(dbFile.getName()),
						FileFilterUtils.prefixFileFilter(dbFile.getName() + ".")));
		if (myDbFiles == null) {
			// The directory does not exist, so there is nothing to delete.
			return;
		}
		for (File f : myDbFiles) {
			FileUtils.forceDelete(f);
		}
	}
}
