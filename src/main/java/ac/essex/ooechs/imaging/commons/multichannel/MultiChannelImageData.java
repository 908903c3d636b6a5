package ac.essex.ooechs.imaging.commons.multichannel;

import ac.essex.ooechs.imaging.commons.StatisticsSolver;
import ac.essex.ooechs.imaging.commons.util.CSVWriter;

import java.util.Vector;

public abstract class MultiChannelImageData {

	/**
	 * The channels available in the data. e.g. "Grey", "Cb", "Cr" etc..
	 */
	protected Vector<String> channels = new Vector<String>();

	/**
	 * All of the pixel data
	 */
	protected Vector<MultiChannelPixelData> data = new Vector<MultiChannelPixelData>();

	/**
	 * Constructor
	 */
	public MultiChannelImageData() {

	}

	/**
	 * Adds a channel name to the image
	 * 
	 * @param name
	 */
	public void addChannel(String name) {
		channels.add(name);
	}

	/**
	 * Adds a pixel to the image data
	 * 
	 * @param pixel
	 */
	public void addPixel(MultiChannelPixelData pixel) {
		data.add(pixel);
	}

	/**
	 * Returns the live vector, so callers' changes affect this image's data.
	 */
	public Vector<MultiChannelPixelData> getData() {
		return data;
	}

	/**
	 * Computes channel statistics for a channel in the pixel index
	 * 
	 * @param index
	 * @param channel
	 * @return
	 */
	public StatisticsSolver getChannelStats(int index, int channel) {

		// pixel data in the channel
		float[] pixelData = data.elementAt(index).getData(channel);

		// creates and calculates stats
		StatisticsSolver solver = new StatisticsSolver(pixelData.length);
		solver.addData(pixelData);

		return solver;
	}

	/**
	 * Writes one row per pixel: 9 neighbourhood values for every channel, then five stats per
	 * channel, then the class ID. With 3 channels a row has 27 + 15 + 1 = 43 values.
	 */
	public CSVWriter toCSV() {

		// uses the CSV Writer Object
		CSVWriter writer = new CSVWriter();

		// All pixels
		for (int i = 0; i < data.size(); i++) {

			// Retrieves the PixelData in some specified index
			MultiChannelPixelData pixel = data.elementAt(i);

			// writes all of the pixel values of the 3x3 neighbourhood
			for (int index = 0; index < 9; index++) {
				// compute each channel
				for (int channel = 0; channel < channels.size(); channel++) {
					// Assumes every channel of each pixel holds at least 9 values.
					writer.addData(pixel.getData(channel, index));
				}
			}

			// writes all of the statistical info about the pixels
			for (int channel = 0; channel < channels.size(); channel++) {
				// Computes the mean, sd, min, max, range for each channel
				StatisticsSolver s = getChannelStats(i, channel);
				writer.addData(s.getMean());
				writer.addData(s.getStandardDeviation());
				writer.addData(s.getMin());
				writer.addData(s.getMax());
				writer.addData(s.getRange());
			}

			// now the classID
			writer.addData(pixel.getClassID());
			writer.newLine();
		}

		return writer;
	}
}
