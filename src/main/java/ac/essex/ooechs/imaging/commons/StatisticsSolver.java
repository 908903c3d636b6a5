package ac.essex.ooechs.imaging.commons;

import ac.essex.ooechs.imaging.commons.fast.FastStatistics;

/**
 * Statistics of a set of values, with their range.
 */
public class StatisticsSolver extends FastStatistics {

	public StatisticsSolver() {
	}

	/** The capacity is the number of values expected; no storage depends on it */
	public StatisticsSolver(int capacity) {
	}

	public void addData(float[] values) {
		for (int i = 0; i < values.length; i++) {
			addData(values[i]);
		}
	}

	/**
	 * With no data added, min and max keep their start values and the range is negative infinity.
	 */
	public double getRange() {
		return getMax() - getMin();
	}
}
