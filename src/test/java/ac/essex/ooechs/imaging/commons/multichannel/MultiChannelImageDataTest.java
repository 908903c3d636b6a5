/*
 * Builds two pixels with two channels each by hand and checks that toCSV gives one comma-separated
 * row per pixel, holding the channels' neighbourhood values, then per-channel statistics, then the
 * class.
 */
package ac.essex.ooechs.imaging.commons.multichannel;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class MultiChannelImageDataTest {

	/** toCSV (callers subclass it): one row per pixel of 9 values per channel, then mean, sd, min, max, range per channel, then the class ID */
	@Test
	void toCsvWritesNeighbourhoodStatisticsAndClass() {
		MultiChannelImageData image = new MultiChannelImageData() {
		};
		image.addChannel("Grey");
		image.addChannel("Cb");
		MultiChannelPixelData pixel = new MultiChannelPixelData(2, 3);
		pixel.addData(new float[] { 1, 2, 3, 4, 5, 6, 7, 8, 9 }, 0);
		pixel.addData(new float[] { 5, 5, 5, 5, 5, 5, 5, 5, 5 }, 1);
		image.addPixel(pixel);
		MultiChannelPixelData other = new MultiChannelPixelData(2, 0);
		other.addData(new float[9], 0);
		other.addData(new float[9], 1);
		image.addPixel(other);

		String[] rows = image.toCSV().toString().split("\n");
		assertEquals(2, rows.length);
		String[] values = rows[0].split(",");
		assertEquals(9 * 2 + 5 * 2 + 1, values.length);
		double[] expected = new double[28];
		// The nine values alternate between channels, so index 2i holds channel 0 and 2i+1 holds
		// channel 1.
		for (int i = 0; i < 9; i++) {
			expected[2 * i] = i + 1;
			expected[2 * i + 1] = 5;
		}
		// Channel 0 is 1..9: the mean is 5, the squared deviations sum to 60, so sd is sqrt(60/9)
		// (about 2.58), and the range is 8. The constant channel 1 gives sd 0 and range 0.
		System.arraycopy(new double[] { 5, Math.sqrt(60 / 9.0), 1, 9, 8, 5, 0, 5, 5, 0 }, 0, expected, 18, 10);
		for (int i = 0; i < 28; i++) assertEquals(expected[i], Double.parseDouble(values[i]), 1e-6, "value " + i);
		assertEquals("3", values[28]);
		// The second pixel, made with 0 as its second argument, must end its row with 0.
		assertTrue(rows[1].endsWith(",0"));
	}
}
