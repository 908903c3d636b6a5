/*
 * Accumulates a count, sums of values and of their squares, and the extremes; each statistic is
 * derived from these totals.
 */
package ac.essex.ooechs.imaging.commons.fast;

/**
 * Running statistics that keep no data: mean, population standard deviation, min, max and total.
 */
public class FastStatistics {

	protected int count = 0;
	protected double total = 0, squares = 0;
	protected double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;

	public void addData(double value) {
		count++;
		total += value;
		squares += value * value;
		if (value < min) min = value;
		if (value > max) max = value;
	}

	public double getMean() {
		// With no data added this is 0 / 0, which gives NaN.
		return total / count;
	}

	public double getStandardDeviation() {
		double mean = getMean();
		// Mean of squares minus squared mean can dip just below 0 by rounding, so it is clamped.
		return Math.sqrt(Math.max(0, squares / count - mean * mean));
	}

	public double getMin() {
		return min;
	}

	public double getMax() {
		return max;
	}

	public double getTotal() {
		return total;
	}
}
