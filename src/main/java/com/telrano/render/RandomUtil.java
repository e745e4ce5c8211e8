package com.telrano.render;

import java.util.Random;

public class RandomUtil {

	static Random random = new Random();

	/** a non-negative int smaller than num */
	public static final int nextBelow(int num) {
		// The unsigned shift clears the sign bit. num must be positive; 0 throws
		// ArithmeticException.
		return (random.nextInt() >>> 1) % num;
	}

	/** a value from the smaller bound up to but excluding the larger one, or the bound itself when both are equal */
	public static final int nextInRange(int from, int to) {
		// After the swap, from holds the larger bound; e.g. (7, 3) or (3, 7) gives 3..6.
		if (from != to) {
			if (from <= to) {
				int t = to;
				to = from;
				from = t;
			}
			from = to + (random.nextInt() >>> 1) % (from - to);
		}
		return from;
	}

	public static final int pickRandom(int[] pick) {
		// An empty array throws ArithmeticException.
		return pick[(random.nextInt() >>> 1) % pick.length];
	}

	public static final int pickRandomShort(short[] pick) {
		return pick[(random.nextInt() >>> 1) % pick.length];
	}

}
