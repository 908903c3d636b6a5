package ac.essex.ooechs.imaging.commons.window.TheMondayProject;

/**
 * One loaded window image: its file, its feature values and its class.
 * Sorts by rank, highest first.
 */
public class WindowData implements Comparable<WindowData> {

	public String file;
	/**
	 * Kept as given, not copied.
	 */
	public double[] data;
	public int classID;

	/**
	 * Number of trends matched, set by MondayProject.evaluateData
	 */
	public double rank;

	public WindowData(String file, double[] data, int classID) {
		this.file = file;
		this.data = data;
		this.classID = classID;
	}

	/** Prints the file name, class and feature values on one line */
	public void print() {
		StringBuffer line = new StringBuffer();
		line.append(file);
		line.append(", ");
		line.append(classID);
		for (int i = 0; i < data.length; i++) {
			line.append(", ");
			line.append(data[i]);
		}
		System.out.println(line);
	}

	public int compareTo(WindowData other) {
		// The arguments are reversed so sorting puts the highest rank first; Double.compare puts
		// NaN ranks before all others.
		return Double.compare(other.rank, rank);
	}
}
