package ac.essex.ooechs.imaging.commons.segmentation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FeatureDetectionGUITest {

	/** Blocks whose mean 3x3 variance is under the threshold are painted white; the threshold slider re-runs it. */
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
			// p is replaced before loadImage, so the scan draws on canvas.
			gui[0].p = canvas;
			gui[0].loadImage(file);
		});
		try {
			// the last block scanned is flat, so once it is white the scan is over
			CanvasPanel.waitFor(() -> canvas.rgb(35, 35) == 0xFFFFFF);
			assertEquals(0xFFFFFF, canvas.rgb(5, 5));
			// The checkerboard's variance is over the default threshold, so it is not painted.
			assertNotEquals(0xFFFFFF, canvas.rgb(35, 5));
			// 2000 is above the checkerboard's roughly 890, so the re-run paints it white too.
			SwingUtilities.invokeAndWait(() -> gui[0].thresholdSlider.setValue(2000));
			CanvasPanel.waitFor(() -> canvas.rgb(35, 5) == 0xFFFFFF);
		} finally {
			SwingUtilities.invokeAndWait(gui[0]::dispose);
		}
	}

	/** A slider moved while a scan runs starts a new scan on the reloaded image; the old one paints no more */
	@Test
	void newScanStopsTheOldOne(@TempDir File dir) throws Exception {
		File file = new File(dir, "black.png");
		// With a 1500x1500 image and block size 1, the first scan is still running when the slider
		// moves.
		ImageIO.write(new BufferedImage(1500, 1500, BufferedImage.TYPE_INT_RGB), "png", file);
		// one screen for every scan, blanked when an image is set, as the panel's repaint does
		BufferedImage screen = new BufferedImage(1500, 1500, BufferedImage.TYPE_INT_RGB);
		List<Thread> scans = new CopyOnWriteArrayList<Thread>();
		CanvasPanel canvas = new CanvasPanel() {
			public void setImage(BufferedImage image) {
				super.setImage(image);
				Graphics g = screen.createGraphics();
				g.setColor(Color.BLACK);
				g.fillRect(0, 0, 1500, 1500);
			}

			public Graphics getGraphics() {
				// One entry per getGraphics call, so a size of 2 means the second scan has begun.
				scans.add(Thread.currentThread());
				return screen.createGraphics();
			}
		};
		FeatureDetectionGUI[] gui = new FeatureDetectionGUI[1];
		SwingUtilities.invokeAndWait(() -> {
			gui[0] = new FeatureDetectionGUI(dir);
			gui[0].p = canvas;
			gui[0].blockSizeSlider.setValue(1);
			gui[0].loadImage(file);
		});
		try {
			// The first white pixel shows the first scan has started painting.
			CanvasPanel.waitFor(() -> (screen.getRGB(0, 0) & 0xFFFFFF) == 0xFFFFFF);
			// no mean is under 0, so nothing may be white once both scans end
			SwingUtilities.invokeAndWait(() -> gui[0].thresholdSlider.setValue(0));
			CanvasPanel.waitFor(() -> scans.size() == 2);
			// Both scans are joined, for up to 30 s each, before the last pixel is checked.
			for (Thread t : scans) t.join(30000);
			// The bottom-right pixel is painted last. It is still black, so the old scan painted
			// nothing after the screen was blanked.
			assertEquals(0, screen.getRGB(1499, 1499) & 0xFFFFFF);
		} finally {
			SwingUtilities.invokeAndWait(gui[0]::dispose);
		}
	}
}
