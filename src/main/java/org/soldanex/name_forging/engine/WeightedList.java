/*
 * Picks items at random in proportion to their integer weights. of checks the weights and stores
 * running totals; pick rolls once below the total and returns the first item whose running total
 * exceeds the roll.
 */
package org.soldanex.name_forging.engine;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.RandomSource;

/**
 * Weighted random selection: an entry with a higher weight gets picked more
 * often.
 */
public final class WeightedList<T> {

	public record Entry<T>(T value, int weight) {
	}

	private final List<T> items;
	/**
	 * Weights 3, 1, 2 give sums 3, 4, 6: rolls 0-2 pick the first item, 3 the second, 4-5 the
	 * third.
	 */
	private final int[] cumulativeWeights;
	private final int totalWeight;

	private WeightedList(List<T> items, int[] cumulativeWeights, int totalWeight) {
		this.items = items;
		this.cumulativeWeights = cumulativeWeights;
		this.totalWeight = totalWeight;
	}

	public static <T> WeightedList<T> of(List<Entry<T>> entries) {
		if (entries.isEmpty()) {
			throw new IllegalArgumentException("Weighted list must not be empty");
		}
		List<T> items = new ArrayList<>(entries.size());
		int[] cumulative = new int[entries.size()];
		int total = 0;
		for (int i = 0; i < entries.size(); i++) {
			Entry<T> entry = entries.get(i);
			// Rejecting weights below 1 keeps each item's roll range non-empty and the total
			// positive, as nextInt requires.
			if (entry.weight() < 1) {
				throw new IllegalArgumentException("Weight must be >= 1, got " + entry.weight());
			}
			items.add(entry.value());
			total += entry.weight();
			cumulative[i] = total;
		}
		return new WeightedList<>(List.copyOf(items), cumulative, total);
	}

	public T pick(RandomSource random) {
		int roll = random.nextInt(totalWeight);
		for (int i = 0; i < cumulativeWeights.length; i++) {
			if (roll < cumulativeWeights[i]) {
				return items.get(i);
			}
		}
		// Unreachable with a correctly built list; kept as a safe fallback.
		return items.get(items.size() - 1);
	}

	public List<T> items() {
		return items;
	}

	public int size() {
		return items.size();
	}
}
