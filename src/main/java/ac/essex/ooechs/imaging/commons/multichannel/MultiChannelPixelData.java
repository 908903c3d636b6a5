package ac.essex.ooechs.imaging.commons.multichannel;

/**
 * Holds one value array per channel for a single pixel plus its class label.
 */
public class MultiChannelPixelData {

	protected float[][] pixelData;
	protected int classID;

	/**
	 * Channel arrays start null; each must be filled by addData before getData is used.
	 */
	public MultiChannelPixelData(int numChannels, int classID) {
		// initialises the MultiChannel Data
		this.pixelData = new float[numChannels][];

		// sets the class identifier
		this.classID = classID;
	}

	public void addData(float[] data, int channel) {
		// adds a series of data to a channel
		pixelData[channel] = data;

	}

	public float[] getData(int channel) {
		return pixelData[channel];
	}

	/**
	 * Widens the stored float to double.
	 */
	public double getData(int channel, int index) {
		return pixelData[channel][index];
	}

	public int getClassID() {
		return classID;
	}
}
