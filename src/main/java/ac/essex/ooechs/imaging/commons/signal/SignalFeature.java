package ac.essex.ooechs.imaging.commons.signal;

/**
 * One run in a signal: where it starts, how many values it spans and its extreme value.
 */
public class SignalFeature {

	public int start;
	/**
	 * Counts values, so a run of one value has width 1.
	 */
	public int width;
	public double height;

	public SignalFeature(int start, int width, double height) {
		this.start = start;
		this.width = width;
		this.height = height;
	}
}
