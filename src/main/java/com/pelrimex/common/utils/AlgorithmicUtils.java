package com.pelrimex.common.utils;

public class AlgorithmicUtils {

	/**
	 * The larger of the two, compared by value.
	 */
	public static Number getMax(Number a, Number b) {
		return a.doubleValue() >= b.doubleValue() ? a : b;
	}
}
