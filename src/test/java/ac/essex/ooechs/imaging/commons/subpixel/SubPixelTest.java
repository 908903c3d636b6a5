/*
 * Runs SubPixel.main against a synthetic image and checks the square it extracts. A green 200x120
 * PNG with a red band is written to the fixed Desktop path, and the new frame titled "ADLIB
 * Extract" is found. Mouse events are sent to its first panel and checked against the image shown
 * in its second.
 */
package ac.essex.ooechs.imaging.commons.subpixel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import ac.essex.ooechs.imaging.commons.MadeFiles;
import ac.essex.ooechs.imaging.commons.util.panels.ImagePanel;

import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class SubPixelTest {

	/** A press or a drag extracts the 100x100 square turned 30 degrees about the pointer into the second panel. */
	@Test
	void pressAndDragExtractRotatedRectangle() throws Exception {
		File lenna = new File("/home/user/Desktop/Lenna.png");
		// The test is skipped when a file already exists at that path, so a real image there is
		// never overwritten.
		assumeFalse(lenna.exists(), "a real Lenna.png is in place");
		MadeFiles made = new MadeFiles();
		made.file(lenna);
		// green, with a red band on rows 55..65
		BufferedImage img = new BufferedImage(200, 120, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 120; y++)
			for (int x = 0; x < 200; x++)
				img.setRGB(x, y, Math.abs(y - 60) <= 5 ? 0xFF0000 : 0x00FF00);
		JFrame frame = null;
		try {
			ImageIO.write(img, "png", lenna);
			// Frames open before main are noted so the lookup picks only the new one, not one left
			// open by another test.
			List<Frame> before = Arrays.asList(Frame.getFrames());
			SwingUtilities.invokeAndWait(() -> {
				try {
					SubPixel.main(null);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			frame = (JFrame) Arrays.stream(Frame.getFrames())
					.filter(f -> "ADLIB Extract".equals(f.getTitle()) && !before.contains(f)).findFirst().get();
		} finally {
			// clean runs whether or not main or the frame lookup fails.
			made.clean();
		}
		try {
			ImagePanel panel = (ImagePanel) frame.getContentPane().getComponent(0);
			ImagePanel p2 = (ImagePanel) frame.getContentPane().getComponent(1);
			// (100, 60) is the image centre, on the band's middle row.
			SwingUtilities.invokeAndWait(() -> LineExtractorGUITest.send(panel, MouseEvent.MOUSE_PRESSED, 100, 60));
			BufferedImage square = p2.getImage();
			assertEquals(100, square.getWidth());
			assertEquals(100, square.getHeight());
			// The square's centre pixel lies under the pointer, inside the band.
			assertTrue(LineExtractorGUITest.isRed(square.getRGB(50, 50)));
			// along the rotated row 40 pixels right of centre: 20 below the pointer, 23 rows up: on the band
			assertFalse(LineExtractorGUITest.isRed(square.getRGB(90, 50)));
			assertTrue(LineExtractorGUITest.isRed(square.getRGB(90, 27)));

			SwingUtilities.invokeAndWait(() -> LineExtractorGUITest.send(panel, MouseEvent.MOUSE_DRAGGED, 100, 60));
			BufferedImage strip = p2.getImage();
			assertEquals(100, strip.getWidth());
			assertEquals(100, strip.getHeight());
			assertTrue(LineExtractorGUITest.isRed(strip.getRGB(50, 50)));
		} finally {
			JFrame f = frame;
			SwingUtilities.invokeAndWait(f::dispose);
		}
	}
}
