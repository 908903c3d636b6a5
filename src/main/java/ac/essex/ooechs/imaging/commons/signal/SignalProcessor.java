package ac.essex.ooechs.imaging.commons.signal;

import java.util.Vector;

/**
 * Finds runs of values above or below a threshold in a signal.
 */
public class SignalProcessor {

	protected double[] signal;

	public SignalProcessor(double[] signal) {
		// The array is kept, not copied, so later changes to it show in later results.
		this.signal = signal;
	}

	/**
	 * Each stretch of indexes from..to (inclusive) with values above the threshold;
	 * the height is the highest value.
	 */
	public Vector<SignalFeature> getPeaks(int from, int to, double threshold) {
		return getRuns(from, to, threshold, true);
	}

	/**
	 * Each stretch of indexes from..to (inclusive) with values below the threshold;
	 * the height is the lowest value.
	 */
	public Vector<SignalFeature> getTroughs(int from, int to, double threshold) {
		return getRuns(from, to, threshold, false);
	}

	protected Vector<SignalFeature> getRuns(int from, int to, double threshold, boolean above) {
		Vector<SignalFeature> features = new Vector<SignalFeature>();
		// The range is clamped to the signal; from after to, or an empty signal, gives no
		// features.
		int first = Math.max(from, 0);
		int last = Math.min(to, signal.length - 1);
		int start = -1;
		double height = 0;
		for (int i = first; i <= last; i++) {
			double value = signal[i];
			// Comparisons are strict, so a value equal to the threshold ends a run.
			if (above ? value > threshold : value < threshold) {
				if (start == -1) {
					start = i;
					height = value;
				} else if (above ? value > height : value < height) {
					height = value;
				}
			} else if (start != -1) {
				// The run ended at the previous index: values past the threshold at 3, 4 and 5 but
				// not 6 give width 3.
				features.add(new SignalFeature(start, i - start, height));
				start = -1;
			}
		}
		// a run still open reaches the end of the range
		if (start != -1) features.add(new SignalFeature(start, last + 1 - start, height));
		return features;
	}

	/** The widest feature's width, 0 for none */
	public static int getMaxWidth(Vector<SignalFeature> features) {
		int max = 0;
		for (int i = 0; i < features.size(); i++) {
			max = Math.max(max, features.elementAt(i).width);
		}
		return max;
	}

	/** The highest height minus the lowest, 0 for none */
	public static double getHeightRange(Vector<SignalFeature> features) {
		if (features.size() == 0) return 0;
		double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
		for (int i = 0; i < features.size(); i++) {
			double height = features.elementAt(i).height;
			if (height < min) min = height;
			if (height > max) max = height;
		}
		return max - min;
	}
}
