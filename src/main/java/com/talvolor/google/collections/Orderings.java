package com.talvolor.google.collections;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Ordering;

import java.util.List;

/**
 * When you wish to sort non-comparable objects in the collections with the order you'll set yourself.
 * 
 */
public class Orderings {
	/**
	 * Orders values by their position in the given list. Values not in the list are placed
	 * <b>last</b> (rank Integer.MAX_VALUE) instead of causing a failure.
	 */
	public static <T> Ordering<T> explicitOtherValuesLast(final List<T> valuesInOrder) {
		ImmutableMap.Builder<T, Integer> mapBuilder = ImmutableMap.builder();
		int rank = 0;
		for (final T t : valuesInOrder) {
			mapBuilder.put(t, rank++);
		}
		// Building fails if the list holds the same value twice, and ImmutableMap accepts no null
		// entries, so each listed value must be unique and non-null.
		final ImmutableMap<T, Integer> rankMap = mapBuilder.build();

		return new Ordering<T>() {
			public int compare(T left, T right) {
				// Ranks run from 0 to Integer.MAX_VALUE, so the subtraction cannot overflow. For
				// example, 0 - MAX_VALUE gives -MAX_VALUE. Two unlisted values compare equal.
				return rank(left) - rank(right);
			}

			private int rank(T value) {
				// Values missing from the map, including ones never listed, get null here.
				Integer rank = rankMap.get(value);
				if (rank == null) {
					rank = Integer.MAX_VALUE; // other values last
				}
				return rank;
			}
		};
	}

	/**
	 * <pre>
	 *   NATURAL       1 < 2
	 *	 REVERSE       2 < 1
	 * </pre>
	 * 
	 * @return default order for comparson
	 */
	public static final Ordering<Long> naturalOrderingComparator() {
		return Ordering.natural();
	}

	public static final Ordering<Long> reverseNaturalOrderingComparator() {
		return naturalOrderingComparator().reverse();
	}

	public static final <T extends Object> Ordering<T> explicitVanillaMap(List<T> elements) {
		return new ExplicitOrderingVanillaMap<T>(elements);
	}
}
