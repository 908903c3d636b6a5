/*
 * Times repeated builds of the 3x3 variance image of one picture and prints each time in
 * milliseconds, then their mean and standard deviation.
 */
package ac.essex.ooechs.imaging.commons.segmentation;

import ac.essex.ooechs.imaging.commons.ConvolutionMatrix;
import ac.essex.ooechs.imaging.commons.PixelLoader;
import ac.essex.ooechs.imaging.commons.StatisticsSolver;

public class SpeedTest {

	public static void main(String[] args) throws Exception {

		// Builds a matrix before any timing starts; the result is thrown away.
		new ConvolutionMatrix(1);
		String pic = "/home/user/Desktop/Documents/Papers/Pipelines/data/scaled_Frame181.jpg";
		PixelLoader loader = new PixelLoader(pic);

		StatisticsSolver stats = new StatisticsSolver();
		int runs = 20;
		// Loops runs+1 times, so 20 timings are recorded after the warm-up pass.
		for (int i = 0; i <= runs; i++) {
			long start = System.currentTimeMillis();

			loader.getProcessedImage(PixelLoader.VARIANCE_3x3);
			// Clears the cache so that each pass computes the variances again instead of reusing
			// the last result.
			loader.varianceCache = null;

			long now = System.currentTimeMillis();

			int time = (int) (now - start);
			// the first run is a warm-up and is not recorded
			if (i > 0) {
				stats.addData(time);
				System.out.println("T=" + time);
			}

		}
		// The printed VAR figure is the standard deviation of the recorded times.
		System.out.println("MEAN: " + stats.getMean() + " VAR: " + stats.getStandardDeviation());
	}
}
