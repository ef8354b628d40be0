package com.talvolor.google.collections;

import com.google.common.collect.Ordering;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Orders values by their position in the given list, as Guava's explicit ordering does, but keeps
 * the ranks in a plain HashMap: null is accepted, and a repeated value keeps its last position.
 * A value that is not in the list cannot be compared.
 */
class ExplicitOrderingVanillaMap<T> extends Ordering<T> {
	private final Map<T, Integer> rankMap = new HashMap<T, Integer>();

	ExplicitOrderingVanillaMap(List<T> valuesInOrder) {
		int rank = 0;
		for (final T t : valuesInOrder) {
			rankMap.put(t, rank++);
		}
	}

	public int compare(T left, T right) {
		return rank(left) - rank(right);
	}

	private int rank(T value) {
		Integer rank = rankMap.get(value);
		if (rank == null) {
			throw new ClassCastException("Cannot compare value: " + value);
		}
		return rank;
	}
}
