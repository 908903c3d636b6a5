/*
 * Checks the 3x3 variance image that PixelLoader builds. A 4x4 PNG of grey 10 with one pixel at 16
 * is written, loaded and processed, and grey values are read at a point beside the bright pixel,
 * at a corner, and where all neighbours are 10. The pixel is then made white and the image rebuilt
 * after the cache is cleared.
 */
package ac.essex.ooechs.imaging.commons.segmentation;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ac.essex.ooechs.imaging.commons.PixelLoader;

class SpeedTestTest {

	/** SpeedTest's timed step: getProcessedImage(VARIANCE_3x3) is the 3x3 variance clamped to 0..255, and clearing varianceCache recomputes it */
	@Test
	void varianceImageIsClampedAndRecomputedAfterClearingCache(@TempDir File dir) throws Exception {
		BufferedImage img = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 4; x++) for (int y = 0; y < 4; y++) img.setRGB(x, y, 10 * 0x010101);
		img.setRGB(1, 1, 16 * 0x010101);
		File frame = new File(dir, "scaled_Frame181.png");
		ImageIO.write(img, "png", frame);
		PixelLoader loader = new PixelLoader(frame.getPath());

		PixelLoader variance = loader.getProcessedImage(PixelLoader.VARIANCE_3x3);
		assertEquals(3, variance.getGreyValue(2, 2)); // eight 10s and a 16: 3.56
		assertEquals(6, variance.getGreyValue(0, 0)); // corner, three 10s and a 16: 6.75
		assertEquals(0, variance.getGreyValue(3, 3));
		loader.varianceCache = null;

		loader.setRGB(1, 1, 0xFFFFFF);
		variance = loader.getProcessedImage(PixelLoader.VARIANCE_3x3);
		// Eight 10s and a 255 give a variance of several thousand, so 255 is the clamped value.
		assertEquals(255, variance.getGreyValue(2, 2));
		assertEquals(0, variance.getGreyValue(3, 3));
	}
}
