package ac.essex.ooechs.imaging.commons.segmentation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FeatureDetectionGUITest {

	/** Job 12: blocks whose mean 3x3 variance is under the threshold are painted white; the threshold slider re-runs it. */
	@Test
	void lowVarianceBlocksGoWhite(@TempDir File dir) throws Exception {
		// flat grey 100, except a 100/160 checkerboard (3x3 variance about 890) top right
		BufferedImage img = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 40; y++)
			for (int x = 0; x < 40; x++)
				img.setRGB(x, y, 0x010101 * (x >= 20 && y < 20 && (x + y) % 2 == 0 ? 160 : 100));
		File file = new File(dir, "checks.png");
		ImageIO.write(img, "png", file);
		CanvasPanel canvas = new CanvasPanel();
		FeatureDetectionGUI[] gui = new FeatureDetectionGUI[1];
		SwingUtilities.invokeAndWait(() -> {
			gui[0] = new FeatureDetectionGUI(dir);
			gui[0].p = canvas;
			gui[0].loadImage(file);
		});
		try {
			// the last block scanned is flat, so once it is white the scan is over
			CanvasPanel.waitFor(() -> canvas.rgb(35, 35) == 0xFFFFFF);
			assertEquals(0xFFFFFF, canvas.rgb(5, 5));
			assertNotEquals(0xFFFFFF, canvas.rgb(35, 5));
			SwingUtilities.invokeAndWait(() -> gui[0].thresholdSlider.setValue(2000));
			CanvasPanel.waitFor(() -> canvas.rgb(35, 5) == 0xFFFFFF);
		} finally {
			SwingUtilities.invokeAndWait(gui[0]::dispose);
		}
	}
}
